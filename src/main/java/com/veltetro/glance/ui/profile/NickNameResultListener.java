/*
 * Receives the text-input screen's result for the nickname. When the result is successful it
 * submits the new text as the "nick_name" profile field, and a NickNameUpdateCallback refreshes
 * the row once the server accepts it.
 */
package com.veltetro.glance.ui.profile;

import android.content.Intent;

import com.veltetro.glance.base.AppBaseActivity;

final class NickNameResultListener implements AppBaseActivity.ActivityResultCallback {
    final NickNameClickListener clickListener;

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. A cancelled screen, a missing intent or a missing "text" extra
        // leaves the profile unchanged and sends no request.
        if (resultCode == -1 && intent != null) {
            String stringExtra = intent.getStringExtra("text");
            if (stringExtra != null) {
                clickListener.activity.updateUserField("nick_name", stringExtra, new NickNameUpdateCallback(stringExtra, this));
            }
        }
        return true;
    }

    NickNameResultListener(NickNameClickListener nickNameClickListener) {
        this.clickListener = nickNameClickListener;
    }

}
