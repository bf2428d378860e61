/*
 * Draws a row of rounded vertical bars across the view's width, each centred vertically, as a
 * level-meter animation. onDraw asks getBarHeight for every bar. The heights from the first draw
 * are stored in barHeights and reused whenever playing is false, so idle bars keep their shape.
 * While playing is true, each onDraw schedules the next one after refreshInterval milliseconds.
 * start() begins that redraw loop; it ends once playing turns false, which stop() and
 * onDetachedFromWindow do.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltetro.glance.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.utils.ScreenUtils;

public class AudioPlayingView extends View {
    private int barWidth = ScreenUtils.dp2px(2.0F);
    private int barSpacing = ScreenUtils.dp2px(2.0F);
    private int barRadius = ScreenUtils.dp2px(1.0F);
    private int barColor = Color.parseColor("#ffffff");
    private Paint paint;
    private int minBarHeight = ScreenUtils.dp2px(4.0F);
    private Random random = new Random();
    private List<Integer> barHeights = new ArrayList<>();
    private boolean playing = false;
    /**
     * Delay in milliseconds between animation frames while playing.
     */
    private int refreshInterval = 200;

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

    /**
     * Heights run from minBarHeight up to getHeight() - 1; with a 40 px view and a 10 px minimum,
     * nextInt(30) + 10 gives 10 to 39. Random.nextInt needs a positive bound, so the view must be
     * taller than minBarHeight. Indexes beyond the stored list, as when the view grows wider, get
     * a fresh random height.
     */
    private int getBarHeight(int index) {
        if (playing) {
            return random.nextInt(getHeight() - minBarHeight) + minBarHeight;
        } else {
            if (index < barHeights.size()) {
                return barHeights.get(index);
            } else {
                return random.nextInt(getHeight() - minBarHeight) + minBarHeight;
            }
        }
    }

    private void initPaint(Context context) {
        // Replaces the white from the field initialiser with the resource colour before the paint
        // is built.
        barColor = context.getResources().getColor(R.color.white_30p);
        paint = new Paint();
        paint.setColor(barColor);
        paint.setAntiAlias(true);
    }

    /**
     * Returning early when already playing keeps a second chain of delayed redraws from being
     * started.
     */
    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        postInvalidate();
    }

    /**
     * Only clears the flag. The redraw loop ends after the next onDraw, which then skips posting
     * another frame.
     */
    public void stop() {
        playing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing playing stops onDraw from posting more delayed redraws after the view leaves
        // the window.
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars sit on a fixed pitch of width plus spacing; with, say, an 8 px pitch and a 100 px
        // width, integer division gives 12 bars.
        int barCount = getWidth() / (barWidth + barSpacing);

        int height;
        // The first drawn heights are kept so the idle bars keep their shape
        boolean needGen = false;
        if (barHeights.isEmpty()) {
            needGen = true;
        }
        for (int i = 0; i < barCount; i++) {
            height = getBarHeight(i);
            RectF rectF = new RectF();
            // The left edge of bar i is (i + 0.5) times the pitch, so with an 8 px pitch bar 0
            // starts at 4 and bar 1 at 12.
            rectF.left = (i + 0.5f) * (barWidth + barSpacing);
            // Top is half the spare height, so a 20 px bar in a 40 px view spans 10 to 30.
            rectF.top = (getHeight() - height) / 2.f;
            rectF.right = rectF.left + barWidth;
            rectF.bottom = rectF.top + height;
            canvas.drawRoundRect(rectF, barRadius, barRadius, paint);
            // needGen was fixed before the loop, so only the draw that found the list empty fills
            // it, once per bar.
            if (needGen) {
                barHeights.add(height);
            }
        }
        if (playing) {
            postInvalidateDelayed(refreshInterval);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!playing) {
            // Posts one draw so the idle bars get their heights once inflation finishes.
            postInvalidate();
        }
    }
}
