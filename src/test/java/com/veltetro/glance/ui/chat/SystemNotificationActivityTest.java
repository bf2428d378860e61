/*
 * Robolectric tests that drive the notification chat screen against the app's own API. Each test
 * signs in with its own phone number, then opens SystemNotificationActivity, either directly or
 * through MainActivity, and waits for rows to appear in its recycler view. Unread counts are read
 * through the API before and after viewing. Typed, picture and voice replies are sent from the
 * screen. Most tests then open a second instance of the screen to check that the reply is still
 * there.
 */
package com.veltetro.glance.ui.chat;

import static org.junit.Assert.assertEquals;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.rowOf;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.tappable;
import static com.veltetro.glance.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.chinalwb.are.AREditor;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.ui.chat.adapter.ChatContentAdapter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system notifications shown as a chat: the welcome notice a new account gets, and replies
 * (typed, spoken, in the matchmaker conversation).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationActivityTest {

    /**
     * Must match the welcome notice text character for character: four tests use findText on this
     * string to tell that the list has loaded.
     */
    private static final String WELCOME = "欢迎来到 Glance，完善资料后就可以报名活动了";

    @Test
    public void welcomeNoticeIsShownAndMarkedRead() throws Exception {
        // Signing in comes first, so the API object fetched next, and every screen started later,
        // acts for this account.
        Screens.signIn("13940000001", "Notice");
        ApiService api = GlanceApplication.getApp().getUserApi();
        // the welcome and the helper's first question
        assertEquals(2, api.getLatestSysNotify(1).blockingFirst().getData().getUnread_count());

        // a tapped notification opens home with the "system notifications" action
        Context context = ApplicationProvider.getApplicationContext();
        // Action 5 makes home start another activity; next(home) takes that intent and start
        // launches it, so the class check below proves where action 5 leads.
        Activity home = start(new Intent(context, MainActivity.class).putExtra(MainActivity.EXTRA_ACTION, 5));
        Activity notices = start(next(home));
        assertEquals(SystemNotificationActivity.class, notices.getClass());
        View list = notices.findViewById(R.id.recycler_view);
        waitFor("the welcome notice", () -> findText(list, WELCOME) != null);
        // The screen is finished before the count is read again. The count is asserted at once,
        // with no wait, so both unread items counted above must already be marked read by the time
        // the welcome text has shown.
        notices.finish();

        assertEquals(0, api.getLatestSysNotify(1).blockingFirst().getData().getUnread_count());
    }

    @Test
    public void typedReplyIsSentAndShownAgain() throws Exception {
        Screens.signIn("13940000002", "Replier");
        Context context = ApplicationProvider.getApplicationContext();
        // With no "type" extra the screen opens the list that holds the welcome notice.
        Activity notices = start(new Intent(context, SystemNotificationActivity.class));
        View list = notices.findViewById(R.id.recycler_view);
        waitFor("the welcome notice", () -> findText(list, WELCOME) != null);

        reply(notices, "收到，谢谢");
        notices.finish();

        // A new instance has to load its rows again, so finding the reply here shows it outlived
        // the first screen's in-memory list.
        Activity again = start(new Intent(context, SystemNotificationActivity.class));
        View list2 = again.findViewById(R.id.recycler_view);
        waitFor("the reply after reopening", () -> findText(list2, "收到，谢谢") != null);
    }

    /** Types the text and sends it; the row is sent once its sending mark is gone, without a fail mark. */
    private static void reply(Activity notices, String text) throws InterruptedException {
        View list = notices.findViewById(R.id.recycler_view);
        ((AREditor) notices.findViewById(R.id.edit_input)).getAre().setText(text);
        click(notices, R.id.send_msg);
        // A null row means the message has not been added yet. Once the row exists, it counts as
        // sent when its chat_sending view is GONE.
        waitFor("the reply sent", () -> {
            View row = rowOf(list, text);
            return row != null && row.findViewById(R.id.chat_sending).getVisibility() == View.GONE;
        });
        // A send that fails also hides the sending mark and would pass the wait, so the fail mark
        // is checked on its own.
        assertEquals(View.GONE, rowOf(list, text).findViewById(R.id.chat_send_fail).getVisibility());
    }

    @Test
    public void matchmakerNoticesStartEmptyAndKeepTheirReplies() throws Exception {
        Screens.signIn("13940000003", "NoNotices");
        Context context = ApplicationProvider.getApplicationContext();
        // Type 3 opens the matchmaker conversation. The same intent is reused below, so the
        // reopened screen shows the same conversation.
        Intent matchmakerNotices = new Intent(context, SystemNotificationActivity.class).putExtra("type", 3);
        Activity notices = start(matchmakerNotices);
        View frame = notices.findViewById(R.id.no_data_frame);
        // A new account has no matchmaker notices, so the no_data_frame shows the no_notify string
        // instead of rows.
        waitFor("the empty view", () -> findText(frame, notices.getString(R.string.no_notify)) != null);

        // The reply is sent into a conversation that starts empty, and must still be there after
        // reopening.
        reply(notices, "好的，马上审核");
        notices.finish();
        Activity again = start(matchmakerNotices);
        waitFor("the reply in the same conversation", () -> findText(again.findViewById(R.id.recycler_view), "好的，马上审核") != null);
    }

    @Test
    public void voiceButtonClosesTheOpenMorePanel() throws Exception {
        Screens.signIn("13940000005", "Panels");
        Activity notices = start(new Intent(ApplicationProvider.getApplicationContext(), SystemNotificationActivity.class));
        // The panel is looked up once and reused. The album entry appearing inside it shows that
        // the more panel has opened.
        View panel = notices.findViewById(R.id.func_layout_more_layout);
        click(notices, R.id.func_layout_more_image);
        waitFor("the more panel", () -> panel.findViewById(R.id.func_album_layout) != null);

        click(notices, R.id.func_layout_voice);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.voice_title).getVisibility());
        // The panel is closed by setting its layout height to 0, which is what this checks; hiding
        // it through visibility alone would not pass.
        assertEquals(0, panel.getLayoutParams().height);
    }

    @Test
    public void pictureReplyThatFailsToUploadIsMarkedFailed() throws Exception {
        Screens.signIn("13940000006", "Picturer");
        Context context = ApplicationProvider.getApplicationContext();
        // Media permission is granted first. The test expects the album tap to start the picker
        // for a result straight away.
        Shadows.shadowOf((Application) context).grantPermissions(PermissionUtils.MEDIA);
        Activity notices = start(new Intent(context, SystemNotificationActivity.class));
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        waitFor("the welcome notice", () -> findText(list, WELCOME) != null);

        // a picture picked from the album that is gone before its upload
        click(notices, R.id.func_layout_more_image);
        notices.findViewById(R.id.func_album_layout).performClick();
        ShadowActivity shadow = Shadows.shadowOf(notices);
        // The path names a file in the cache dir that is never written, so the upload has no file
        // to read.
        ArrayList<String> picked = new ArrayList<>(List.of(new File(context.getCacheDir(), "gone.png").getPath()));
        // The picker's answer is fed back as a list of paths under "select_result".
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        waitFor("the failed mark on the picture", () -> {
            // A picture row has no text to search for, so the newest row is found by its adapter
            // position, count minus one. The row is null until it is laid out.
            View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            return row != null && row.findViewById(R.id.chat_send_fail).getVisibility() == View.VISIBLE;
        });
    }

    /** A 3GP file's type box and movie header for the given length (the recorder writes nothing here). */
    private static byte[] recording(int seconds) {
        // The type box is 16 bytes: size, "ftyp", brand, minor version. Only 28 bytes of the
        // 40-byte mvhd box are written (size, type, version and flags, creation, modification,
        // timescale, duration), and the last 12 stay zero from allocate, for 56 in all. The
        // timescale is 1000 units per second, so 3 gives a duration of 3000, which is 3 s.
        return ByteBuffer.allocate(56).putInt(16).put("ftyp3gp4".getBytes()).putInt(0)
                .putInt(40).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array();
    }

    @Test
    public void voiceReplyKeepsItsLengthAndStaysWhenPlayed() throws Exception {
        Screens.signIn("13940000004", "Speaker");
        Context context = ApplicationProvider.getApplicationContext();
        // Recording permission is granted so that pressing the hold view starts a recording.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity notices = start(new Intent(context, SystemNotificationActivity.class));
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        waitFor("the welcome notice", () -> findText(list, WELCOME) != null);

        // the voice button held for three seconds
        click(notices, R.id.func_layout_voice);
        View hold = notices.findViewById(R.id.voice_title);
        // The same down time is passed to the ACTION_UP event below, so both events belong to one
        // gesture.
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The progress bar counts whole seconds of the hold; 3 means three seconds have passed.
        waitFor("three seconds", () -> ((ProgressBar) notices.findViewById(R.id.voice_progressbar)).getProgress() >= 3);
        List<Snap> snaps = ((ChatContentAdapter) list.getAdapter()).getSnaps();
        // The newest snap's voice_url is a local file path. The header for a 3-second recording is
        // written there before the release ends the recording.
        Files.write(Paths.get(snaps.get(snaps.size() - 1).getVoice_url()), recording(3));
        hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // The row is matched by its length label, formatted with 3, so a voice row of any other
        // length would not be found.
        String length = notices.getString(R.string.chat_voice_seconds, 3);
        waitFor("the voice reply sent", () -> {
            View row = rowOf(list, length);
            return row != null && row.findViewById(R.id.chat_sending).getVisibility() == View.GONE;
        });

        // played, it stays, and comes back from the server as long as it was
        tappable(findText(list, length)).performClick();
        notices.finish();
        Activity again = start(new Intent(context, SystemNotificationActivity.class));
        waitFor("the voice reply after reopening", () -> findText(again.findViewById(R.id.recycler_view), length) != null);
    }
}
