/*
 * A TextView that holds a CountDownTimer and cancels it when the view is detached from its window,
 * so the timer cannot keep ticking after the view is gone.
 */
package com.veltetro.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {

    private CountDownTimer timer;

    public interface CountDownHandler {

    }

    public void setCountDownHandler(CountDownHandler handler) {

    }

    /**
     * Safe to call more than once: clearing the field makes later calls do nothing until a new
     * timer is assigned.
     */
    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
    }
}
