/*
 * Declares the engine events that AgoraEventDispatcher passes on: joining and leaving a channel,
 * remote users joining and going offline, and the first remote frame being decoded. It also covers
 * speaker volume, network and last-mile quality, and periodic call, local video and remote audio
 * and video statistics. An implementation must provide all thirteen methods, and the parameter
 * types are the engine's own nested classes, passed through unchanged.
 */
package com.veltetro.flash.live.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AgoraEventListener {

    public void onLastmileQuality(int quality);

    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    public void onJoinChannelSuccess(String channel, int uid, int elapsed);

    public void onNetworkQuality(int uid, int txQuality, int rxQuality);

    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    public void onUserOffline(int uid, int reason);

    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    public void onUserJoined(int uid, int elapsed);
}
