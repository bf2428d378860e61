/*
 * Before each draw, cuts text that runs past the fourth line so it ends with "...", passes it to
 * setText, then draws through AppCompatTextView. setText inside onDraw leads to a fresh layout and
 * draw, where the check runs again until the text ends within the fourth line. Any exception,
 * including an out-of-range subSequence, is printed and drawing continues with the current text.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizeTextView extends AppCompatTextView {
    private boolean keepTailEnabled = false;
    private int tailLength = 7;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            CharSequence text = getText();
    
            if (getLineCount() > 3) {
                Layout layout = getLayout();
                // Line index 3 is the fourth line; getLineVisibleEnd gives the offset just past
                // its last visible character.
                int lineEndIndex = layout.getLineVisibleEnd(3);
                if (text.length() > lineEndIndex) {
                    if (keepTailEnabled) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        // With the end at 120 and tailLength 7, this keeps characters 0 to 112,
                        // then "...", then the final 7 characters of the whole text.
                        spannableStringBuilder.append(text.subSequence(0, lineEndIndex - tailLength))
                                .append("...")
                                .append(text.subSequence(text.length() - tailLength, text.length()));
                        setText(spannableStringBuilder);
                    } else {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        // With the end at 120, this keeps characters 0 to 118 plus "...", dropping
                        // the last visible character to make room.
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
