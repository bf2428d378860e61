/*
 * Draws two stroked arcs on the same oval inside the padding: a translucent full-circle track,
 * then a round-capped arc whose sweep is proportional to the clamped progress. Each setter changes
 * a paint or the progress and invalidates, so the next onDraw picks it up.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Ring that fills clockwise from the top as recording progresses (0 to 100), drawn over a faint
 * full ring.
 */
public class RingProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke is 3 dp converted to pixels.
        float lineWidth = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x33FFFFFF);
        trackPaint.setStrokeWidth(lineWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF8266F4);
        progressPaint.setStrokeWidth(lineWidth);
    }

    /** Stroke width of the ring in pixels. */
    public void setItemsLineWidth(int width) {
        // Unlike the constructor's default, this width is taken as raw pixels, not dp.
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Colour resource of the filled part. */
    public void setFirstIndicatorColor(int colorRes) {
        progressPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /** Percent filled, kept within 0 to 100. */
    public void setProgeress(int progress) {
        // For example 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view bounds instead of being
        // clipped at the edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Angle 0 is three o'clock, so -90 starts at the top; progress 25 gives 360 × 25 / 100 =
        // 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}
