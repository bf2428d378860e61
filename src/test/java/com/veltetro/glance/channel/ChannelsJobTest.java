/*
 * Drives the channel screens end to end under Robolectric. Each test signs users in through
 * Screens.signIn and sets up channels and subscriptions straight through the app's UserApi. It
 * then opens activities with start, taps with click and follows the intent each screen started
 * with next. The API calls between two sign-ins act for the user who signed in last, so their
 * order decides who owns or subscribes to each channel. Screen states that wait on data are
 * awaited with waitFor on a view's visibility or text rather than asserted at once.
 */
package com.veltetro.glance.channel;

import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.glance.ui.profile.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Channels: a user opens another user's channel from that user's profile, subscribes, sees themself
 * in its member list, and finds the channel in the list of channels they subscribed to.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsJobTest {

    @Test
    public void subscribedChannelShowsInSubscribedList() throws Exception {
        // signIn returns the new user's uid, which is used below to open that user's profile.
        long owner = Screens.signIn("13920000001", "owner");
        // blockingFirst waits for the create call, so the channel exists before the second user
        // signs in.
        GlanceApplication.getApp().getUserApi().createChannel(0, "Night Owls").blockingFirst();
        long me = Screens.signIn("13920000002", "listener");

        Activity ownerProfile = start(new Intent(ApplicationProvider.getApplicationContext(), UserProfileActivity.class)
                .putExtra("uid", owner));
        View card = ownerProfile.findViewById(R.id.my_channel_lay);
        // The channel card shows only once the profile's data is loaded, so the click must wait
        // for it.
        waitFor("the owner's channel card", card::isShown);
        click(ownerProfile, R.id.my_channel_lay);
        // next returns the intent the profile started, and start launches it so the test can keep
        // driving the detail screen.
        Activity detail = start(next(ownerProfile));
        assertEquals(ChannelDetailActivity.class, detail.getClass());
        View subscribe = detail.findViewById(R.id.subscribe_btn);
        waitFor("the subscribe button", subscribe::isShown);
        click(detail, R.id.subscribe_btn);
        View chat = detail.findViewById(R.id.channel_msg_btm_lay);
        // The chat bar at the bottom becoming visible is how the detail page shows that the user
        // has subscribed.
        waitFor("the subscribed state", chat::isShown);
        // Tapping the subscriber count opens the member list.
        click(detail, R.id.channel_subscribe_count);
        Activity members = start(next(detail));
        assertEquals(ChannelUserListActivity.class, members.getClass());
        waitFor("the subscriber in the member list", () -> findText(members.findViewById(R.id.channel_list), "listener") != null);

        // Back on the listener's own profile, the subscribed-channel count leads to the grid of
        // channels they subscribed to.
        Activity myProfile = start(new Intent(ApplicationProvider.getApplicationContext(), UserProfileActivity.class)
                .putExtra("uid", me));
        click(myProfile, R.id.subscribe_channel_count);
        Activity grid = start(next(myProfile));
        assertEquals(UserChannelSubscribedGridActivity.class, grid.getClass());
        View root = grid.getWindow().getDecorView();
        waitFor("the channel in the subscribed list", () -> findText(root, "Night Owls") != null);
    }

    /** The menu's first entry, for a subscriber, is unsubscribe (report follows it). */
    @Test
    public void unsubscribeFromTheMenu() throws Exception {
        Screens.signIn("13920000003", "owner2");
        // getData().get("channel") unwraps the create response to the new channel, whose id the
        // detail screen takes as the channelId extra.
        long channel = GlanceApplication.getApp().getUserApi().createChannel(0, "Early Birds").blockingFirst()
                .getData().get("channel").getId();
        Screens.signIn("13920000004", "leaver");
        // Subscribing through the API rather than the UI means the detail screen opens already in
        // the subscribed state.
        GlanceApplication.getApp().getUserApi().subscribeChannel(String.valueOf(channel)).blockingFirst();

        Activity detail = start(new Intent(ApplicationProvider.getApplicationContext(), ChannelDetailActivity.class)
                .putExtra("channelId", channel));
        View chat = detail.findViewById(R.id.channel_msg_btm_lay);
        waitFor("the subscribed state", chat::isShown);
        // The more button opens a dialog, and the entry is found by its text in the latest
        // dialog's window, not by its position.
        click(detail, R.id.more);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.unsubscribe))
                .performClick();
        View subscribe = detail.findViewById(R.id.subscribe_btn);
        // The subscribe button showing again means the unsubscribe reached the page.
        waitFor("the subscribe button again", subscribe::isShown);
    }

    /** The owner adds an announcement through the text screen; the page shows it once the server holds it. */
    @Test
    public void ownerAddsAnnouncement() throws Exception {
        // The announcer owns the channel, which is why the add-announcement prompt is expected to
        // show.
        Screens.signIn("13920000007", "announcer");
        long channel = GlanceApplication.getApp().getUserApi().createChannel(0, "Radio Hour").blockingFirst()
                .getData().get("channel").getId();

        Activity detail = start(new Intent(ApplicationProvider.getApplicationContext(), ChannelDetailActivity.class)
                .putExtra("channelId", channel));
        View add = detail.findViewById(R.id.live_anounce_add);
        waitFor("the add-announcement prompt", add::isShown);
        click(detail, R.id.live_anounce_add);
        // The launched intent is kept because receiveResult needs it to match the result to its
        // request.
        Intent edit = next(detail);
        Activity input = start(edit);
        ((EditText) input.findViewById(R.id.edit_text)).setText("Open mic at nine");
        click(input, R.id.input_ok);
        // Robolectric does not pass the input screen's result back by itself, so the test hands
        // its result code and data to the detail activity.
        Shadows.shadowOf(detail).receiveResult(edit, Shadows.shadowOf(input).getResultCode(),
                Shadows.shadowOf(input).getResultIntent());
        TextView content = detail.findViewById(R.id.live_anounce_content);
        // The wait checks both visibility and the exact text, so a content view that shows before
        // the new text arrives does not pass.
        waitFor("the announcement", () -> content.isShown() && "Open mic at nine".contentEquals(content.getText()));
    }

    /** In multi-select the picked channels' chat boxes go back together, in the order picked. */
    @Test
    public void shareSelectReturnsEveryPickedChannel() throws Exception {
        Screens.signIn("13920000005", "owner3");
        // This channel belongs to owner3. The sharer subscribes to it below, so the select screen
        // lists one owned channel and one subscribed channel.
        VoiceChannel other = GlanceApplication.getApp().getUserApi().createChannel(0, "Jazz Corner").blockingFirst()
                .getData().get("channel");
        Screens.signIn("13920000006", "sharer");
        VoiceChannel mine = GlanceApplication.getApp().getUserApi().createChannel(0, "My Den").blockingFirst()
                .getData().get("channel");
        GlanceApplication.getApp().getUserApi().subscribeChannel(String.valueOf(other.getId())).blockingFirst();

        Activity select = start(new Intent(ApplicationProvider.getApplicationContext(), ShareSelectChannelActivity.class));
        View list = select.findViewById(R.id.channel_grid);
        waitFor("both channels", () -> findText(list, "Jazz Corner") != null && findText(list, "My Den") != null);
        // The first press of the right button enters multi-select, and the second press below
        // confirms the picks.
        click(select, R.id.right_btn);
        ((View) findText(list, "My Den").getParent()).performClick();
        // Idling the main looper runs the posted work of the first pick before the second tap.
        ShadowLooper.idleMainLooper();
        ((View) findText(list, "Jazz Corner").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        click(select, R.id.right_btn);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(select).getResultCode());
        // The expected extra is the chat box ids joined by a comma in tap order: My Den first,
        // then Jazz Corner.
        assertEquals(mine.getChatbox_id() + "," + other.getChatbox_id(),
                Shadows.shadowOf(select).getResultIntent().getStringExtra("select_chatbox_ids"));
    }
}
