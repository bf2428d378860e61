/*
 * Holds formatting helpers and a jump to the system notification settings screen, reached mainly
 * through the static helper instance of the nested Companion. quote is also offered statically and
 * delegates to helper. A single MM-dd HH:mm formatter is kept in a static field and backs both
 * getTimeFormat and formatTime. CommonUtils.formatDuration relies on padZero.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class FormatUtils {

    /**
     * This is the one shared Companion instance; the public constructor takes a marker argument
     * and only delegates to the private one.
     */
    public static final Companion helper = new Companion(null);

    public static String quote(String str) {
        return helper.quote(str);
    }
    /**
     * One formatter instance is shared by every caller of getTimeFormat and formatTime, using the
     * default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 获取SimpleDateFormat
     *
     * @return SimpleDateFormat对象
     */
    public static final SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int dpToPx(int dp) {
            return DensityUtils.dp2px(BaseApplication.getAppContext(), dp);
        }

        /**
         * 如果是整数返回整数字符串,如果是小数就保留两位小数
         */
        public final String formatFloat(Float value) {
            // null gives "0", and a value equal to its int truncation prints as an integer, so 3.0
            // gives "3". Any other value is formatted with the default locale to two decimals, so
            // 3.456 gives "3.46".
            return value == null ? "0" : value.floatValue() != ((float) ((int) value.floatValue())) ? String.format("%.2f", Arrays.copyOf(new Object[]{value}, 1)) : String.valueOf((int) value.floatValue());
        }

        /**
         * 给个位数数字左侧填0位
         */
        public final String padZero(long value) {
            // Values below 10 get a leading "0", so 7 gives "07" while 12 stays "12".
            return value < ((long) 10) ? "0" + value : String.valueOf(value);
        }

        public final String formatTime(long timeMillis) {
            try {
                Date date = new Date();
                date.setTime(timeMillis);
                return getTimeFormat().format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * 跳转系统通知设置界面
         */
        public final void openNotificationSettings(Activity activity) {
            final Intent intent = new Intent();
            try {
                // One intent carries both the platform extras and the "app_package"/"app_uid"
                // extras.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                activity.startActivity(intent);
            } catch (Throwable th) {
                // On any failure, the same intent, with its extras still attached, is redirected
                // to the app details screen; this second startActivity has no catch, so a failure
                // there reaches the caller.
                th.printStackTrace();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.putExtra("package", activity.getPackageName());
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }

        public final String quote(String str) {
            return "\"" + str + "\"";
        }
    }
}
