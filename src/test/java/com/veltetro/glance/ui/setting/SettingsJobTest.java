/*
 * Drives the settings screens end to end under Robolectric against the stub server, with each test
 * signing a new user in through the shared Screens helpers first. A test opens SettingActivity
 * with settings(), clicks a row with row(), then launches the intent that click queued with
 * start(next(...)), so every following screen is started by hand. Because server calls finish in
 * the background, the tests wait on conditions with waitFor. After the screens act, the result is
 * also checked directly through StubServer or the app's user API.
 */
package com.veltetro.glance.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.first;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.signIn;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.stream.JsonReader;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.ui.login.LoginActivity;
import com.veltetro.glance.ui.login.PhoneUtils;
import com.veltetro.stub.server.StubServer;

import java.io.StringReader;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Settings: feedback goes out, blocked users show in the blocking list, the phone number is changed
 * with codes sent to the old and the new number, About shows the version, logout leads back to login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Builds an explicit intent from the application context and hands it to Screens.start, which
     * returns the running activity.
     */
    private static Activity settings() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        return start(new Intent(context, SettingActivity.class));
    }

    /** Clicks a settings row (its listener sits on the row's inner content view). */
    private static void row(Activity activity, int id) {
        // Idling before the click runs the main-thread work already queued. Idling after it runs
        // what the click posted, so the intent it starts is ready for next().
        ShadowLooper.idleMainLooper();
        ((android.view.ViewGroup) activity.findViewById(id)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // signIn returns the user's id, which this test does not need.
        signIn("13950000001", "Feedbacker");
        Activity settings = settings();
        row(settings, R.id.feed_back);
        // The row click only queues an intent. Launching it and checking its class proves the row
        // led to the feedback screen.
        Activity feedback = start(next(settings));
        assertEquals(FeedBackActivity.class, feedback.getClass());

        ((EditText) feedback.findViewById(R.id.desc)).setText("The calendar opens slowly");
        View done = feedback.findViewById(R.id.done);
        // The send button stays disabled until the description is taken in. The activity finishing
        // is taken as the sign that sending succeeded.
        waitFor("the send button", done::isEnabled);
        done.performClick();
        waitFor("the feedback sent", feedback::isFinishing);
    }

    @Test
    public void blockedUserShowsInBlockingListAndIsRemoved() throws Exception {
        // The later signIn leaves the second user signed in. The first id is kept only to record
        // the block on the server before the list loads.
        long other = signIn("13950000002", "Blocked One");
        long me = signIn("13950000003", "Blocker");
        StubServer.setBlocked(me, other, true);

        Activity settings = settings();
        row(settings, R.id.black_list);
        Activity list = start(next(settings));
        assertEquals(BlcokingListActivity.class, list.getClass());
        View root = list.getWindow().getDecorView();
        waitFor("the blocked user's row", () -> findText(root, "Blocked One") != null);
        // black_list2 is formatted with the count 1, so this checks that the header reports
        // exactly one blocked user.
        assertTrue(findText(root, list.getString(R.string.black_list2, 1)) != null);

        // manage mode: select the row and remove it; the server's list and the screen are empty then
        click(list, R.id.right_btn);
        // The first right_btn click enters manage mode. Idling lets the rows rebind before
        // click_lay selects the row, and the second right_btn click removes the selection.
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.click_lay).performClick();
        click(list, R.id.right_btn);
        waitFor("the emptied list", () -> findText(root, list.getString(R.string.black_list_empty)) != null);
        // Reads page 1 with size 30 straight from the API, blocking, so the removal is confirmed
        // on the server and not only on screen.
        assertEquals(0, GlanceApplication.getApp().getUserApi().getBlackList(1, 30).blockingFirst().getData().records.size());
    }

    @Test
    public void changedPhoneNumberShowsInSettings() throws Exception {
        signIn("13950000005", "Mover");
        Activity settings = settings();
        click(settings, R.id.user_account_phone_layout);
        Activity setPhone = start(next(settings));
        click(setPhone, R.id.user_setphone_fix);
        // The fix button raises a confirmation dialog, and its ok button queues the verify
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Activity verify = start(next(setPhone));

        // the code sent to the old number, then the new number and the code sent to it
        IdentifyingCodeView captcha = verify.findViewById(R.id.captcha);
        // Codes are looked up by the formatted number and a purpose (unbind for the old number,
        // bind for the new one), so the same CN formatting must be used here.
        String old = PhoneUtils.formatPhoneNumber("13950000005", "CN");
        waitFor("the code for the old number", () -> StubServer.captcha(old, "unbind") != null);
        // Entering the old number's code is enough to move on; the new number page appears without
        // a further click.
        captcha.editText.setText(StubServer.captcha(old, "unbind"));
        View phonePage = verify.findViewById(R.id.phone_page);
        waitFor("the new number page", () -> phonePage.getVisibility() == View.VISIBLE);
        ((EditText) verify.findViewById(R.id.phone_number)).setText("13950000006");
        View nextStep = verify.findViewById(R.id.next_step);
        waitFor("the next button", nextStep::isEnabled);
        nextStep.performClick();
        String fresh = PhoneUtils.formatPhoneNumber("13950000006", "CN");
        waitFor("the code for the new number", () -> StubServer.captcha(fresh, "bind") != null);
        captcha.editText.setText(StubServer.captcha(fresh, "bind"));
        waitFor("the bind", verify::isFinishing);
        TextView phone = settings.findViewById(R.id.user_account_phone);
        // The settings activity is still alive behind the verify screen, so its phone text must
        // change to the masked form of the new number.
        waitFor("the new number in settings", () -> PhoneUtils.maskPhoneNumber(fresh).contentEquals(phone.getText()));
    }

    /**
     * Shared by the About tests: opens settings, clicks the About row and launches the activity it
     * queued.
     */
    private static Activity about() throws Exception {
        Activity settings = settings();
        row(settings, R.id.about);
        return start(next(settings));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        signIn("13950000007", "Curious");
        Activity about = about();
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /** The agreement page on the app's own domain asks the bridge for the secret: a JSON string comes back. */
    @Test
    public void agreementPageGetsTheSecretAsJson() throws Exception {
        signIn("13950000009", "Reader");
        Activity about = about();
        row(about, R.id.user_privacy);
        Activity page = start(next(about));
        // The bridge web view is found by type in the view tree. Robolectric never loads the page,
        // so onPageFinished is called by hand with the agreement URL.
        BridgeWebView web = first(page.getWindow().getDecorView(), BridgeWebView.class);
        ShadowWebView shadow = Shadows.shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(web, GlanceUrls.getEulaUrl());
        // Robolectric's WebView counts the bridge's javascript: calls as pages; the page is the agreement
        shadow.pushEntryToHistory(GlanceUrls.getEulaUrl());
        String call = "[{\"handlerName\":\"get_secret\",\"callbackId\":\"cb1\",\"data\":\"\"}]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(call, "UTF-8"));

        // The bridge answers by loading a javascript: URL. The text between its first '(' and last
        // ')' is a JSON string literal, which JSONTokener unquotes into the message's JSON text.
        String js = shadow.getLastLoadedUrl();
        String message = (String) new JSONTokener(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).nextValue();
        // responseData is JSON text of its own. JsonReader reads it in order, so the first name
        // must be secret and its value must equal the stored key.
        JsonReader reply = new JsonReader(new StringReader(new JSONObject(message).getString("responseData")));
        reply.beginObject();
        assertEquals("secret", reply.nextName());
        assertEquals(AppPrefs.getSecretKey(), reply.nextString());
    }

    @Test
    public void logoutLeadsBackToLogin() throws Exception {
        signIn("13950000004", "Leaver");
        Activity settings = settings();
        row(settings, R.id.quit_new);
        // This ok button id comes from the commonlib R class, not the app's R.
        ShadowDialog.getLatestDialog().findViewById(com.veltetro.commonlib.R.id.ok_btn).performClick();
        // Logging out starts a launcher activity, which in turn starts login, so two queued
        // intents are followed.
        Activity launcher = start(next(settings));
        Activity login = start(next(launcher));
        assertEquals(LoginActivity.class, login.getClass());
    }
}
