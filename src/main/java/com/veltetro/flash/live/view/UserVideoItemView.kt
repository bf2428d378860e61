/*
 * Builds one rounded tile of a live-room video grid. The tile shows either a video surface, a
 * member's avatar card, or an empty seat that offers to connect. The constructor picks the layout
 * from whether a surface is given and whether uCode is -1. Then updateVideoState and
 * updateApplyState fill the tile from the RoomMember and from state held by VideoGridContainer.
 * User actions leave as event-bus posts, and the tile subscribes to the bus only while attached to
 * a window, so LocalPreviewSettingEvent can reshape the current user's own tile. Owners rebind it
 * later through bindSurfaceAndMember and setAudioAnimating.
 */
package com.veltetro.flash.live.view

import android.content.Context
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.CommonUtils as UiUtils
import com.veltetro.base.BaseApplication
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.flash.R
import com.veltetro.flash.data.RoomMember
import com.veltetro.flash.data.event.CloseConnetEvent
import com.veltetro.flash.data.event.LocalPreviewSettingEvent
import com.veltetro.flash.data.event.ShowUserPanel
import com.veltetro.glance.GlanceApplication
import com.veltetro.pictureservice.PictureService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.widget.ImageView
import android.widget.TextView
import com.veltetro.flash.base.view.AudioPlayingView

/**
 * Each accessor runs findViewById on every read and throws through !! if the receiver lacks the
 * id. Here they are only read on itemRootView, which inflates user_video_item.
 */
private val View.live_video_lay: View get() = findViewById<View>(R.id.live_video_lay)!!
private val View.item_surface_container: FrameLayout get() = findViewById<FrameLayout>(R.id.item_surface_container)!!
private val View.bg_user_head: ImageView get() = findViewById<ImageView>(R.id.bg_user_head)!!
private val View.user_head: ImageView get() = findViewById<ImageView>(R.id.user_head)!!
private val View.user_name: TextView get() = findViewById<TextView>(R.id.user_name)!!
private val View.user_seq: TextView get() = findViewById<TextView>(R.id.user_seq)!!
private val View.audio_status_icon: View get() = findViewById<View>(R.id.audio_status_icon)!!
private val View.audio_status_animation: AudioPlayingView get() = findViewById<AudioPlayingView>(R.id.audio_status_animation)!!
private val View.live_connect_btn: View get() = findViewById<View>(R.id.live_connect_btn)!!
private val View.apply_connect: View get() = findViewById<View>(R.id.apply_connect)!!
private val View.apply_connect_title: TextView get() = findViewById<TextView>(R.id.apply_connect_title)!!
private val View.apply_connect_price: TextView get() = findViewById<TextView>(R.id.apply_connect_price)!!
private val View.invite_connect: View get() = findViewById<View>(R.id.invite_connect)!!
private val View.close_connect: View get() = findViewById<View>(R.id.close_connect)!!
private val View.setting_audio_connect: View get() = findViewById<View>(R.id.setting_audio_connect)!!

/**
 * uCode is compared with the current user's ucode and with the creator check. When roomMember is
 * null, the avatar, name and mic state are left untouched.
 */
class UserVideoItemView constructor(context: Context,
                                    var uCode: Int,
                                    var roomMember: RoomMember?,
                                    surfaceView: SurfaceView?,
                                    private val videoGridContainer: VideoGridContainer
) : FrameLayout(context) {
    /**
     * Inflated without attaching so init can configure it first; it is added as the only child, at
     * full size, near the end of init.
     */
    private val itemRootView = LayoutInflater.from(context).inflate(R.layout.user_video_item, this, false)
    /**
     * Holds the SurfaceView currently placed in item_surface_container; set by init and replaced
     * by bindSurfaceAndMember.
     */
    var currSurfaceView: SurfaceView? = null

    init {
        // A given surface takes priority over uCode: the tile shows only the video, with the
        // avatar overlay and connect button hidden.
        if (surfaceView != null) {
            currSurfaceView = surfaceView
            UiUtils.clipToRoundRect(surfaceView, DensityUtils.dp2px(context, 8f))
            itemRootView.findViewById<FrameLayout>(R.id.item_surface_container).addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            itemRootView.live_video_lay.visibility = View.GONE
            itemRootView.live_connect_btn.visibility = View.GONE
            itemRootView.item_surface_container.visibility = View.VISIBLE
        } else {
            // uCode -1 marks an empty seat that offers the connect action
            if (uCode == -1) {
                itemRootView.live_video_lay.visibility = View.GONE
                itemRootView.live_connect_btn.visibility = View.VISIBLE
                itemRootView.live_connect_btn.setOnClickListener(ApplyConnectClickListener)
                itemRootView.item_surface_container.visibility = View.GONE
                // The creator sees an invite action on the empty seat, while everyone else sees
                // the apply action with its current state.
                if (videoGridContainer.isCreator(GlanceApplication.getApp().ucode.toString())) {
                    itemRootView.invite_connect.visibility = View.VISIBLE
                    itemRootView.apply_connect.visibility = View.GONE
                } else {
                    updateApplyState()
                }
            } else {
                // A member with no surface yet gets the avatar overlay, and updateVideoState then
                // decides what it shows.
                itemRootView.live_video_lay.visibility = View.VISIBLE
                itemRootView.live_connect_btn.visibility = View.GONE
                itemRootView.item_surface_container.visibility = View.VISIBLE
                updateVideoState()
            }
        }
        addView(itemRootView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Every layer is clipped to the same 8dp radius so the video, overlay and background keep
        // matching rounded corners.
        UiUtils.clipToRoundRect(itemRootView, DensityUtils.dp2px(context, 8f))
        UiUtils.clipToRoundRect(itemRootView.live_video_lay, DensityUtils.dp2px(context, 8f))
        UiUtils.clipToRoundRect(itemRootView.bg_user_head, DensityUtils.dp2px(context, 8f))
        UiUtils.clipToRoundRect(itemRootView.item_surface_container, DensityUtils.dp2px(context, 8f))
        // Runs last so that, on the current user's own tile, it overrides the name, badge and
        // close-button visibility set above.
        updateSelfView()
        // The creator's tile gets no click handler, and updateVideoState also marks it not
        // clickable.
        if (!videoGridContainer.isCreator(uCode.toString())) {
            // the member passed to the constructor is the one whose panel opens on click
            setOnClickListener {
                roomMember?.let { member ->
                    GlanceApplication.getEventBus().post(ShowUserPanel(member.uid))
                }
            }
        }
    }

    /**
     * Fills the overlay from roomMember. Example: for a non-creator member with the mic closed and
     * the camera open, the mute icon shows and both avatars are hidden so the video underneath is
     * visible.
     */
    private fun updateVideoState() {
        // The creator's tile shows no overlay and no audio indicators.
        if (videoGridContainer.isCreator(uCode.toString())) {
            itemRootView.live_video_lay.visibility = View.GONE
            itemRootView.audio_status_icon.visibility = View.GONE
            itemRootView.audio_status_animation.visibility = View.GONE
            isClickable = false
        } else {
            itemRootView.live_video_lay.visibility = View.VISIBLE
            itemRootView.audio_status_icon.visibility = View.GONE
            roomMember?.let {
                // The background avatar is sized to the root view's current width and height,
                // while the round head uses a fixed 64dp square.
                PictureService.displayImageSized(it.avatar_url, itemRootView.bg_user_head, itemRootView.width, itemRootView.height)
                PictureService.displayImageSized(it.avatar_url, itemRootView.user_head, DensityUtils.dp2px(context, 64f), DensityUtils.dp2px(context, 64f))
                itemRootView.user_name.text = it.nick_name
                UiUtils.clipToRoundRect(itemRootView.user_seq, DensityUtils.dp2px(context, 4f))
                // The seat badge text comes from the container's position lookup for this uCode.
                itemRootView.user_seq.text = videoGridContainer.indexOfUid(uCode)
                if (!it.isMikeOpen) {
                    itemRootView.audio_status_icon.visibility = View.VISIBLE
                }
                if (it.isCameraOpen) {
                    itemRootView.bg_user_head.visibility = View.GONE
                    itemRootView.user_head.visibility = View.GONE
                } else {
                    itemRootView.bg_user_head.visibility = View.VISIBLE
                    itemRootView.user_head.visibility = View.VISIBLE
                }
            }
            // Close is offered on your own tile, or on every member tile when you are the creator;
            // the posted event carries the room id and this tile's uCode.
            if (uCode == GlanceApplication.getApp().ucode || videoGridContainer.isCreator(GlanceApplication.getApp().ucode.toString())) {
                itemRootView.close_connect.visibility = View.VISIBLE
                // Setting a listener replaces the previous one, so repeated calls to this method
                // do not stack posts.
                itemRootView.close_connect.setOnClickListener {
                    GlanceApplication.getEventBus().post(CloseConnetEvent(videoGridContainer.roomId, uCode))
                }
            } else {
                itemRootView.close_connect.visibility = View.GONE
            }
        }
    }

    /**
     * Example: with a pending application (status 0), the title reads applied, the price line
     * reads waiting confirm, and the method returns before the lines below. Otherwise the title
     * resets to apply connect and the price line shows the VIP seat price only when roomSkill is
     * set.
     */
    fun updateApplyState() {
        videoGridContainer.myChatApply?.let {
            if (it.status == 0) {
                itemRootView.apply_connect_price.text = BaseApplication.getApp().getString(R.string.waiting_confirm)
                itemRootView.apply_connect_price.visibility = View.VISIBLE
                itemRootView.apply_connect_title.text = BaseApplication.getApp().getString(R.string.applied)
                return
            }
        }
        itemRootView.apply_connect_title.text = BaseApplication.getApp().getString(R.string.apply_connect)
        // The elvis branch below hides the price line when roomSkill is null.
        videoGridContainer.roomSkill?.let {
            itemRootView.apply_connect_price.text = videoGridContainer.getVipSeatPrice()
            itemRootView.apply_connect_price.visibility = View.VISIBLE
        } ?: let { itemRootView.apply_connect_price.visibility = View.GONE }
    }

    /**
     * Registration follows window attachment, so a detached tile receives no events and is
     * released by the bus once removed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GlanceApplication.getEventBus().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GlanceApplication.getEventBus().unregister(this)
    }

    /**
     * Delivered on the main thread, so views can be changed directly, and only the current user's
     * tile reacts. Video on hides the overlay; video off shows the overlay with the audio-only
     * setting and hides the name, badge and close button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LocalPreviewSettingEvent) {
        Logger.debug("event LocalPreviewSettingEvent")
        if (uCode == GlanceApplication.getApp().ucode) {
            if (event.videoEnable) {
                itemRootView.live_video_lay.visibility = View.GONE
                itemRootView.setting_audio_connect.visibility = View.GONE
            } else {
                itemRootView.live_video_lay.visibility = View.VISIBLE
                itemRootView.setting_audio_connect.visibility = View.VISIBLE
                itemRootView.close_connect.visibility = View.GONE
                itemRootView.user_name.visibility = View.GONE
                itemRootView.user_seq.visibility = View.GONE
            }
        }
    }

    /**
     * A null surface or member leaves the current one in place, so callers can update either half
     * alone.
     */
    fun bindSurfaceAndMember(userSurfaceView: SurfaceView?, userMember: RoomMember?) {

        userSurfaceView?.let {
            UiUtils.clipToRoundRect(it, DensityUtils.dp2px(context, 8f))
            // Clears the container first so it never holds more than one surface.
            itemRootView.findViewById<FrameLayout>(R.id.item_surface_container).removeAllViews()
            currSurfaceView = userSurfaceView
            itemRootView.findViewById<FrameLayout>(R.id.item_surface_container).addView(userSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        userMember?.let {
            // Stores the member before redrawing, because updateVideoState reads roomMember.
            roomMember = it
            updateVideoState()
        }


    }

    /**
     * Only changes the current user's own tile. While in chat it becomes a white-framed card with
     * 2dp padding and no name, badge, close button or audio indicators; otherwise padding is reset
     * and the name and badge are shown.
     */
    fun updateSelfView() {
        if (uCode == GlanceApplication.getApp().ucode) {
            if (videoGridContainer.isMeInChat()) {
                itemRootView.user_name.visibility = View.GONE
                itemRootView.user_seq.visibility = View.GONE
                itemRootView.close_connect.visibility = View.GONE
                itemRootView.setBackgroundResource(R.color.white)
                itemRootView.audio_status_icon.visibility = View.GONE
                itemRootView.audio_status_animation.visibility = View.GONE
                val padding = DensityUtils.dp2px(context, 2f)
                itemRootView.setPadding(padding, padding, padding, padding)
                // Avatar loading is skipped in picture-in-picture mode.
                if (!videoGridContainer.isPipMode()) {
                    PictureService.displayImageSized(GlanceApplication.getApp().avatarUrl, itemRootView.bg_user_head, itemRootView.width, itemRootView.height)
                    PictureService.displayImageSized(GlanceApplication.getApp().avatarUrl, itemRootView.user_head, DensityUtils.dp2px(context, 64f), DensityUtils.dp2px(context, 64f))
                }
            } else {
                itemRootView.setting_audio_connect.visibility = View.GONE
                itemRootView.user_name.visibility = View.VISIBLE
                itemRootView.user_seq.visibility = View.VISIBLE
                itemRootView.setPadding(0, 0, 0, 0)
            }

        }
    }

    /**
     * Visibility and animation change together so a hidden indicator is not left running.
     */
    fun setAudioAnimating(animating: Boolean) {
        if (animating) {
            itemRootView.audio_status_animation.visibility = View.VISIBLE
            itemRootView.audio_status_animation.start()
        } else {
            itemRootView.audio_status_animation.visibility = View.GONE
            itemRootView.audio_status_animation.stop()
        }
    }
}
