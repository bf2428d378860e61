/*
 * AreTextView that shortens its text with an ellipsis while drawing when the layout has more lines
 * than getMaxLines allows.
 */
package com.chinalwb.are.render;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class EllipsizeAreTextView extends AreTextView {

    public EllipsizeAreTextView(Context context) {
        super(context);
    }

    public EllipsizeAreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeAreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int maxLines = getMaxLines();
            // This is the overridden getText, so the text is plain with TextReplaceSpan ranges
            // restored, and setText below re-runs the emoji pass on the shortened copy.
            CharSequence text = getText();
            if (this.getLineCount() > maxLines) {
                Layout layout = getLayout();
                int lineVisibleEnd = layout.getLineVisibleEnd(maxLines - 1);
                if (text.length() > lineVisibleEnd) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // Cuts one character before the visible end of the last allowed line: with
                    // maxLines 2 and the second line ending at 40, characters 0 to 38 are kept
                    // plus "...".
                    spannableStringBuilder.append(text.subSequence(0, lineVisibleEnd - 1))
                            .append("...");
                    setText(spannableStringBuilder);
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing layout, is printed and drawing still continues.
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }
}
