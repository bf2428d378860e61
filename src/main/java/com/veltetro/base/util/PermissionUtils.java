/*
 * Checks and requests Android runtime permissions in named groups: storage, camera, microphone,
 * location, calendar, and a media group made of the first three. Every check goes through
 * isGranted, which needs each permission in the group. Every request goes through request, which
 * may register a callback with BaseActivity and then asks the system through ActivityCompat. The
 * remaining methods are aliases that fix the group and whether a callback is passed.
 */
package com.veltetro.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veltetro.base.ui.BaseActivity;

/**
 * Runtime permission checks and requests. A request with a callback registers it on the
 * BaseActivity under the request code, which hands it the result.
 * The plain hasPermission(s)/requestPermission(s) cover the media set the app needs to take and
 * pick pictures and video: camera, microphone and storage.
 */
public class PermissionUtils {

    /**
     * Both read and write must be granted for a storage check to pass.
     */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    /**
     * MEDIA repeats the camera, audio and storage permissions by hand, so a change to those groups
     * must also be made here.
     */
    public static final String[] MEDIA = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Grants are all-or-nothing: one denied entry gives false, a null context gives false, and an
     * empty list gives true because the loop never runs.
     */
    public static boolean isGranted(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity, int requestCode, BaseActivity.PermissionCallback callback,
                               String... permissions) {
        if (activity == null) {
            return;
        }
        // The callback is registered before the system request so that it is in place when the
        // result comes back. For a plain Activity or a null callback nothing is registered, and
        // the result reaches only that activity's own result handling.
        if (callback != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).registerPermissionCallback(callback, requestCode);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // media set
    public static boolean hasPermission(Context context) {
        return isGranted(context, MEDIA);
    }

    public static boolean hasPermissions(Context context) {
        return isGranted(context, MEDIA);
    }

    public static boolean isPermissionGranted(Context context) {
        return isGranted(context, MEDIA);
    }

    /**
     * Asks for all four media permissions in one request, with no callback.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        request(activity, requestCode, null, MEDIA);
    }

    /**
     * The same media request as the plain overload, but with a callback when the activity is a
     * BaseActivity.
     */
    public static void requestPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, MEDIA);
    }

    public static void requestPermissions(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, MEDIA);
    }

    // storage
    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, STORAGE);
    }

    public static void requestStoragePermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, STORAGE);
    }

    // camera
    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, CAMERA);
    }

    /**
     * Video here means the camera alone; the microphone is not part of this check.
     */
    public static boolean hasVideoPermission(Context context) {
        return isGranted(context, CAMERA);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        request(activity, requestCode, null, CAMERA);
    }

    public static void requestCameraPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, CAMERA);
    }

    /**
     * As with hasVideoPermission, only CAMERA is requested, not RECORD_AUDIO.
     */
    public static void requestVideoPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, CAMERA);
    }

    // microphone
    public static boolean hasAudioPermission(Context context) {
        return isGranted(context, AUDIO);
    }

    public static boolean hasRecordPermission(Context context) {
        return isGranted(context, AUDIO);
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return isGranted(context, AUDIO);
    }

    public static void requestAudioPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, AUDIO);
    }

    /**
     * requestRecordPermission and requestRecordAudioPermission take no callback, so their result
     * reaches only the activity.
     */
    public static void requestRecordPermission(Activity activity, int requestCode) {
        request(activity, requestCode, null, AUDIO);
    }

    public static void requestRecordAudioPermission(Activity activity, int requestCode) {
        request(activity, requestCode, null, AUDIO);
    }

    // location
    public static boolean hasLocationPermission(Context context) {
        // Fine and coarse location both have to be granted for this to be true.
        return isGranted(context, LOCATION);
    }

    public static boolean isLocationGranted(Context context) {
        return isGranted(context, LOCATION);
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        request(activity, requestCode, null, LOCATION);
    }

    public static void requestLocation(Activity activity, int requestCode) {
        request(activity, requestCode, null, LOCATION);
    }

    // calendar
    public static boolean hasCalendarPermission(Context context) {
        // Read and write calendar access are both required.
        return isGranted(context, CALENDAR);
    }

    public static void requestCalendarPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        request(activity, requestCode, callback, CALENDAR);
    }
}
