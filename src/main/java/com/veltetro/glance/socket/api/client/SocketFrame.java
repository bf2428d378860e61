package com.veltetro.glance.socket.api.client;

import com.veltetro.proto.base.AuvMessage;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One packet on the socket. On the wire a packet is a 4-byte big-endian length followed by that
 * many bytes of a serialized AuvMessage.Message.
 */
public class SocketFrame {

    /** A length above this is taken as a broken stream rather than a packet. */
    static final int MAX_LENGTH = 8 * 1024 * 1024;

    public static byte[] encode(AuvMessage.Message message) {
        byte[] body = message.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }

    /**
     * Reads the next whole packet, however the bytes were split or joined on the way. Returns null
     * when the stream ends between packets; an end inside a packet throws EOFException.
     */
    public static AuvMessage.Message decode(DataInputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            return null;
        }
        int length = (first << 24) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        if (length < 0 || length > MAX_LENGTH) {
            throw new IOException("bad packet length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return AuvMessage.Message.parseFrom(body);
    }
}
