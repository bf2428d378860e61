/*
 * Draws each day cell of the calendar library's month grid: a rounded fill behind the selected
 * day, a small bar in the scheme's color near the bottom of days that have a scheme, and the day
 * number raised above that bar. The three insets are converted from dp once in the constructor and
 * shared by every draw call. The scheme bar reuses one Paint, whose color is reset for each day
 * before it is drawn.
 */
package com.veltetro.glance.ui.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class MonthView extends com.haibin.calendarview.MonthView {
    public static final DensityHelper densityHelper = new DensityHelper(null);
    private final Paint paint = new Paint();
    private final int schemeOffsetPx;
    private final int schemeGapPx;
    private final int schemeWidthPx;

    public MonthView(Context context) {
        super(context);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setColor(-13421773);
        this.paint.setFakeBoldText(true);
        
        // Inset from the day cell boundary (4dp)
        this.schemeOffsetPx = DensityHelper.dpToPx(densityHelper, context, 4.0F);
        
        // Height of the scheme mark (2dp)
        this.schemeGapPx = DensityHelper.dpToPx(densityHelper, context, 2.0F);
        
        // Width of the scheme mark (8dp)
        this.schemeWidthPx = DensityHelper.dpToPx(densityHelper, context, 8.0F);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(calendar, "calendar");
        this.paint.setColor(calendar.getSchemeColor());
        
        // The bar is centered on the cell, schemeGapPx tall, and ends schemeOffsetPx above the
        // cell bottom. At density 2 (offset 8, gap 4, width 16), a 100 by 120 cell at 0,0 gives l
        // 42, r 58, t 104 and b 108.
        float l = (float)(x + this.mItemWidth / 2) - (float)this.schemeWidthPx / 2.0F;
        int t = y + this.mItemHeight - this.schemeGapPx * 2 - this.schemeOffsetPx;
        
        float r = (float)(x + this.mItemWidth / 2) + this.schemeWidthPx / 2;
        int b = y + this.mItemHeight - this.schemeGapPx - this.schemeOffsetPx;
        
        canvas.drawRect(l, (float)t, r, (float)b, this.paint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(calendar, "calendar");
        Paint mSelectedPaint = this.mSelectedPaint;
        Intrinsics.checkExpressionValueIsNotNull(mSelectedPaint, "mSelectedPaint");
        mSelectedPaint.setStyle(Paint.Style.FILL);
        
        // Fills the cell inset by schemeOffsetPx on each side, with a corner radius of half the
        // cell width minus that inset. A 100 px cell with an 8 px inset spans 8 to 92 with radius
        // 42, half the 84 px width, so the left and right ends are fully round.
        float xF = (float)x + (float)this.schemeOffsetPx;
        float yF = (float)y + (float)this.schemeOffsetPx;
        float r = (float)(x + this.mItemWidth) - (float)this.schemeOffsetPx;
        float b = (float)(y + this.mItemHeight) - (float)this.schemeOffsetPx;
        float rd = (float)(this.mItemWidth / 2) - (float)this.schemeOffsetPx;
        
        canvas.drawRoundRect(xF, yF, r, b, rd, (float)(this.mItemWidth / 2) - (float)this.schemeOffsetPx, (Paint)this.mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int xReference, int yReference, boolean showCalendar, boolean hasScheme) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(calendar, "calendar");
        
        // The baseline is lifted by a sixth of the cell height, 20 px for a 120 px cell, which
        // moves the number up and away from the scheme bar at the cell bottom.
        int cx = xReference + this.mItemWidth / 2;
        int top = yReference - this.mItemHeight / 6;
        // The two branches differ only for days of the current month that are not today. Those
        // days use the scheme text paint when showCalendar is true and the current-month paint
        // otherwise. Today always uses the current-day paint, and days outside the month always
        // use the other-month paint.
        if (showCalendar) {
            canvas.drawText(String.valueOf(calendar.getDay()), (float)cx, (float)top + this.mTextBaseLine, 
                calendar.isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mSchemeTextPaint : this.mOtherMonthTextPaint));
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), (float)cx, (float)top + this.mTextBaseLine, 
                calendar.isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mCurMonthTextPaint : this.mOtherMonthTextPaint));
        }
    }

    /**
     * Helper to convert dp to pixels
     */
    public static final class DensityHelper {
        private DensityHelper() {}

        public static final int dpToPx(DensityHelper receiver, Context context, float dp) {
            return receiver.toPixels(context, dp);
        }

        /**
         * Multiplies dp by the display density and adds 0.5 before truncating, which rounds
         * positive results to the nearest pixel; at density 2.625, 4 dp gives 10.5 + 0.5, so 11
         * px.
         */
        private final int toPixels(Context receiver, float dp) {
            Resources resources = receiver.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            return (int)(resources.getDisplayMetrics().density * dp + 0.5F);
        }

        public DensityHelper(DefaultConstructorMarker marker) {
            this();
        }
    }
}
