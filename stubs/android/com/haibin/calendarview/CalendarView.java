// Stands in for haibin CalendarView 3.7.x (com.haibin.calendarview.CalendarView), which no registry
// serves. A week-day bar over a month grid drawn by the class named in app:month_view (app:week_view
// when collapsed to one week). Tapping a day selects it and reports it; swiping sideways moves a
// month (a week when collapsed) and selects its first day, or today in today's month; swiping up
// collapses to the selected day's week and down expands again, reported to the OnViewChangeListener.
// Days whose key (Calendar.toString()) is in setSchemeDate get that scheme.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetro.glance.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /**
         * This stub never calls onCalendarOutOfRange, since it keeps no date range. haibin
         * CalendarView calls it for a day outside the range its attributes set.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final MonthView monthView;
    private final WeekView weekView;
    private final int itemHeight;
    private final Calendar today = new Calendar();
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private boolean monthMode = true;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnViewChangeListener viewChangeListener;
    private final GestureDetector gestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Cell height is fixed at 56dp. haibin CalendarView reads it from app:calendar_height.
        itemHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        String monthClass = null;
        String weekClass = null;
        if (attrs != null) {
            // Only month_view and week_view are read. Every other CalendarView attribute of haibin
            // CalendarView is ignored here.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
            monthClass = a.getString(R.styleable.CalendarView_month_view);
            weekClass = a.getString(R.styleable.CalendarView_week_view);
            a.recycle();
        }
        monthView = create(context, monthClass, MonthView.class, DefaultMonthView.class);
        weekView = create(context, weekClass, WeekView.class, DefaultWeekView.class);
        addView(weekBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekView.setVisibility(GONE);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = day(today.getYear(), today.getMonth(), today.getDay());
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    move(vx < 0 ? 1 : -1);
                } else if ((vy < 0) == monthMode) {
                    setMonthMode(!monthMode);
                }
                return true;
            }
        });
        refresh();
    }

    private static <T extends BaseView> T create(Context context, String className, Class<T> type, Class<? extends T> fallback) {
        try {
            Class<?> cls = className != null ? Class.forName(className) : fallback;
            return type.cast(cls.getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("cannot create calendar view " + className, e);
        }
    }

    private static LinearLayout weekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(names[i]);
            bar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemes = schemeDates != null ? new HashMap<>(schemeDates) : new HashMap<>();
        refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = MeasureSpec.getSize(widthMeasureSpec) / 7;
        if (itemWidth != monthView.mItemWidth) {
            monthView.setItemSize(itemWidth, itemHeight);
            weekView.setItemSize(itemWidth, itemHeight);
            monthView.forceLayout();
            weekView.forceLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void onTap(MotionEvent e) {
        BaseView view = monthMode ? monthView : weekView;
        int[] loc = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(loc);
        getLocationInWindow(self);
        float x = e.getX() - (loc[0] - self[0]);
        float y = e.getY() - (loc[1] - self[1]);
        if (view.mItemWidth <= 0 || y < 0 || y >= view.getHeight()) {
            return;
        }
        int index = (int) (y / itemHeight) * 7 + (int) (x / view.mItemWidth);
        if (index < 0 || index >= view.mItems.size()) {
            return;
        }
        Calendar day = view.mItems.get(index);
        select(day.getYear(), day.getMonth(), day.getDay(), true);
    }

    private void move(int step) {
        if (monthMode) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(shownYear, shownMonth - 1, 1);
            c.add(java.util.Calendar.MONTH, step);
            int y = c.get(java.util.Calendar.YEAR);
            int m = c.get(java.util.Calendar.MONTH) + 1;
            boolean thisMonth = y == today.getYear() && m == today.getMonth();
            select(y, m, thisMonth ? today.getDay() : 1, false);
        } else {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(selected.getTimeInMillis());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
            select(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH), false);
        }
    }

    private void setMonthMode(boolean month) {
        monthMode = month;
        monthView.setVisibility(month ? VISIBLE : GONE);
        weekView.setVisibility(month ? GONE : VISIBLE);
        refresh();
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(month);
        }
    }

    private void select(int year, int month, int dayOfMonth, boolean isClick) {
        selected = day(year, month, dayOfMonth);
        shownYear = year;
        shownMonth = month;
        refresh();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar day = new Calendar();
        day.setYear(year);
        day.setMonth(month);
        day.setDay(dayOfMonth);
        day.setCurrentDay(year == today.getYear() && month == today.getMonth() && dayOfMonth == today.getDay());
        day.setCurrentMonth(year == shownYear && month == shownMonth);
        Calendar scheme = schemes.get(day.toString());
        if (scheme != null) {
            day.setScheme(scheme.getScheme());
            day.setSchemeColor(scheme.getSchemeColor());
        }
        return day;
    }

    private List<Calendar> days(java.util.Calendar first, int count) {
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(day(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH) + 1, first.get(java.util.Calendar.DAY_OF_MONTH)));
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    private void refresh() {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.clear();
        start.set(shownYear, shownMonth - 1, 1);
        // Grids here always start on Sunday. haibin CalendarView lets app:week_start_with start
        // them on Monday or Saturday.
        start.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - start.get(java.util.Calendar.DAY_OF_WEEK));
        monthView.mItems = days(start, 42);
        java.util.Calendar week = java.util.Calendar.getInstance();
        week.setTimeInMillis(selected.getTimeInMillis());
        week.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - week.get(java.util.Calendar.DAY_OF_WEEK));
        weekView.mItems = days(week, 7);
        selected = day(selected.getYear(), selected.getMonth(), selected.getDay());
        monthView.mSelected = selected;
        weekView.mSelected = selected;
        monthView.requestLayout();
        monthView.invalidate();
        weekView.requestLayout();
        weekView.invalidate();
    }

    /** The month grid used when app:month_view names none: a filled circle for the selection, a dot for a scheme. */
    static final class DefaultMonthView extends MonthView {
        public DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 8, 4, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            Paint paint = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                    : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
        }
    }

    /** The week row used when app:week_view names none, drawn like DefaultMonthView. */
    static final class DefaultWeekView extends WeekView {
        public DefaultWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - 8, 4, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            Paint paint = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                    : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine, paint);
        }
    }
}
