/*
 * Draws text with an outline by keeping a private shadow TextView built from the same attributes,
 * whose paint strokes glyph edges 2 dp wide in a fixed color. onDraw paints the shadow first and
 * the normal text over it, so only the stroke outside the fill stays visible. The shadow is never
 * attached to a window, so this view copies its text in onMeasure and forwards measure, layout and
 * layout params to keep both in step.
 */
package com.veltetro.flash.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.veltetro.base.util.DensityUtils;

public class StrokeTextView extends AppCompatTextView {

    private TextView shadowView = null;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        shadowView = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        shadowView = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public StrokeTextView(Context context) {
        super(context);

        shadowView = new TextView(context);
        applyStrokeStyle();
    }

    public void applyStrokeStyle() {
        TextPaint tp = shadowView.getPaint();
        tp.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
        tp.setStyle(Paint.Style.STROKE);
        shadowView.setTextColor(0xff884dff);
        // Gravity is copied only here, so later gravity changes on this view are not mirrored on
        // the shadow.
        shadowView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadowView.draw(canvas);
        super.onDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        shadowView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text changes reach the shadow only when a measure pass runs; the postInvalidate makes
        // sure the new outline gets drawn.
        CharSequence text = shadowView.getText();
        if (text == null || !text.equals(getText())) {
            shadowView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        shadowView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams templateParams) {
        super.setLayoutParams(templateParams);
        shadowView.setLayoutParams(templateParams);
    }


}
