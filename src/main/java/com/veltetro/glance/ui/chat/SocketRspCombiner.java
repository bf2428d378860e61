/*
 * Merges the two responses of a zip by returning the first and dropping the second, so only the
 * first request's result reaches the observer.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.glance.socket.rsp.SocketRsp;

import io.reactivex.functions.BiFunction;

final class SocketRspCombiner implements BiFunction<SocketRsp, SocketRsp, SocketRsp> {
    public static final SocketRspCombiner INSTANCE = new SocketRspCombiner();

    SocketRspCombiner() {
    }

    @Override
    public SocketRsp apply(SocketRsp rsp, SocketRsp rsp2) {
        return combineResults(rsp, rsp2);
    }

    public final SocketRsp combineResults(SocketRsp rsp, SocketRsp rsp2) {
        return rsp;
    }
}
