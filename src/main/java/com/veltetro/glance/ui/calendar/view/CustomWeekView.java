/*
 * Draws each day cell of a one-week row for the haibin CalendarView WeekView, with a scheme dot, a
 * rounded-bar or circle selection and a coloured day number, in its own colours. The week
 * callbacks receive only a column x. The dot and the selection therefore take their vertical
 * position from this view's getY(), while the day number is placed from mTextBaseLine alone.
 * onPreviewHook sets the selection radius from the cell size, and this DensityHelper rounds dp to
 * whole pixels.
 */
package com.veltetro.glance.ui.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import app.util.CommonUtils;

public final class CustomWeekView extends WeekView {
    /**
     * Single shared converter instance passed to every DensityHelper.dpToPx call in this class.
     */
    public static final DensityHelper Companion = new DensityHelper();
    private final Paint mTextPaint = new Paint();
    private final Paint mSolarTermTextPaint = new Paint();
    private final Paint mPointPaint = new Paint();
    private final Paint mCurrentDayPaint = new Paint();
    private final Paint mSchemeBasicPaint = new Paint();
    private final float mCircleRadius;
    private final int mPadding;
    private final float mPointRadius;
    private final float mSchemeBaseLine;
    /**
     * Radius of the selection circle in pixels; it is set in onPreviewHook and is 0 until then.
     */
    private int mRadius;

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        boolean selected = this.isSelected(calendar);
        // Days before today get a muted dot colour
        boolean isPassDay = (calendar.getTimeInMillis() < CommonUtils.getTodayStartMillis());
        // Selection only changes the colour of past days; today and later days share one colour
        // whether selected or not.
        if (selected) {
            mPointPaint.setColor(isPassDay ? BaseApplication.getResColor(R.color.b1)
                    : BaseApplication.getResColor(R.color.c_8266F4));
        } else {
            mPointPaint.setColor(isPassDay ? BaseApplication.getResColor(R.color.c_6c)
                    : BaseApplication.getResColor(R.color.c_8266F4));
        }
        // The vertical position adds View.getY(), the view's top in its parent plus its
        // translation, to mTextBaseLine + mItemHeight/10 (integer division, e.g. 95 → 9).
        canvas.drawCircle((float) x + (float) mItemWidth / 2, getY() + mTextBaseLine + mItemHeight / 10, mPointRadius,
                mPointPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The Calendar's hasScheme picks a rounded rectangle for scheme days and a circle for the
        // rest.
        if (calendar.hasScheme()) {
            float left = (float) x + mPadding;
            float top = getY();
            float right = x + mItemWidth - mPadding;
            float bottom = getY() + mItemHeight - mPadding;
            int selectSize = 10;
            // The rectangle is inset by mPadding + 10px on the left and right and by mPadding at
            // the top and bottom; e.g. x=0, width 100, padding 6 gives left 16 and right 84.
            RectF rectF = new RectF(left + selectSize, top + mPadding, right - selectSize, bottom);
            // Corner radius is 24dp in whole pixels, e.g. 24 × 2.0 + 0.5 = 48.5 → 48.
            canvas.drawRoundRect(rectF, DensityHelper.dpToPx(Companion, getContext(), 24), DensityHelper
                    .dpToPx(Companion, getContext(), 24), mSelectedPaint);
        } else {
            // The circle centre sits half the cell width below getY(), less 5px.
            canvas.drawCircle(x + mItemWidth / 2,
                    getY() + mItemWidth / 2 - 5, this.mRadius, this.mSelectedPaint);
        }
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme,
                              boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int bottom = mItemHeight / 2;
        // headDay lifts the number mItemHeight/6 above mTextBaseLine and the draws below add 10px
        // back, so a 120px cell gives a baseline 10px above mTextBaseLine.
        int headDay = -(mItemHeight / 6);
        calendar.isCurrentDay();

        // The inherited paints are recoloured on each cell, and every paint but the two for today
        // gets the same colour, so text colour only sets today apart.
        mCurMonthTextPaint.setColor(Color.parseColor("#999999"));
        mSchemeTextPaint.setColor(Color.parseColor("#999999"));
        mCurDayTextPaint.setColor(Color.parseColor("#884DFF"));
        mSelectTextPaint.setColor(Color.parseColor("#884DFF"));
        mOtherMonthTextPaint.setColor(Color.parseColor("#999999"));

        // Paint choice: selected today uses mSelectTextPaint, other selected days
        // mCurMonthTextPaint; scheme days pick by month; plain days check today first, then the
        // month.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + headDay + 10, calendar
                    .isCurrentDay() ? this.mSelectTextPaint : this.mCurMonthTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + headDay + 10, calendar
                    .isCurrentMonth() ? this.mSchemeTextPaint : this.mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + headDay + 10, calendar
                    .isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mCurMonthTextPaint : this
                            .mOtherMonthTextPaint));
        }
    }

    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(((float) this.mCurMonthLunarTextPaint.getTextSize()));
        // Same truncating formula as in the month cell: a 100×120 cell gives 9 × 5 = 45.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    public CustomWeekView(Context context) {
        super(context);
        // Text size is 8dp rounded to whole pixels.
        mTextPaint.setTextSize((float) DensityHelper.dpToPx(Companion, context, 8));
        mTextPaint.setColor(10066329);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mSolarTermTextPaint.setColor(8546036);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(-1);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(-65536);
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(-1381654);
        // Whole-pixel conversions: at density 3.0, 7dp is 21.5 → 21 and 3dp is 9.
        mCircleRadius = (float) DensityHelper.dpToPx(Companion, getContext(), 7.0F);
        mPadding = DensityHelper.dpToPx(Companion, getContext(), 3.0F);
        mPointRadius = (float) DensityHelper.dpToPx(Companion, context, 2.0F);
        Paint.FontMetrics metrics = this.mSchemeBasicPaint.getFontMetrics();
        // Built from the scheme paint's font metrics: radius minus descent, plus half the full
        // font height, plus 1dp.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2
                + (float) DensityHelper.dpToPx(Companion, getContext(), 1.0F);
    }

    /**
     * Converts dp to whole pixels using the Context's display density; the private constructor
     * leaves Companion as the only instance.
     */
    public static final class DensityHelper {
        public static final int dpToPx(DensityHelper helper, Context context, float dp) {
            // Only forwards to the given helper's instance method.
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
