/*
 * Reports likely keyboard show and hide events by watching this layout's height. A shrink larger
 * than the threshold calls the listener with true, and a growth larger than it calls it with
 * false; each call passes the absolute change in pixels. Until a listener is set, a no-op default
 * receives the calls.
 */
package com.veltetro.glance.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AdjustSizeRelativeLayout extends RelativeLayout {
    // Minimum height change in pixels treated as the keyboard showing or hiding
    private final int keyboardThreshold;
    /**
     * Never null: each constructor installs the no-op default, and both setters reject null.
     */
    private Function2<? super Boolean, ? super Integer, Unit> keyboardListener;

    public final Function2<Boolean, Integer, Unit> getOnKeyboardChange() {
        return (Function2<Boolean, Integer, Unit>) this.keyboardListener;
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The first layout, where the old size is zero, is skipped. A change from 1800 to 1000 px
        // gives -800, which is below -200, so the listener gets true and 800. A 150 px change, or
        // a change in width only, calls nothing.
        if (oldWidth != 0 && oldHeight != 0) {
            int h;
            if (oldWidth != 0 && height - oldHeight < -this.keyboardThreshold) {
                h = height - oldHeight;
                this.keyboardListener.invoke(true, Math.abs(h));
            }

            if (oldWidth != 0 && height - oldHeight > this.keyboardThreshold) {
                h = height - oldHeight;
                this.keyboardListener.invoke(false, Math.abs(h));
            }

        }
    }

    /**
     * Same effect as setOnKeyboardChangeListener; both replace the single listener.
     */
    public final void setOnKeyboardChange(Function2<? super Boolean, ? super Integer, Unit> value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.keyboardListener = value;
    }

    public final void setOnKeyboardChangeListener(Function2<? super Boolean, ? super Integer, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.keyboardListener = listener;
    }

    public AdjustSizeRelativeLayout(Context context) {
        super(context);
        this.keyboardThreshold = 200;
        this.keyboardListener = DefaultKeyboardListener.INSTANCE;
    }

    public AdjustSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keyboardThreshold = 200;
        this.keyboardListener = DefaultKeyboardListener.INSTANCE;
    }

    public AdjustSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.keyboardThreshold = 200;
        this.keyboardListener = DefaultKeyboardListener.INSTANCE;
    }
}
