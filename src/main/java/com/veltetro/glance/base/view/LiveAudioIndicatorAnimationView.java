/*
 * A view that draws five filled circles around its center, growing outward and fading, staggered
 * so a new ring starts every 1.6 seconds. An endless master animator carries no real value. It
 * redraws the view on each frame, and starting or ending it starts or cancels the five ring
 * animators. Each ring animator writes its radius into a field that onDraw reads. Every animator
 * is configured in onSizeChanged because the radii depend on the measured width, so the animation
 * can start only after the first size change.
 */
package com.veltetro.glance.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.R;

public class LiveAudioIndicatorAnimationView extends View {
    private Rect mBackgroundBounds = new Rect();
    private Matrix mRowMatrix1 = new Matrix();
    private Matrix mRowMatrix2 = new Matrix();

    private ValueAnimator masterAnimator = new ValueAnimator();
    private ValueAnimator a2Animator = new ValueAnimator();
    private ValueAnimator lightAnimator = new ValueAnimator();

    private ValueAnimator ringAnimator3200 = new ValueAnimator();
    private ValueAnimator ringAnimator1600 = new ValueAnimator();
    private ValueAnimator ringAnimator0 = new ValueAnimator();
    private ValueAnimator ringAnimator4800 = new ValueAnimator();
    private ValueAnimator ringAnimator6400 = new ValueAnimator();
    /**
     * Rings 0 and 1600 have their own paints, and the last three share ringPaintA. Sharing works
     * because onDraw sets the alpha right before each circle is drawn.
     */
    private Paint ringPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaintB = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaintC = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Written by the master animator's listener; since its values run from 0 to 0, it stays 0.
     */
    private float sweepProgress;
    /**
     * Ring radii in pixels, written by their animators and read by onDraw; a radius of 0 draws
     * nothing.
     */
    private float ringRadius3200 = 0;
    private float ringRadius1600 = 0;
    private float ringRadius0 = 0;
    private float ringRadius4800 = 0;
    private float ringRadius6400 = 0;
    private Rect titleRect = new Rect();

    private String statusText;

    /**
     * Set on detach when the master animator had been started, and used up on the next attach to
     * restart it.
     */
    private boolean resumeOnAttach;


    public LiveAudioIndicatorAnimationView(Context context) {
        this(context, null);
    }

    public LiveAudioIndicatorAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAudioIndicatorAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    /**
     * Integer division happens before the multiplication: width 101 gives 50 * 7 = 350, not 353.5.
     */
    private float getMaxRadius() {
        return ((getMeasuredWidth() / 2 * 7));
    }

    private float getMinRadius() {
        return (getMeasuredWidth() / 2);
    }

    /**
     * Each ring goes linearly from the minimum to the maximum radius in 8000 ms and repeats
     * forever. The five rings differ only in start delay: 0, 1600, 3200, 4800 and 6400 ms. A start
     * delay applies only before the first cycle, so once started the rings stay 1.6 seconds apart.
     */
    private void setupRingAnimator0() {
        ringAnimator0.setFloatValues(getMinRadius(), getMaxRadius());
        ringAnimator0.setDuration(1600 * 5);
        ringAnimator0.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator0.setInterpolator(new LinearInterpolator());

        ringAnimator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                ringRadius0 = (float) paramAnonymousValueAnimator.getAnimatedValue();
            }
        });
    }

    private void setupRingAnimator1600() {
        ringAnimator1600.setFloatValues(getMinRadius(), getMaxRadius());
        ringAnimator1600.setDuration(1600 * 5);
        ringAnimator1600.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator1600.setStartDelay(1600 * 1);
        ringAnimator1600.setInterpolator(new LinearInterpolator());

        ringAnimator1600.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                ringRadius1600 = (float) paramAnonymousValueAnimator.getAnimatedValue();
            }
        });
    }

    private void setupRingAnimators() {
        ringAnimator3200.setFloatValues(getMinRadius(), getMaxRadius());
        ringAnimator3200.setDuration(1600 * 5);
        ringAnimator3200.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator3200.setStartDelay(1600 * 2);
        ringAnimator3200.setInterpolator(new LinearInterpolator());

        ringAnimator3200.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                ringRadius3200 = (float) paramAnonymousValueAnimator.getAnimatedValue();
            }
        });
        ringAnimator4800.setFloatValues(getMinRadius(), getMaxRadius());
        ringAnimator4800.setDuration(1600 * 5);
        ringAnimator4800.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator4800.setStartDelay(1600 * 3);
        ringAnimator4800.setInterpolator(new LinearInterpolator());

        ringAnimator4800.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                ringRadius4800 = (float) paramAnonymousValueAnimator.getAnimatedValue();
            }
        });
        ringAnimator6400.setFloatValues(getMinRadius(), getMaxRadius());
        ringAnimator6400.setDuration(1600 * 5);
        ringAnimator6400.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator6400.setStartDelay(1600 * 4);
        ringAnimator6400.setInterpolator(new LinearInterpolator());

        ringAnimator6400.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                ringRadius6400 = (float) paramAnonymousValueAnimator.getAnimatedValue();
            }
        });
    }

    private void setupMasterAnimator() {
        // From 0 to 0, so the animator works as an endless 8000 ms clock whose update listener
        // redraws the view.
        masterAnimator.setFloatValues(0, 0);

        masterAnimator.setDuration(8000);
        masterAnimator.setRepeatCount(ValueAnimator.INFINITE);
        masterAnimator.setInterpolator(new LinearInterpolator());

        masterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepProgress = (float) animation.getAnimatedValue();
                refreshView();
            }
        });

        // Starting the master starts every ring, and ending it, including through cancel, cancels
        // all five, so the rings never need to be driven directly.
        masterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                statusText = "正在随机进入快闪房间...";
                ringAnimator0.start();
                ringAnimator1600.start();
                ringAnimator3200.start();
                ringAnimator4800.start();
                ringAnimator6400.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ringAnimator3200.cancel();
                ringAnimator1600.cancel();
                ringAnimator0.cancel();
                ringAnimator4800.cancel();
                ringAnimator6400.cancel();
                ringRadius3200 = 0;
                ringRadius1600 = 0;
                ringRadius0 = 0;
                statusText = "";
                refreshView();
            }
        });
    }

    /**
     * All four paints begin with the same colour resource. onDraw later overwrites the alpha of
     * the three ring paints with setAlpha.
     */
    private void initPaints() {
        this.ringPaintA.setStrokeWidth(1);
        this.ringPaintA.setColor(BaseApplication.getResColor(R.color.c_0DCCCC_10p));
        this.ringPaintA.setDither(true);
        this.ringPaintA.setStyle(Paint.Style.FILL);

        this.ringPaintB.setStrokeWidth(1);
        this.ringPaintB.setColor(BaseApplication.getResColor(R.color.c_0DCCCC_10p));
        this.ringPaintB.setDither(true);
        this.ringPaintB.setStyle(Paint.Style.FILL);

        this.ringPaintC.setStrokeWidth(1);
        this.ringPaintC.setColor(BaseApplication.getResColor(R.color.c_0DCCCC_10p));
        this.ringPaintC.setDither(true);
        this.ringPaintC.setStyle(Paint.Style.FILL);

        this.titlePaint.setTextSize(47);
        this.titlePaint.setColor(BaseApplication.getResColor(R.color.c_0DCCCC_10p));
        this.titlePaint.setDither(true);
        this.titlePaint.setStyle(Paint.Style.FILL);

    }


    /**
     * getValues() is null until onSizeChanged has set the master animator's values, so a call
     * before the first size change does nothing. Any exception from start() is printed and
     * swallowed.
     */
    private void startMasterAnimator() {
        try {
            if (masterAnimator.getValues() != null) {
                masterAnimator.start();
            }
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha falls linearly from 0.15 at the minimum radius to 0 at the maximum. With width
        // 100, min is 50 and max is 350, so radius 200 gives (350 - 200) / 300 * 0.15 = 0.075,
        // which is alpha 19 of 255.
        float alpha = (getMaxRadius() - ringRadius0) / (getMaxRadius() - getMinRadius()) * 0.15f;
        ringPaintC.setAlpha((int) (alpha * 255));

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, ringRadius0, ringPaintC);

        alpha = (getMaxRadius() - ringRadius1600) / (getMaxRadius() - getMinRadius()) * 0.15f;
        ringPaintB.setAlpha((int) (alpha * 255));

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, ringRadius1600, ringPaintB);

        alpha = (getMaxRadius() - ringRadius3200) / (getMaxRadius() - getMinRadius()) * 0.15f;
        ringPaintA.setAlpha((int) (alpha * 255));

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, ringRadius3200, ringPaintA);

        alpha = (getMaxRadius() - ringRadius4800) / (getMaxRadius() - getMinRadius()) * 0.15f;
        ringPaintA.setAlpha((int) (alpha * 255));

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, ringRadius4800, ringPaintA);

        alpha = (getMaxRadius() - ringRadius6400) / (getMaxRadius() - getMinRadius()) * 0.15f;
        ringPaintA.setAlpha((int) (alpha * 255));

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, ringRadius6400, ringPaintA);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int i2 = getMeasuredWidth() / 2;

        // Configured here rather than in the constructor because the radii come from the measured
        // width.
        setupMasterAnimator();

        setupRingAnimator0();
        setupRingAnimator1600();
        setupRingAnimators();
    }

    /**
     * invalidate must run on the UI thread, so other threads go through postInvalidate.
     */
    public void refreshView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 设置统一画笔颜色
     *
     * @param color
     */
    public void setPaintColor(int color) {
        // Replaces the whole colour, but onDraw resets the alpha of the three ring paints each
        // frame. No redraw is requested, so the change shows on the next frame.
        ringPaintA.setColor(color);
        ringPaintB.setColor(color);
        ringPaintC.setColor(color);
        titlePaint.setColor(color);
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Skipped while the master is running. Otherwise the start is posted to the view's queue
        // and runs on the UI thread after this call returns.
        if (!masterAnimator.isRunning()) {
            post(() -> startMasterAnimator());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared before restarting, so a later attach with no started animator does not restart
        // again.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recorded before cancelling, because cancel makes isStarted false.
        resumeOnAttach = masterAnimator.isStarted();
        // Ending the master animator also cancels the ring animators.
        masterAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
