/*
 * Receives the end-activity socket reply; success is ignored and onEnd only defers to
 * SocketCommonObserver.
 */
package com.veltetro.glance.base;

import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;

public final class EndActivityObserver extends SocketCommonObserver<SocketRsp> {
    
    @Override
    public void onEnd() {
        super.onEnd();
    }
    
    @Override
    public void onSuccess(@org.jetbrains.annotations.NotNull()
    SocketRsp resp) {
    }
    
    EndActivityObserver() {
        super();
    }
}
