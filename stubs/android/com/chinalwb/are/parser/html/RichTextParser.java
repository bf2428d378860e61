// Stand-in for AREditor's com.chinalwb.are.parser.html.RichTextParser (library not served).
// Parses the html the app's rich text is turned into (a href, img src, font color, strong/b,
// br, p, div) with the platform's html reader, then makes the library's spans of it: links
// "at:<key>" become AreAtSpan, other links AreUrlSpan, pictures AreImageSpan. Line breaks in
// the source are kept.
package com.chinalwb.are.parser.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.chinalwb.are.model.AtMention;
import com.chinalwb.are.spans.AreAtSpan;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.spans.AreUrlSpan;
import com.chinalwb.are.spans.SpanAccess;

import org.xml.sax.XMLReader;

public class RichTextParser {

    /** Context of the view that parses; emoji sources are looked up through it. */
    public static Context context;

    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    }

    public static Spanned fromHtml(String source, int flags, final ImageGetter imageGetter, final TagHandler tagHandler) {
        String html = source == null ? "" : source.replace("\r\n", "\n").replace("\n", "<br>");
        Spanned parsed = Html.fromHtml(html, flags,
                imageGetter == null ? null : new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        return imageGetter.getDrawable(s);
                    }
                },
                tagHandler == null ? null : new Html.TagHandler() {
                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        tagHandler.handleTag(opening, tag, output, xmlReader);
                    }
                });
        SpannableStringBuilder out = new SpannableStringBuilder(parsed);

        for (URLSpan span : out.getSpans(0, out.length(), URLSpan.class)) {
            int start = out.getSpanStart(span);
            int end = out.getSpanEnd(span);
            String href = span.getURL() == null ? "" : span.getURL();
            String text = out.subSequence(start, end).toString();
            Object replacement;
            if (href.startsWith(AreAtSpan.HREF_PREFIX)) {
                String name = text.startsWith("@") ? text.substring(1) : text;
                replacement = new AreAtSpan(new AtMention("@" + name + "(" + href.substring(AreAtSpan.HREF_PREFIX.length()) + ") "));
            } else {
                Integer color = colorOver(out, start, end);
                replacement = SpanAccess.urlSpan(href, text, color);
            }
            out.removeSpan(span);
            out.setSpan(replacement, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (ImageSpan span : out.getSpans(0, out.length(), ImageSpan.class)) {
            if (span instanceof AreImageSpan) {
                continue;
            }
            int start = out.getSpanStart(span);
            int end = out.getSpanEnd(span);
            Drawable drawable = span.getDrawable();
            out.removeSpan(span);
            out.setSpan(new AreImageSpan(context, drawable, span.getSource()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    private static Integer colorOver(Spanned text, int start, int end) {
        for (ForegroundColorSpan c : text.getSpans(start, end, ForegroundColorSpan.class)) {
            if (text.getSpanStart(c) <= start && text.getSpanEnd(c) >= end) {
                return c.getForegroundColor();
            }
        }
        return null;
    }
}
