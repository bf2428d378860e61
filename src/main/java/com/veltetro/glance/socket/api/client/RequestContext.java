package com.veltetro.glance.socket.api.client;

import com.veltetro.proto.base.AuvMessage;

/**
 * A packet to send or one received: the AuvMessage it carries.
 */
public class RequestContext extends SocketFrame {

    public AuvMessage.Message message;
}
