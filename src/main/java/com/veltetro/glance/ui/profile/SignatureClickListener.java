/*
 * Opens the shared text-input screen to edit the signature when the signature row is tapped. The
 * screen is prefilled with the current user's signature and given a hint. Its result goes to a
 * SignatureResultListener, which submits the new text to the server through the activity.
 */
package com.veltetro.glance.ui.profile;

import android.view.View;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.InputTextActivity;

final class SignatureClickListener implements View.OnClickListener{
    /**
     * The owning activity. It supplies the strings and the context, and it is later reached by the
     * result listener to call updateUserField.
     */
    final SelfInfoEditActivity activity;
    SignatureClickListener(SelfInfoEditActivity selfInfoEditActivity) {
        this.activity = selfInfoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        InputTextActivity.InputTextLauncher companion = InputTextActivity.Companion;
        SelfInfoEditActivity selfInfoEditActivity = activity;
        String string = selfInfoEditActivity.getString(R.string.geren_signature);
        String string2 = activity.getString(R.string.input_signature_hint);
        GlanceApplication app = GlanceApplication.app();
        User user = app.getUser2();
        String signature = user.getSignature();
        // Converts 160dp to pixels through the activity's static accessDpToPx, and the pixel value
        // is passed to the launcher. The 110 before it is also passed to the launcher.
        int dpToPx = SelfInfoEditActivity.accessDpToPx(activity, 160.0f);
        InputTextActivity.InputTextLauncher.start$default(companion, selfInfoEditActivity, string, string2, signature, 110, 0, new SignatureResultListener(this), dpToPx, 32, null);
    }

}
