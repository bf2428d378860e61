// Stands in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer.SVGAImageView), which no registry
// serves. SVGA files are not decoded: startAnimation() plays the view's own drawable when it is
// animatable and otherwise pulses the view, until it is hidden or detached.
package com.opensource.svgaplayer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private ObjectAnimator pulse;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
            return;
        }
        if (pulse == null) {
            pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f, 1f);
            pulse.setDuration(800);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!pulse.isStarted()) {
            pulse.start();
        }
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            setAlpha(1f);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            stopPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPulse();
        super.onDetachedFromWindow();
    }
}
