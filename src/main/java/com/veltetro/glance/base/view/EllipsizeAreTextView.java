/*
 * Before each draw, shortens text that runs past the third line so it ends with "...", hands it to
 * setText, then lets the parent class draw. Calling setText from onDraw makes the view lay out and
 * draw again, and the check repeats until the text ends within the third line. Any exception is
 * printed, and the draw goes on with whatever text is set.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.chinalwb.are.render.AreTextView;

public class EllipsizeAreTextView extends AreTextView {
    private boolean keepTailEnabled = false;
    private int tailLength = 6;

    public EllipsizeAreTextView(Context context) {
        super(context);
    }

    public EllipsizeAreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeAreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Reads the parent's field text as the source text rather than getText().
            CharSequence text = this.text;
    
            if (getLineCount() > 2) {
                Layout layout = getLayout();
                // Line index 2 is the third line; its visible end is the character offset where
                // that line stops.
                int lineEndIndex = layout.getLineVisibleEnd(2);
                if (text.length() > lineEndIndex) {
                    if (keepTailEnabled) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        // With the end at 90 and tailLength 6, this keeps characters 0 to 83, then
                        // "...", then the last 6 characters of the whole text.
                        spannableStringBuilder.append(text.subSequence(0, lineEndIndex - tailLength))
                                .append("...")
                                .append(text.subSequence(text.length() - tailLength, text.length()));
                        setText(spannableStringBuilder);
                    } else {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        // With the end at 90, this keeps characters 0 to 88 and appends "...", so
                        // the marker takes the place of the last visible character.
                        spannableStringBuilder.append(text.subSequence(0, lineEndIndex - 1)).append("...");
                        setText(spannableStringBuilder);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }


}
