/*
 * Checks the gates PageRouter applies before MainActivity. No session leads to login, user status
 * 0 leads to profile creation, and status 1 without the recommended-channel flag leads to the
 * channel grid; only with all of these met does it open home. It also checks the extras and the
 * CLEAR_TOP flag that startMainActivity puts on the home intent.
 */
package com.veltetro.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.channel.ChannelRecGridActivity;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.login.CreateProfileActivity;
import com.veltetro.glance.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlanceApplication.class)
public class PageRouterTest {

    private final GlanceApplication app = ApplicationProvider.getApplicationContext();

    /**
     * Stores a user and a session in AppPrefs, then loadUser() makes the application read them;
     * the status picks which gate openHome stops at.
     */
    private void signIn(int status) {
        User user = new User();
        user.setUid(42);
        user.setStatus(status);
        AppPrefs.setCurrentUserInfo(user);
        AppPrefs.setSession("s1");
        app.loadUser();
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeOpensOnlyPastEveryGate() {
        PageRouter.openHome(app);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn(0);
        PageRouter.openHome(app);
        assertEquals(CreateProfileActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn(1);
        PageRouter.openHome(app);
        assertEquals(ChannelRecGridActivity.class.getName(), nextStarted().getComponent().getClassName());

        AppPrefs.setRecChannelPage(true);
        PageRouter.openHome(app);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default passed here is 0, so reading -1 shows that the plain home intent carries
        // EXTRA_ACTION set to -1.
        assertEquals(-1, home.getIntExtra(MainActivity.EXTRA_ACTION, 0));
        // A plain home open does not clear the activities above MainActivity.
        assertEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aChatActionCarriesItsChatAndBringsHomeForward() {
        signIn(1);
        AppPrefs.setRecChannelPage(true);

        // Asks for action 3 with chatbox id 77 and the from-push flag; the two -1L arguments are
        // not checked here.
        PageRouter.startMainActivity(app, 3, -1L, -1L, 77L, true);

        Intent home = nextStarted();
        assertEquals(3, home.getIntExtra(MainActivity.EXTRA_ACTION, -1));
        assertEquals(77L, home.getLongExtra(MainActivity.EXTRA_CHATBOX_ID, -1L));
        assertTrue(home.getBooleanExtra(MainActivity.EXTRA_FROM_PUSH, false));
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void signingOutLeadsBackToLogin() {
        signIn(1);
        AppPrefs.setRecChannelPage(true);

        // clearSession alone is enough to send openHome back to the login gate.
        app.clearSession();

        PageRouter.openHome(app);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
