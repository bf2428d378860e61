// Stand-in for AREditor's com.chinalwb.are.spans.AreAtSpan (library not served): an @-mention
// shown as "@name" and standing for "@name(key) ".
package com.chinalwb.are.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.chinalwb.are.model.AtMention;

public class AreAtSpan extends ClickableSpan implements TextReplaceSpan {
    /** href prefix of a mention in the html the parser reads. */
    public static final String HREF_PREFIX = "at:";

    private final AtMention mention;

    public AreAtSpan(AtMention mention) {
        this.mention = mention;
    }

    public AtMention getAtMention() {
        return mention;
    }

    /**
     * e.g. &lt;font color=#8266F4&gt;&lt;a href=at:0:42&gt;@Ann&lt;/a&gt;&lt;/font&gt;, attributes unquoted so the
     * app's quoted-link pattern, which runs over this html later, cannot start inside it.
     */
    public String getHtml() {
        String a = "<a href=" + HREF_PREFIX + SpanColors.attr(mention.getKey()) + ">@"
                + SpanColors.escape(mention.getName()) + "</a>";
        String color = SpanColors.toHtmlColor(mention.getColor());
        return (color != null ? "<font color=" + color + ">" + a + "</font>" : a) + " ";
    }

    @Override
    public String getSourceText() {
        return "@" + mention.getName() + "(" + mention.getKey() + ")";
    }

    @Override
    public void onClick(View widget) {
    }

    /** The colour comes from the surrounding font tag; no underline. */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
