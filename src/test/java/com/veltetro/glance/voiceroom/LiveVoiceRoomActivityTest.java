/*
 * Runs voice-room flows with two members. The app under test acts as one member, and a Phone plays
 * the other over its own socket to the stub server, sending the app's framed protobuf packets. A
 * session is taken by signing a user in, reading the stored session and signing out; that session
 * later authenticates the Phone, while the user signed in last drives the screens. Phone.call
 * sends a request and waits for the reply with the same sequence number, keeping all other frames
 * as pushes that pushed() later searches for room changes. The tests cover the owner seeing a
 * request to speak and closing the room, a listener joining by link, applying and leaving, and a
 * link to a channel that is not live.
 */
package com.veltetro.glance.voiceroom;

import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.signOut;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.protobuf.Message;
import com.veltetro.glance.DeepLinkRouter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.glance.socket.api.PacketBuilder;
import com.veltetro.glance.socket.api.client.SocketFrame;
import com.veltetro.proto.base.AuvAuth;
import com.veltetro.proto.base.AuvCommon;
import com.veltetro.proto.base.AuvMessage;
import com.veltetro.proto.glance.GlanceObject;
import com.veltetro.proto.glance.GlanceRoom;
import com.veltetro.proto.glance.GlanceRoom.RoomPayload;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice room over the socket: the owner opens the room of their channel, a second member on
 * another phone joins and asks to speak, the owner sees the application, and closing the room
 * ends it for the member.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVoiceRoomActivityTest {

    @Test
    public void ownerSeesTheApplicationOfASecondMemberAndClosesTheRoom() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlanceApplication app = GlanceApplication.getApp();
        // Each signIn here waits for the socket to authenticate. The member's session is saved
        // before signing out, so the owner signed in next is the one running the app.
        signOut();
        signIn("13970000002", "Bea");
        String beaSession = AppPrefs.getSession();
        signOut();
        signIn("13970000001", "Ada");
        // Creates the owner's channel with image id 0 through the blocking API call.
        VoiceChannel channel = app.getUserApi().createChannel(0, "Ada's corner").blockingFirst().getData().get("channel");

        Activity detail = start(new Intent(context, ChannelDetailActivity.class).putExtra("channelId", channel.getId()));
        View startLive = detail.findViewById(R.id.channel_head_btm_start);
        // The start button shows once the detail screen has loaded, and its click queues the room
        // activity.
        waitFor("the start button", startLive::isShown);
        startLive.performClick();
        Activity room = start(next(detail));
        assertEquals(LiveVoiceRoomActivity.class, room.getClass());
        // On opening, the room asks for a title in a dialog, and the typed title must then appear
        // in the room header.
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        ((EditText) titleDialog.findViewById(R.id.dlg_voice_room_input_theme_edittext)).setText("Late talk");
        titleDialog.findViewById(R.id.dlg_voice_room_input_theme_ok).performClick();
        TextView title = room.findViewById(R.id.room_title);
        waitFor("the room's title", () -> "Late talk".contentEquals(title.getText()));
        // The owner must appear in the speaker list.
        waitFor("Ada on the mic", () -> findText(room.findViewById(R.id.room_member_speaker_list), "Ada") != null);

        // The Phone connects with the member's saved session; try-with-resources closes its socket
        // when the block ends.
        try (Phone bea = new Phone(beaSession)) {
            // Type 2037 carries the join request, and its reply arrives as type 2038 by the
            // mapping in call. The assertion expects code 0 and shows msg when it is not.
            GlanceRoom.JoinRoomRsp joined = bea.call(2037, GlanceRoom.JoinRoomReq.newBuilder().setChannelId(channel.getId()).build(),
                    GlanceRoom.JoinRoomRsp.class);
            assertEquals(joined.getMsg(), 0, joined.getCode());
            waitFor("Bea among the listeners", () -> findText(room.findViewById(R.id.room_member_list), "Bea") != null);

            // Type 2023 asks to speak in the joined room. The common response is waited for but
            // not checked.
            bea.call(2023, GlanceRoom.UserAskForConnectReq.newBuilder().setRoomId(joined.getRoom().getId()).build(), AuvCommon.CommonRsp.class);
            View redDot = room.findViewById(R.id.voice_room_apply_list_red);
            // The owner first sees the red dot. The apply list panel exists only after the click,
            // so the wait checks that it exists before searching it for the member.
            waitFor("the application's red dot", redDot::isShown);
            click(room, R.id.btm_tool_lay_left3);
            waitFor("Bea in the apply list", () -> room.findViewById(R.id.panel_chat_apply_list) != null
                    && findText(room.findViewById(R.id.panel_chat_apply_list), "Bea") != null);

            // the owner closes the room from the more menu
            click(room, R.id.btm_tool_lay_left1);
            // The more menu is a dialog whose close-room entry is found by text. A quit dialog
            // follows, and its ok button confirms.
            findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.close_room)).performClick();
            waitFor("the quit dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.quit_title) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            waitFor("the room screen to close", room::isFinishing);
            // The member's connection must receive a room status push whose value equals the ended
            // status.
            waitFor("the room's end at Bea", () -> bea.pushed(RoomPayload.SubOptType.ROOM_STATUS_UPDATE, GlanceObject.IntObj.class,
                    status -> status.getValue() == GlanceObject.Room.Status.ENDED_VALUE) != null);
        }
    }

    @Test
    public void listenerJoinsAppliesAndLeaves() throws Exception {
        GlanceApplication app = GlanceApplication.getApp();
        signOut();
        // The roles swap here: the owner's session goes to the Phone, and the member runs the app.
        signIn("13970000004", "Ada");
        VoiceChannel channel = app.getUserApi().createChannel(0, "Ada's den").blockingFirst().getData().get("channel");
        String adaSession = AppPrefs.getSession();
        signOut();
        signIn("13970000005", "Bea");

        try (Phone ada = new Phone(adaSession)) {
            // Type 2000 creates or joins the room with a title, and its reply arrives as type
            // 2001.
            GlanceRoom.CreateOrJoinRoomRsp opened = ada.call(2000, GlanceRoom.CreateOrJoinRoomReq.newBuilder()
                    .setChannelId(channel.getId()).setTitle("Open mic").build(), GlanceRoom.CreateOrJoinRoomRsp.class);
            long roomId = opened.getRoom().getId();

            // the owner's share link (ch, r) opened on Bea's phone
            Activity host = Robolectric.setupActivity(Activity.class);
            DeepLinkRouter.routeWithParams(host, "vroom", Map.of("ch", "" + channel.getId(), "r", "" + roomId));
            Activity room = start(next(host));
            TextView title = room.findViewById(R.id.room_title);
            waitFor("the room's title", () -> "Open mic".contentEquals(title.getText()));
            waitFor("Ada on the mic", () -> findText(room.findViewById(R.id.room_member_speaker_list), "Ada") != null);

            // Clicking right1 applies to speak. The owner's side is then asked with type 2034 on
            // each check until the member is among those asking.
            click(room, R.id.btm_tool_lay_right1);
            waitFor("Bea's application at the owner", () -> ada.call(2034, GlanceRoom.GetAskForConnectUsersReq.newBuilder()
                    .setRoomId(roomId).build(), GlanceRoom.GetAskForConnectUsersRsp.class)
                    .getViewerListList().stream().anyMatch(m -> m.getNickName().equals("Bea")));

            // another room's link while in this one: the dialog asks before leaving
            DeepLinkRouter.routeWithParams(room, "vroom", Map.of("ch", "" + (channel.getId() + 1)));
            // A link to another channel (this id plus one) routed from inside the room raises a
            // dialog. Cancel keeps the member in the room.
            waitFor("the leave dialog", () -> ShadowDialog.getLatestDialog() != null);
            TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.common_desc);
            assertTrue(question.isShown() && "你正在一场直播中，是否退出？".contentEquals(question.getText()));
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

            // Quitting through the more menu closes the screen, and the owner then gets a member
            // update for the member with in-room 0.
            click(room, R.id.btm_tool_lay_left1);
            findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.quit2)).performClick();
            waitFor("the room screen to close", room::isFinishing);
            waitFor("Bea's leaving at Ada", () -> ada.pushed(RoomPayload.SubOptType.MEMBER_IN_ROOM_UPDATE, GlanceObject.RoomMember.class,
                    member -> member.getNickName().equals("Bea") && member.getInRoom() == 0) != null);
        }
    }

    @Test
    public void roomOfAChannelThatIsNotLiveClosesWithTheServersMessage() throws Exception {
        GlanceApplication app = GlanceApplication.getApp();
        signOut();
        signIn("13970000006", "Ada");
        VoiceChannel channel = app.getUserApi().createChannel(0, "Quiet place").blockingFirst().getData().get("channel");
        signOut();
        signIn("13970000007", "Bea");

        // The link names only a channel whose room was never opened, so the screen closes and the
        // server's message shows as a toast.
        Activity host = Robolectric.setupActivity(Activity.class);
        DeepLinkRouter.routeWithParams(host, "vroom", Map.of("ch", "" + channel.getId()));
        Activity room = start(next(host));
        waitFor("the room screen to close", room::isFinishing);
        assertEquals("频道还没有开播", ShadowToast.getTextOfLatestToast());
    }

    /** Signs a new user in and waits for the socket's sign-in. */
    private static void signIn(String number, String nickname) throws Exception {
        // Unlike Screens.signIn alone, this also waits until the chat service reports
        // authentication, so the socket work that follows has a signed-in connection.
        Screens.signIn(number, nickname);
        waitFor("the socket sign-in", () -> GlanceApplication.getChatService().isAuthed());
    }

    /** A second member's phone: the app's framing and packets on a connection of its own. */
    private static final class Phone implements AutoCloseable {
        /**
         * One connection per Phone, closed by close().
         */
        private final Socket socket;
        /**
         * The reader thread fills this with every decoded frame, and the test thread takes from it
         * in call and pushed; LinkedBlockingQueue allows that hand-over between threads.
         */
        private final BlockingQueue<AuvMessage.Message> frames = new LinkedBlockingQueue<>();
        /**
         * Holds frames that were not an awaited reply; only the test thread touches this list.
         */
        private final List<AuvMessage.Message> pushes = new ArrayList<>();

        Phone(String session) throws IOException {
            // The port is read from the glance.stub.socketPort system property, with 8091 when it
            // is unset.
            socket = new Socket("127.0.0.1", Integer.getInteger("glance.stub.socketPort", 8091));
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // The reader decodes frames until decode returns null or the stream fails. An
            // IOException, such as the one close() causes, just ends the thread.
            Thread reader = new Thread(() -> {
                try {
                    for (AuvMessage.Message m; (m = SocketFrame.decode(in)) != null; ) {
                        frames.add(m);
                    }
                } catch (IOException closed) {
                }
            });
            // A daemon thread, so a reader blocked on the socket does not keep the JVM running.
            reader.setDaemon(true);
            reader.start();
            // Authenticates first, with category 0 and type 4 and the given session; the assertion
            // expects code 0.
            AuvAuth.AuthRsp auth = call(0, 4, AuvAuth.AuthReq.newBuilder().setSession(session).build(), AuvAuth.AuthRsp.class);
            assertEquals(auth.getMsg(), 0, auth.getCode());
        }

        <T extends Message> T call(int type, Message body, Class<T> answer) {
            // Every public call uses category 3.
            return call(3, type, body, answer);
        }

        private <T extends Message> T call(int cate, int type, Message body, Class<T> answer) {
            AuvMessage.Message request = PacketBuilder.buildMessage(cate, type, body);
            // Most replies keep the request type, but 2000 maps to 2001 and 2037 to 2038. For
            // example, a call with type 2037 waits for a frame of type 2038.
            int reply = type == 2000 ? 2001 : type == 2037 ? 2038 : type;   // the joins answer with types of their own
            try {
                socket.getOutputStream().write(SocketFrame.encode(request));
                while (true) {
                    // Waits up to 10 s for each frame; a null poll fails the test and names the
                    // request type.
                    AuvMessage.Message m = frames.poll(10, TimeUnit.SECONDS);
                    assertNotNull("no answer to " + type, m);
                    // A frame is the reply only if both its seqno and its type match. Anything
                    // else is kept as a push, so pushes that arrive before the reply are not lost.
                    if (m.getSeqno() == request.getSeqno() && m.getMessageType() == reply) {
                        return m.getMessageObject().unpack(answer);
                    }
                    pushes.add(m);
                }
            } catch (IOException | InterruptedException e) {
                // Checked failures are rethrown unchecked so call can run inside waitFor's
                // condition lambdas.
                throw new IllegalStateException(e);
            }
        }

        /** The first body of a room change of the given kind pushed to this phone that matches, or null. */
        <T extends Message> T pushed(RoomPayload.SubOptType sub, Class<T> kind, Predicate<T> which) {
            // Moves frames queued since the last look into pushes, so repeated calls inside
            // waitFor see new arrivals.
            frames.drainTo(pushes);
            for (AuvMessage.Message m : pushes) {
                try {
                    // Only frames of type 2018 are read as a RoomPayload; all others are skipped.
                    if (m.getMessageType() != 2018) {
                        continue;
                    }
                    RoomPayload change = m.getMessageObject().unpack(RoomPayload.class);
                    // Only the first payload of each change is tested, and it is unpacked again
                    // for the result. Any.unpack throws InvalidProtocolBufferException, an
                    // IOException, when the kind does not match, which surfaces as
                    // IllegalStateException.
                    if (change.getSubOpt() == sub && which.test(change.getPayloads(0).unpack(kind))) {
                        return change.getPayloads(0).unpack(kind);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return null;
        }

        @Override
        public void close() throws IOException {
            // Closing the socket also makes the reader's decode fail, which ends that thread.
            socket.close();
        }
    }
}
