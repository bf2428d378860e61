/*
 * Drives the capture screen under Robolectric. The first test reaches it from the feedback
 * screen's add-image dialog, toggles flash and camera, takes a photo with a short shutter touch,
 * confirms it and hands the result back to the feedback screen. The second test holds the shutter
 * to record a video, plays it, retakes, and checks that the new photo shows. Media permissions are
 * granted on the application shadow before any screen starts. Touches are sent as raw down and up
 * MotionEvents, because the shutter reads the time between them to tell a tap from a hold.
 */
package com.veltetro.glance.media;

import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.base.util.PermissionUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.ui.setting.FeedBackActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Capture: "take a photo" on the feedback screen opens the capture screen; its switches work, a tap
 * takes a shot that shows for confirmation, and the confirmed picture joins the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MedaiCaptureActivityTest {

    @Test
    public void tappedShotIsConfirmedIntoFeedback() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Screens.signIn("13970000010", "Cam");
        // The permissions are granted up front, so the screens find them already held.
        Shadows.shadowOf((Application) context).grantPermissions(PermissionUtils.MEDIA);
        Activity feedback = start(new Intent(context, FeedBackActivity.class));
        click(feedback, R.id.add_img);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), feedback.getString(R.string.take_photo)).performClick();
        // The capture screen is started for a result, and the request is kept so the result can be
        // matched back to the feedback screen.
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(feedback).getNextStartedActivityForResult();
        Activity capture = start(forResult.intent);
        assertEquals(MedaiCaptureActivity.class, capture.getClass());
        assertEquals(capture.getString(R.string.capture_btn_desc_img), ((TextView) capture.findViewById(R.id.btn_desc)).getText().toString());

        click(capture, R.id.camera_flash);
        // Each switch flips its own view's selected state.
        assertTrue(capture.findViewById(R.id.camera_flash).isSelected());
        click(capture, R.id.camera_switch);
        assertTrue(capture.findViewById(R.id.camera_switch).isSelected());

        View shutter = capture.findViewById(R.id.start_btn);
        long now = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down event, which the shutter takes as a tap for a
        // photo; the second test uses 1500 ms.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs the posted work of the shot before the views are checked.
        ShadowLooper.idleMainLooper();
        // After the shot, the preview surface hides and the confirmation bar shows.
        assertFalse(capture.findViewById(R.id.myGLSurfaceView).isShown());
        assertTrue(capture.findViewById(R.id.result_below).isShown());

        click(capture, R.id.confirm);
        assertTrue(capture.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(capture);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result must name a file path, and that file must not be empty.
        assertTrue(new File(shadow.getResultIntent().getStringExtra("SELECTED_FILE_PATH_PARAM")).length() > 0);
        // The result is delivered by hand, matched to the kept request intent.
        Shadows.shadowOf(feedback).receiveResult(forResult.intent, shadow.getResultCode(), shadow.getResultIntent());
        // One confirmed picture means exactly one child in the feedback's image container.
        assertEquals(1, ((ViewGroup) feedback.findViewById(R.id.imgs)).getChildCount());
    }

    @Test
    public void shotRetakenAfterAPlayedVideoIsShown() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Screens.signIn("13970000011", "Retake");
        Shadows.shadowOf((Application) context).grantPermissions(PermissionUtils.MEDIA);
        // Started directly, without the feedback screen, since only the capture flow is under
        // test.
        Activity capture = start(new Intent(context, MedaiCaptureActivity.class));
        View shutter = capture.findViewById(R.id.start_btn);

        // a video held past its first second, then played
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Waiting for the countdown makes sure recording has begun before the up event is sent.
        Screens.waitFor("the recording", () -> capture.findViewById(R.id.record_count_down).isShown());
        // The shutter reads the 1500 ms gap in the event times as the hold length.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.waitFor("the recorded video", () -> capture.findViewById(R.id.video_play_btn).isShown());
        click(capture, R.id.video_play_btn);

        // retaken as a photo
        click(capture, R.id.retake);
        // The same short tap as in the first test, now after a video was played, must still bring
        // up the confirmation bar and the result image.
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(capture.findViewById(R.id.result_below).isShown());
        assertTrue(capture.findViewById(R.id.result_img).isShown());
    }
}
