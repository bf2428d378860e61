// Stand-in for AREditor's com.chinalwb.are.AREditText (library not served): the editor's text
// field. While the monitor is on, typing "@" asks for the member list and emoji names of the
// app's set ("[name]") are shown as their pictures.
package com.chinalwb.are;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.auv.fun.emojilibs.EmojiconHandler;
import com.chinalwb.are.styles.ARE_At;

public class AREditText extends AppCompatEditText {

    private static boolean monitoring = true;

    private ARE_At atStyle;
    private Runnable onAtTyped;
    private Runnable onTouchDown;

    public AREditText(Context context) {
        this(context, null);
    }

    public AREditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!monitoring) {
                    return;
                }
                int size = (int) getTextSize();
                EmojiconHandler.addEmojis(getContext(), s, size, 1, size, 0, -1, false);
                if (count == 1 && start < s.length() && s.charAt(start) == '@' && onAtTyped != null) {
                    onAtTyped.run();
                }
            }
        });
    }

    /** Turns the typing monitor back on (after programmatic changes). */
    public static void startMonitor() {
        monitoring = true;
    }

    /** Turns the typing monitor off, e.g. while text is re-set. */
    public static void stopMonitor() {
        monitoring = false;
    }

    public void setAtStyle(ARE_At atStyle) {
        this.atStyle = atStyle;
        if (atStyle != null) {
            atStyle.setEditText(this);
        }
    }

    ARE_At getAtStyle() {
        if (atStyle == null) {
            setAtStyle(new ARE_At(getContext()));
        }
        return atStyle;
    }

    void setOnAtTyped(Runnable onAtTyped) {
        this.onAtTyped = onAtTyped;
    }

    void setOnTouchDown(Runnable onTouchDown) {
        this.onTouchDown = onTouchDown;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && onTouchDown != null) {
            onTouchDown.run();
        }
        return super.onTouchEvent(event);
    }
}
