/*
 * Tests SocketClient's framing over a real loopback socket. The constructor installs a listener
 * that queues each received message, counts the latch down on any close and records the error of
 * an error close. The tests can thus block on the queue and the latch with timeouts. They check
 * that a sent packet decodes at the server, and that packets arrive whole whether several share
 * one write or one is split over several. They also check that a clean server close reports no
 * error, that a cut-off frame closes with an IOException, and that connecting to a closed port
 * throws.
 */
package com.veltetro.glance.socket.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltetro.http.model.SocketUrl;
import com.veltetro.proto.base.AuvMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The packet framing of SocketClient against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    /**
     * Port 0 picks a free port; opening it here is why the constructor declares IOException.
     */
    private final ServerSocket server = new ServerSocket(0);
    private final SocketClient client = new SocketClient();
    private final BlockingQueue<AuvMessage.Message> received = new LinkedBlockingQueue<>();
    /**
     * One count, released by either close callback, so a test can wait for whichever close
     * happens.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    /**
     * volatile so the test thread reads the error written from the listener callback.
     */
    private volatile Exception closeError;

    public SocketClientTest() throws IOException {
        client.setListener(new SocketListener() {
            @Override
            public void onOpened(SocketClient c) {
            }

            @Override
            public void onPacket(SocketFrame frame) {
                // Frames reaching the listener are taken to be RequestContext instances, whose
                // message is queued for the assertions.
                received.add(((RequestContext) frame).message);
            }

            @Override
            public void onClosed() {
                closed.countDown();
            }

            @Override
            public void onClosedOnError(Exception error) {
                closeError = error;
                closed.countDown();
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        client.disconnect();
        server.close();
    }

    private static AuvMessage.Message message(int seqno) {
        return AuvMessage.Message.newBuilder().setSeqno(seqno).setMessageCate(1).setMessageType(700).build();
    }

    private SocketConnectRequest loopback(int port) {
        SocketUrl url = new SocketUrl();
        url.host = "127.0.0.1";
        url.port = port;
        return new SocketConnectRequest(url);
    }

    @Test
    public void sendsAndReceivesFramedPacketsHoweverTheBytesArrive() throws Exception {
        client.connect(loopback(server.getLocalPort()));
        // accept returns only after the client's connect has reached the server, which is why
        // isConnected can be asserted right after.
        Socket peer = server.accept();
        assertTrue(client.isConnected());

        RequestContext request = new RequestContext();
        request.message = message(7);
        client.send(request);
        assertEquals(message(7), SocketFrame.decode(new DataInputStream(new BufferedInputStream(peer.getInputStream()))));

        OutputStream out = peer.getOutputStream();
        // two packets in one write
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(SocketFrame.encode(message(1)));
        joined.write(SocketFrame.encode(message(2)));
        out.write(joined.toByteArray());
        out.flush();
        // one packet in three writes, cut inside the length and inside the body
        byte[] split = SocketFrame.encode(message(3));
        // The sleeps of 50 ms between pieces give the client's reader the chance to see each piece
        // as a separate read, so reassembly across reads is exercised.
        out.write(Arrays.copyOfRange(split, 0, 2));
        out.flush();
        Thread.sleep(50);
        out.write(Arrays.copyOfRange(split, 2, 6));
        out.flush();
        Thread.sleep(50);
        out.write(Arrays.copyOfRange(split, 6, split.length));
        out.flush();

        // poll returns null after 5 s with nothing queued, which fails the comparison; the order
        // of the three polls checks packets come out in sending order.
        assertEquals(message(1), received.poll(5, TimeUnit.SECONDS));
        assertEquals(message(2), received.poll(5, TimeUnit.SECONDS));
        assertEquals(message(3), received.poll(5, TimeUnit.SECONDS));

        peer.close();
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        // A null error means the close came through onClosed, not onClosedOnError.
        assertEquals(null, closeError);
        assertFalse(client.isConnected());
    }

    @Test
    public void packetCutOffByTheServerClosesOnError() throws Exception {
        client.connect(loopback(server.getLocalPort()));
        Socket peer = server.accept();
        byte[] frame = SocketFrame.encode(message(4));
        // Every byte but the last is sent, so the frame's body is one byte short when the stream
        // ends.
        peer.getOutputStream().write(Arrays.copyOfRange(frame, 0, frame.length - 1));
        peer.getOutputStream().flush();
        peer.close();

        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertTrue(closeError instanceof IOException);
        // The incomplete packet must never be handed to the listener.
        assertTrue(received.isEmpty());
    }

    @Test(expected = IOException.class)
    public void connectToAClosedPortThrows() throws Exception {
        // The port is read before closing, so the connect targets a port known to have nothing
        // listening.
        int port = server.getLocalPort();
        server.close();
        client.connect(loopback(port));
    }
}
