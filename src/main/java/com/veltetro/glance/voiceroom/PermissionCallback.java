/*
 * Stateless permission callback that LiveVoiceRoomActivity passes to PermissionUtils, reused
 * through the shared INSTANCE.
 */
package com.veltetro.glance.voiceroom;

import com.veltetro.base.ui.BaseActivity;

final class PermissionCallback implements BaseActivity.PermissionCallback {
   public static final PermissionCallback INSTANCE = new PermissionCallback();

   // permission results are not acted upon
   @Override
   public final void onPermissionResult(String[] permissions, int[] grantResults) {
   }
}
