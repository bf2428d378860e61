/*
 * Passes any non-empty text through EmojiconHandler before showing it, so bracketed emoji names
 * show up as pictures sized to the current text size.
 */
package com.auv.fun.emojilibs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows the named emoji of its text as pictures of the text's size.
 */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null and empty text go to super unchanged; no builder is made for them.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int size = (int) getTextSize();
            // The pixel text size serves as both the picture side and the text size. Alignment 1
            // is baseline, and -1 scans the whole text.
            EmojiconHandler.addEmojis(getContext(), builder, size, 1, size, 0, -1, false);
            text = builder;
        }
        super.setText(text, type);
    }
}
