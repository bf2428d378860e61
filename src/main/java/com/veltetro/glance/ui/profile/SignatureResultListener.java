/*
 * Receives the text-input screen's result for the signature. When the result is successful it
 * submits the text as the "signature" profile field, with a SignatureUpdateCallback that updates
 * the row once the server accepts it.
 */
package com.veltetro.glance.ui.profile;

import android.content.Intent;

import com.veltetro.glance.base.AppBaseActivity;

final class SignatureResultListener implements AppBaseActivity.ActivityResultCallback {
    final SignatureClickListener clickListener;

    SignatureResultListener(SignatureClickListener signatureClickListener) {
        this.clickListener = signatureClickListener;
    }


    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK (-1) with an intent carrying a non-null "text" extra sends a request. A
        // cancelled edit changes nothing.
        if (resultCode == -1 && intent != null) {
            String stringExtra = intent.getStringExtra("text");
            if (stringExtra != null) {
                clickListener.activity.updateUserField("signature", stringExtra, new SignatureUpdateCallback(stringExtra, this));
            }
        }
        return true;
    }
}
