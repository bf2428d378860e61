/*
 * Drives the app's screens end to end against StubServer. Each step fills views, clicks, polls the
 * main looper with waitFor, and builds the screen the previous one started with start(next(...)).
 * The main test runs from the launcher through SMS code, password, profile with avatar and channel
 * skip to MainActivity. Others check a splash destroyed early, back after a code resend, and a
 * password sign-in for an existing account.
 */
package com.veltetro.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.glance.channel.ChannelRecGridActivity;
import com.veltetro.glance.ui.login.CreateProfileActivity;
import com.veltetro.glance.ui.login.LoginActivity;
import com.veltetro.glance.ui.login.PhoneUtils;
import com.veltetro.stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user's start: launcher, SMS login, profile, recommended channels, home with its four tabs;
 * a seeded matchmaker signs in with the password.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * These bytes are written both as the picked album photo and as the crop's output, so the
     * avatar steps have a real file.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    @Test
    public void newUserReachesHome() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        // The launch intent comes from the package manager, so the test starts whichever activity
        // the manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        Activity login = start(next(splash));
        assertEquals(LoginActivity.class, login.getClass());

        // phone number, then the SMS code the stand-in issued, then a password for the new account
        String number = "13800138000";
        ((EditText) login.findViewById(R.id.phone_number)).setText(number);
        click(login, R.id.next_step);
        View codePage = login.findViewById(R.id.yanzhengma_page);
        waitFor("the SMS code page", () -> codePage.getVisibility() == View.VISIBLE);
        // StubServer hands back the code it issued for the number in the same CN-formatted form
        // the app sends.
        String code = StubServer.captcha(PhoneUtils.formatPhoneNumber(number, "CN"), "login");
        assertNotNull("the stand-in issued no SMS code", code);
        ((IdentifyingCodeView) login.findViewById(R.id.captcha)).editText.setText(code);
        click(login, R.id.next_step_yanzhengma);
        // After the code, a new account asks for a password on another page of the same activity.
        View pswPage = login.findViewById(R.id.psw_setting_page);
        waitFor("the password page", () -> pswPage.getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.pws_input)).setText("secret123");
        click(login, R.id.psw_next_step);
        Activity profile = start(next(login));
        assertEquals(CreateProfileActivity.class, profile.getClass());

        // nickname, gender, birthday and an avatar picked from the album, cropped and uploaded
        ((EditText) profile.findViewById(R.id.name_input)).setText("Tester");
        click(profile, R.id.male_view);
        // The birthday field opens a picker, and the third child of its top bar is tapped to take
        // the shown date.
        click(profile, R.id.birthday_layout);
        ((ViewGroup) profile.findViewById(R.id.rv_topbar)).getChildAt(2).performClick();
        // Media permission is granted beforehand, so tapping the avatar opens the source dialog
        // instead of a permission request.
        Shadows.shadowOf((Application) context).grantPermissions(PermissionUtils.MEDIA);
        click(profile, com.veltetro.flash.R.id.head);
        // The album option is found by the text of its string resource in the latest dialog's view
        // tree.
        View album = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                profile.getString(R.string.select_from_phont));
        album.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        // The album is started for a result, and the answer carries the chosen file paths under
        // the select_result key.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The photo result makes the profile screen start a crop for a result. Its EXTRA_OUTPUT
        // uri says where the crop is expected, so the test writes the file there and returns the
        // same uri.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write(PNG);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Drops the pick and crop intents, so next(profile) finds the screen that Done opens.
        shadow.clearNextStartedActivities();
        View done = profile.findViewById(R.id.done);
        // Done is enabled only once the form is filled, and the wait lets background work reach
        // the main looper.
        waitFor("the filled form", done::isEnabled);
        done.performClick();
        Activity channels = start(next(profile));
        assertEquals(ChannelRecGridActivity.class, channels.getClass());

        click(channels, R.id.skip);
        Activity home = start(next(channels));
        assertEquals(MainActivity.class, home.getClass());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.main_pager)).getAdapter().getCount());
        for (int tab : new int[]{R.id.main_tab_timeline, R.id.main_tab_feed, R.id.main_tab_chat, R.id.main_tab_mine}) {
            assertTrue(home.findViewById(tab).isShown());
        }
        // Any toast on the way fails the test, and the message names the last one.
        assertEquals("toasts on the way: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
    }

    @Test
    public void splashLeftWithinASecondOpensNothing() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built without Screens.start, so this controller, destroyed below, is not kept in its
        // list of screens to close.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        splash.pause().stop().destroy();
        // Sleeping past one second and idling the looper gives a timer that outlived onDestroy the
        // chance to start a screen.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backFromResentCodePageLeavesIt() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        Activity login = start(next(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))));
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800138002");
        click(login, R.id.next_step);
        View codePage = login.findViewById(R.id.yanzhengma_page);
        waitFor("the SMS code page", () -> codePage.getVisibility() == View.VISIBLE);
        EditText codeInput = ((IdentifyingCodeView) login.findViewById(R.id.captcha)).editText;
        // A partial code is typed so the wait below can see the resend clear it.
        codeInput.setText("12");
        click(login, R.id.resend_btn);
        waitFor("the resent code", () -> codeInput.getText().length() == 0);
        // Back on the code page after a resend hides that page and stays in the activity.
        login.onBackPressed();
        assertEquals(View.GONE, codePage.getVisibility());
    }

    @Test
    public void seededMatchmakerSignsInWithPassword() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        Activity login = start(next(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))));
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000001");
        // This number already has an account, so next_step goes straight to the password page with
        // no SMS code.
        click(login, R.id.next_step);
        View pswPage = login.findViewById(R.id.psw_setting_page);
        waitFor("the password page", () -> pswPage.getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.pws_input)).setText("glance123");
        click(login, R.id.psw_next_step);
        // LoginActivity finishing marks a completed sign-in, and the nickname then confirms the
        // app loaded that account's user.
        waitFor("the sign-in", login::isFinishing);
        assertEquals("红娘小林", GlanceApplication.getApp().getUser2().getNick_name());
    }
}
