package com.veltetro.glance.socket.api;

import com.google.protobuf.Any;
import com.google.protobuf.Message;

/**
 * Unpacks the objects a room push carries in its payloads.
 */
public class SocketPacket {

    /** The payload as clazz, or null when it holds another type. */
    public static <T extends Message> T unpackMessage(Class<T> clazz, Any payload) {
        return PacketBuilder.parse(clazz, payload);
    }
}
