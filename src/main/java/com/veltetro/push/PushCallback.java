package com.veltetro.push;

import android.content.Context;

/**
 * What the app does with push events; registered through PushManager.setCallback.
 */
public interface PushCallback {

    void onRegister(Context context, String registrationId);

    void onNotificationReceived(Context context, ChatMessageAdapter message);

    void onNotificationDismissed(Context context, ChatMessageAdapter message);

    void onNotificationOpened(Context context, ChatMessageAdapter message);
}
