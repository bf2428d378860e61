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

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: a signed-in user on the stand-in server, and driving screens. */
public final class Screens {

    private Screens() {
    }

    /**
     * Signs a new user in as LoginActivity and CreateProfileActivity do (SMS code, then the
     * nickname), so the app holds the session and the user. Returns the user's uid.
     */
    public static long signIn(String number, String nickname) throws Exception {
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
        return Robolectric.buildActivity(c, intent).setup().get();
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
