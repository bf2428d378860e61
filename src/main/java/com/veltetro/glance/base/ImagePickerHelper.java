/*
 * Each picker builds an Intent for MultiImageSelectorActivity and starts it for a result, from
 * either the activity or the fragment, so the result comes back under the caller's requestCode. If
 * PermissionUtils reports that permissions are missing, the request reuses that requestCode. Its
 * callback checks again and, once permissions are granted, calls the same method with the same
 * arguments, which this time takes the launch branch. If permissions are still missing, nothing is
 * launched and nothing is reported back.
 */
package com.veltetro.glance.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.veltetro.base.util.PermissionUtils;
import com.veltetro.glance.PageRouter;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Image/video picker and capture launchers; permissions are requested first when missing.
 */
public class ImagePickerHelper {

    public static void pickImages(Activity activity, int requestCode, int maxCount, boolean singleSelectModel) {
        // The activity entry always shows GIFs, and its select_count_mode is fixed at 1 whatever
        // singleSelectModel is.
        pickImagesInternal(activity, requestCode, maxCount, singleSelectModel, true);
    }

    public static void pickImagesInternal(Activity activity, int requestCode, int maxCount,
                                          boolean singleSelectModel, boolean showGif) {
        if (PermissionUtils.hasPermissions(activity)) {
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_feed_tool", false);
            intent.putExtra("max_select_count", maxCount);
            // This is fixed at 1 here, while the fragment variant chooses 1 or 0 from
            // multiSelectModel.
            intent.putExtra("select_count_mode", 1);
            // singleSelectModel is passed as the show_video extra and has no effect on
            // select_count_mode.
            intent.putExtra("show_video", singleSelectModel);
            intent.putExtra("show_gif", showGif);
            activity.startActivityForResult(intent, requestCode);
        } else {
            // The lambda captures every argument, so a granted retry repeats exactly the original
            // request.
            PermissionUtils.requestPermissions(activity, requestCode, (permissions, results) -> {
                if (PermissionUtils.hasPermissions(activity)) {
                    pickImagesInternal(activity, requestCode, maxCount, singleSelectModel, showGif);
                }
            });
        }
    }

    public static void pickImagesFromFragment(Fragment fragment, int requestCode, int maxCount, boolean singleSelectModel) {
        // With these defaults GIFs are shown and multiSelectModel is true, so select_count_mode is
        // 1.
        pickImagesFromFragmentInternal(fragment, requestCode, maxCount, singleSelectModel, true, true);
    }

    public static void pickImagesFromFragmentInternal(Fragment fragment, int requestCode, int maxCount,
                                                      boolean singleSelectModel, boolean showGif,
                                                      boolean multiSelectModel) {
        // fragment.getActivity() supplies both the permission context and the Intent context, and
        // it is null while the fragment is not attached.
        if (PermissionUtils.hasPermissions(fragment.getActivity())) {
            Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
            intent.putExtra("show_feed_tool", false);
            intent.putExtra("max_select_count", maxCount);
            intent.putExtra("select_count_mode", multiSelectModel ? 1 : 0);
            intent.putExtra("show_video", singleSelectModel);
            intent.putExtra("show_gif", showGif);
            // Starting from the fragment delivers the result to the fragment's own
            // onActivityResult rather than to the activity's.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermissions(fragment.getActivity(), requestCode, (permissions, results) -> {
                if (PermissionUtils.hasPermissions(fragment.getActivity())) {
                    pickImagesFromFragmentInternal(fragment, requestCode, maxCount, singleSelectModel, showGif, multiSelectModel);
                }
            });
        }
    }

    public static void openImageUri(Activity activity, int requestCode, Uri imageUri) {
        PageRouter.openCaptureForResult(activity, requestCode);
    }

    /**
     * Pick images in select-count mode 0, optionally showing GIFs.
     */
    public static void pickImagesWithGif(Activity activity, int requestCode, boolean showGif) {
        if (PermissionUtils.hasPermissions(activity)) {
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_feed_tool", false);
            // Neither max_select_count nor show_video is put on this Intent, unlike the other two
            // pickers.
            intent.putExtra("show_gif", showGif);
            intent.putExtra("select_count_mode", 0);
            activity.startActivityForResult(intent, requestCode);
        } else {
            PermissionUtils.requestPermissions(activity, requestCode, (permissions, results) -> {
                if (PermissionUtils.hasPermissions(activity)) {
                    pickImagesWithGif(activity, requestCode, showGif);
                }
            });
        }
    }
}
