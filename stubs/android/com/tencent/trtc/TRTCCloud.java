// Stands in for Tencent TRTC (com.tencent.trtc.TRTCCloud). The served LiteAVSDK_TRTC AAR calls its
// native library (TrtcCloudJni.nativeGlobalInit) in sharedInstance, which fails on the JVM under
// Robolectric. Plain stand-in for the audio engine: it keeps its settings and cannot reach a room,
// so enterRoom answers through the listener's onError and onEnterRoom with ERR_ROOM_ENTER_FAIL.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;

public class TRTCCloud {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private int volumeInterval;
    private int audioQuality;
    private int role;
    private boolean localAudioStarted;
    private boolean localAudioMuted;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        this.videoEncParam = param;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        this.volumeInterval = intervalMs;
    }

    public void setAudioQuality(int quality) {
        this.audioQuality = quality;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        role = params != null ? params.role : role;
        TRTCCloudListener l = listener;
        if (l != null) {
            main.post(() -> {
                l.onError(ERR_ROOM_ENTER_FAIL, "enter room failed: no TRTC engine", new Bundle());
                l.onEnterRoom(ERR_ROOM_ENTER_FAIL);
            });
        }
    }

    public void exitRoom() {
        localAudioStarted = false;
    }

    public void switchRole(int role) {
        this.role = role;
    }

    public void startLocalAudio() {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void stopLocalPreview() {
    }
}
