// Stand-in for AREditor's com.chinalwb.are.spans.AreImageSpan (library not served): an inline
// picture, an emoji of the app's set or a picture on the web.
package com.chinalwb.are.spans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.auv.fun.emojilibs.EmojiResManager;
import com.auv.fun.emojilibs.emoji.Emojicon;
import com.chinalwb.are.model.ImageData;

import java.util.List;

public class AreImageSpan extends ImageSpan implements TextReplaceSpan {
    /** src prefix of an emoji of the app's set, followed by its drawable id. */
    public static final String EMOJI_PREFIX = "emoji_";

    private final String sourceText;

    public AreImageSpan(ImageData data) {
        super(data.getDrawable(), srcOf(data));
        this.sourceText = data.getSource();
    }

    /** A picture the parser found in html (img src). */
    public AreImageSpan(Context context, Drawable drawable, String src) {
        super(drawable, src);
        this.sourceText = sourceOf(context, src);
    }

    private static String srcOf(ImageData data) {
        if (data.isImage()) {
            return data.getUrl();
        }
        return data.getDrawableId() != 0 ? EMOJI_PREFIX + data.getDrawableId() : "";
    }

    /** Emoji back to "[name]", a web picture to "[image](url)". */
    private static String sourceOf(Context context, String src) {
        if (src != null && src.startsWith(EMOJI_PREFIX) && context != null) {
            String id = src.substring(EMOJI_PREFIX.length());
            for (EmojiResManager.EmojiCategory category : EmojiResManager.getInstance(context).getEmojiCategorys()) {
                List<Emojicon> values = category.getEmojiIconValues();
                for (Emojicon e : values) {
                    if (String.valueOf(e.emojiDrawableId).equals(id)) {
                        return e.emoji;
                    }
                }
            }
        }
        return "[image](" + src + ")";
    }

    /** An img tag for pictures and known emoji; the written text for anything else. */
    public String getHtml() {
        String src = getSource();
        if (src == null || src.isEmpty()) {
            return SpanColors.escape(sourceText);
        }
        return "<img src=" + SpanColors.attr(src) + " />";
    }

    @Override
    public String getSourceText() {
        return sourceText;
    }
}
