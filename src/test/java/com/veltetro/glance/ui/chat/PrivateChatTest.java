/*
 * Tests chat over the app's socket between two users, using a fresh pair of numbers in each test.
 * openChat signs B in, keeps B's session and creates B's channel, then signs A in, subscribes A to
 * the channel and opens its chat from the channel page. sendAsBob uses the kept session on a raw
 * socket to post a text as B. The tests check delivery both ways, the failed mark when the socket
 * is closed, the mute icon in the list, and that only the chat row opens a delete menu on swipe.
 */
package com.veltetro.glance.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.rowOf;
import static com.veltetro.glance.Screens.signOut;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.chinalwb.are.AREditor;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.glance.greendao.SnapDao;
import com.veltetro.glance.socket.api.PacketBuilder;
import com.veltetro.glance.socket.api.client.SocketFrame;
import com.veltetro.proto.base.AuvAuth;
import com.veltetro.proto.im.AuvSnap;
import com.veltetro.proto.im.ImObject;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Chat over the app's socket: A opens the chat of B's channel from the channel page, sees a text
 * that B sends meanwhile from another device, sends a text, and B finds it in the chat list after
 * signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Set by openChat and read by sendAsBob, so sendAsBob works only after openChat in the same
     * test.
     */
    private String bobSession;

    @Test
    public void textReachesTheOtherMember() throws Exception {
        Activity chat = openChat("13930000002", "13930000001");
        assertEquals("Bob's corner", ((TextView) chat.findViewById(R.id.private_chat_title)).getText().toString());
        // The chat box id comes from the chat screen's intent extra and is 0 if the extra is
        // missing.
        sendAsBob(chat.getIntent().getLongExtra("get_chatbox_key", 0), "hello Ann");
        waitFor("B's text in A's open chat", () -> findText(chat.getWindow().getDecorView(), "hello Ann") != null);

        send(chat, "hello Bob");
        waitFor("the text in A's chat", () -> findText(chat.getWindow().getDecorView(), "hello Bob") != null);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();   // as an idle main thread, which takes the reply before the text's own sync
        }
        // Exactly one stored row shows that the sent text was not saved twice when the server's
        // reply and the text's own sync were handled.
        assertEquals("rows of the sent text", 1, DatabaseManager.getInstance().getDaoSession().getSnapDao().queryBuilder()
                .where(SnapDao.Properties.Text_content.eq("hello Bob")).count());
        signOut();

        Screens.signIn("13930000002", "Bob");
        Activity home = openChatList();
        // B's chat list shows the last text with the sender's name as a prefix.
        waitFor("A's text in B's chat list",
                () -> findText(home.getWindow().getDecorView(), "Ann: hello Bob") != null);
    }

    @Test
    public void textSentWithoutConnectionIsMarkedFailed() throws Exception {
        Activity chat = openChat("13930000004", "13930000003");
        // The wait makes sure the socket is closed before sending, so the send cannot go through.
        GlanceApplication.getChatService().disconnect();
        waitFor("the socket closed", () -> !GlanceApplication.getChatService().isConnected());
        send(chat, "are you there");
        waitFor("the text marked failed", () -> shownInRow(chat, "are you there", R.id.chat_send_fail));
    }

    @Test
    public void mutedChatShowsMutedInTheList() throws Exception {
        Activity chat = openChat("13930000006", "13930000005");
        click(chat, R.id.private_chat_setting);
        Activity settings = start(next(chat));
        assertEquals(ChatSettingActivity.class, settings.getClass());
        // Toggling the do-not-disturb switch mutes this chat, which the chat list then marks with
        // the mute icon.
        click(settings, R.id.chat_setting_disturbing_switch);

        Activity home = openChatList();
        waitFor("the chat marked muted in A's list", () -> shownInRow(home, "Bob's corner", R.id.mute_icon));
    }

    @Test
    public void chatRowOffersDeleteButTheMutualNotifyRowDoesNot() throws Exception {
        openChat("13930000008", "13930000007");
        Activity home = openChatList();
        View list = home.findViewById(R.id.dialogue_list_recycler);
        waitFor("the chat in A's list", () -> rowOf(list, "Bob's corner") != null
                && rowOf(list, home.getString(R.string.mutual_notify_title)) != null);
        assertTrue("the chat's delete menu", swipeOpensMenu(list, rowOf(list, "Bob's corner")));
        assertFalse("no menu on the mutual-notify entry", swipeOpensMenu(list, rowOf(list, home.getString(R.string.mutual_notify_title))));
    }

    /** B signs in and creates a channel; A signs in, subscribes and opens its chat from the channel page. */
    private Activity openChat(String bob, String ann) throws Exception {
        // Signing out first keeps any session from an earlier step from being used.
        signOut();
        Screens.signIn(bob, "Bob");
        // B's socket sign-in finishes before B signs out, or it would run later without a session
        waitFor("B's socket sign-in", () -> GlanceApplication.getChatService().isAuthed());
        // The session is read while B is still signed in, before signOut below.
        bobSession = AppPrefs.getSession();
        ApiService api = GlanceApplication.getApp().getApiService();
        VoiceChannel channel = api.createChannel(0, "Bob's corner").blockingFirst().getData().get("channel");
        signOut();

        Screens.signIn(ann, "Ann");
        // A code of 0 from the subscribe call counts as success.
        assertEquals(0, api.subscribeChannels(String.valueOf(channel.getId())).blockingFirst().getCode());
        waitFor("the socket sign-in", () -> GlanceApplication.getChatService().isAuthed());
        Activity detail = start(new Intent(context, ChannelDetailActivity.class).putExtra("channelId", channel.getId()));
        View chatEntry = detail.findViewById(R.id.channel_msg_btm_lay);
        // The chat entry is shown only after the channel page has loaded, so the test waits for it
        // before clicking.
        waitFor("the channel's chat entry", chatEntry::isShown);
        chatEntry.performClick();
        Activity chat = start(next(detail));
        assertEquals(PrivateChatActivity.class, chat.getClass());
        return chat;
    }

    private static void send(Activity chat, String text) {
        ((AREditor) chat.findViewById(R.id.edit_input)).getAre().setText(text);
        click(chat, R.id.send_msg);
    }

    /** B sends a text from another device (signing out of the app keeps B's session on the server). */
    private void sendAsBob(long chatboxId, String text) throws Exception {
        // Connects to the local socket port named by the glance.stub.socketPort system property,
        // 8091 if unset; try-with-resources closes the socket after the reply.
        try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("glance.stub.socketPort", 8091))) {
            OutputStream out = socket.getOutputStream();
            // The auth request is sent first on the same connection, so the create request that
            // follows runs as B.
            out.write(SocketFrame.encode(PacketBuilder.buildMessage(0, 4, AuvAuth.AuthReq.newBuilder().setSession(bobSession).build())));
            out.write(SocketFrame.encode(PacketBuilder.buildMessage(1, 400, AuvSnap.CreateSnapReq.newBuilder()
                    .setChatboxId(chatboxId).setSnapType(ImObject.Snap.SnapType.TXT_SNAP).setTextContent(text).build())));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Reads frames until one has message type 400, the same number used to build the
            // create request.
            while (SocketFrame.decode(in).getMessageType() != 400) {
                // the sign-in's reply and B's sync notices come first
            }
        }
    }

    /** Whether the row showing text also shows the view id. */
    private static boolean shownInRow(Activity activity, String text, int id) {
        // Starts at the view holding the text and climbs parents until one contains the id.
        // Returns false if the text is not found or no ancestor contains the id.
        View row = findText(activity.getWindow().getDecorView(), text);
        while (row != null && row.findViewById(id) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row != null && row.findViewById(id).isShown();
    }

    /** Swipes the row to the left; an opened menu moves the row aside. */
    private static boolean swipeOpensMenu(View list, View row) {
        // Starts at 80% of the list's width on the row's vertical center and drags 300 pixels left
        // in two steps over 150 ms. Example: a width of 1000 starts the swipe at x 800 and ends it
        // at 500.
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 300, y, 0));
        // A row whose menu opened has been moved aside, so any nonzero translation counts as
        // opened.
        return row.getTranslationX() != 0;
    }

    /**
     * Starts a new home screen and selects its chat tab, which holds the chat list.
     */
    private Activity openChatList() throws Exception {
        Activity home = start(new Intent(context, MainActivity.class));
        click(home, R.id.main_tab_chat);
        return home;
    }
}
