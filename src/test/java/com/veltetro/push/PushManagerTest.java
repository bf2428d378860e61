package com.veltetro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        PushManager.setCallback(null);
    }

    @Test
    public void aliasStaysBoundUntilUnbound() {
        PushManager.bindAlias(context, "42");
        assertEquals("42", PushManager.getAlias(context));

        PushManager.unbindAlias(context);
        assertNull(PushManager.getAlias(context));
    }

    @Test
    public void notificationTapGoesToTheRegisteredCallback() {
        ChatMessageAdapter[] opened = new ChatMessageAdapter[1];
        PushManager.setCallback(new PushCallback() {
            @Override
            public void onRegister(Context context, String registrationId) {
            }

            @Override
            public void onNotificationReceived(Context context, ChatMessageAdapter message) {
            }

            @Override
            public void onNotificationDismissed(Context context, ChatMessageAdapter message) {
            }

            @Override
            public void onNotificationOpened(Context context, ChatMessageAdapter message) {
                opened[0] = message;
            }
        });
        ChatMessageAdapter message = new ChatMessageAdapter("{\"url\":\"veltetro://chat?c=7\"}");

        PushManager.onNotificationOpened(context, message);

        assertSame(message, opened[0]);
    }
}
