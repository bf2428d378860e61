package com.veltetro.push.target;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.veltetro.push.ChatMessageAdapter;
import com.veltetro.push.PushManager;

/**
 * The receiver the JPush library delivers to (declared in the manifest for its RECEIVE_MESSAGE
 * action): hands the registration and a tapped notification, with its extras as the data, to
 * PushManager.
 */
public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        PushManager.onRegister(context, registrationId);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        PushManager.onNotificationOpened(context, new ChatMessageAdapter(message.notificationExtras));
    }
}
