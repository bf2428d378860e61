/*
 * Static helpers for lenient number parsing, file and /proc reading, audio modes, view layout and
 * clipping, WebView cookies, HTML snippets, RxJava disposal, package checks, calendar boundaries,
 * count and duration formatting, GradientDrawable factories and the clipboard. The only shared
 * state is the static regex patterns and the sdfYMd formatter that isToday reads. Some helpers
 * build on each other: toIntOrZero calls toIntOrDefault, which calls safeParseInt.
 * getProcessCmdline reads through readFileUntil and readFileBytes, createStrokedFilledDrawable
 * extends createStrokeDrawable, and formatDuration pads through FormatUtils.helper.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.ui.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static Pattern urlPattern = Pattern.compile("(https?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
    /**
     * Any single @, <, >, /, ( or ) anywhere in the input counts as a match for
     * containsSpecialChars.
     */
    private static Pattern specialCharPattern = Pattern.compile("[@<>/()]");
    private static SimpleDateFormat sdfYMd;

    static {
        new SimpleDateFormat("MM-dd", Locale.CHINA);
        sdfYMd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        new SimpleDateFormat("HH:mm", Locale.CHINA);
        new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    }

    /**
     * An Integer is unboxed directly, and anything else goes through toString and safeParseInt.
     * safeParseInt already returns 0 for unparseable text, so def comes back only when something
     * here throws, such as toString on null.
     */
    public static int toIntOrDefault(Object object, int def) {
        try {
            if (object instanceof Integer) {
                return (int) object;
            }
            return safeParseInt(object.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            return def;
        }
    }

    public static int safeParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long safeParseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Does nothing unless Logger.enabled is set. Each frame is logged as "[class.method]" on its
     * own line, except frames named getThreadStackTrace, getStackTrace or printMethodCallStack.
     * Any failure is swallowed.
     */
    public static void logMethodCallStack() {
        if (!Logger.enabled) return;

        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements == null || elements.length <= 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < elements.length; ++i) {
                if ("getThreadStackTrace".equals(elements[i].getMethodName()) ||
                        "getStackTrace".equals(elements[i].getMethodName()) ||
                        "printMethodCallStack".equals(elements[i].getMethodName())) {
                    continue;
                }
                sb.append('\n');
                sb.append('[');
                sb.append(elements[i].getClassName());
                sb.append(".");
                sb.append(elements[i].getMethodName());
                sb.append(']');
            }
            Logger.debug("printMethodCallStack:");
            Logger.debug(sb.toString());
        } catch (Throwable e) {
        }
    }

    public static int toIntOrZero(Object object) {
        return toIntOrDefault(object, 0);
    }

    /**
     * Input 4 maps to 99; every other value, 99 included, maps to itself plus one.
     */
    public static int nextCycle(int cycleType) {
        if (cycleType == 4) {
            return 99;
        }
        return cycleType + 1;
    }

    /**
     * Returns the bytes before the first byte equal to c, decoded with the default charset. It
     * returns the whole file when no byte matches and null when reading fails.
     */
    public static String readFileUntil(String path, char c) {
        byte[] bytes = readFileBytes(path);
        if (bytes == null) return null;
        for (int i = 0; i < bytes.length; ++i) {
            if (c == bytes[i]) {
                return new String(bytes, 0, i);
            }
        }
        return new String(bytes);
    }

    /**
     * Reads the file in 256-byte chunks until read reports no more data; any exception while
     * opening or reading returns null rather than partial content.
     */
    public static byte[] readFileBytes(String path) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(256);
        byte[] buffer = new byte[256];
        int read;
        try {
            InputStream inputStream = new FileInputStream(path);
            while ((read = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Failures here are only printed, but setCallMode, setRingtoneMode and setSpeakerphone below
     * have no catch, so their errors reach the caller.
     */
    public static void resetAudioMode(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCallMode(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public static void setRingtoneMode(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_RINGTONE);
    }

    public static void setSpeakerphone(Context context, boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    /**
     * 把光标移到内容末尾
     */
    public static void moveCursorToEnd(EditText editText) {
        try {
            Editable editable = editText.getText();
            if (editable != null) {
                editText.setSelection(editText.getText().length());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 当text为空时隐藏TextView
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    //剪切成一个圈
    public static void clipToCircle(View view) {
        // The oval is recomputed from the view's current size, so the clip follows later resizes;
        // a non-square view is clipped to an ellipse.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clip-to-outline, the outline would shape only the shadow, not what the view
        // draws.
        view.setClipToOutline(true);
    }

    /**
     * Converts dp to pixels with the application context; a null view or one without layout params
     * is left unchanged.
     */
    public static void setHeightDp(View view, float dp) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = DensityUtils.dp2px(BaseApplication.getAppContext(), dp);
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setMarginStartEnd(View view, int marginStart, int marginEnd) {
        // Views whose params are not MarginLayoutParams are skipped silently; reassigning the
        // params requests a new layout so the margins take effect.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.setMarginStart(marginStart);
        mlp.setMarginEnd(marginEnd);
        view.setLayoutParams(mlp);
    }

    //设置view的底部margin
    public static void setBottomMargin(View view, int marginBottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.bottomMargin = marginBottom;
        view.setLayoutParams(mlp);
    }

    public static void setTopMargin(View view, int marginTop) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.topMargin = marginTop;
        view.setLayoutParams(mlp);
    }

    //剪切成圆形矩形
    public static void clipToRoundRect(View view, final int radius) {
        // The radius is in pixels and fixed when the provider is created, so a different radius
        // needs another call.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                outline.setRoundRect(rect, radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Both dimensions are written before a single setLayoutParams call, which gives one layout
     * request.
     */
    public static void setSize(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setWidth(View view, int width) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * Session cookies are cleared before the two cookies are set for url, and then the sync
     * manager flushes them. Any failure is printed, and the WebView keeps whatever cookies it has
     * at that point.
     */
    public static void syncCookies(WebView webView, String url, String firstCookie, String secondCookie) {
        try {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, firstCookie);
            cookieManager.setCookie(url, secondCookie);
            cookieSyncManager.sync();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or detached view; the parent is cast to ViewGroup, and a failure
     * there is printed rather than thrown.
     */
    public static void removeFromParent(View view) {
        try {
            if (view != null) {
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The color argument is resolved through BaseApplication.getResColor, and that result becomes
     * the font color attribute around text.
     */
    public static String colorHtml(String text, int color) {
        return "<font color=\"" + BaseApplication.getResColor(color) + "\">" + text + "</font>";
    }

    /**
     * Produces a space-prefixed anchor whose visible text is the colorHtml markup.
     */
    public static String linkHtml(String text, String url, int color) {
        return " <a href=\"" + url + "\">" +
                colorHtml(text, color) + "</a>";
    }

    public static String boldHtml(String text) {
        return "<strong>" + text + "</strong>";
    }

    /**
     * Only a BaseActivity can hold the disposable; for any other context it is neither stored nor
     * disposed here.
     */
    public static void addDisposable(Context context, Disposable disposable) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity)context).addDisposable(disposable);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not present, and the
     * catch maps that to false; an empty name returns false at once.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Delegates to isPackageInstalled with a fixed package name.
     */
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * Returns only the first URL that urlPattern finds, or the whole input when none matches.
     */
    public static String extractUrl(String cont) {
        Matcher matcher = urlPattern.matcher(cont);
        if (matcher.find()) {
            return cont.substring(matcher.start(), matcher.end());
        }
        return cont;
    }

    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static boolean containsSpecialChars(String string) {
        return specialCharPattern.matcher(string).find();
    }

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * month is 1-based and shifted to Calendar's 0-based field, and the result is 23:59:59.000 in
     * the default time zone. Calendar is lenient, so a day past the month's end rolls into the
     * next month.
     */
    public static long getEndOfDayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Uses the same month shift as getEndOfDayMillis and lands on 00:00:00.000 of that day.
     */
    public static long getStartOfDayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取指定月份的第一天的零点。
     * @param month 月份，从1开始，例如5月份应该是5。
     */
    public static long getFirstDayOfMonthMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Passing month unchanged to the 0-based field selects the following month; with month 5
        // the field is 5, the sixth month.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // One day back from the first of the following month is the last day of month, and setting
        // day 1 then gives its first day. For month 12 the field rolls into the next year, and the
        // step back returns to month 12 of year.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取指定月份的最后一天的23:59:59。
     * @param month 月份，从1开始，例如5月份应该是5。
     */
    public static long getLastDayOfMonthMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Uses the same trick as getFirstDayOfMonthMillis: 23:59:59 on the first of the following
        // month, minus one day, is the last day of month.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * Creates a new formatter per call, using the default locale and time zone.
     */
    public static String formatShortDateTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(timeMillis));
    }

    /**
     * Returns midnight at the start of the current day in the default time zone.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Counts of 10000 and above are divided by 10000, kept to two decimals and suffixed "w", so
     * 12345 gives "1.23w"; smaller counts print as plain digits.
     */
    public static String formatCount(long temp) {
        DecimalFormat fnum = new DecimalFormat(".00");
        if (temp >= 10000) {
            return fnum.format(1f * temp / 10000f) + "w";
        } else {
            return temp + "";
        }
    }

    /**
     * Both times are formatted as yyyy-MM-dd in the default time zone and compared as strings, so
     * any moment in the current calendar day matches.
     */
    public static boolean isToday(long timeMillis) {
        String dateString = sdfYMd.format(timeMillis);
        String nowString = sdfYMd.format(new Date());
        return dateString != null && nowString.equals(sdfYMd.format(timeMillis));
    }

    /**
     * Builds HH:mm:ss from a count of seconds: 5 gives "00:00:05", 75 gives "00:01:15", and 3725
     * gives hour 1 with 125 seconds left over, so "01:02:05".
     */
    public static String formatDuration(long diffSeconds) {
        if (diffSeconds < 10) {
            return "00:00:0" + diffSeconds;
        } else if (diffSeconds < 60) {
            return "00:00:" + FormatUtils.helper.padZero(diffSeconds);
        } else if (diffSeconds < 3600) {
            return "00:" + FormatUtils.helper.padZero(diffSeconds / 60) + ":" + FormatUtils.helper.padZero(diffSeconds % 60);
        } else {
            // The remainder after whole hours is split into minutes and seconds; hour counts of
            // 100 or more are printed in full, since padZero only pads single digits.
            int hour = (int) (diffSeconds / 3600);
            int minSec = (int) (diffSeconds % 3600);
            if (minSec < 10) {
                return FormatUtils.helper.padZero(hour) + ":00:0" + minSec;
            } else if (minSec < 60) {
                return FormatUtils.helper.padZero(hour) + ":00:" + FormatUtils.helper.padZero(minSec);
            } else {
                return FormatUtils.helper.padZero(hour) + ":" + FormatUtils.helper.padZero(minSec / 60) + ":" + FormatUtils.helper.padZero(minSec % 60);
            }
        }
    }

    /**
     * /proc/<pid>/cmdline separates arguments with NUL bytes, so reading up to the first 0 yields
     * only the first argument; null comes back when the file cannot be read.
     */
    public static String getProcessCmdline(int pid) {
        String cmdline = null;
        try {
            cmdline = readFileUntil("/proc/" + pid + "/cmdline", (char)0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cmdline;
    }

    /**
     * backgroundColor is resolved through BaseApplication.getResColor, whereas createSolidDrawable
     * uses its color value as given.
     */
    public static GradientDrawable createRoundedDrawable(int backgroundColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(BaseApplication.getResColor(backgroundColor));
        return drawable;
    }

    public static GradientDrawable createDrawableFromHex(String colorHex, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, and nothing
        // here catches it.
        drawable.setColor(Color.parseColor(colorHex));
        return drawable;
    }

    public static GradientDrawable createSolidDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * GradientDrawable reads radii as x/y pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, so the array needs eight values.
     */
    public static GradientDrawable createRadiiDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(BaseApplication.getResColor(color));
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int[] gradientColors, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable(orientation, gradientColors);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, int strokeWidth, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, BaseApplication.getResColor(strokeColor));
        return drawable;
    }

    /**
     * Starts from the stroke-only drawable and adds the fill; both colors are resolved through
     * getResColor.
     */
    public static GradientDrawable createStrokedFilledDrawable(int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
        GradientDrawable drawable = createStrokeDrawable(strokeColor, strokeWidth, cornerRadius);
        drawable.setColor(BaseApplication.getResColor(fillColor));
        return drawable;
    }

    /**
     * Reads only the first item of the primary clip and returns "" when there is no clip. Any
     * failure, such as an item without text, is logged and also yields "".
     */
    public static String getClipboardText(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item myItem = clip.getItemAt(0);
                text = myItem.getText().toString();
                Logger.debug("text:"+text);
            }
            return text;
        } catch (Throwable e) {
            Logger.error(e);
        }
        return "";
    }

}
