/*
 * Draws a row of rounded bars as an audio activity indicator, fitting as many bars as the width
 * allows and centring each one vertically. While playing is true, each bar gets a random height
 * and every draw posts the next one 200 ms later, so start() runs an animation loop that stop() or
 * detaching ends. Heights from the first draw are cached and reused whenever the view is not
 * playing.
 */
package com.veltetro.flash.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltetro.flash.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.utils.ScreenUtils;

public class AudioPlayingView extends View {

    private int barWidth = ScreenUtils.dp2px(2.0f);
    private int barGap = ScreenUtils.dp2px(2.0f);
    private int barCornerRadius = ScreenUtils.dp2px(1.0f);
    private int barColor = Color.parseColor("#ffffff");
    private int minBarHeight = ScreenUtils.dp2px(4.0f);

    private Random random = new Random();
    private List<Integer> barHeights = new ArrayList<>();

    private boolean playing = false;
    private Paint paint;

    private int refreshDelay = 200;

    /**
     * Runs in every constructor, so the paint always uses the white_30p resource color rather than
     * barColor's initial value.
     */
    private void initPaint(Context context) {
        barColor = context.getResources().getColor(R.color.white_30p);
        paint = new Paint();
        paint.setColor(barColor);
        paint.setAntiAlias(true);
    }

    public AudioPlayingView(Context context) {
        super(context);
        initPaint(context);
    }

    public AudioPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public AudioPlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        postInvalidate();
    }

    /**
     * Only clears the flag; a redraw already posted still runs once, using cached heights, and
     * posts nothing further.
     */
    public void stop() {
        playing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 总条数
        int count = getWidth() / (barWidth + barGap);
        boolean init = barHeights.isEmpty();
        for (int i = 0; i < count; i++) {
            // 条高度
            int barHeight = getBarHeight(i);
            RectF rectF = new RectF();
            rectF.left = (0.5f + i) * (barWidth + barGap);
            rectF.top = (getHeight() - barHeight) / 2f;
            rectF.right = rectF.left + barWidth;
            rectF.bottom = rectF.top + barHeight;

            canvas.drawRoundRect(rectF, barCornerRadius, barCornerRadius, paint);

            if (init) {
                barHeights.add(barHeight);
            }
        }


        if (playing) {
            postInvalidateDelayed(refreshDelay);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!playing) {
            postInvalidate();
        }
    }

    /**
     * Heights lie from minBarHeight to height minus one, so the view must be taller than
     * minBarHeight or nextInt throws. Indexes past the cache, as after the view widens, get a
     * fresh random height on each draw.
     */
    private int getBarHeight(int index) {
        if (playing) {
            return random.nextInt(getHeight() - minBarHeight) + minBarHeight;
        }
        if (index < barHeights.size()) {
            return barHeights.get(index);
        }
        return random.nextInt(getHeight() - minBarHeight) + minBarHeight;
    }
}
