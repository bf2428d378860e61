/*
 * End-to-end test of writing a channel intro. It creates a channel through the API and opens its
 * detail page, then uses the empty-intro add button to reach MatchMakerIntroEditAc. There it feeds
 * one picked photo back as the picker's result, types the text and submits. Reopening the detail
 * page must show both the text and the photo.
 */
package com.veltetro.glance.ui.profile;

import static org.junit.Assert.assertEquals;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.data.VoiceChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * A channel owner writes the channel's intro, a text and a photo, and sees it on the channel's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchMakerIntroEditAcTest {

    /**
     * These bytes are written to a cache file and handed over as the picked photo, so the upload
     * has real image content.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    @Test
    public void introIsSavedAndShownOnTheChannel() throws Exception {
        Screens.signIn("13940000012", "IntroWriter");
        // The API creates the channel directly, and the created channel is read from the response
        // data under "channel".
        VoiceChannel channel = GlanceApplication.getApp().getUserApi().createChannel(0L, "周末相亲会")
                .blockingFirst().getData().get("channel");
        Context context = ApplicationProvider.getApplicationContext();
        Intent open = new Intent(context, ChannelDetailActivity.class).putExtra("channelId", channel.getId());
        Activity detail = start(open);
        View add = detail.findViewById(R.id.channel_intro_add);
        // The add button only counts once it is shown, which is what the test expects for an own
        // channel with no intro yet.
        waitFor("the empty intro of the own channel", add::isShown);
        click(detail, R.id.channel_intro_add);
        // The click starts the editor; next takes that intent and start launches it.
        Activity edit = start(next(detail));
        assertEquals(MatchMakerIntroEditAc.class, edit.getClass());

        // the add tile opens the picker; one photo comes back
        ((RecyclerView) edit.findViewById(R.id.intro_img_grid)).getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(edit);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(context.getCacheDir(), "intro.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PNG);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Idling lets the result be handled and the grid updated before its count is read.
        ShadowLooper.idleMainLooper();
        // One picked photo plus the add tile gives 2 items.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.intro_img_grid)).getAdapter().getItemCount());

        View submit = edit.findViewById(R.id.submit);
        ((EditText) edit.findViewById(R.id.intro_content)).setText("每周六下午的线下交友活动");
        // Text is required before submit turns enabled; the wait checks that the filled form
        // enables it.
        waitFor("the filled intro", submit::isEnabled);
        click(edit, R.id.submit);
        waitFor("the editor closed", edit::isFinishing);

        // The same intent is used again, so this opens a new detail page for the same channel.
        Activity again = start(open);
        RecyclerView intro = again.findViewById(R.id.intro_list);
        waitFor("the intro on the channel", () -> findText(intro, "每周六下午的线下交友活动") != null);
        // The intro list should hold two rows: one with the text, and a second whose content_img
        // is visible, showing the photo.
        waitFor("the photo on the channel", () -> intro.getChildCount() == 2
                && intro.getChildAt(1).findViewById(R.id.content_img).getVisibility() == View.VISIBLE);
    }
}
