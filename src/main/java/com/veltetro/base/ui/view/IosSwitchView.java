/*
 * Draws an on/off switch as a rounded track, green when on and light grey when off, with a white
 * knob at the matching end. With no listener set, a click toggles the state. With a listener set,
 * the click only reports the requested change, and the look changes only when the listener calls
 * setOpened or setOn.
 */
package com.veltetro.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style on/off switch. A tap asks the listener to switch on or off and leaves the state to
 * it (the listener calls setOpened, maybe after asking the server or the user); without a
 * listener the tap toggles the switch itself.
 */
public class IosSwitchView extends View {

    public interface OnStateChangedListener {
        void onSwitchOn(IosSwitchView view);

        void onSwitchOff(IosSwitchView view);
    }

    /**
     * Adds nothing to OnStateChangedListener, and either kind can be passed to
     * setOnStateChangedListener.
     */
    public interface OnSwitchListener extends OnStateChangedListener {
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public IosSwitchView(Context context) {
        this(context, null);
    }

    public IosSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IosSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // With a listener set, the click reports the opposite of the current state without
        // changing it. For example, tapping an off switch calls onSwitchOn while opened stays
        // false.
        setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!opened);
            } else if (opened) {
                listener.onSwitchOff(this);
            } else {
                listener.onSwitchOn(this);
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        // Redraws only on a real change, so setting the same state again does nothing.
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    public void setOn(boolean on) {
        setOpened(on);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 51 by 31 dp default under UNSPECIFIED, caps it at an AT_MOST size,
        // and takes an EXACTLY size as given.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The track's ends are half circles of radius h/2, and the knob sits on one end's centre,
        // inset by 6% of the height. With h = 62px, the radius is 31 and the inset about 3.7, so
        // the knob radius is about 27.3px and its centre sits 31px in from the chosen edge.
        float radius = h / 2;
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = h * 0.06f;
        float knobRadius = radius - inset;
        float cx = opened ? left + w - radius : left + radius;
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }
}
