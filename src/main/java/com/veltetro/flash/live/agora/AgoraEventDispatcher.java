/*
 * Receives Agora RTC engine callbacks and passes each one to every registered AgoraEventListener,
 * in the order they were registered. API-call results and errors are only written to the log and
 * never passed on. All thirteen AgoraEventListener methods are forwarded with their arguments
 * unchanged. Listeners are kept in a plain list, so a listener registered twice receives each
 * event twice.
 */
package com.veltetro.flash.live.agora;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public class AgoraEventDispatcher extends IRtcEngineEventHandler {

    /**
     * Adding or removing a listener from inside a forwarded callback changes this list during the
     * for-each loop and throws ConcurrentModificationException.
     */
    private ArrayList<AgoraEventListener> listeners = new ArrayList<>();

    public void addListener(AgoraEventListener l) {
        listeners.add(l);
    }

    public void removeListener(AgoraEventListener l) {
        // With a duplicate registration, only the first occurrence is removed.
        listeners.remove(l);
    }

    @Override
    public void onApiCallExecuted(int syserror, String api, String result) {
        super.onApiCallExecuted(syserror, api, result);
        com.veltetro.base.util.Logger.log("flutter", "agora:onApiCallExecuted" + syserror + "," + api + "," + result);
    }

    /**
     * The only forwarded callback that also calls the base implementation first.
     */
    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        for (AgoraEventListener l : listeners) {
            l.onAudioVolumeIndication(speakers,totalVolume);
        }
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        com.veltetro.base.util.Logger.log("flutter", "agora:onError" + err);
    }

    //目标发送端首帧视频在接收端解码成功的回调
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (AgoraEventListener l : listeners) {
            l.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    //加入频道的回调
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AgoraEventListener l : listeners) {
            l.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    //网络探测结果的回调
    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (AgoraEventListener l : listeners) {
            l.onLastmileProbeResult(result);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        for (AgoraEventListener l : listeners) {
            l.onLastmileQuality(quality);
        }
    }

    //本地离开频道的回调
    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (AgoraEventListener l : listeners) {
            l.onLeaveChannel(stats);
        }
    }
    //本地视频状态

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (AgoraEventListener l : listeners) {
            l.onLocalVideoStats(stats);
        }
    }

    //网络质量回调。
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (AgoraEventListener l : listeners) {
            l.onNetworkQuality(uid,txQuality,rxQuality);
        }
    }

    //远处音频
    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (AgoraEventListener l : listeners) {
            l.onRemoteAudioStats(stats);
        }
    }

    //视频流状态
    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (AgoraEventListener l : listeners) {
            l.onRemoteVideoStats(stats);
        }
    }

    //通话时状态回调。你可以利用这个方法来显示通话时长或者数据流量统计。
    @Override
    public void onRtcStats(RtcStats stats) {
        for (AgoraEventListener l : listeners) {
            l.onRtcStats(stats);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (AgoraEventListener l : listeners) {
            l.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (AgoraEventListener l : listeners) {
            l.onUserOffline(uid, reason);
        }
    }
}
