/*
 * Opens the shared text-input screen to edit the nickname when the name row is tapped. The screen
 * is prefilled with the current user's nickname from GlanceApplication, and its result is handed
 * to a NickNameResultListener that sends the change to the server.
 */
package com.veltetro.glance.ui.profile;

import android.view.View;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.InputTextActivity;

final class NickNameClickListener implements View.OnClickListener{
    /**
     * The activity that owns the name row. The result listener reaches the activity through this
     * field, as clickListener.activity, to call updateUserField.
     */
    final SelfInfoEditActivity activity;

    NickNameClickListener(SelfInfoEditActivity selfInfoEditActivity) {
        this.activity = selfInfoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        InputTextActivity.InputTextLauncher companion = InputTextActivity.Companion;
        SelfInfoEditActivity selfInfoEditActivity = activity;
        String string = selfInfoEditActivity.getString(R.string.name);
        GlanceApplication app = GlanceApplication.app();
        User user = app.getUser2();
        String nick_name = user.getNick_name();
        String string2 = activity.getString(R.string.input_name);
        InputTextActivity.InputTextLauncher.start$default(companion, selfInfoEditActivity, string, string2, nick_name, 0, 0, new NickNameResultListener(this), 0, 176, null);
    }

}
