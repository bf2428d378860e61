/*
 * Zip function for ChatListFragment.deleteChatBox that keeps the first socket response and drops
 * the second.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.glance.socket.rsp.SocketRsp;

import io.reactivex.functions.BiFunction;

import kotlin.jvm.internal.Intrinsics;

final class SocketRspZipper<T1, T2, R> implements BiFunction<SocketRsp, SocketRsp, SocketRsp> {
  public static final SocketRspZipper INSTANCE = new SocketRspZipper<>();

  @Override
  public SocketRsp apply(SocketRsp t1, SocketRsp t2) {
    return this.zip(t1, t2);
  }

  /**
   * Returns the removal response, the first argument. The read-status response only has to be
   * non-null, or the intrinsic check throws.
   */
  public final SocketRsp zip(SocketRsp rsp, SocketRsp resp2) {
    Intrinsics.checkParameterIsNotNull(rsp, "rsp");
    Intrinsics.checkParameterIsNotNull(resp2, "<anonymous parameter 1>");
    return rsp;
  }
}
