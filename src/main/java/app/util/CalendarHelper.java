/*
 * Saves an event with a reminder into the Android system calendar provider. addEvent ensures
 * calendar permission, requesting it if needed, then calls insertEvent. insertEvent locates the
 * app's own calendar by name, creating it as a sync adapter if absent, inserts a one-hour event,
 * then a reminder tied to that event, and shows a toast for the reminder outcome. The static URI
 * and account strings are shared by lookup and creation, so the name used to find the calendar
 * must match the one written when creating it.
 */
package app.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.BaseActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {


    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String calendarName = "快闪日历";
    private static String accountName = "calendar@mail.example";
    private static String accountType = "com.veltetro.flash";
    private static String calendarDisplayName = "快闪日历";


    /**
     * After the permission request (code 1111), the callback re-checks permission instead of
     * reading grantResults; if still denied, nothing is inserted.
     */
    public static void addEvent(final Activity activity, final String title, final String description, final long startMillis, final int reminderMinutes) {
        if (PermissionUtils.hasCalendarPermission(activity)) {
            insertEvent(activity, title, description, startMillis, reminderMinutes);
        } else {
            PermissionUtils.requestCalendarPermission(activity, 1111, new BaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (PermissionUtils.hasCalendarPermission(activity)) {
                        insertEvent(activity, title, description, startMillis, reminderMinutes);
                    }
                }
            });
        }

    }

    /**
     * 创建日历账户
     */
    private static long createCalendar(Context context) {

        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        // 账户名称
        value.put(CalendarContract.Calendars.NAME, calendarName);
        // 账户名称相同
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        // 账户类型
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        // 账户显示名
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        // 账户可见  1可见
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // 账户颜色  -16776961蓝色
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -16776961);
        // 账户的访问权限  CAL_ACCESS_OWNER  700拥有者最大权限
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // 同步账户事件  1同步
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // 时区名称  TimeZone.getDefault().getID()
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        // 账户所有者名称
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        // ORGANIZER(活动主持者) 是否可响应事件  0不可
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 插入日历事件及提醒
     */

    public static void insertEvent(Context context, final String title, final String description, long start, int reminderMinutes) {
        if (context == null) {
            return;
        }
        try {
            int calId = getOrCreateCalendarId(context);
            if (calId < 0) {
                return;
            }
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(start);
            long startTime = calendar.getTime().getTime();
            // The event lasts exactly one hour: a start of 1,000,000 ms gives an end of 4,600,000
            // ms.
            start = start + 60 * 60 * 1000;
            calendar.setTimeInMillis(start);

            long endTime = calendar.getTime().getTime();

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calId); //插入提醒账户
            event.put(CalendarContract.Events.DTSTART, startTime);  //开始时间
            event.put(CalendarContract.Events.DTEND, endTime);      //结束时间
            event.put(CalendarContract.Events.HAS_ALARM, 1);         //是否有闹钟  1 有
            // The event time zone is a fixed zone ID, independent of the device default written
            // into the calendar row.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            Uri eventUri = Uri.parse(eventsUri);
            Uri result = context.getContentResolver().insert(eventUri, event);
            if (result == null) {
                return;
            }

            //添加闹钟前面的参数表示传入事件对应event的_ID
            ContentValues reminders = new ContentValues();
            // The reminder links to the event through the id taken from the last path segment of
            // the event insert URI.
            reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(result));
            reminders.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            // The success or failure toast depends only on the reminder insert; an event insert
            // that returns null produces no toast.
            Uri rUri = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
            if (rUri == null) {
                ToastUtils.show("活动保存到系统日历失败!");
                return;
            }
            ToastUtils.show("活动成功保存到系统日历!");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * After creation, the id returned by createCalendar is not used; the calendar is looked up
     * again by name, so a created row that does not match by name still yields -1.
     */
    private static int getOrCreateCalendarId(Context context) {
        int id = findCalendarId(context);
        if (id >= 0) {
            return id;
        }
        long count = createCalendar(context);
        if (count < 0) {
            return -1;
        }
        return findCalendarId(context);
    }

    /**
     * Scans every calendar row and returns the _ID of the first whose NAME equals calendarName, or
     * -1 when none matches, the query returns null, or reading a column throws (for example when
     * getColumnIndex gives -1).
     */
    private static int findCalendarId(Context context) {
        //查询日历账户是否存在，存在返回id
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);

        if (userCursor == null) {//查询返回空值
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;
        }

        int count = -1;
        try {
            while (userCursor.moveToNext()) {
                String name = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                if (calendarName.equals(name)) {
                    count = userCursor.getInt((userCursor.getColumnIndex(CalendarContract.Calendars._ID)));
                    break;
                }
            }
        } catch (Throwable throwable) {
            return -1;
        } finally {
            // The cursor is closed on every path, including the early return from the catch block.
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return count;
    }

}
