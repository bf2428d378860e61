/*
 * Exercises the verification screens (education, head video and real name), each starting from a
 * freshly signed-in user. The education tests pick a degree from the NumberPicker in the picker
 * dialog. They supply the proof image by answering the album's start-for-result with a path to a
 * written PNG file, then submit and check what the hub or a reopened form shows. The video test
 * swaps RxJava's computation scheduler for a TestScheduler so the recording countdown can be
 * skipped. The real-name tests check the toast and whether the form closes.
 */
package com.veltetro.glance.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.signIn;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.R;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.College;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Verification: an education submission (degree and proof image) stays pending, as the hub shows;
 * a degree above 大专 needs a school; the head video is recorded for its 15 s and sent for review;
 * a valid name and ID number verify the real name at once; one the server rejects keeps the form open.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyJobTest {

    /**
     * Decoded from Base64 with default flags; these bytes are written to disk as the proof image.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    /**
     * Depth-first search of the view tree that returns the first NumberPicker found, or null. A
     * view that is neither a picker nor a group ends its branch.
     */
    private static NumberPicker wheel(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the degree at index in the degree picker (the list the stand-in serves). */
    private static void pickDegree(Activity form, int index) throws InterruptedException {
        ((ViewGroup) form.findViewById(R.id.degree)).getChildAt(0).performClick();
        // The dialog's wheel is filled only after the degree list arrives, so the wait needs a max
        // value above 0 and not just a wheel.
        View decor = form.getWindow().getDecorView();
        waitFor("the degree list", () -> wheel(decor) != null && wheel(decor).getMaxValue() > 0);
        // setValue selects by index into the list. The platform OK string is then found by text
        // and clicked to confirm.
        wheel(decor).setValue(index);
        findText(decor, form.getString(android.R.string.ok)).performClick();
    }

    /** The proof image, picked from the album and uploaded. */
    private static void uploadProof(Activity form) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Grants both storage permissions on the shadow application before the album is opened.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.upload_img_lay);
        ShadowActivity shadow = Shadows.shadowOf(form);
        // The click starts an activity for result. Its intent is taken so the result can be
        // delivered against that same request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(context.getCacheDir(), "diploma.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The result carries one file path in a string list under select_result, as if one photo
        // had been picked.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The uploaded image's option view becomes visible once the upload has finished.
        waitFor("the uploaded image", () -> form.findViewById(R.id.uploaded_img_opt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void educationSubmissionStaysPending() throws Exception {
        signIn("13950000051", "Graduate");
        Context context = ApplicationProvider.getApplicationContext();
        // Index 3 makes the hub's button lead to the education form, as the class check below
        // confirms.
        Activity hub = start(new Intent(context, VerifyActivity.class).putExtra("index", 3));
        TextView status = hub.findViewById(R.id.verify_status);
        // Before anything is sent, the hub reads not verified yet.
        assertEquals(hub.getString(R.string.not_verify_yet), status.getText().toString());
        click(hub, R.id.verify_opt);
        Activity form = start(next(hub));
        assertEquals(VerifyEducationActivity.class, form.getClass());

        pickDegree(form, 1); // 大专 needs no school
        uploadProof(form);
        View submit = form.findViewById(R.id.submit);
        waitFor("the filled form", submit::isEnabled);
        submit.performClick();
        waitFor("the submission", form::isFinishing);

        // The hub stays alive behind the form. It must switch to waiting for review, with its
        // button reading submitted.
        waitFor("the pending state", () -> hub.getString(R.string.wait_review).contentEquals(status.getText()));
        TextView opt = hub.findViewById(R.id.verify_opt);
        assertEquals(hub.getString(R.string.submited), opt.getText().toString());
    }

    @Test
    public void bachelorNeedsSchoolAndKeepsIt() throws Exception {
        signIn("13950000052", "Bachelor");
        Context context = ApplicationProvider.getApplicationContext();
        Activity form = start(new Intent(context, VerifyEducationActivity.class));
        pickDegree(form, 2); // 本科 asks for the school
        // Index 2 shows the school row. Submit stays disabled even with the proof uploaded until a
        // school is picked.
        assertEquals(View.VISIBLE, form.findViewById(R.id.school).getVisibility());
        uploadProof(form);
        View submit = form.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());

        ((ViewGroup) form.findViewById(R.id.school)).getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(form);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The school picker is answered with a College of id 3 under the college extra.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("college", new College(3, "复旦大学")));
        waitFor("the enabled submit", submit::isEnabled);
        submit.performClick();
        waitFor("the submission", form::isFinishing);

        // opened again, the form shows what the server keeps
        Activity again = start(new Intent(context, VerifyEducationActivity.class));
        SettingItemView school = again.findViewById(R.id.school);
        // The reopened form loads the saved school and degree from the server and shows them as
        // each item's right text.
        waitFor("the kept school", () -> "复旦大学".contentEquals(school.rightText.getText()));
        assertEquals("本科", ((SettingItemView) again.findViewById(R.id.degree)).rightText.getText().toString());
    }

    @Test
    public void headVideoIsRecordedAndSentForReview() throws Exception {
        signIn("13950000054", "Face");
        Context context = ApplicationProvider.getApplicationContext();
        // Camera and audio permissions are granted so recording can start.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity hub = start(new Intent(context, VerifyActivity.class).putExtra("index", 1));
        click(hub, R.id.verify_opt);
        Activity head = start(next(hub));
        assertEquals(VerifyHeadActivity.class, head.getClass());

        TestScheduler clock = new TestScheduler(); // the recording's 15 s countdown
        // Every request for the computation scheduler now gets the test clock, so the countdown
        // moves only on advanceTimeBy. The handler must be set before the click creates the timer.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            click(head, R.id.start_verify);
            clock.advanceTimeBy(15, TimeUnit.SECONDS);
        } finally {
            // Resetting in finally restores the default schedulers even if the click throws, so
            // later code does not run on a clock that never moves.
            RxJavaPlugins.reset();
        }
        TextView done = head.findViewById(R.id.start_verify);
        // When sending has finished the button reads done, and the hub then shows waiting for
        // review.
        waitFor("the sent video", () -> head.getString(R.string.done).contentEquals(done.getText()));
        TextView status = hub.findViewById(R.id.verify_status);
        waitFor("the pending state", () -> hub.getString(R.string.wait_review).contentEquals(status.getText()));
    }

    @Test
    public void validIdNumberVerifiesTheRealName() throws Exception {
        signIn("13950000055", "Real");
        Activity hub = start(new Intent(ApplicationProvider.getApplicationContext(), VerifyActivity.class).putExtra("index", 0));
        click(hub, R.id.verify_opt);
        Activity form = start(next(hub));
        ((EditText) form.findViewById(R.id.input_name)).setText("李四");
        ((EditText) form.findViewById(R.id.input_id_code)).setText("310104199001011233");
        // With both fields filled, the button enables; the server accepts this ID number.
        View next = form.findViewById(R.id.next_step);
        waitFor("the submit button", next::isEnabled);
        next.performClick();
        waitFor("the verified name", form::isFinishing);
        // The success toast is checked once the form has closed, and then the hub must show
        // verified.
        assertEquals(form.getString(R.string.verify_sucess), ShadowToast.getTextOfLatestToast());
        TextView status = hub.findViewById(R.id.verify_status);
        waitFor("the verified state", () -> hub.getString(R.string.verified).contentEquals(status.getText()));
    }

    @Test
    public void rejectedIdNumberShowsServerMessage() throws Exception {
        signIn("13950000053", "Named");
        Activity form = start(new Intent(ApplicationProvider.getApplicationContext(), NameVerifyActivity.class));
        ((EditText) form.findViewById(R.id.input_name)).setText("张三");
        ((EditText) form.findViewById(R.id.input_id_code)).setText("1234");
        // The button still enables with a four-digit number, so rejecting it is left to the
        // server.
        View next = form.findViewById(R.id.next_step);
        waitFor("the submit button", next::isEnabled);
        next.performClick();
        // String.valueOf turns a missing toast into the text null, which never matches, so the
        // wait goes on until the server's message is shown.
        waitFor("the server's message", () -> "身份信息有误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After a rejection the form stays open.
        assertFalse(form.isFinishing());
    }
}
