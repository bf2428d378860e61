/*
 * Base for fragments that show video through the application's shared Agora RtcEngine. It gives
 * every AgoraEventListener callback an empty body, so subclasses override only the ones they need.
 * It adds itself to the application's listener list in onCreateView and removes itself in
 * onDestroyView. Subclasses call joinChannel, createRenderView and setupVideo. Those methods and
 * setupEncoder all reach the engine through getRtcEngine, so overriding that one method redirects
 * every engine call made here.
 */
package com.veltetro.flash.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.base.BaseFragment
import com.veltetro.flash.live.agora.AgoraEventListener
import com.veltetro.flash.live.agora.VideoParams
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

abstract class RtcFragment : BaseFragment(), AgoraEventListener {

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {}

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {}

    override fun onUserJoined(uid: Int, elapsed: Int) {}

    override fun onUserOffline(uid: Int, reason: Int) {}

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {}

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}

    override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {}

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {}

    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {}

    override fun onLastmileQuality(quality: Int) {}

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {}

    override fun onAudioVolumeIndication(
        speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
        totalVolume: Int
    ) {}

    /**
     * Sets fixed-portrait output at 15 fps. The dimensions come from RtcConfig.videoDimensions,
     * indexed by the fps value of the application's engine config.
     */
    protected open fun setupEncoder() {
        getRtcEngine().setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                RtcConfig.videoDimensions[engineConfig().fps],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
    }

    protected open fun getRtcEngine(): RtcEngine {
        return application().rtcEngine()
    }

    protected open fun registerListener(listener: AgoraEventListener) {
        application().addLiveListener(listener)
    }

    protected open fun unregisterListener(listener: AgoraEventListener) {
        application().removeLiveListener(listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Registration and encoder setup run on every view creation, before super builds the view.
        // onDestroyView undoes only the registration.
        registerListener(this)
        setupEncoder()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    protected open fun application(): FlashApplication {
        return FlashApplication.getApp()
    }

    protected open fun engineConfig(): VideoParams {
        return application().engineConfig()
    }

    protected open fun joinChannel(key: String?, channelName: String?, uid: Int) {
        // The token, channel name and uid pass straight through to the engine.
        getRtcEngine().joinChannel(key, channelName, "", uid)
    }

    // Detaches the local view, or the remote view of the given uid
    protected open fun setupVideo(uid: Int, isLocal: Boolean) {
        if (isLocal) {
            getRtcEngine().setupLocalVideo(null)
        } else {
            getRtcEngine().setupRemoteVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        }
    }

    protected open fun createRenderView(uid: Int, isLocal: Boolean): SurfaceView? {
        // Created with the host activity as context. The caller must add the returned view to its
        // layout, and the method always returns this view, never null.
        val renderer: SurfaceView = RtcEngine.CreateRendererView(getActivity())
        if (isLocal) {
            // Local and remote canvases both use hidden render mode. The last argument indexes
            // RtcConfig.presetIndexes with the config's width for the local view and with its
            // height for a remote view.
            getRtcEngine().setupLocalVideo(
                VideoCanvas(
                    renderer, VideoCanvas.RENDER_MODE_HIDDEN, uid,
                    RtcConfig.presetIndexes[engineConfig().width]
                )
            )
        } else {
            getRtcEngine().setupRemoteVideo(
                VideoCanvas(
                    renderer, VideoCanvas.RENDER_MODE_HIDDEN, uid,
                    RtcConfig.presetIndexes[engineConfig().height]
                )
            )
        }
        return renderer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering after super keeps this fragment in the listener list until its view
        // teardown has finished.
        unregisterListener(this)
    }
}
