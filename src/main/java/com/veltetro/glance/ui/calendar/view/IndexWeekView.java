/*
 * Draws week-row cells and shows a scheme as a short bar near the cell bottom, in that day's
 * scheme colour. Selection fills a rectangle inset from the cell edges, and each cell shows the
 * day number above its lunar text. The bar and inset sizes are converted once in the constructor
 * through the nested DensityHelper, so onPreviewHook has nothing to recompute, and vertical
 * positions are measured from 0 rather than a cell y.
 */
package com.veltetro.glance.ui.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public final class IndexWeekView extends WeekView {
    public static final DensityHelper densityHelper = new DensityHelper();

    private final Paint schemePaint = new Paint();
    private final int bottomMargin;
    private final int barThickness;
    private final int barWidth;

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Each bar takes the day's scheme colour, replacing the colour set in the constructor.
        schemePaint.setColor(calendar.getSchemeColor());
        final float cx = x + mItemWidth / 2;
        // The bar top sits two thicknesses plus the margin above the cell bottom, so the bar ends
        // one thickness plus the margin above it. At density 2.0 (margin 8, thickness 4, width 16)
        // a 100px cell draws from 84 to 88 vertically, 8px to either side of the centre.
        final float cy = mItemHeight - barThickness * 2 - bottomMargin;
        canvas.drawRect(cx - (float) barWidth / 2, cy, cx + barWidth / 2, cy + barThickness, schemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Sets a fill style on the inherited selection paint before each draw.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The rectangle is inset by bottomMargin on all four sides, with the top of the cell taken
        // as 0.
        canvas.drawRect(x + bottomMargin, bottomMargin, x + mItemWidth - bottomMargin,
                mItemHeight - bottomMargin, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme,
                              boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number's baseline is mItemHeight/6 above mTextBaseLine; the lunar text goes
        // mItemHeight/10 below mTextBaseLine.
        int headDay = -(mItemHeight / 6);
        if (hasScheme) {
            // With a scheme, today uses the current-day paint, days in the shown month the scheme
            // paint, and other days mCurMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + headDay, (calendar
                    .isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mSchemeTextPaint : this
                    .mCurMonthTextPaint)));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, (calendar
                    .isCurrentDay() ? this.mCurDayLunarTextPaint : this.mCurMonthLunarTextPaint));
        } else {
            // Without a scheme, every day but today uses mCurMonthTextPaint, inside or outside the
            // month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + headDay, calendar
                    .isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mCurMonthTextPaint : this
                    .mCurMonthTextPaint));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, (calendar
                    .isCurrentDay() ? this.mCurDayLunarTextPaint : this.mCurMonthLunarTextPaint));
        }
    }

    /**
     * All sizes are fixed in the constructor, so nothing is recomputed here.
     */
    @Override
    protected void onPreviewHook() {
    }

    public IndexWeekView(Context context) {
        super(context);
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(-13421773);
        schemePaint.setFakeBoldText(true);
        // Whole-pixel sizes: at density 3.0, 4dp → 12, 2dp → 6 and 8dp → 24.
        this.bottomMargin = DensityHelper.dpToPx(densityHelper, getContext(), 4.0F);
        this.barThickness = DensityHelper.dpToPx(densityHelper, getContext(), 2.0F);
        this.barWidth = DensityHelper.dpToPx(densityHelper, getContext(), 8.0F);
    }

    /**
     * Converts dp to whole pixels using the Context's display density; densityHelper is its only
     * instance.
     */
    public static final class DensityHelper {
        public static final int dpToPx(DensityHelper helper, Context context, float dp) {
            return helper.convertDp(context, dp);
        }

        // Converts dp to whole pixels, rounded
        private final int convertDp(Context context, float dp) {
            Resources res = context.getResources();
            return (int) (dp * res.getDisplayMetrics().density + 0.5F);
        }

        private DensityHelper() {
        }
    }
}
