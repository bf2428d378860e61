/*
 * Runs a single voice or video call screen that is shown either inside PhoneCallActivity
 * (MODE_DETAIL) or as a floating window (MODE_FLOAT), using the shared RtcEngine that
 * FlashApplication provides. bindCall sets the user, media and call direction, and when the local
 * side places a new call it asks FlutterSocket to create it. Each non-null ChatCall that comes
 * back from the socket or the event bus replaces chatCall and runs refreshCallLayout, which picks
 * a layout and then calls updateCallUi. updateCallUi reads the status to ring, join the channel
 * once, start the duration timer, rewire the three buttons or end the call. Ending goes through
 * finishCall, which may post a ChatSnap summary before cleanupCall tears down the timers, the
 * host, the channel and the listeners.
 */
package com.veltetro.flash.live.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltetro.base.BaseApplication
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.data.ChatSnap
import com.veltetro.flash.data.User
import com.veltetro.flash.live.RtcConfig
import com.veltetro.flash.live.agora.AgoraEventListener
import com.veltetro.flash.live.agora.VideoParams
import com.veltetro.flash.pending.ResultObserver
import com.veltetro.flash.pending.FlutterSocket
import com.veltetro.flash.phone.CallSoundPlayer
import com.veltetro.flash.phone.PhoneCallActivity
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.data.ChatCall
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

import app.util.CommonUtils as UiUtils

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Receives engine callbacks as an AgoraEventListener and call updates from the event bus. Both
 * registrations happen in init and are undone in unregisterListeners, so those two must stay
 * paired.
 */
class PhoneCallView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context, attrs, defStyleAttr), AgoraEventListener {

    /**
     * Only bindCall sets this. populateVoiceUser and populateVideoUser read it, so a
     * refreshCallLayout in MODE_DETAIL that runs before bindCall throws for the uninitialized
     * lateinit.
     */
    private lateinit var user: User
    /**
     * Media of the call, compared against ACTION_VOICE and ACTION_VIDEO. refreshCallLayout
     * overwrites it with chatCall.media whenever a call is present.
     */
    var action: Int = ACTION_VOICE
    /**
     * True when the local side placed the call. It decides which buttons show while ringing, which
     * hang-up action is sent and whether finishCall posts a ChatSnap.
     */
    var meCalling = false
    /**
     * Status of the current ChatCall, or 0 when there is none, so an unbound view falls into the
     * ringing branch of updateCallUi.
     */
    val status: Int
        get() = chatCall?.status ?: 0
    /**
     * Chat box the call belongs to. It is sent as the chat id when the call is created and is the
     * target of the ChatSnap.
     */
    var chatBoxId: Long = 0L
    /**
     * Whole seconds counted by the duration timer, one per tick.
     */
    private var callDuration = 0L

    /**
     * Guards joinChannel so that repeated updates at status 2 or 3 join only once.
     */
    private var joined = false
    private var speakerOn = false
    private var muted = false
    private var localView: SurfaceView? = null
    private var remoteView: SurfaceView? = null
    /**
     * True while the local stream sits in peer_video_container and the remote stream sits in
     * my_video_container.
     */
    private var videoSwapped = false
    private var activity: PhoneCallActivity? = null
    /**
     * Set by cancelCall so that finishCall reports code 4 whatever the status is.
     */
    private var hungUpLocally = false
    /**
     * downX and downY move to the latest pointer position on every ACTION_MOVE, which gives
     * per-step deltas. lastX and lastY keep the press position for the total travel checked on
     * ACTION_UP.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Both timers are created lazily, and null means not running. cleanupCall disposes and nulls
     * both.
     */
    private var ringTimer: Disposable? = null
    private var durationTimer: Disposable? = null
    private var chatCall: ChatCall? = null
    private var itemRootView: View
    /**
     * MODE_DETAIL or MODE_FLOAT. It selects the layout branch, whether onPause stops the preview
     * and how cleanupCall releases the host.
     */
    var mode = 0
    /**
     * Edge insets for dragging the small video window, set in init as 16dp and 30dp in pixels.
     */
    private var marginX = 0f
    private var marginY = 0f

    /**
     * The layout must be inflated before any findViewById. The encoder, both listener
     * registrations and the engine role are set once per instance here, so the engine is
     * configured before updateCallUi can join a channel.
     */
    init {
        itemRootView = LayoutInflater.from(context).inflate(R.layout.phone_call_view, this, false)
        mode = MODE_DETAIL
        marginX = DensityUtils.dpToPx(BaseApplication.getAppContext(), 16f).toFloat()
        marginY = DensityUtils.dpToPx(BaseApplication.getAppContext(),30.0f).toFloat()
        addView(itemRootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        itemRootView.findViewById<ImageView>(R.id.ic_phone_min_float).setOnClickListener {
            minimizeCall()
        }
        // Puts the small video window at its detail-mode offset. These are the same 16dp and 30dp
        // values that updateCallUi restores when it leaves the float layout.
        itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).x = DensityUtils.dpToPx(BaseApplication.getAppContext(), 16f).toFloat()
        itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).y = DensityUtils.dpToPx(BaseApplication.getAppContext(), 30f).toFloat()
        // Clips the compact voice bubble to rounded corners with a 32dp radius.
        UiUtils.clipToRoundRect(itemRootView.findViewById<ConstraintLayout>(R.id.voice_float_lay), DensityUtils.dpToPx(BaseApplication.getAppContext(),32.0f))
        setupVideoEncoder()
        registerListener(this)
        GlanceApplication.eventBus().register(this)
        rtcEngine.setChannelProfile(0)
        rtcEngine.setClientRole(1)
        rtcEngine.enableAudio()
    }

    /**
     * Constructor for code, with no attributes and default style 0.
     */
    constructor(context: Context) : this(context, null, 0) {

    }

    protected val flashApplication: FlashApplication
        get() = FlashApplication.getApp()

    /**
     * Looked up from the application on every access rather than cached in a field.
     */
    protected val rtcEngine: RtcEngine
        get() = flashApplication.rtcEngine()

    protected val engineConfig: VideoParams
        get() = flashApplication.engineConfig()

    /**
     * Flips muted and tells the engine whether to capture local audio, then updates the btn1 icon.
     * updateCallUi reads muted again when it rebuilds the voice buttons.
     */
    private fun toggleMute() {
        muted = !muted
        rtcEngine.enableLocalAudio(!this.muted)
        itemRootView.findViewById<ImageView>(R.id.btn1_img).setImageResource(if (this.muted) R.drawable.ic_phone_mute_selected else R.drawable.ic_phone_mute)
    }

    /**
     * Flips speakerOn, routes audio through UiUtils and updates the btn3 icon to match.
     */
    private fun toggleSpeaker() {
        speakerOn = !speakerOn
        UiUtils.setSpeakerphone(context, speakerOn)
        itemRootView.findViewById<ImageView>(R.id.btn3_img).setImageResource(if (this.speakerOn) R.drawable.ic_phone_speaker_selected else R.drawable.ic_phone_speaker)
    }

    private fun populateVoiceUser() {
        PictureService.displayImageSized(user.avatar_url, itemRootView.findViewById<FCImageView>(R.id.user_head_voice), DensityUtils.dpToPx(context, 120f), DensityUtils.dpToPx(context, 120f))
        itemRootView.findViewById<TextView>(R.id.user_name_voice).setText(user.nick_name)
    }

    /**
     * Nulling activity after finish makes later finishActivity and addDisposable calls do nothing.
     */
    private fun finishActivity() {
        activity?.finish()
        activity = null
    }

    /**
     * Writes the same formatted duration to all three places a duration can appear, whichever
     * layout is visible.
     */
    private fun updateDurationText() {
        val durationText = UiUtils.formatDuration(callDuration)
        itemRootView.findViewById<TextView>(R.id.voice_connection_duration).setText(durationText)
        itemRootView.findViewById<TextView>(R.id.video_connect_time).setText(durationText)
        itemRootView.findViewById<TextView>(R.id.call_desc_voice).setText(durationText)
    }

    /**
     * Syncs action from the call, shows one of three layouts and ends with updateCallUi. Example:
     * a video call whose ChatCall arrives with media ACTION_VOICE gives previousAction 1 and
     * action 0, so local video capture is turned off before the voice layout appears.
     */
    private fun refreshCallLayout() {
        val previousAction = action
        chatCall?.let {
            action = it.media
        }
        if (previousAction == ACTION_VIDEO && action == ACTION_VOICE) {
            rtcEngine.enableLocalVideo(false)
        }
        // Detail mode shows the full voice or video layout plus the shared tool row. Float mode
        // hides the tool row and shows either the compact voice bubble or only the two video
        // containers.
        if (this.mode == MODE_DETAIL) {
            itemRootView.findViewById<ConstraintLayout>(R.id.voice_float_lay).visibility = View.GONE
            itemRootView.findViewById<ConstraintLayout>(R.id.common_tool_lay).visibility = View.VISIBLE
            if (action == ACTION_VOICE) {
                itemRootView.findViewById<ConstraintLayout>(R.id.voice_lay).visibility = View.VISIBLE
                itemRootView.findViewById<ConstraintLayout>(R.id.video_lay).visibility = View.GONE
                populateVoiceUser()
            } else {
                itemRootView.findViewById<ConstraintLayout>(R.id.voice_lay).visibility = View.GONE
                itemRootView.findViewById<ConstraintLayout>(R.id.video_lay).visibility = View.VISIBLE
                populateVideoUser()
            }
        } else {
            itemRootView.findViewById<ConstraintLayout>(R.id.voice_lay).visibility = View.GONE
            itemRootView.findViewById<ConstraintLayout>(R.id.common_tool_lay).visibility = View.GONE
            if (action == ACTION_VOICE) {
                itemRootView.findViewById<ConstraintLayout>(R.id.video_lay).visibility = View.GONE
                itemRootView.findViewById<ConstraintLayout>(R.id.voice_float_lay).visibility = View.VISIBLE
            } else {
                itemRootView.findViewById<ConstraintLayout>(R.id.voice_lay).visibility = View.GONE
                itemRootView.findViewById<ConstraintLayout>(R.id.voice_float_lay).visibility = View.GONE
                itemRootView.findViewById<ConstraintLayout>(R.id.video_lay).visibility = View.VISIBLE
                itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).visibility = View.VISIBLE
                itemRootView.findViewById<FrameLayout>(R.id.my_video_container).visibility = View.VISIBLE
                // In float video mode the avatar, name and status text are hidden so that only the
                // video shows.
                itemRootView.findViewById<FCImageView>(R.id.user_head_video).visibility = View.GONE
                itemRootView.findViewById<TextView>(R.id.user_name_video).visibility = View.GONE
                itemRootView.findViewById<TextView>(R.id.call_desc_video).visibility = View.GONE
            }
        }
        updateCallUi()
    }

    /**
     * The null check makes the repeated calls from updateCallUi do nothing. With zero initial
     * delay the interval ticks at once, so callDuration is 1 right after connecting and then rises
     * each second on the main thread.
     */
    private fun startDurationTimer() {
        if (durationTimer == null) {
            durationTimer = Flowable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableSubscriber<Long>() {
                override fun onComplete() {
                }

                override fun onError(t: Throwable) {
                }

                override fun onNext(t: Long) {
                    callDuration++
                    updateDurationText()
                }
            })
        }
    }

    /**
     * Any Throwable from startPreview is swallowed, so onResume and setupLocalPreviewIfCalling do
     * not crash here.
     */
    private fun safeStartPreview() {
        try {
            rtcEngine.startPreview()
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Both containers are emptied first, because a SurfaceView can have only one parent, and then
     * each stream is re-added to the other container. The surface in peer_video_container, the
     * small draggable window, gets setZOrderMediaOverlay(true) so it draws above the full-size
     * surface.
     */
    private fun swapVideoViews() {
        videoSwapped = !videoSwapped
        itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).removeAllViews()
        itemRootView.findViewById<FrameLayout>(R.id.my_video_container).removeAllViews()
        if (videoSwapped) {
            remoteView?.apply {
                itemRootView.findViewById<FrameLayout>(R.id.my_video_container).addView(remoteView,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
            }
            localView?.apply {
                itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).addView(localView,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
            }
            localView?.setZOrderMediaOverlay(true)
            remoteView?.setZOrderMediaOverlay(false)
        } else {
            localView?.apply {
                itemRootView.findViewById<FrameLayout>(R.id.my_video_container).addView(localView,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
            }
            remoteView?.apply {
                itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).addView(remoteView,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
            }
            localView?.setZOrderMediaOverlay(false)
            remoteView?.setZOrderMediaOverlay(true)
        }
    }

    /**
     * Runs only when an activity hosts the view. With overlay permission, the float window is
     * shown and the activity finished at once. Without it, the same two steps run from
     * PermissionResultListener once permission is granted.
     */
    private fun minimizeCall() {
        activity?.run {
            // 检查权限
            if (PermissionUtils.checkPermission(context)) {
                showFloatWindow()
                this.finish()
            } else {
                PermissionUtils.requestPermission(this, PermissionResultListener(this, this@PhoneCallView))
            }
        }
    }

    /**
     * Hands this same view to liveManager for the floating window and switches to MODE_FLOAT, so
     * the call state and timers carry on after the activity closes.
     */
    private fun showFloatWindow() {
        FlashApplication.app().run {
            liveManager.showPhoneCallFloat(this@PhoneCallView,context)
            setModeAndRefresh(MODE_FLOAT)
        }
    }

    /**
     * Requests action 6 with voice media. The layout changes only when the returned ChatCall
     * carries the new media.
     */
    private fun sendSwitchToVoice() {
        chatCall?.run {
            requestCallAction(id, chat_id, ACTION_VOICE, 6)
        }
    }

    /**
     * Delivers call updates from the event bus on the main thread. Each event replaces chatCall
     * entirely and reruns the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatCall) {
        Logger.log("event ChatCall")
        chatCall = event
        refreshCallLayout()
    }

    private fun populateVideoUser() {
        PictureService.displayImageSized(user.avatar_url, itemRootView.findViewById<FCImageView>(R.id.user_head_video), DensityUtils.dpToPx(context, 120f), DensityUtils.dpToPx(context, 120f))
        itemRootView.findViewById<TextView>(R.id.user_name_video).setText(user.nick_name)
    }

    /**
     * Creates a renderer surface and binds it to the local or remote stream of uid. Callers must
     * add the returned view to a container themselves.
     */
    protected fun createVideoView(uid: Int, local: Boolean): SurfaceView {
        val view = RtcEngine.CreateRendererView(context)
        if (local) {
            rtcEngine.setupLocalVideo(VideoCanvas(view, 1, uid, RtcConfig.presetIndexes[engineConfig.width]))
        } else {
            rtcEngine.setupRemoteVideo(VideoCanvas(view, 1, uid, RtcConfig.presetIndexes[engineConfig.height]))
        }
        return view
    }

    /**
     * Called once from init, so these settings apply to every call this view handles: a dimension
     * taken from RtcConfig.videoDimensions indexed by engineConfig.fps, 15 fps and fixed portrait.
     */
    protected fun setupVideoEncoder() {
        val configuration = VideoEncoderConfiguration(RtcConfig.videoDimensions[engineConfig.fps], VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
        rtcEngine.setVideoEncoderConfiguration(configuration)
    }

    /**
     * Undoes both registrations made in init and passes false to PhoneCallActivity.setActive.
     */
    fun unregisterListeners() {
        unregisterListener(this)
        GlanceApplication.eventBus().unregister(this)
        PhoneCallActivity.setActive(false)
    }

    /**
     * Picks the action and status from the direction and progress of the call. A caller hanging up
     * while the status is below 3 sends action 5 and sets status 7, and every other case sends 8
     * and sets 9. The status is written onto chatCall, so finishCall maps it to a code: 9 gives 1,
     * and 7 falls through to 2.
     */
    fun onHangUpClick() {
        chatCall?.run {
            var nextAction = 8
            var nextStatus = 9
            if (meCalling && this.status < 3) {
                nextAction = 5
                nextStatus = 7
                CallSoundPlayer.stopPlay()
            }
            requestCallAction(id, chat_id, ACTION_VOICE, nextAction)
            status = nextStatus
        }
        // finishCall runs 500 ms later on the UI thread, whether or not the request has answered.
        postDelayed(object : Runnable {
            override fun run() {
                finishCall()
            }
        }, 500)
    }

    /**
     * In float mode the preview keeps running, so the floating window still shows local video.
     */
    fun onPause() {
        if (mode == MODE_DETAIL) {
            rtcEngine.stopPreview()
        }
    }

    fun onResume() {
        safeStartPreview()
    }

    /**
     * Status drives four cases. 0 or 1 is ringing and only changes the caller's UI, 2 or 3 is
     * connected, and 5, 6, 7 or 9 ends the call. Any other value leaves the UI as it is.
     */
    fun updateCallUi() {
        if (status == 0 || status == 1) {
            if (meCalling) {
                itemRootView.findViewById<LinearLayout>(R.id.btn1_lay).visibility = View.GONE
                itemRootView.findViewById<LinearLayout>(R.id.btn3_lay).visibility = View.GONE
                itemRootView.findViewById<LinearLayout>(R.id.btn2_lay).setOnClickListener {
                    onHangUpClick()
                }
                if (action == ACTION_VIDEO) {
                    itemRootView.findViewById<TextView>(R.id.call_desc_video).setText(context.getString(R.string.calling))
                    if (mode == MODE_FLOAT) {
                        itemRootView.findViewById<FCImageView>(R.id.user_head_video).visibility = View.GONE
                        itemRootView.findViewById<TextView>(R.id.user_name_video).visibility = View.GONE
                        itemRootView.findViewById<TextView>(R.id.call_desc_video).visibility = View.GONE
                    } else {
                        itemRootView.findViewById<FCImageView>(R.id.user_head_video).visibility = View.VISIBLE
                        itemRootView.findViewById<TextView>(R.id.user_name_video).visibility = View.VISIBLE
                        itemRootView.findViewById<TextView>(R.id.call_desc_video).visibility = View.VISIBLE
                    }
                } else {
                    itemRootView.findViewById<TextView>(R.id.call_desc_voice).setText(context.getString(R.string.calling))
                    itemRootView.findViewById<TextView>(R.id.voice_connection_status).setText(context.getString(R.string.calling))
                }
                itemRootView.findViewById<TextView>(R.id.btn2_text).setText(context.getString(R.string.cancel))

                // The ring sound and call audio mode start only at status 1, not at 0.
                if (status == 1) {
                    UiUtils.setCallMode(context)
                    CallSoundPlayer.playRingSound()
                }
            }
        } else if (status == 3 || status == 2) {
            // Connected: any ring sound stops and audio switches to call mode before the channel
            // join and the button rewiring.
            CallSoundPlayer.stopPlay()
            UiUtils.setCallMode(context)
            // At status 2 the caller confirms with action 4 and stops the no-answer timer, so the
            // cancel in startRingTimer cannot fire after pickup.
            if (status == 2 && meCalling) {
                chatCall?.run {
                    requestCallAction(id, chat_id, media, 4)
                }
                UiUtils.disposeQuietly(ringTimer)
                ringTimer = null
            }
            // The channel name is the chat id as text and the uid is the local ucode. joined
            // limits this to one join per view.
            chatCall?.run {
                if (!joined) {
                    joined = true
                    joinChannel(channel_key, chat_id.toString(), GlanceApplication.getApp().ucode)
                }
            }

            // Repeated calls do nothing, because startDurationTimer checks for a running timer.
            startDurationTimer()
            itemRootView.findViewById<LinearLayout>(R.id.btn1_lay).visibility = View.VISIBLE
            itemRootView.findViewById<LinearLayout>(R.id.btn3_lay).visibility = View.VISIBLE
            itemRootView.findViewById<LinearLayout>(R.id.btn2_lay).setOnClickListener {
                onHangUpClick()
            }
            itemRootView.findViewById<TextView>(R.id.btn2_text).setText(context.getString(R.string.hang_up))
            if (action == ACTION_VIDEO) {
                // In float mode the small container is reset to 0,0 at 120x212dp unless the
                // streams are swapped. Detail mode restores 16dp/30dp at 100x178dp.
                if (mode==MODE_FLOAT) {
                    itemRootView.findViewById<TextView>(R.id.video_connect_time).visibility = View.GONE
                    //恢复默认大小和位置
                    if(!videoSwapped){
                        itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).setX(0f)
                        itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).setY(0f)
                        UiUtils.setSize(itemRootView.findViewById<FrameLayout>(R.id.peer_video_container), DensityUtils.dpToPx(context,120f), DensityUtils.dpToPx(context,212f))
                    }
                    localView?.setZOrderMediaOverlay(false)
                    remoteView?.setZOrderMediaOverlay(true)
                }else{
                    itemRootView.findViewById<TextView>(R.id.video_connect_time).visibility = View.VISIBLE
                    //额外重置浮窗播放的值
                    itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).setX(DensityUtils.dpToPx(context,16f).toFloat())
                    itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).setY(DensityUtils.dpToPx(context,30f).toFloat())
                    UiUtils.setSize(itemRootView.findViewById<FrameLayout>(R.id.peer_video_container), DensityUtils.dpToPx(context,100f), DensityUtils.dpToPx(context,178f))
                    itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).visibility = View.VISIBLE
                    itemRootView.findViewById<FrameLayout>(R.id.my_video_container).visibility = View.VISIBLE

                    if (videoSwapped) {
                        localView?.setZOrderMediaOverlay(true)
                        remoteView?.setZOrderMediaOverlay(false)
                    } else {
                        localView?.setZOrderMediaOverlay(false)
                        remoteView?.setZOrderMediaOverlay(true)
                    }
                }


                itemRootView.findViewById<ImageView>(R.id.btn1_img).setImageResource(R.drawable.ic_phone_switch_to_voice)
                itemRootView.findViewById<TextView>(R.id.btn1_text).setText(context.getString(R.string.switch_to_voice_comunication))
                itemRootView.findViewById<LinearLayout>(R.id.btn1_lay).setOnClickListener {
                    sendSwitchToVoice()
                }

                itemRootView.findViewById<ImageView>(R.id.btn3_img).setImageResource(R.drawable.ic_phone_switch_camera)
                itemRootView.findViewById<TextView>(R.id.btn3_text).setText(context.getString(R.string.switch_camera2))
                itemRootView.findViewById<LinearLayout>(R.id.btn3_lay).setOnClickListener {
                    rtcEngine.switchCamera()
                }
                itemRootView.findViewById<FCImageView>(R.id.user_head_video).visibility = View.GONE
                itemRootView.findViewById<TextView>(R.id.user_name_video).visibility = View.GONE
                itemRootView.findViewById<TextView>(R.id.call_desc_video).visibility = View.GONE

                // A tap on the small window swaps the streams. The touch listener below decides
                // whether a gesture counts as a tap.
                itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).setOnClickListener {
                    swapVideoViews()
                }

                //浮窗移动和贴边
                var moved = false
                // Drags the small window inside the margins and snaps it to the nearer side on
                // release. Returning true only for an ACTION_UP after movement consumes that
                // release, so the click listener fires only for taps. Example at 3x density with a
                // width of 1080px: marginX is 48px and the window is 300px wide, so x stays
                // between 48 and 732, and a release at x 600 (over 540) snaps to 732.
                itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.rawX
                            downY = event.rawY
                            lastX = event.rawX
                            lastY = event.rawY
                            moved = false
                        }
                        // The delta is measured from the previous move, not the press, because
                        // downX and downY are reset below. y is clamped between marginY and the
                        // height minus 302dp.
                        MotionEvent.ACTION_MOVE -> {
                            val mx = event.rawX - downX
                            val my = event.rawY - downY
                            var newX = v.x + mx
                            newX = if(newX < marginX) marginX else newX
                            v.x = if(newX > width - DensityUtils.dpToPx(context, 100f) - marginX) width - DensityUtils.dpToPx(context, 100f) - marginX else newX
                            var newY = v.y + my
                            newY = if(newY < marginY) marginY else newY
                            v.y = if(newY > height - DensityUtils.dpToPx(context,302f)) (height - DensityUtils.dpToPx(context,302f)).toFloat() else newY
                            downX = event.rawX
                            downY = event.rawY
                            // A single step of more than 10px on either axis marks the gesture as
                            // a drag.
                            if (Math.abs(mx) > 10 || Math.abs(my) > 10) {
                                moved = true
                            }
                        }
                        // Snapping compares the window's left edge with half the width. The 10px
                        // check here uses the whole travel since the press, which catches slow
                        // drags whose individual steps never reached 10px.
                        MotionEvent.ACTION_UP->{
                            //判断是否贴边
                            if(v.x > width/2) {
                                v.x = width - DensityUtils.dpToPx(context, 100f) - marginX
                            }else{
                                v.x = marginX
                            }
                            val mx = event.rawX - lastX
                            val my = event.rawY - lastY
                            //计算x，y轴位移
                            if (Math.abs(mx) > 10 || Math.abs(my) > 10) {
                                moved = true
                            }

                        }

                    }

                    //当按下和移动，抬起的距离超过10时，不算点击结束
                    (event.action == MotionEvent.ACTION_UP && moved)
                }
            } else {
                // The voice buttons reflect the current muted and speakerOn flags, so rebuilding
                // them after an update keeps the icons in step with the state.
                itemRootView.findViewById<ImageView>(R.id.btn1_img).setImageResource(if (muted) R.drawable.ic_phone_mute_selected else R.drawable.ic_phone_mute)
                itemRootView.findViewById<TextView>(R.id.btn1_text).setText(context.getString(R.string.mute))
                itemRootView.findViewById<LinearLayout>(R.id.btn1_lay).setOnClickListener { toggleMute() }

                itemRootView.findViewById<ImageView>(R.id.btn3_img).setImageResource(if (speakerOn) R.drawable.ic_phone_speaker_selected else R.drawable.ic_phone_speaker)
                itemRootView.findViewById<TextView>(R.id.btn3_text).setText(context.getString(R.string.speaker))
                itemRootView.findViewById<LinearLayout>(R.id.btn3_lay).setOnClickListener { toggleSpeaker() }

                itemRootView.findViewById<TextView>(R.id.call_desc_voice).setText(context.getString(R.string.comunicating))
                itemRootView.findViewById<TextView>(R.id.voice_connection_status).setText(context.getString(R.string.comunicating))
                itemRootView.findViewById<TextView>(R.id.voice_connection_duration).visibility = View.VISIBLE
            }
        } else if (status == 9 || status == 7 || status == 6 || status == 5) {
            // Terminal statuses play the reject sound and end the call.
            CallSoundPlayer.playRejectSound()
            finishCall()
        }
    }

    /**
     * Applies only to video calls. It binds a local renderer under the local ucode into
     * my_video_container, then starts capture and preview.
     */
    fun setupLocalPreviewIfCalling() {
        if (action != ACTION_VIDEO) {
            return
        }
        localView = createVideoView(GlanceApplication.getApp().ucode, true)
        itemRootView.findViewById<FrameLayout>(R.id.my_video_container).addView(localView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        rtcEngine.enableLocalVideo(true)
        safeStartPreview()
    }

    /**
     * Changing the mode always reruns the full layout, so the views for the new mode show.
     */
    fun setModeAndRefresh(mode: Int) {
        this.mode = mode
        refreshCallLayout()
    }

    /**
     * Sends action 5 for the current call if there is one, then marks the hang-up as local so that
     * finishCall reports code 4. startRingTimer calls this when there is no answer.
     */
    fun cancelCall() {
        val chatCall = this.chatCall
        if (chatCall != null) {
            requestCallAction(chatCall.id, chatCall.chat_id, ACTION_VOICE, 5)
        }
        hungUpLocally = true
        finishCall()
    }

    /**
     * Clears the remote canvas and empties whichever container holds the remote stream in the
     * current swap state.
     */
    private fun removeRemoteUser(ucode: Int) {
        Logger.logWithTag("flutter", "removeRemoteUser ucode=$ucode")
        clearVideoCanvas(ucode, false)
        itemRootView.findViewById<FrameLayout>(if (videoSwapped) R.id.my_video_container else R.id.peer_video_container).removeAllViews()
    }

    /**
     * Creates the remote renderer for ucode and attaches it to peer_video_container.
     */
    private fun addRemoteView(ucode: Int) {
        remoteView = createVideoView(ucode, false)
        itemRootView.findViewById<FrameLayout>(R.id.peer_video_container).addView(remoteView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Teardown runs in this order: timers first, so no tick updates the view afterwards, then the
     * host (the activity in detail mode, liveManager in float mode), then the channel, the
     * listeners and the audio mode.
     */
    fun cleanupCall() {
        UiUtils.disposeQuietly(durationTimer)
        durationTimer = null
        UiUtils.disposeQuietly(ringTimer)
        ringTimer = null
        if (mode == MODE_DETAIL) {
            finishActivity()
        } else {
            FlashApplication.getApp().liveManager.release()
        }
        rtcEngine.leaveChannel()
        this.unregisterListeners()
        UiUtils.resetAudioMode(context)
    }

    protected fun registerListener(listener: AgoraEventListener) {
        flashApplication.addLiveListener(listener)
    }

    protected fun unregisterListener(listener: AgoraEventListener) {
        flashApplication.removeLiveListener(listener)
    }

    /**
     * Started after the call is created with action 0. The interval counts ticks from 0, one per
     * second, so t first exceeds 60 at tick 61, about 61 seconds in, when the timer disposes
     * itself and cancelCall runs. For the caller, status 2 disposes it earlier.
     */
    fun startRingTimer() {
        if (ringTimer == null) {
            ringTimer = Flowable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableSubscriber<Long>() {
                override fun onComplete() {
                }

                override fun onError(t: Throwable) {
                }

                override fun onNext(t: Long) {
                    if (t > 60) {
                        UiUtils.disposeQuietly(ringTimer)
                        ringTimer = null
                        cancelCall()
                    }
                }
            })
        }
    }

    /**
     * A summary is posted only by the caller, only while PhoneCallActivity is active and only when
     * a chatCall exists. The code is 4 after cancelCall; otherwise status 5 gives 5, 6 gives 3, 9
     * gives 1 and anything else 2. The snap type is 1 for voice and 2 for video, with the duration
     * in whole seconds. cleanupCall runs in every case.
     */
    fun finishCall() {
        if (meCalling&&PhoneCallActivity.isActive()) {
            chatCall?.run {
                val duration = callDuration.toInt()
                var code = 2
                if (hungUpLocally) {
                    code = 4
                } else {
                    when (status) {
                        5 -> code = 5
                        6 -> code = 3
                        9 -> code = 1
                    }
                }

                FlashApplication.getApp().sendChatSnap(this@PhoneCallView.chatBoxId, ChatSnap(if (action == ACTION_VOICE) 1 else 2, code, 0,
                        duration, GlanceApplication.getApp().uid))
            }
        }
        cleanupCall()
    }

    /**
     * Joins with an empty optional-info string.
     */
    protected fun joinChannel(token: String, channelName: String, uid: Int) {
        rtcEngine.joinChannel(token, channelName, "", uid)
    }

    /**
     * Sends a call operation through FlutterSocket and handles the reply on the main thread. A
     * non-null reply replaces chatCall and reruns the layout. Action 0 is the initial creation
     * from bindCall: success starts the ring timer and failure ends the call. For every action, a
     * failure shows a toast with the socket's message, or operate_failure when the message is
     * empty.
     */
    private fun requestCallAction(callId: Long, chatBox: Long, mediaType: Int, act: Int) {
        val observable = FlutterSocket.instance.operateCall(ChatCall::class.java, callId, chatBox, mediaType, act).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ResultObserver<ChatCall>() {
            override fun onFinish() {
                super.onFinish()
            }

            override fun onSuccess(call: ChatCall?, message: String?) {
                call?.run {
                    chatCall = this
                    refreshCallLayout()
                }
                if (act == 0) {
                    startRingTimer()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                ToastUtils.show(if (TextUtils.isEmpty(message)) context.getString(R.string.operate_failure) else message)
                if (act == 0) {
                    finishCall()
                }

            }
        })
        // The subscription is handed to the activity only when one is set.
        addDisposable(observable as Disposable)
    }

    private fun addDisposable(disposable: Disposable) {
        this.activity?.run {
            addDisposable(disposable)
        }
    }

    fun setActivity(phoneCallActivity: PhoneCallActivity) {
        this.activity = phoneCallActivity
    }

    /**
     * Unbinds a renderer, for local video by passing null and for a remote uid with a canvas that
     * has no view.
     */
    protected fun clearVideoCanvas(uid: Int, local: Boolean) {
        if (local) {
            rtcEngine.setupLocalVideo(null)
        } else {
            rtcEngine.setupRemoteVideo(VideoCanvas(null, 1, uid))
        }
    }

    /**
     * The fields must be set before refreshCallLayout, since it reads user and action. When the
     * local side calls and no ChatCall exists yet, action 0 is sent with call id 0 and media 0 for
     * voice or 1 for video, and the reply fills chatCall.
     */
    fun bindCall(user: User, action: Int, meCalling: Boolean, id: Long, call: ChatCall?) {
        this.user = user
        this.action = action
        this.meCalling = meCalling
        this.chatBoxId = id
        this.chatCall = call
        this.mode = MODE_DETAIL
        refreshCallLayout()
        if (meCalling && call == null) {
            requestCallAction(0L, id, if (action == ACTION_VOICE) 0 else 1, 0)
        }

        // Remote audio is unmuted on every bind.
        rtcEngine.muteAllRemoteAudioStreams(false)
    }

    fun onReady() {

    }

    /**
     * post moves the view work onto the UI thread before any container is touched.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        post(object : Runnable {
            override fun run() {
                removeRemoteUser(uid)
            }
        })
    }

    override fun onLastmileQuality(quality: Int) {

    }

    override fun onUserJoined(uid: Int, elapsed: Int) {

    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {

    }

    /**
     * The remote renderer is added on the first decoded remote frame, again posted to the UI
     * thread.
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        Logger.logWithTag("flutter", "onFirstRemoteVideoDecoded ucode=$uid")
        post(object : Runnable {
            override fun run() {
                addRemoteView(uid)
            }
        })
    }

    override fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
    }

    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {

    }

    override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {

    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {

    }

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {

    }

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {

    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {

    }

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {

    }

    /**
     * Completes the minimize started in minimizeCall once overlay permission is granted. A denial
     * leaves the call in the activity unchanged.
     */
    private class PermissionResultListener(private val activity: PhoneCallActivity, private val view: PhoneCallView) : OnPermissionResult {
        override fun permissionResult(isOpen: Boolean) {
            if (isOpen) {  // 同第一次打开，显示浮窗，隐藏当前页面
                view.showFloatWindow()
                activity.finish()
            }
        }

    }

    /**
     * The ACTION_* values are compared with ChatCall.media and passed as media types in requests.
     * MODE_DETAIL is internal so that other classes in the module can select it.
     */
    companion object {
        private const val ACTION_VOICE = 0
        private const val ACTION_VIDEO = 1

        internal const val MODE_DETAIL = 1
        private const val MODE_FLOAT = 2
    }
}
