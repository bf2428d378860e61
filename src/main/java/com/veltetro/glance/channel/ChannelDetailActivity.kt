/*
 * Shows one voice channel's detail page, opened by either a channel id or an owner id, and reloads
 * the channel from the server on every resume. loadChannel picks the endpoint from channelId,
 * writes the returned id back into channelId, and hands the channel to bindChannel. bindChannel
 * sets texts, visibility and click handlers for the header, announcement, intro list, bottom bar,
 * overflow menu and share button. Owner-only controls are chosen either by isMine or by comparing
 * the channel user's uid with the current user. Subscribe, unsubscribe and announcement edits call
 * the server and run loadChannel again on a zero response code, so the screen is rebuilt from
 * fresh data.
 */
package com.veltetro.glance.channel

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.alibaba.fastjson.JSON
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.util.Logger
import com.veltetro.base.view.dialog.ActionSheet
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc
import com.veltetro.glance.base.GlanceUrls
import com.veltetro.glance.base.ReportHelper
import com.veltetro.glance.base.ShareHelper
import com.veltetro.glance.base.view.IconTextBtn
import com.veltetro.glance.base.view.PileLayout
import com.veltetro.glance.data.IntroItem
import com.veltetro.glance.data.VoiceChannel
import com.veltetro.glance.ui.InputTextActivity
import com.veltetro.glance.ui.adapter.IntroAdapter
import com.veltetro.glance.ui.profile.MatchMakerIntroEditAc
import com.veltetro.glance.voiceroom.LiveVoiceRoomActivity
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.platform.model.ThirdShareInfo
import com.veltetro.ui.AppDrawableView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChannelDetailActivity : AppBaseFitSystemBtmPaddingAc() {

    /**
     * Created in setupIntroList during onCreate and null before that, which is why showIntro and
     * the item decoration reach it through safe calls.
     */
    var introAdapter: IntroAdapter ? = null
        private set

    /**
     * Stays 0 when the page is opened by owner; loadChannel overwrites it with the loaded
     * channel's id, so subscribe, unsubscribe, report and announcement calls use it in either
     * case.
     */
    var channelId : Long = 0
    /**
     * Read only when the intent has no positive channelId, and used by loadChannel only while
     * channelId is not positive.
     */
    private var ownerId : Long = 0
    private var enterInRoom = false
    /**
     * The layout's own label for the cover edit button, captured before any bind so bindChannel
     * can restore it after showing the in-review text.
     */
    private var coverEditDefaultText: CharSequence? = null

    companion object {
        /**
         * Opens the page by channel id, optionally asking it to enter the live room once the
         * channel has loaded; launched through PageRouter.startSafely.
         */
        fun start (channelId: Long, context: Context, enterInRoom : Boolean = false) {
            var intent = Intent(context, ChannelDetailActivity::class.java)
            intent.putExtra("channelId", channelId)
            intent.putExtra("enterInRoom", enterInRoom)
            PageRouter.startSafely(context, intent)
        }

        /**
         * Same extras but keyed by owner id and launched with context.startActivity directly; the
         * page then starts with channelId 0 and looks the channel up by owner.
         */
        fun startByOwner (ownerId: Long, context: Context, enterInRoom: Boolean = false) {
            var intent = Intent(context, ChannelDetailActivity::class.java)
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("enterInRoom", enterInRoom)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_channel_detail)
        StatusBarUtils.applyTitleBar(this, findViewById(R.id.title_bar))
        // Must run before the first bindChannel, which replaces this text with the in-review
        // label; the first load only starts in onResume, after onCreate.
        coverEditDefaultText = findViewById<TextView>(R.id.channel_cover_edit_text).text

        channelId = intent.getLongExtra("channelId", 0)
        // A missing or non-positive channelId falls back to ownerId; if neither extra is present,
        // both stay 0 and loadChannel queries by owner id 0.
        if (channelId <= 0) {
            ownerId = intent.getLongExtra("ownerId", 0)
        }
        enterInRoom = intent.getBooleanExtra("enterInRoom", false)

        initShareManager()
        // Runs before the first load so showIntro already has an adapter to fill.
        setupIntroList()
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        // Registers the six white audio frames with an argument of 100; bindChannel starts the
        // animation only for a living channel.
        findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_living).setFrames(arrayListOf(
                R.drawable.audio_anim_white_1,
                R.drawable.audio_anim_white_2,
                R.drawable.audio_anim_white_3,
                R.drawable.audio_anim_white_4,
                R.drawable.audio_anim_white_5,
                R.drawable.audio_anim_white_6
        ), 100)

    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume also picks up changes made on pages opened from here without a
        // result callback, such as the intro editor.
        loadChannel()
    }

    /**
     * Rebinds every view from one channel snapshot on each successful load, so most branches set
     * both the shown and hidden states and register listeners again, replacing those from the
     * previous bind.
     */
    fun bindChannel(channel: VoiceChannel) {
        findViewById<TextView>(R.id.page_title)
                .setText(getString(R.string.xxx_channel, channel.user.nick_name))

        PictureService.displayImageSized(channel.image.img_url, findViewById(R.id.channel_cover),
                dpToPx(120f), dpToPx(120f))

        findViewById<TextView>(R.id.channel_title).let {
            it.text = channel.name
            // 标题多行时缩小上边距
            it.post {
                if (findViewById<TextView>(R.id.channel_title).lineCount > 1) {
                    CommonUtils.setTopMargin(findViewById<TextView>(R.id.channel_title), dpToPx(16f))
                } else {
                    CommonUtils.setTopMargin(findViewById<TextView>(R.id.channel_title), dpToPx(28f))
                }
            }
        }

        // A null or empty subscriber list hides the avatar pile; otherwise the pile is filled with
        // those users and shown.
        if (channel.subscribe_users.isNullOrEmpty()) {
            findViewById<PileLayout>(R.id.channel_member_list).isVisible = false
        } else {
            findViewById<PileLayout>(R.id.channel_member_list).setUsers(channel.subscribe_users)
            findViewById<PileLayout>(R.id.channel_member_list).isVisible = true
        }

        // The avatar pile and the subscriber count both open the subscriber list for this channel
        // and its owner.
        findViewById<PileLayout>(R.id.channel_member_list).setOnClickListener {
            ChannelUserListActivity.start(this@ChannelDetailActivity, channel.id, channel.user)
        }

        findViewById<TextView>(R.id.channel_subscribe_count)
                .text = getString(R.string.xxx_subscribed, CommonUtils.formatCount(channel.subscribe_count))
        findViewById<TextView>(R.id.channel_subscribe_count).setOnClickListener {
            ChannelUserListActivity.start(this@ChannelDetailActivity, channel.id, channel.user)
        }

        // 发布者才显示广播图的编辑按钮
        findViewById<AppDrawableView>(R.id.channel_cover_edit).isVisible =
                GlanceApplication.instance.isCurrentUid(channel.user.uid)
        // While an edit is in review, the button shows the review label in 50% white and its taps
        // go to NoOpClickListener; otherwise the default label and white text are restored and a
        // tap opens the edit page with this channel.
        if (channel.isInEditReview()) {
            findViewById<TextView>(R.id.channel_cover_edit_text).text = getString(R.string.in_review)
            findViewById<TextView>(R.id.channel_cover_edit_text).setTextColor(getColorCompat(R.color.white_50p))
            findViewById<AppDrawableView>(R.id.channel_cover_edit).setOnClickListener(NoOpClickListener)
        } else {
            findViewById<TextView>(R.id.channel_cover_edit_text).text = coverEditDefaultText
            findViewById<TextView>(R.id.channel_cover_edit_text).setTextColor(getColorCompat(R.color.white))
            findViewById<AppDrawableView>(R.id.channel_cover_edit).setOnClickListener {
                // The result callback reloads the channel whatever the result code is, then
                // returns false.
                NewChannelctivity.companion.start(this, object : AppBaseActivity.ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                        loadChannel()
                        return false
                    }
                }, channel)
            }
        }

        // The living check comes first, so the owner of a live channel sees the living row with
        // the room title and the running animation, not the start button; an owner who is not live
        // gets a start button that enters the room, and everyone else sees the row hidden.
        if (channel.isLiving()) {
            findViewById<ConstraintLayout>(R.id.channel_head_btm).isVisible = true
            findViewById<TextView>(R.id.channel_head_btm_start).isVisible = false
            findViewById<ConstraintLayout>(R.id.channel_head_btm_living).isVisible = true
            findViewById<TextView>(R.id.channel_head_btm_living_title).text = channel.room_title
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_living).isVisible = true
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_living).start(true)
        } else if (GlanceApplication.instance.isCurrentUid(channel.user.uid)) {
            findViewById<ConstraintLayout>(R.id.channel_head_btm).isVisible = true
            findViewById<TextView>(R.id.channel_head_btm_start).isVisible = true
            findViewById<ConstraintLayout>(R.id.channel_head_btm_living).isVisible = false

            findViewById<TextView>(R.id.channel_head_btm_start).setOnClickListener {
                LiveVoiceRoomActivity.enterRoom(this, channel)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.channel_head_btm).visibility = View.GONE
        }

        PictureService.displayImageSized(channel.user.avatar_url, findViewById(R.id.channel_owner_head),
                dpToPx(48f), dpToPx(48f))
        findViewById<TextView>(R.id.channel_owner_name).text = channel.user.nick_name
        // Constellation and genderStu are joined with no separator, then a space and inWhere();
        // for example "A", "B" and "C" give "AB C".
        findViewById<TextView>(R.id.channel_owner_desc).text =
                channel.user.constellation + channel.user.genderStu + " " +channel.user.inWhere()

        findViewById<ConstraintLayout>(R.id.channel_owner_lay).setOnClickListener {
            PageRouter.openUserProfileById(this, channel.user.uid)
        }

        // The announcement block is shown again on every bind. With no announcement it is hidden
        // for non-owners, while owners see the empty prompt with an add action; with text, only
        // the owner gets the edit control.
        findViewById<ConstraintLayout>(R.id.live_anounce_lay).isVisible = true
        if (channel.announcement.isNullOrEmpty()) {
            if (channel.isMine()) {
                findViewById<ConstraintLayout>(R.id.live_anounce).isVisible = false
                findViewById<ConstraintLayout>(R.id.live_anounce_empty).isVisible = true
                findViewById<TextView>(R.id.live_anounce_add).setOnClickListener {
                    editAnnouncement(channel)
                }
            } else {
                findViewById<ConstraintLayout>(R.id.live_anounce_lay).isVisible = false
            }
        } else {
            findViewById<ConstraintLayout>(R.id.live_anounce).isVisible = true
            findViewById<ConstraintLayout>(R.id.live_anounce_empty).isVisible = false
            findViewById<TextView>(R.id.live_anounce_content).text = channel.announcement
            if (channel.isMine()) {
                findViewById<TextView>(R.id.live_anounce_edot).isVisible = true
                findViewById<TextView>(R.id.live_anounce_edot).setOnClickListener {
                    editAnnouncement(channel)
                }
            } else {
                findViewById<TextView>(R.id.live_anounce_edot).isVisible = false
            }
        }

        // Passes the raw intro string; parsing and the empty cases are handled in showIntro.
        showIntro(channel.introduce, channel.isMine())

        bindBottomBar(channel)

        // The overflow button is hidden for the owner, so its menu only opens for other users.
        if (channel.isMine()) {
            findViewById<ImageView>(R.id.more).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.more).visibility = View.VISIBLE
        }

        // The menu is rebuilt on each tap from the channel of the latest bind. Each action is
        // stored under its title's index: a subscribed user gets 0 unsubscribe and 1 report,
        // anyone else gets only 0 report. ActionSheetClickHandler looks the tapped index up in
        // this map.
        findViewById<ImageView>(R.id.more).setOnClickListener {
            val titles = java.util.ArrayList<String>()
            val actionMaps = HashMap<Int, View.OnClickListener>()

            if (channel.isMeSubscribed()) {
                titles.add(getString(R.string.unsubscribe))
                actionMaps[titles.size - 1] = View.OnClickListener {
                    // Uses the channelId field rather than the captured channel; the response
                    // message is shown either way, and only a zero code triggers a reload.
                    val disposable = GlanceApplication.app.userApi.unsubscribeChannel(channelId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(object : ResponseObserver<CommonRsp<Any>>() {
                                override fun onSuccess(resp: CommonRsp<Any>) {
                                    showResponseMessage(resp)
                                    if (resp.code == 0) {
                                        loadChannel()
                                    }
                                }

                                override fun onEnd() {
                                    super.onEnd()
                                    dismissLoading()
                                }

                                override fun onFailure(msg: String) {
                                }
                            })
                    // Registered with the activity's disposables, like every request on this page.
                    addDisposable(disposable)
                }
            }

            titles.add(getString(R.string.report))
            actionMaps[titles.size - 1] = View.OnClickListener {
                // Files the report against channelId with the type from
                // ReportHelper.getTypeReport.
                ReportHelper(this).showReportMenu(channelId,
                        ReportHelper.getTypeReport())
            }

            // Shows the collected titles with a cancel entry; taps go to ActionSheetClickHandler
            // with the index-keyed actions.
            val actionSheet = ActionSheet(
                    null,
                    null,
                    getString(R.string.cancel),
                    titles.toTypedArray(),
                    null,
                    this,
                    ActionSheet.ActionSheetStyle.ActionSheet,
                    ActionSheetClickHandler(actionMaps))
            actionSheet.show()
        }

        // enterInRoom is read from the intent once and cleared after the first enterRoom, so
        // later loads, including the one on each resume, do not enter the room again.
        if (enterInRoom) {
            enterInRoom = false
            LiveVoiceRoomActivity.enterRoom(this, channel)
        }

        // Builds the share data on tap: a 100x100 resized cover, a title that depends on isMine,
        // the "other" description in every case, platform 0, and a target URL of channelUrl
        // followed by "ch=" and the channel id; the live option is turned off.
        findViewById<ImageView>(R.id.share).setOnClickListener {
            val shareHelper = ShareHelper(this)
            val shareText = ShareHelper.buildChannelShareJson(channel)
            val shareInfo = ThirdShareInfo()
            shareInfo.setImageUrl(PictureService.resizeUrl(channel.image.img_url, 100, 100))
            val title = if (channel.isMine()) {
                getString(R.string.share_channel_title_mine, channel.name)
            } else {
                getString(R.string.share_channel_title_other, channel.name)
            }
            shareInfo.title = title
            shareInfo.description = getString(R.string.share_channel_desc_other)
            shareInfo.platform = 0
            shareInfo.targetUrl = GlanceUrls.channelUrl + "ch=" + channel.id
            shareHelper.showSharePanel(shareText, shareInfo, channel = channel, showLive = false)
        }
    }

    /**
     * Empty hook that loadChannel calls before it updates channelId and binds the channel.
     */
    fun onChannelLoaded(channel: VoiceChannel) {
    }

    /**
     * The intro is a JSON array of IntroItem. Null, empty or unparsable text counts as empty, and
     * a parse error is logged rather than thrown. A successful parse replaces the adapter's items;
     * in the empty case the adapter keeps whatever it held before.
     */
    fun showIntro(intro: String?, isMine: Boolean) {
        var isEmpty = false
        if (intro.isNullOrEmpty()) {
            isEmpty = true
        } else {
            try {
                var introJson = JSON.parseArray(intro, IntroItem::class.java)
                introAdapter?.let {
                    it.setItems(introJson)
                }
            } catch (e: Exception) {
                Logger.logException(e)
                isEmpty = true
            }
        }

        // Both containers are reset on every call. An empty intro shows owners the empty-state
        // container, while others keep the intro container with the empty-text label visible; a
        // filled intro hides that label.
        findViewById<ConstraintLayout>(R.id.channel_intro_empty).isVisible = false
        findViewById<ConstraintLayout>(R.id.channel_intro).isVisible = true
        if (isEmpty) {
            if (isMine) {
                findViewById<ConstraintLayout>(R.id.channel_intro_empty).isVisible = true
                findViewById<ConstraintLayout>(R.id.channel_intro).isVisible = false
            } else {
                findViewById<TextView>(R.id.channel_intro_empty_text).isVisible = true
            }
        } else {
            findViewById<TextView>(R.id.channel_intro_empty_text).isVisible = false
        }

        // Owners can add or edit, and both open the editor with the current raw intro text; for
        // everyone else the edit control is hidden and the add control stays inside the empty
        // container, which only owners see.
        if (isMine) {
            findViewById<TextView>(R.id.channel_intro_add).setOnClickListener {
                editIntro(intro)
            }

            findViewById<TextView>(R.id.channel_intro_edt).isVisible = true
            findViewById<TextView>(R.id.channel_intro_edt).setOnClickListener {
                editIntro(intro)
            }
        } else {
            findViewById<TextView>(R.id.channel_intro_edt).isVisible = false
        }

    }

    fun editAnnouncement(channel: VoiceChannel) {
        // Opens the text input page with the current announcement prefilled, passing -1, 1000 and
        // a 160dp value as given.
        InputTextActivity.Companion.start(this@ChannelDetailActivity, getString(R.string.edit_channel_annouce),
                getString(R.string.edit_channel_annouce_hint), channel.announcement, -1, 1000,
                object : AppBaseActivity.ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                        // Only RESULT_OK with a non-null "text" extra sends the update for
                        // channelId; a zero response code then reloads the channel.
                        if (resultCode == RESULT_OK && data != null) {
                            val newText = data.getStringExtra("text")
                            newText?.let {
                                val disposable = GlanceApplication.app.userApi.updateChannelAnnouncement(channelId, newText)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribeWith(object : ResponseObserver<CommonRsp<Any>>() {
                                            override fun onSuccess(resp: CommonRsp<Any>) {
                                                showResponseMessage(resp)
                                                if (resp.code == 0) {
                                                    loadChannel()
                                                }
                                            }

                                            override fun onEnd() {
                                                super.onEnd()
                                                dismissLoading()
                                            }

                                            override fun onFailure(msg: String) {
                                            }
                                        })
                                addDisposable(disposable)
                            }
                        }
                        // Returns true for every result, including cancelled ones.
                        return true
                    }
                }, dpToPx(160f))
    }

    /**
     * Opens the intro editor with the raw intro text and channelId; no result is handled here, so
     * the new intro appears on the onResume reload.
     */
    fun editIntro(text: String?) {
        val launcher: MatchMakerIntroEditAc.Companion = MatchMakerIntroEditAc.Companion
        launcher.startActivity(this@ChannelDetailActivity, text, channelId)
    }

    /**
     * Sets up a vertical list whose decoration spaces the items.
     */
    fun setupIntroList() {
        introAdapter = IntroAdapter(this, IntroAdapter.channelType())
        findViewById<RecyclerView>(R.id.intro_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.intro_list).adapter = introAdapter
        findViewById<RecyclerView>(R.id.intro_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Only the last adapter position gets a 100dp bottom offset, and every other item
                // gets 16dp; with 3 items, position 2 gets 100dp while positions 0 and 1 get 16dp.
                if (position == (introAdapter?.itemCount ?: 0) - 1) {
                    outRect.bottom = dpToPx(100f)
                } else {
                    outRect.bottom = dpToPx(16f)
                }
            }
        })
    }

    /**
     * 获取频道信息
     */
    fun loadChannel() {
        var api : Observable<CommonRsp<Map<String, VoiceChannel>>>
        // Queries by channel id when it is positive and by owner id otherwise; both responses
        // carry the channel under the "channel" key.
        api = if (channelId > 0) {
            GlanceApplication.instance.userApi.getChannelDetail(channelId)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        } else {
            GlanceApplication.instance.userApi.getChannelByUid(ownerId)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        }
        var disposable = api
                .subscribeWith(object : ResponseObserver<CommonRsp<Map<String, VoiceChannel>>>() {
                    override fun onSuccess(resp: CommonRsp<Map<String, VoiceChannel>>) {
                        // A non-zero code, a missing "channel" entry or a failure leaves the
                        // screen as it was.
                        if (resp.code == 0) {
                            val channel = resp.data["channel"]
                            channel?.let {
                                onChannelLoaded(it)
                                // From here on, loads and actions use the channel id even when the
                                // page was opened by owner.
                                channelId = it.id
                                bindChannel(it)
                            }
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                    }

                    override fun onFailure(msg: String) {
                    }
                })
        addDisposable(disposable)
    }

    /**
     * The owner or a subscriber sees the chat row, which shows the channel name and
     * subscribe_count, passed unformatted into the online string, and opens the channel's chat box
     * on tap; anyone else sees only the subscribe button.
     */
    fun bindBottomBar(channel: VoiceChannel) {
        if (channel.isMine() || channel.isMeSubscribed()) {
            findViewById<ConstraintLayout>(R.id.channel_msg_btm_lay).isVisible = true
            findViewById<IconTextBtn>(R.id.subscribe_btn).isVisible = false
            findViewById<TextView>(R.id.channel_chat_name).text = channel.name
            findViewById<TextView>(R.id.channel_chat_member_count)
                    .text = getString(R.string.xxx_online, channel.subscribe_count)
            findViewById<ConstraintLayout>(R.id.channel_msg_btm_lay).setOnClickListener {
                PageRouter.openChatBoxById(this, channel.chatbox_id)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.channel_msg_btm_lay).isVisible = false
            findViewById<IconTextBtn>(R.id.subscribe_btn).isVisible = true
            findViewById<IconTextBtn>(R.id.subscribe_btn).setOnClickListener {
                // Sends channelId as a string; a zero response code reloads the channel, so the
                // next bind picks the bottom bar from the fresh subscription state.
                val disposable = GlanceApplication.app.userApi.subscribeChannel(channelId.toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : ResponseObserver<CommonRsp<Any>>() {
                            override fun onSuccess(resp: CommonRsp<Any>) {
                                showResponseMessage(resp)
                                if (resp.code == 0) {
                                    loadChannel()
                                }
                            }

                            override fun onEnd() {
                                super.onEnd()
                                dismissLoading()
                            }

                            override fun onFailure(msg: String) {
                            }
                        })
                addDisposable(disposable)
            }
        }
    }

}
