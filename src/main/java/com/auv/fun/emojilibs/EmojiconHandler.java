package com.auv.fun.emojilibs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.auv.fun.emojilibs.emoji.Emojicon;

/**
 * Shows the named emoji ("[name]") in a text as their pictures.
 */
public class EmojiconHandler {

    /** The picture span of a named emoji. */
    static class EmojiconSpan extends ImageSpan {
        EmojiconSpan(Drawable drawable, int alignment) {
            super(drawable, alignment);
        }
    }

    /**
     * @param emojiSize      side of the pictures in px
     * @param emojiAlignment ImageSpan alignment (0 bottom, 1 baseline)
     * @param textSize       size of the text (the pictures follow emojiSize)
     * @param index          first char to look at
     * @param length         chars to look at, -1 for the rest of the text
     * @param useSystemDefault leave the text as it is
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize,
                                 int index, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int end = length < 0 ? text.length() : Math.min(text.length(), index + length);
        EmojiResManager manager = EmojiResManager.getInstance(context);
        int i = Math.max(0, index);
        while (i < end) {
            int open = indexOf(text, '[', i, end);
            if (open < 0) {
                break;
            }
            int close = indexOf(text, ']', open + 1, end);
            if (close < 0) {
                break;
            }
            Emojicon emojicon = manager.geItemByEmojiName(text.subSequence(open, close + 1).toString());
            if (emojicon != null && emojicon.emojiDrawableId != 0
                    && text.getSpans(open, close + 1, EmojiconSpan.class).length == 0) {
                Drawable drawable = context.getResources().getDrawable(emojicon.emojiDrawableId);
                drawable.setBounds(0, 0, emojiSize, emojiSize);
                text.setSpan(new EmojiconSpan(drawable, emojiAlignment), open, close + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = close + 1;
            } else {
                i = open + 1;
            }
        }
    }

    private static int indexOf(CharSequence text, char c, int from, int end) {
        for (int i = from; i < end; i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
