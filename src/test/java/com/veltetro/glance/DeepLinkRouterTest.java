/*
 * Tests DeepLinkRouter across login. Before login, a route returns false and saves a ##-separated
 * string. After login, routeEncodedParams replays that string, and routes open their screens after
 * a one-second delay. A TestScheduler replaces the computation scheduler, so the delay passes only
 * when the test advances it.
 */
package com.veltetro.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlanceApplication.class)
public class DeepLinkRouterTest {

    private final GlanceApplication app = ApplicationProvider.getApplicationContext();
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Main-thread work runs at once on the calling thread, so the started activity is already
        // recorded when the clock fires.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Plugin handlers are global to the JVM, and resetting them keeps later tests from
        // inheriting the virtual clock.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Meets every gate the routes check: a session, a user with status 1 and the
     * recommended-channel flag set, so routes reach their targets.
     */
    private void signIn() {
        User user = new User();
        user.setUid(42);
        user.setStatus(1);
        AppPrefs.setCurrentUserInfo(user);
        AppPrefs.setSession("s1");
        app.loadUser();
        AppPrefs.setRecChannelPage(true);
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLinkBeforeLoginIsKeptAndReplayedAfterIt() {
        Map<String, String> params = new HashMap<>();
        params.put("c", "77");

        // The host is field 0 and the c value is field 6 of the saved string, so a saved link has
        // at least seven fields.
        assertFalse(DeepLinkRouter.routeWithParams(app, "chat", params));
        String saved = AppPrefs.getSceneRestoreUrl();
        assertEquals("chat", saved.split("##")[0]);
        assertEquals("77", saved.split("##")[6]);

        signIn();
        // Drops the screens started so far, so nextStarted sees only what the replay opens.
        Shadows.shadowOf(app).clearNextStartedActivities();
        DeepLinkRouter.routeEncodedParams(app, saved);
        // Nothing has started yet, because the route waits on the virtual clock until 1000 ms
        // pass.
        assertNull(nextStarted());
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);

        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra(MainActivity.EXTRA_ACTION, -1));
        assertEquals(77L, home.getLongExtra(MainActivity.EXTRA_CHATBOX_ID, -1L));
    }

    @Test
    public void aLinkWithEmptyFieldsIsReplayedAfterLogin() {
        // Null params still produce a saved string, and its empty fields must survive the round
        // trip for sysmsg to open MainActivity with action 5.
        assertFalse(DeepLinkRouter.routeWithParams(app, "sysmsg", null));
        String saved = AppPrefs.getSceneRestoreUrl();

        signIn();
        Shadows.shadowOf(app).clearNextStartedActivities();
        DeepLinkRouter.routeEncodedParams(app, saved);
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        assertEquals(5, nextStarted().getIntExtra(MainActivity.EXTRA_ACTION, -1));
    }

    @Test
    public void hostsGoToTheirScreens() {
        signIn();
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> params = new HashMap<>();
        params.put("u", "5");

        assertTrue(DeepLinkRouter.routeWithParams(screen, "profile", params));
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        assertEquals(UserProfileActivity.class.getName(), nextStarted().getComponent().getClassName());

        DeepLinkRouter.routeWithParams(screen, "sysmsg", null);
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        assertEquals(5, nextStarted().getIntExtra(MainActivity.EXTRA_ACTION, -1));
    }

    @Test
    public void aShortSavedLinkIsDropped() {
        signIn();
        // Three fields are too few for a saved link, so the replay starts no screen even after the
        // delay.
        DeepLinkRouter.routeEncodedParams(app, "chat##1##2");
        clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
    }
}
