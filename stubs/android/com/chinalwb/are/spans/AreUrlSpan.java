// Stand-in for AREditor's com.chinalwb.are.spans.AreUrlSpan (library not served): a link, made
// from a bare url or from the app's link markup "\"label\"(url:colour)" (app.richtext.RichLink).
package com.chinalwb.are.spans;

import android.text.TextPaint;
import android.text.style.URLSpan;

import app.richtext.RichLink;

public class AreUrlSpan extends URLSpan implements TextReplaceSpan {
    private final String label;
    private final String source;
    private String color;
    private Integer drawColor;

    public AreUrlSpan(String url) {
        super(url);
        this.label = url;
        this.source = url;
    }

    public AreUrlSpan(RichLink link) {
        super(link.getUrl());
        this.label = link.getTitle();
        this.source = "\"" + link.getTitle() + "\"" + link.getRaw();
        this.color = link.getColor();
    }

    /** A link the parser found in html: label shown, address behind it. */
    AreUrlSpan(String url, String label) {
        super(url);
        this.label = label;
        this.source = url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHtml() {
        String a = "<a href=" + SpanColors.attr(getURL()) + ">" + SpanColors.escape(label) + "</a>";
        String c = SpanColors.toHtmlColor(color);
        return c != null ? "<font color=" + c + ">" + a + "</font>" : a;
    }

    @Override
    public String getSourceText() {
        return source;
    }

    /** Colour the parser found on the link's text (its font tag). */
    void setDrawColor(int color) {
        this.drawColor = color;
    }

    /** A coloured link keeps its colour; others take the link colour. */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (drawColor != null) {
            ds.setColor(drawColor);
        }
        ds.setUnderlineText(false);
    }
}
