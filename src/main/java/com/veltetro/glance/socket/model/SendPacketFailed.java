package com.veltetro.glance.socket.model;

/**
 * 发送消息失败的事件
 */
public class SendPacketFailed {
}
