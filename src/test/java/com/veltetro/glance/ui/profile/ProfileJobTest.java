/*
 * Robolectric tests of profile screens against the app's API and a stub server. Tests on one's own
 * profile edit the signature through InputTextActivity, pick a degree in BasicInfoActivity, add a
 * labelled photo card and upload an avatar. Tests on another user's profile follow him and report
 * him; the reports are read back from StubServer.reports(). The helpers share the application
 * context field. openProfile returns only once the profile has loaded, and photo writes the PNG
 * bytes into a cache file in the picker's result format.
 */
package com.veltetro.glance.ui.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.rowOf;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.ui.InputTextActivity;
import com.veltetro.stub.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Own profile and its editing, another user's profile and reporting him, the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * The same bytes are uploaded as the avatar and later compared with what the avatar URL
     * serves.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    /**
     * JUnit makes a new instance for each test, so each one gets this field afresh.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Opens a profile by uid and waits until user_name shows the given nickname. It returns only
     * after the data has loaded, so callers can read fields at once.
     */
    private Activity openProfile(long uid, String nickname) throws Exception {
        Activity profile = start(new Intent(context, UserProfileActivity.class).putExtra("uid", uid));
        TextView name = profile.findViewById(R.id.user_name);
        waitFor("the profile of " + nickname, () -> nickname.contentEquals(name.getText()));
        return profile;
    }

    @Test
    public void editedSignatureShowsOnTheProfile() throws Exception {
        long uid = Screens.signIn("13960000001", "Lin");
        Activity profile = openProfile(uid, "Lin");
        click(profile, R.id.btn_follow);                     // "edit profile" on one's own profile
        Activity edit = start(next(profile));
        assertEquals(SelfInfoEditActivity.class, edit.getClass());

        click(edit, R.id.signature_lay);
        ShadowActivity shadow = Shadows.shadowOf(edit);
        // Peek leaves the intent in the queue, so getNextStartedActivityForResult below still
        // finds it when the result is handed back.
        Intent request = shadow.peekNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities by itself, so the input screen is started
        // by hand from the captured intent.
        Activity input = start(request);
        assertEquals(InputTextActivity.class, input.getClass());
        ((EditText) input.findViewById(R.id.edit_text)).setText("Weekend hiker");
        View ok = input.findViewById(R.id.input_ok);
        waitFor("the OK button", ok::isEnabled);
        ok.performClick();
        ShadowActivity shadowInput = Shadows.shadowOf(input);
        // The input screen's result code and intent are passed back to the editor, as if the
        // system had returned them.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, shadowInput.getResultCode(), shadowInput.getResultIntent());
        TextView shown = edit.findViewById(R.id.signature_text);
        waitFor("the saved signature", () -> "Weekend hiker".contentEquals(shown.getText()));

        // the profile that opened the editor shows it too
        TextView onProfile = profile.findViewById(R.id.signature_text);
        // The profile that is still open behind the editor must update without being reopened.
        waitFor("the signature on the profile", () -> "Weekend hiker".contentEquals(onProfile.getText()));
        assertTrue(profile.findViewById(R.id.signature_lay).isShown());
    }

    @Test
    public void degreePickedInBasicInfoIsSavedAndShownAgain() throws Exception {
        Screens.signIn("13960000006", "Li");
        Activity basic = start(new Intent(context, BasicInfoActivity.class));
        SettingItemView degree = basic.findViewById(R.id.degree);
        // A new account shows not_fill until a degree is chosen.
        assertEquals(basic.getString(R.string.not_fill), degree.rightText.getText().toString());
        degree.getChildAt(0).performClick();
        // A one-element array lets the lambda store the picker it finds.
        NumberPicker[] wheel = new NumberPicker[1];
        // The wait lasts until a NumberPicker is found anywhere in the window and its labels are
        // set.
        waitFor("the degrees", () -> (wheel[0] = Screens.first(basic.getWindow().getDecorView(), NumberPicker.class)) != null
                && wheel[0].getDisplayedValues() != null);
        wheel[0].setValue(2);
        // The label is read at the same index that was chosen, so the test does not depend on the
        // degree texts.
        String picked = wheel[0].getDisplayedValues()[2];
        findText(basic.getWindow().getDecorView(), basic.getString(R.string.save)).performClick();
        waitFor("the saved degree", () -> picked.contentEquals(degree.rightText.getText()));

        Activity again = start(new Intent(context, BasicInfoActivity.class));
        // A new screen shows the saved value as soon as it is started, with no wait.
        assertEquals(picked, ((SettingItemView) again.findViewById(R.id.degree)).rightText.getText().toString());
    }

    @Test
    public void labelAddedOnOnesProfileShowsAsItsCardAfterReload() throws Exception {
        long uid = Screens.signIn("13960000005", "Sun");
        Activity profile = openProfile(uid, "Sun");
        RecyclerView labels = profile.findViewById(R.id.photo_list);
        View[] row = new View[1];
        waitFor("the interests placeholder", () -> (row[0] = rowOf(labels, "我的兴趣")) != null);
        // Storage permission is granted before opt_btn is tapped, so the tap leads to the picker.
        grantStorage();
        row[0].findViewById(R.id.opt_btn).performClick();
        // Idling lets the picker start before its intent is taken from the queue.
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photo("label.png")));
        ((EditText) profile.findViewById(R.id.pannel_add_user_label_edit_text)).setText("Climbing on Sundays");
        View ok = profile.findViewById(R.id.pannel_add_user_label_ok);
        waitFor("the OK button", ok::isEnabled);
        ok.performClick();

        // The card is matched by the same row label as the placeholder. It must now have a
        // photo_desc holding the typed text.
        waitFor("the label card", () -> {
            View card = rowOf(labels, "我的兴趣");
            return card != null && card.findViewById(R.id.photo_desc) != null
                    && "Climbing on Sundays".contentEquals(((TextView) card.findViewById(R.id.photo_desc)).getText());
        });
        RecyclerView again = openProfile(uid, "Sun").findViewById(R.id.photo_list);
        // The card is looked up on a profile opened again, so the label must have been saved, not
        // just drawn locally.
        waitFor("the label card after reload", () -> rowOf(again, "我的兴趣") != null
                && rowOf(again, "我的兴趣").findViewById(R.id.photo_desc) != null);
    }

    private void grantStorage() {
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes the PNG bytes to a cache file with the given name. It returns a one-path list, the
     * form the picker returns under "select_result".
     */
    private ArrayList<String> photo(String name) throws Exception {
        File photo = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        return picked;
    }

    @Test
    public void anotherUsersProfileShowsHisNameAndReportingHimReachesTheServer() throws Exception {
        long other = Screens.signIn("13960000002", "Zhou");
        // Signing in a second time makes the second account the one that views and reports; the
        // first is kept only as a target uid.
        long me = Screens.signIn("13960000003", "Chen");
        Activity profile = openProfile(other, "Zhou");
        // On another user's profile btn_follow follows him; on one's own it opens the editor.
        click(profile, R.id.btn_follow);
        TextView follow = ((IconTextBtn) profile.findViewById(R.id.btn_follow)).getTextView();
        waitFor("the followed state", () -> profile.getString(R.string.followed).contentEquals(follow.getText()));

        click(profile, R.id.toolbar_more);
        choose(profile, R.string.report);
        choose(profile, R.string.report_cheat);
        // Sending the report is asynchronous, so the test waits until the stub server holds
        // exactly one report by this reporter.
        waitFor("the report on the server", () -> reportsBy(me).size() == 1);
        JsonObject report = reportsBy(me).get(0);
        assertEquals(other, report.get("target_uid").getAsLong());
        assertEquals(2, report.get("type").getAsInt());   // the second reason, numbered from 1
    }

    @Test
    public void theOtherReasonIsSentOnlyWithATypedReason() throws Exception {
        long other = Screens.signIn("13960000007", "Wu");
        long me = Screens.signIn("13960000008", "Zheng");
        Activity profile = openProfile(other, "Wu");
        click(profile, R.id.toolbar_more);
        choose(profile, R.string.report);
        choose(profile, R.string.report_other);
        FcRCDlg dialog = (FcRCDlg) ShadowDialog.getLatestDialog();
        // The submit button is found by its text inside the dialog's own window.
        View submit = findText(dialog.getWindow().getDecorView(), profile.getString(R.string.submit));
        submit.performClick();
        // With an empty reason the dialog stays open, and nothing is sent.
        assertTrue("an empty reason closed the dialog", dialog.isShowing());

        dialog.getInputView().setText("Fake photos");
        submit.performClick();
        waitFor("the report on the server", () -> !reportsBy(me).isEmpty());
        assertEquals(1, reportsBy(me).size());
        assertEquals("Fake photos", reportsBy(me).get(0).get("reason").getAsString());
        // The other reason goes out as type 99, with the typed text in "reason".
        assertEquals(99, reportsBy(me).get(0).get("type").getAsInt());
    }

    /** Taps the item of the action sheet showing now. */
    private static void choose(Activity activity, int text) {
        // The item is looked up by text in the newest dialog. Idling afterwards lets the next
        // sheet or dialog open before the following choose.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(text)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Parses the stub server's reports as a JSON array and keeps those whose "reporter" equals the
     * given uid, so reports from other tests are not counted.
     */
    private static List<JsonObject> reportsBy(long reporter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(StubServer.reports()).getAsJsonArray()) {
            if (e.getAsJsonObject().get("reporter").getAsLong() == reporter) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    @Test
    public void uploadedAvatarIsTheOneTheServerServes() throws Exception {
        long uid = Screens.signIn("13960000004", "Wang");
        Activity edit = start(new Intent(context, SelfInfoEditActivity.class));
        grantStorage();
        click(edit, R.id.edit_head);
        ShadowActivity shadow = Shadows.shadowOf(edit);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photo("avatar.png")));

        // String.valueOf turns a missing avatar into "null". That text lacks "/files/", so the
        // wait continues until the uploaded URL is stored.
        waitFor("the avatar saved", () -> String.valueOf(GlanceApplication.getApp().getUserAvatar()).contains("/files/"));

        UserProfileActivity profile = (UserProfileActivity) openProfile(uid, "Wang");
        String url = profile.getUser().getAvatar_url();
        // The profile's avatar_url must equal the one the app stored after the upload.
        assertEquals(GlanceApplication.getApp().getUserAvatar(), url);
        try (InputStream in = new URL(url).openStream()) {
            // Reading the URL back must give exactly the uploaded bytes, which shows the server
            // keeps the file unchanged.
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }
}
