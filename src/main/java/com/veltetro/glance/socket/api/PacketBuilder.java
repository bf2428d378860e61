package com.veltetro.glance.socket.api;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.veltetro.proto.base.AuvCommon;
import com.veltetro.proto.base.AuvMessage;

/**
 * Wraps a request into the AuvMessage envelope and unwraps replies.
 */
public class PacketBuilder {

    /** A new request: category, type, the next sequence number and the body packed into Any. */
    public static AuvMessage.Message buildMessage(int cate, int type, Message body) {
        return buildMessageWithPid(cate, type, body, SocketManager.nextSeqNo());
    }

    /** An envelope carrying pid as its sequence number, as an ack of the packet pid does. */
    public static AuvMessage.Message buildMessageWithPid(int cate, int type, Message body, int pid) {
        return AuvMessage.Message.newBuilder()
                .setSeqno(pid)
                .setMessageCate(cate)
                .setMessageType(type)
                .setMessageObject(Any.pack(body))
                .build();
    }

    /** The body as clazz, or null when it holds another type or does not parse. */
    public static <T extends Message> T parse(Class<T> clazz, Any body) {
        try {
            return body.unpack(clazz);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public static AuvCommon.CommonRsp parseCommonRsp(AuvMessage.Message message) {
        return parse(AuvCommon.CommonRsp.class, message.getMessageObject());
    }
}
