/*
 * Static helpers used across the app: time and count formatting, media viewer and app market
 * launches, package checks, URL extraction, view capture and sizing, and RxJava scheduling. The
 * three time formatters compare a timestamp with the current clock using Calendar fields and the
 * shared static SimpleDateFormat fields, falling through from today to yesterday to dated forms.
 * Work scheduled with subscribeOnIo or subscribeOnMain returns a Disposable that bindDisposable
 * can hand to a BaseActivity, or that disposeQuietly can cancel. openImage builds a one-item list
 * and passes it to openImageList, which wraps each path in an MISImageBean before starting the
 * browser.
 */
package com.veltetro.glance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.media.video.VideoPreViewActivity;

import core.common.util.BaseUtils;
import core.common.util.RxHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MISImageBrowserActivity;
import me.nereo.multi_image_selector.bean.MISImageBean;
import me.nereo.multi_image_selector.utils.ScreenUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Action;

public class CommonUtils {


    private static Pattern urlPattern = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
    /**
     * These formatters are static instances shared by every caller. Their patterns use
     * Locale.CHINA, and the formatting methods below pick among them by how old a timestamp is.
     */
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        Pattern.compile("[@<>/()]");
        ScreenUtils.dp2px(90.0F);
        ScreenUtils.dp2px(210.0F);
    }

    public static boolean hasItems(Collection collection) {
        return BaseUtils.isNotEmpty(collection);
    }

    /**
     * Only a BaseActivity context takes ownership of the disposable. For any other context nothing
     * is registered, so the caller must dispose it itself.
     */
    public static void bindDisposable(Context context, Disposable disposable) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.addDisposable(disposable);
        }
    }

    /**
     * Compares the yyyy-MM-dd strings of now and of millis in the default time zone, so this is a
     * calendar-day test, not a 24-hour window. For example, 23:59 yesterday against 00:01 today
     * gives false even though only two minutes separate them.
     */
    public static boolean isToday(long millis) {
        String day = dayFormat.format(millis);
        Date today = new Date();
        return day != null && dayFormat.format(today).equals(dayFormat.format(millis));
    }

    public static int parseIntValue(String s) {
        return BaseUtils.safeParseInt(s);
    }

    public static long parseLongValue(String s) {
        return BaseUtils.safeParseLong(s);
    }

    public static void openVideoPreview(Context context, String path) {
        Intent intent = new Intent(context, VideoPreViewActivity.class);
        intent.putExtra("video_path", path);
        context.startActivity(intent);
    }

    /**
     * Wraps the single path in a list and opens it at position 0.
     */
    public static void openImage(Context context, String path) {
        List<String> list = new ArrayList<>();
        list.add(path);
        openImageList(context, list, 0, "");
    }

    /**
     * A null path list still launches the browser, with an empty media list. The fade_in_center
     * transition can only be applied when the context is an Activity; any other context starts the
     * browser with the default animation.
     */
    public static void openImageList(Context context, List<String> path, int position, String title) {
        Intent intent = new Intent(context, MISImageBrowserActivity.class);
        ArrayList<MISImageBean> list = new ArrayList<>();
        if (path != null) {
            for (String url : path) {
                MISImageBean bean = new MISImageBean();
                bean.path = url;
                list.add(bean);
            }
        }
        intent.putExtra("select_mode", false);
        intent.putExtra("media", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in_center, R.anim.fade_in_center);
        }
    }

    /**
     * Unlike openImageList, a null or empty list starts nothing. The caller's MISImageBean objects
     * are passed as they are, not rebuilt from paths.
     */
    public static void openMediaList(Context context, ArrayList<MISImageBean> path, int position) {
        if (hasItems(path)) {
            Intent intent = new Intent(context, MISImageBrowserActivity.class);
            intent.putExtra("select_mode", false);
            intent.putExtra("media", path);
            intent.putExtra("position", position);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in_center, R.anim.fade_in_center);
            }
        }

    }

    /**
     * getApplicationInfo throws when the package is not found, and every Throwable is turned into
     * false. An empty or null name returns false without calling PackageManager.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Throwable ignored) {
            return false;
        }
        return true;
    }

    /**
     * Checks one fixed package name through isPackageInstalled.
     */
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }


    /**
     * Returns only the first match. Text with no match comes back unchanged, so callers cannot
     * tell "no URL" apart from "the whole text was the URL".
     */
    public static String extractUrl(String text) {
        Matcher matcher = urlPattern.matcher(text);
        if (matcher.find()) {
            return text.substring(matcher.start(), matcher.end());
        } else {
            return text;
        }
    }


    /**
     * Sizes the bitmap from the view's current width and height, so the view must already be laid
     * out. Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap captureView(View view) {
        Bitmap resBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(resBitmap));
        return resBitmap;
    }


    /**
     * The returned Disposable cancels the scheduled action. Pair it with bindDisposable or
     * disposeQuietly.
     */
    public static Disposable subscribeOnIo(Action run) {
        return RxHelper.schedule(run, Schedulers.io());
    }

    public static Disposable subscribeOnMain(Action run) {
        return RxHelper.schedule(run, AndroidSchedulers.mainThread());
    }

    /**
     * Safe to call with null or with an already disposed handle; both are skipped.
     */
    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static Spanned fromHtmlText(String str) {
        // API 24 and above need the flag-taking overload. Older releases only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(str);
        }
    }


    /**
     * Timestamps equal to or later than now collapse to the seconds string. Calendar-year and
     * calendar-month gaps are checked before the elapsed-day count. For example, a post from 31
     * December viewed on 1 January gives a full yyyy-MM-dd date, not "yesterday".
     */
    public static String formatRelativeTime(long createdAt, Context context) {
        long nowInstance = System.currentTimeMillis();
        if (createdAt >= nowInstance) {
            return context.getString(R.string.seconds_units);
        }
        Date d1 = new Date(createdAt);
        Date d2 = new Date(nowInstance);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        if (year >= 1) {
            return dayFormat.format(d1);
        }
        // Month difference within the same year: a March timestamp seen in May gives 2, which
        // selects MM-dd. A difference of 1 falls through to the day count.
        int month = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        if (month > 1) {
            return monthDayFormat.format(d1);
        }

        int ta_sec = (int) (nowInstance / 1000);
        int tb_sec = (int) (createdAt / 1000);
        // Whole elapsed days, truncated: 26 hours gives 1, so "yesterday"; 5 days gives "5" plus
        // day_units; 11 days or more gives MM-dd.
        int differ_day = (ta_sec - tb_sec) / 3600 / 24;
        if (differ_day > 10) {
            return monthDayFormat.format(d1);
        } else if (differ_day > 1) {
            return differ_day + context.getString(R.string.day_units);
        } else if (differ_day == 1) {
            return context.getString(R.string.yesterday);
        } else {
            // Under one day: 3h20m gives hour 3, so "3" plus hour_units. 45 seconds gives neither
            // hours nor minutes and falls to the seconds string at the end.
            long tc = nowInstance - c1.getTimeInMillis();
            int hour = (int) (tc / 3600000);
            if (hour > 0) {
                return hour + context.getString(R.string.hour_units);
            }
            int min = (int) (tc / 60000);
            if (min >= 1) {
                return min + context.getString(R.string.min_units);
            }

        }
        return context.getString(R.string.seconds_units);
    }

    /**
     * For today's timestamps, a prefix chosen by Calendar.AM_PM (0 means AM) is put before the
     * 24-hour HH:mm, so 14:05 gets the PM prefix and "14:05". Other timestamps are checked by
     * calendar year first, then by day of year.
     */
    public static String formatChatTime(long createdAt, Context context) {
        Date targetDate = new Date(createdAt);
        Date nowDate = new Date();
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(createdAt);
        String time = "";
        if (isToday(createdAt)) {
            int amOrPm = c1.get(Calendar.AM_PM);
            time = hourMinuteFormat.format(targetDate);
            if (amOrPm == 0) {
                time = "上午 " + time;
            } else {
                time = "下午 " + time;
            }
            return time;
        } else {
            Calendar c2 = Calendar.getInstance();
            c2.setTime(nowDate);

            int yearsDiff = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
            int daysDiff = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            if (yearsDiff >= 1) {
                time = dayFormat.format(targetDate);
            } else if (daysDiff == 1) {
                time = "昨天";
            } else {
                time = monthDayFormat.format(targetDate);
            }
        }
        return time;
    }


    /**
     * Uses the same branching as formatChatTime, but every branch past today keeps the clock time:
     * yyyy-MM-dd HH:mm for earlier years, the yesterday prefix plus HH:mm, or MM-dd HH:mm.
     */
    public static String formatFeedTime(long createdAt, Context context) {
        Date targetDate = new Date(createdAt);
        Date nowDate = new Date();
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(createdAt);
        String time = "";
        if (isToday(createdAt)) {
            int amOrPm = c1.get(Calendar.AM_PM);
            time = hourMinuteFormat.format(targetDate);
            if (amOrPm == 0) {
                time = "上午 " + time;
            } else {
                time = "下午 " + time;
            }
            return time;
        } else {
            Calendar c2 = Calendar.getInstance();
            c2.setTime(nowDate);

            int yearsDiff = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
            int daysDiff = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            if (yearsDiff >= 1) {
                time = minuteFormat.format(targetDate);
            } else if (daysDiff == 1) {
                time = "昨天 " + hourMinuteFormat.format(targetDate);
            } else {
                time = monthDayTimeFormat.format(targetDate);
            }
        }
        return time;
    }

    /**
     * Creates the share_temp folder under the app storage directory on first use. The File is
     * returned whether or not mkdirs succeeded.
     */
    public static File getShareTempDir() {
        File outputImage = new File(AppStorage.getStorageDir(BaseApplication.getInstance()), "share_temp");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        return outputImage;
    }

    /**
     * Counts of 10000 or more are divided by 10000, given two decimals and the suffix "w": 12345
     * becomes "1.23w" and 150000 becomes "15.00w". Smaller counts print as plain integers, such as
     * 9999.
     */
    public static String formatCount(long likes) {
        String cout = "";
        DecimalFormat df = new DecimalFormat(".00");
        if (likes >= 10000) {
            float lk = likes * 1.0f / 10000.0f;
            cout = df.format(lk) + "w";
        } else {
            cout = likes + "";
        }
        return cout;
    }

    /**
     * Does nothing when the view or its layout params are null. Reassigning the params is what
     * makes the new size take effect.
     */
    public static void setViewSize(View v, int width, int height) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height;
        lp.width = width;
        v.setLayoutParams(lp);
    }

    public static void openAppMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showRes(R.string.operate_failure);
        }
    }


    public static String truncateText(String text, int maxLength) {
        return BaseUtils.colorHtml(text, maxLength);
    }

    public static String truncateWithSuffix(String text, String suffix, int maxLength) {
        return BaseUtils.linkHtml(text, suffix, maxLength);
    }
}
