/*
 * Opens the multi-image picker when storage permission is held and delivers its result to the
 * callback under reqCode. Without the permission, it requests it with the same code and retries
 * only if the permission is held when the request answers; otherwise nothing happens.
 */
package com.veltetro.glance.base;

import android.content.Intent;

import com.veltetro.base.util.PermissionUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImageSelectorHelper {
    public static void openImageSelector(AppBaseActivity activity, int reqCode, boolean openGif,
                                         AppBaseActivity.ActivityResultCallback callback) {
        if (PermissionUtils.hasStoragePermission(activity)) {
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_feed_tool", false);
            intent.putExtra("show_gif", openGif);

            intent.putExtra("select_count_mode", 0);
            activity.startActivityForCallback(intent, reqCode, callback);
        } else {
            PermissionUtils.requestStoragePermission(activity, reqCode, (permissions, requestCode) -> {
                if (PermissionUtils.hasStoragePermission(activity)) {
                    openImageSelector(activity, reqCode, openGif, callback);
                }
            });
        }
    }
}
