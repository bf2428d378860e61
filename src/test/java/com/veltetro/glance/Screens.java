package com.veltetro.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetro.base.model.ClientInfo;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.login.PhoneUtils;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.stub.server.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: a signed-in user on the stand-in server, and driving screens. */
public final class Screens {

    /** The screens started since the last sign-out (EventBus.getDefault() outlives a test). */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** The Application of the test that signed in last: each test gets a new one. */
    private static GlanceApplication signedInApp;

    private Screens() {
    }

    /**
     * Signs a new user in as LoginActivity and CreateProfileActivity do (SMS code, then the
     * nickname), so the app holds the session and the user. Returns the user's uid.
     */
    public static long signIn(String number, String nickname) throws Exception {
        leaveEarlierTest();
        StubServer.ensureRunning();
        ApiService api = GlanceApplication.getApp().getApiService();
        String mobile = PhoneUtils.formatPhoneNumber(number, "CN");
        api.sendSmsCode(mobile, "login").blockingFirst();
        CommonRsp<CommonLoginData> login = api.passwordLogin(mobile, StubServer.captcha(mobile, "login"),
                "secret123", ClientInfo.getClientInfo("xiaomi").toJson(), 1).blockingFirst();
        assertEquals(login.getMsg(), 0, login.getCode());
        AppPrefs.setCurrentUserInfo(new User(login.getData().getUser()));
        AppPrefs.setSession(login.getData().getSession());
        AppPrefs.setSecretKey(login.getData().getSecret());
        GlanceApplication.getApp().loadUser();
        User filled = GlanceApplication.getApp().getUserApi()
                .fillProfile(nickname, "0", "1", "1995-05-05").blockingFirst().getData().get("user");
        AppPrefs.setCurrentUserInfo(filled);
        GlanceApplication.getApp().loadUser();
        return GlanceApplication.getApp().getUid();
    }

    public static void click(Activity activity, int id) {
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until done holds (at most 10 s, the app's requests run on other threads). */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 200 && !reached; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            reached = done.getAsBoolean();
        }
        assertTrue("never reached " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", reached);
    }

    /** The next screen the activity starts. */
    public static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("the screen after " + from.getClass().getSimpleName(),
                () -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, intent).setup();
        started.add(screen);
        return screen.get();
    }

    /**
     * Signs out as the app's logout does: its screens close (logout restarts the app, and a screen
     * left open would ask the server without a session, which logs out again), the session is
     * cleared, and the closed socket has reported back before the next sign-in.
     */
    public static void signOut() throws InterruptedException {
        closeScreens();
        GlanceApplication.getApp().clearSession();
        waitFor("the socket closed", () -> !GlanceApplication.getChatService().isConnected());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private static void closeScreens() {
        for (ActivityController<? extends Activity> screen : started) {
            try {
                screen.close();
            } catch (IllegalStateException e) {
                // an earlier test's window, whose looper was reset: onDestroy has run
            }
        }
        started.clear();
    }

    /**
     * EventBus.getDefault() and the socket outlive a test, the main looper's queue does not: an
     * earlier test's screens and OverdueEventSubscriber would answer this test's events too (a
     * second socket auth, a logout), and a socket config request whose answer the queue dropped
     * would hold off every connect. They leave as the ended process would have taken them.
     */
    private static void leaveEarlierTest() throws Exception {
        GlanceApplication app = GlanceApplication.getApp();
        if (signedInApp != null && signedInApp != app) {
            signOut();
            GlanceApplication.getEventBus().unregister(field("overdueEventSubscriber").get(signedInApp));
            field("socketManager").set(null, null);
        }
        signedInApp = app;
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = GlanceApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The list's row (its direct child) that shows the text, or null. */
    public static View rowOf(View list, CharSequence text) {
        View v = findText(list, text);
        while (v != null && v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view, or the nearest one holding it, that answers a tap. */
    public static View tappable(View v) {
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view in the tree whose text is the given one, or null. */
    public static View findText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
