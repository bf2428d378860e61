/*
 * Tests SocketManager against a ServerSocket on a free loopback port. setUp saves both static
 * intervals through reflection and sets them to 15000; tearDown disconnects and restores them, so
 * a test that shortens them cannot affect the next. connect fills the manager's private address
 * list and invokes its private connectAsync with the first address. It then polls the server's
 * accept and the manager's isConnected while idling the main looper. send wraps sendPacket in an
 * Observable watched by a TestObserver, and readUntil skips frames until a given seqno. The tests
 * cover falling back to the second address, matching an answer to its request by seqno, and the
 * timeout error.
 */
package com.veltetro.glance.socket.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltetro.glance.socket.api.client.RequestContext;
import com.veltetro.glance.socket.api.client.SocketConnectRequest;
import com.veltetro.glance.socket.api.client.SocketFrame;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.http.model.SocketUrl;
import com.veltetro.proto.base.AuvMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/** SocketManager against a loopback server: next address, answer matching, timeout. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own manager.
     */
    private final SocketManager manager = new SocketManager();
    private ServerSocket server;
    private Socket peer;
    private int savedTimeout;
    private int savedHeartbeat;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back with getLocalPort.
        server = new ServerSocket(0);
        savedTimeout = setStatic("packetTimeout", 15000);
        savedHeartbeat = setStatic("heartbeatInterval", 15000);
    }

    @After
    public void tearDown() throws Exception {
        manager.disconnect();
        server.close();
        setStatic("packetTimeout", savedTimeout);
        setStatic("heartbeatInterval", savedHeartbeat);
    }

    /**
     * Passing null to getInt and setInt works because the fields are static; the old value is
     * returned so tearDown can put it back.
     */
    private static int setStatic(String name, int value) throws Exception {
        Field field = SocketManager.class.getDeclaredField(name);
        field.setAccessible(true);
        int old = field.getInt(null);
        field.setInt(null, value);
        return old;
    }

    private static SocketUrl url(int port) {
        SocketUrl url = new SocketUrl();
        url.host = "127.0.0.1";
        url.port = port;
        return url;
    }

    /** Idles the main thread, where SocketManager handles its connection events, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s, after which the assertion fails the test. Each round runs pending
        // main-looper tasks, then sleeps 10 ms so socket threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Connects the way a config reply does: the first address of the list, the rest on failure. */
    @SuppressWarnings("unchecked")
    private void connect(SocketUrl... addresses) throws Exception {
        Field field = SocketManager.class.getDeclaredField("socketAddresses");
        field.setAccessible(true);
        // The manager's own list is changed in place; entries after the first are what it falls
        // back to when a connect fails.
        List<SocketUrl> list = (List<SocketUrl>) field.get(manager);
        for (SocketUrl address : addresses) {
            list.add(address);
        }
        Method connectAsync = SocketManager.class.getDeclaredMethod("connectAsync", SocketConnectRequest.class);
        connectAsync.setAccessible(true);
        connectAsync.invoke(manager, new SocketConnectRequest(addresses[0]));
        // With a 20 ms timeout, accept throws SocketTimeoutException, an IOException. The loop
        // below then returns false and idles the looper between tries instead of blocking in
        // accept.
        server.setSoTimeout(20);
        await(() -> {
            try {
                peer = server.accept();
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // Accepting only proves the TCP connect happened; the manager counts as connected once it
        // has handled that on the main looper.
        await(manager::isConnected);
    }

    private TestObserver<SocketRsp> send(int seqno) {
        RequestContext request = new RequestContext();
        // The seqno is what an answer is matched by; the same category and type are put into the
        // answer sent back below.
        request.message = AuvMessage.Message.newBuilder().setSeqno(seqno).setMessageCate(3).setMessageType(2037).build();
        TestObserver<SocketRsp> observer = new TestObserver<>();
        // create calls sendPacket on subscription and hands it the emitter, which the manager can
        // later complete with the answer or fail with an error.
        Observable.<SocketRsp>create(emitter -> manager.sendPacket(request, emitter, false)).subscribe(observer);
        return observer;
    }

    /** Reads the peer's packets up to the one numbered seqno; heartbeats may come before it. */
    private AuvMessage.Message readUntil(DataInputStream in, int seqno) throws Exception {
        AuvMessage.Message message;
        // Each decode blocks until a whole frame has arrived, so if the peer never sends the
        // wanted seqno this waits until the socket fails or closes.
        do {
            message = SocketFrame.decode(in);
        } while (message.getSeqno() != seqno);
        return message;
    }

    @Test
    public void aFailedAddressGivesWayToTheNextAndAnAnswerCompletesItsRequest() throws Exception {
        // Binding and then closing a ServerSocket yields a port with nothing listening, so
        // connecting to the first address is refused and the manager must move on to the second,
        // the test server.
        ServerSocket closed = new ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        connect(url(deadPort), url(server.getLocalPort()));

        TestObserver<SocketRsp> first = send(5);
        TestObserver<SocketRsp> second = send(6);
        DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
        // Reading up to seqno 6 also consumes the frame for 5, since both were sent in that order.
        AuvMessage.Message request = readUntil(in, 6);
        assertEquals(2037, request.getMessageType());

        AuvMessage.Message answer = AuvMessage.Message.newBuilder().setSeqno(6).setMessageCate(3).setMessageType(2037).build();
        peer.getOutputStream().write(SocketFrame.encode(answer));
        peer.getOutputStream().flush();

        second.await(5, TimeUnit.SECONDS);
        second.assertComplete();
        assertEquals(answer, second.values().get(0).getMessage());
        // Request 5 gets no answer and, with the 15000 ms timeout from setUp, cannot expire during
        // the test, so it stays pending without errors.
        first.assertNotComplete();
        first.assertNoErrors();
    }

    @Test
    public void anUnansweredRequestFailsWithTimeout() throws Exception {
        // shorter than the 15 s of the app, so the timeout shows within the test
        setStatic("packetTimeout", 300);
        // With a 100 ms heartbeat checking expiry and a 300 ms timeout, the unanswered packet
        // fails within a few heartbeats.
        setStatic("heartbeatInterval", 100);
        connect(url(server.getLocalPort()));

        TestObserver<SocketRsp> observer = send(9);
        // the heartbeat that looks for expired packets starts once the opened connection is handled
        await(() -> observer.errorCount() > 0);

        observer.assertError(e -> e instanceof RequestException
                && ((RequestException) e).getStatus() == RequestException.RequestStatus.STATUS_TIMEOUT);
    }
}
