/*
 * Base for live-video screens: on creation it registers itself as an RTC event listener with the
 * FlashApplication singleton and pushes a video encoder configuration to the shared RtcEngine, and
 * on destruction it unregisters and leaves the channel. The engine, the listener list and the live
 * settings all live in the application object, so every subclass shares them. Every callback here
 * has an empty body, so subclasses override only the events they need.
 */
package com.veltetro.flash.live;

import android.os.Bundle;

import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.base.FlashActivity;
import com.veltetro.flash.live.agora.AgoraEventListener;
import com.veltetro.flash.live.agora.VideoParams;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 处理视频编码相关的参数设置
 *
 * @see AgoraEventListener 视频回调监听器
 */
public abstract class BaseLiveActivity extends FlashActivity implements AgoraEventListener {
    /**
     * Engine, settings and listener registration all go through this one application instance.
     */
    protected FlashApplication getFlashApp() {
        return FlashApplication.getApp();
    }

    protected VideoParams getLiveConfig() {
        return getFlashApp().getLiveStatus();
    }

    protected RtcEngine getRtcEngine() {
        return getFlashApp().getRtcEngine();
    }

    /**
     * 注册rtc事件监听器
     */
    protected void onResult(AgoraEventListener listener) {
        getFlashApp().addLiveListener(listener);
    }

    /**
     * 取消事件监听器
     */
    protected void unregisterListener(AgoraEventListener listener) {
        getFlashApp().removeLiveListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onResult(this);
        configureVideoEncoder();
    }

    private void configureVideoEncoder() {
        // Resolution is picked by using the fps setting as an index into
        // RtcConfig.videoDimensions, so that value must be a valid index; the frame rate is fixed
        // at 15 fps and the orientation locked to portrait.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                RtcConfig.videoDimensions[getLiveConfig().getFps()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        // Mirror mode is read from RtcConfig.presetIndexes at the index the bitrate setting
        // returns, which must also be in range.
        configuration.mirrorMode = RtcConfig.presetIndexes[getLiveConfig().getBitrate()];

        getRtcEngine().setVideoEncoderConfiguration(configuration);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the application from calling back into a destroyed activity, and
        // leaveChannel ends any channel session on the shared engine when this screen goes away.
        unregisterListener(this);
        getRtcEngine().leaveChannel();
    }
}
