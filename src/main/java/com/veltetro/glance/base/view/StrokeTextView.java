/*
 * Outlines text by first drawing an unattached TextView copy whose paint uses stroke style with a
 * 2dp width and a fixed color, then drawing this view's normal filled text on top. The copy has no
 * parent, so this view passes it the text, measure specs, layout bounds and layout params it would
 * otherwise get from a view hierarchy.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.veltetro.base.util.DensityUtils;

/**
 * 描边文字
 */
public class StrokeTextView extends AppCompatTextView {
    private TextView outlineView = null;
    public StrokeTextView(Context context) {
        super(context);
        outlineView = new TextView(context);
        configureStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineView = new TextView(context, attrs);
        configureStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The copy receives the same attributes, so its text size and font match the fill.
        outlineView = new TextView(context, attrs, defStyleAttr);
        configureStroke();
    }

    public void configureStroke() {
        TextPaint tp = outlineView.getPaint();
        tp.setStrokeWidth(DensityUtils.dp2px(getContext(), 2.0f));
        tp.setStyle(Paint.Style.STROKE);
        outlineView.setTextColor(0xff884dff);
        // Gravity is copied only here, at construction.
        outlineView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is drawn first so the fill covers its inner half and only the outer edge
        // stays visible.
        outlineView.draw(canvas);
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is synced here rather than in setText, so the outline matches only after a measure
        // pass.
        CharSequence chart = outlineView.getText();
        if(chart == null || !chart.equals(getText())){
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }
}
