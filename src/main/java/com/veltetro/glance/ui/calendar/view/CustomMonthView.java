/*
 * Draws each day cell of a month grid for the haibin CalendarView MonthView. Behind the selected
 * day it draws a rounded bar or a circle, under days that carry a scheme a small dot, and then the
 * day number, coloured by selection, today and month. onPreviewHook sizes the selection circle
 * from the cell size, and the base view calls onDrawSelected, onDrawScheme and onDrawText per
 * cell. Each of these places its shapes from the cell's top-left x and y plus the inherited
 * mItemWidth, mItemHeight and mTextBaseLine. Pixel sizes fixed at construction come from the
 * nested DensityHelper.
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
import com.haibin.calendarview.MonthView;

import app.util.CommonUtils;

public final class CustomMonthView extends MonthView {
    /**
     * Single shared converter instance; every dp-to-px call in this class passes it to
     * DensityHelper.dpToPx.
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
     * Radius in pixels of the selection and today circles; it is set in onPreviewHook and stays 0
     * until that runs.
     */
    private int mRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        boolean selected = this.isSelected(calendar);
        // Days before today get a muted dot colour
        boolean isPassDay = (calendar.getTimeInMillis() < CommonUtils.getTodayStartMillis());
        // Selection only changes the colour of past days; days not before today's start get the
        // same colour whether selected or not.
        if (selected) {
            mPointPaint.setColor(isPassDay ? BaseApplication.getResColor(R.color.b1)
                    : BaseApplication.getResColor(R.color.c_8266F4));
        } else {
            mPointPaint.setColor(isPassDay ? BaseApplication.getResColor(R.color.c_6c)
                    : BaseApplication.getResColor(R.color.c_8266F4));
        }
        // The dot is centred horizontally and sits mTextBaseLine + mItemHeight/10 below the cell
        // top; mItemHeight/10 is integer division, so a 95px cell adds 9px.
        canvas.drawCircle((float) x + (float) mItemWidth / 2, y + mTextBaseLine + mItemHeight / 10, mPointRadius, mPointPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                     boolean hasScheme) {
        // The Calendar's own hasScheme picks the shape: scheme days get a rounded rectangle, other
        // days a circle.
        if (calendar.hasScheme()) {
            float left = (float) x + mPadding;
            float top = y + mPadding;
            float right = x + mItemWidth - mPadding;
            float bottom = y + mItemHeight - mPadding;
            int selectSize = 10;
            float margin = 10;
            // The rectangle is inset by mPadding plus 10px on the left and right and by mPadding
            // alone at the top and bottom; e.g. x=0, width 100, padding 9 gives left 19 and right
            // 81.
            float leftMargin = left + margin;
            float rightMargin = right - selectSize;
            RectF rectF = new RectF(leftMargin, top, rightMargin, bottom);
            // Corner radii are 24dp through this class's float helper, which keeps the fraction,
            // e.g. 24 × density 2.0 + 0.5 = 48.5px.
            canvas.drawRoundRect(rectF, DensityHelper.dpToPx(Companion, getContext(), 24), DensityHelper
                    .dpToPx(Companion, getContext(), 24), mSelectedPaint);
        } else {
            int itemWidth = mItemWidth;
            // The circle centre drops half the cell width, not height, below y and is then raised
            // 10px; the radius comes from onPreviewHook.
            canvas.drawCircle(x + itemWidth / 2,
                    y + itemWidth / 2 - 10, this.mRadius, this.mSelectedPaint);
        }
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x,
                              int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2 + y;

        // With the 10px marginTop below, every day number has its baseline at y + mTextBaseLine −
        // mItemHeight/6 + 10; a 120px cell puts it 10px above y + mTextBaseLine.
        int top = y - mItemHeight / 6;
        // Today gets a filled background circle only when it is not selected, because the
        // selection shape already marks a selected day.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, this.mRadius, mCurrentDayPaint);
        }

        int marginTop = 10;
        // The inherited text paints are recoloured on every cell, so any colours set on them
        // elsewhere are overwritten before drawing.
        mCurMonthTextPaint.setColor(Color.parseColor("#666666"));
        mSchemeTextPaint.setColor(Color.parseColor("#666666"));
        mCurDayTextPaint.setColor(Color.parseColor("#8266F4"));
        mSelectTextPaint.setColor(Color.parseColor("#8266F4"));
        mOtherMonthTextPaint.setColor(Color.parseColor("#CCCCCC"));

        // Paint choice: a selected day uses mSelectTextPaint only when it is today, otherwise
        // mCurMonthTextPaint; scheme days use the scheme paint inside the shown month and the
        // other-month paint outside; plain days check today first, then the current month, then
        // fall back to other month.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top + marginTop, calendar
                    .isCurrentDay() ? this.mSelectTextPaint : this.mCurMonthTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top + marginTop, calendar
                    .isCurrentMonth() ? this.mSchemeTextPaint : this.mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top + marginTop,
                    calendar.isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this
                            .mCurMonthTextPaint : this.mOtherMonthTextPaint));
        }
    }

    @Override
    protected void onPreviewHook() {
        // Solar-term text follows the base view's lunar text size.
        mSolarTermTextPaint.setTextSize(((float) this.mCurMonthLunarTextPaint.getTextSize()));
        // Integer maths truncates min(w,h)/11 before multiplying by 5, e.g. a 100×120 cell gives
        // 100/11 = 9, so the radius is 45.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    public CustomMonthView(Context context) {
        super(context);
        mTextPaint.setTextSize(20);
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mSolarTermTextPaint.setColor(6710886);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(-1);
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(8546036);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(-16776961);
        // Float conversions keep the +0.5, e.g. 7dp at density 3.0 gives 21.5px; mPadding is then
        // cast, so 3dp gives 9.5 → 9.
        mCircleRadius = DensityHelper.dpToPx(Companion, getContext(), 7.0F);
        mPadding = (int) DensityHelper.dpToPx(Companion, getContext(), 3.0F);
        mPointRadius = DensityHelper.dpToPx(Companion, context, 2.0F);
        Paint.FontMetrics metrics = this.mSchemeBasicPaint.getFontMetrics();
        // Derived from the scheme paint's font metrics: mCircleRadius minus the descent, plus half
        // the font's full top-to-bottom height, plus 1dp.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + DensityHelper.dpToPx(Companion, getContext(), 1.0F);
    }

    /**
     * Converts dp to pixels with the given Context's display density; the private constructor
     * leaves Companion as the only instance.
     */
    public static final class DensityHelper {
        public static final float dpToPx(DensityHelper helper, Context context, float dp) {
            // Static entry point that only forwards to the given helper's instance method.
            return helper.convertDp(context, dp);
        }

        // Converts dp to pixels, rounded by adding 0.5
        private final float convertDp(Context context, float dp) {
            Resources res = context.getResources();
            return dp * res.getDisplayMetrics().density + 0.5F;
        }

        private DensityHelper() {
        }
    }
}
