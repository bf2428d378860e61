/*
 * Runs the push flow inside GlanceApplication. A signed-in user is stored in AppPrefs and loaded,
 * and the alias then equals the uid. A delivered notification is then tapped to open a channel
 * screen. Each step that posts work needs the main looper idled or polled before its check.
 */
package com.veltetro.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.Screens;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * The push library the app started reports its registration to a signed-in user, which binds
     * the uid as alias; a tapped notification with a channel's link opens that channel.
     */
    @Test
    public void aTappedNotificationOpensItsScreen() throws Exception {
        GlanceApplication app = GlanceApplication.getApp();
        User user = new User();
        user.setUid(26);
        user.setStatus(1);
        // The session and the rec channel page flag are set before loadUser runs, alongside the
        // user with uid 26 and status 1.
        AppPrefs.setCurrentUserInfo(user);
        AppPrefs.setSession("s26");
        AppPrefs.setRecChannelPage(true);
        app.loadUser();
        ShadowLooper.idleMainLooper();
        // The alias is the uid as text.
        assertEquals("26", PushManager.getAlias(app));

        // The payload is JSON whose url ends in ch=7, the channel id expected below.
        JPushInterface.deliverNotification(app, "Channel", "{\"url\":\"" + GlanceUrls.getChannelUrl() + "ch=7\"}");
        NotificationManager tray = app.getSystemService(NotificationManager.class);
        // Sending the first notification's content intent acts as the tap.
        shadowOf(tray).getAllNotifications().get(0).contentIntent.send();
        Intent[] opened = new Intent[1];
        // The activity may start only after queued work runs, so Screens.waitFor is given a check
        // that the next started activity is not null.
        Screens.waitFor("a screen", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChannelDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(7L, opened[0].getLongExtra("channelId", 0));
        // Opening the screen leaves no notification in the tray.
        assertEquals(0, shadowOf(tray).size());
    }
}
