/*
 * Shows one user's profile page: a scalable header, name and follow controls, a voice-channel
 * card, a horizontal strip of subscribed channels and a vertical list of user labels. onCreate
 * reads the uid extra and wires all views in initViews; loadUserInfo and loadUserLabels then run
 * their requests on an IO thread and bind the results on the main thread, while onResume reloads
 * subscribed channels and pull-to-refresh reruns all three loads. The refresh-drag and scroll
 * listeners share scrollOffset and toolbarBottom to scale the header image and fade the toolbar
 * title and background. A label is added by an AddUserLabel event, then pickLabelImage,
 * showAddLabelPanel and UserLabelPublisher, and the publisher's progress events update or reload
 * the list.
 */
package com.veltetro.glance.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.base.util.Logger
import com.veltetro.base.scrollable.ScrollableLayout
import com.veltetro.base.view.dialog.ActionSheet
import com.veltetro.base.view.dialog.ActionSheetListener
import com.veltetro.glance.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.GlanceUrls
import com.veltetro.glance.base.ReportHelper
import com.veltetro.glance.base.ShareHelper
import com.veltetro.glance.base.WxShareHelper
import com.veltetro.glance.base.view.IconTextBtn
import com.veltetro.glance.base.view.PileLayout
import com.veltetro.glance.channel.ChannelDetailActivity
import com.veltetro.glance.channel.ChannelUserListActivity
import com.veltetro.glance.channel.GlanceFrameAnimationDrawabeImageView
import com.veltetro.glance.channel.UserChannelSubscribedGridActivity
import com.veltetro.glance.channel.adapter.SubscribedChannelListAdapter
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.data.User
import com.veltetro.glance.data.UserAndChannelParams
import com.veltetro.glance.data.UserLabel
import com.veltetro.glance.data.UserLabelRspRecordsParams
import com.veltetro.glance.data.VoiceChannel
import com.veltetro.glance.data.event.AddUserLabel
import com.veltetro.glance.data.event.AppUserInfoRefreshed
import com.veltetro.glance.data.event.ReloadUserLabel
import com.veltetro.glance.data.event.UserLabelPublishProgress
import com.veltetro.glance.ui.setting.SettingActivity
import com.veltetro.glance.user.GlanceUserListActivity
import com.veltetro.glance.user.UserListFragment.Companion.SourceType.SOURCE_FANS
import com.veltetro.glance.user.UserListFragment.Companion.SourceType.SOURCE_FOLLOW
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import com.veltetro.platform.model.ThirdShareInfo
import com.veltetro.ui.AppDrawableView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserProfileActivity : AppBaseFitSystemBtmPaddingAc() {


    companion object STARTER {

        /**
         * Puts the uid in the intent under the "uid" key, which onCreate reads back with a default
         * of 0, and launches through PageRouter.startSafely instead of calling startActivity
         * directly.
         */
        fun start(uid: Long, context: Context) {
            val i = Intent(context, UserProfileActivity::class.java)
            i.putExtra("uid", uid)
            PageRouter.startSafely(context, i)
        }

    }


    /**
     * Id of the profile being shown, set once in onCreate. Every request uses it, and each
     * EventBus handler compares it with the signed-in uid so that label and user-info events only
     * affect the user's own page.
     */
    var uid: Long = 0
        private set
    /**
     * Half of the refresh header's current drag offset in pixels, written by onHeaderMoving. For
     * example, a 120px drag stores 60. onScroll reads it to skip its work during a refresh drag
     * and to compute the header scale.
     */
    private var scrollOffset: Int = 0
    /**
     * Bottom edge of the toolbar, measured by adjustHeaderMargin after layout. It is 0 until that
     * posted call runs, and onScroll caches endAlphaPos from whatever value it holds on the first
     * scroll.
     */
    var toolbarBottom: Int = 0
        private set

    /**
     * Profile from the latest successful loadUserInfo response. On the user's own page it may
     * instead be filled from the app's locally held user when no response supplied one.
     */
    var user: User? = null
    /**
     * Channel from the same response. bindChannelCard hides the card when this is null or not
     * reviewed.
     */
    var channel: VoiceChannel? = null

    /**
     * Both adapters are created in initViews. Network callbacks and event handlers that touch them
     * therefore rely on onCreate having called initViews first.
     */
    lateinit var subscribedChannelListAdapter: SubscribedChannelListAdapter
    lateinit var profileAdapter: UserLabelAdapter

    /**
     * Label chosen by the most recent AddUserLabel event. showAddLabelPanel returns without
     * showing anything while it is null, and the panel's OK button writes the type, path and text
     * into this same object before publishing it.
     */
    private var pendingUserLabel: UserLabel? = null

    /**
     * Places the top of the header background image 280dp above the toolbar's bottom edge. For
     * example, a toolbar bottom of 200px and 280dp = 840px on a 3x screen give a top margin of
     * -640. It reads toolbar.bottom, so it only gives a real value after layout, which is why
     * initViews posts it. The cast requires the image's parent to be a RelativeLayout.
     */
    private fun adjustHeaderMargin() {
        if (isFinishing) return
        val toolbar = findViewById<FrameLayout>(R.id.detail_circle_toolbar)
        if (toolbar != null) {
            toolbarBottom = toolbar.bottom
            val bottomPadding = dpToPx(280f)
            val vgt = toolbarBottom - bottomPadding
            val header_bg = findViewById<FCImageView>(R.id.detail_circle_appbar_head_bg)
            val lp = header_bg.getLayoutParams() as RelativeLayout.LayoutParams
            lp.topMargin = vgt
            header_bg.setLayoutParams(lp)
        }
    }

    /**
     * Wires every view once, and is called from onCreate after setContentView. It also creates
     * both lateinit adapters, so nothing may use them before this runs.
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.detail_circle_toolbar_back).setOnClickListener { onBackPressed() }
        StatusBarUtils.setTransparentStatusBar(this)
        // Makes the status bar see-through and pads the toolbar so its content sits below the
        // status bar.
        StatusBarUtils.setStatusBarPadding(this, findViewById<FrameLayout>(R.id.detail_circle_toolbar))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // Runs while the refresh header is dragged or springs back. The full pixel offset
            // drives the header scale, while the halved value goes into scrollOffset. The
            // ScrollableLayout may scroll only while scrollOffset is positive, so an offset of 1
            // gives 0 by integer division and turns scrolling off.
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                if (isFinishing) return
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
                scrollOffset = offset / 2
                applyHeaderScale(offset)
                val scrolly = findViewById<ScrollableLayout>(R.id.scroll_layout).scrollY
                Logger.log("lzf", "scale:onHeaderMoving:$scrollOffset,scrolly$scrolly")
                if (scrollOffset > 0) {
                    findViewById<ScrollableLayout>(R.id.scroll_layout).setCanScroll(true)
                } else {
                    findViewById<ScrollableLayout>(R.id.scroll_layout).setCanScroll(false)
                }
            }

            // Reruns all three loads. Only loadUserInfo calls finishRefresh, in its onEnd, so the
            // spinner stops when the user request ends, whatever the state of the other two
            // requests.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isFinishing) return
                loadUserInfo()
                loadSubscribedChannels()
                loadUserLabels()
            }
        })

        // Posting defers the measurement until the toolbar has been laid out, when its bottom is
        // known.
        findViewById<FrameLayout>(R.id.detail_circle_toolbar).post { this@UserProfileActivity.adjustHeaderMargin() }

        findViewById<ScrollableLayout>(R.id.scroll_layout).setOnScrollListener(object : ScrollableLayout.OnScrollListener {

            private var startAlphaPos: Int = 0
            private var endAlphaPos: Int = 0
            private var appbarHeight: Int = 0
            private var headerHeight: Int = 0

            // The four positions are computed lazily on the first call where headerHeight is still
            // 0, so they are recomputed until the header measures non-zero. For example, an appbar
            // of 900px with toolbarBottom 240 gives endAlphaPos 660 and startAlphaPos 220, and
            // currentY 440 then yields alpha (440-220)/440 = 0.5.
            override fun onScroll(currentY: Int, maxY: Int) {
                if (headerHeight == 0) {
                    headerHeight = findViewById<ConstraintLayout>(R.id.subject_header).height
                    appbarHeight = findViewById<FCImageView>(R.id.detail_circle_appbar_head).height
                    endAlphaPos = appbarHeight - toolbarBottom
                    startAlphaPos = (1f * endAlphaPos / 3).toInt()
                }
                val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                Logger.log("lzf", "scale:onScroll:refreshLayout:" + refreshLayout.getState())
                // While a refresh is active and the header is pulled down, this returns early so
                // the scroll path does not override the scale set by onHeaderMoving.
                if (refreshLayout.getState() !== RefreshState.None && scrollOffset > 0) {
                    return
                }

                Logger.log("scroll", "currentY=$currentY.startAlphaPos=$startAlphaPos,endAlphaPos$endAlphaPos,hTranslation:$headerHeight")
                // Below startAlphaPos, title and background stay at alpha 0. Between the two
                // positions they fade in, and after endAlphaPos they are at 1.
                if (currentY <= headerHeight) {
                    if (currentY < startAlphaPos) {
                        findViewById<TextView>(R.id.detail_circle_toolbar_title).setAlpha(0f)
                        findViewById<FCImageView>(R.id.detail_circle_appbar_head_bg).setAlpha(0f)
                    } else if (currentY > endAlphaPos) {
                        findViewById<TextView>(R.id.detail_circle_toolbar_title).setAlpha(1f)
                        findViewById<FCImageView>(R.id.detail_circle_appbar_head_bg).setAlpha(1f)
                    } else {
                        // When endAlphaPos does not exceed startAlphaPos, the ratio would divide
                        // by zero or run backwards, so full opacity is used instead.
                        val fade = if (endAlphaPos > startAlphaPos) (currentY - startAlphaPos) * 1f / (endAlphaPos - startAlphaPos) else 1f
                        findViewById<TextView>(R.id.detail_circle_toolbar_title).setAlpha(fade)
                        findViewById<FCImageView>(R.id.detail_circle_appbar_head_bg).setAlpha(fade)
                    }
                    // With no drag, scrollOffset is 0, so this passes -currentY. For example,
                    // currentY 50 moves the header image up by 50px through translationY, and at
                    // currentY 0 it resets the scale to 1 and the translation to 0.
                    applyHeaderScale(scrollOffset - currentY)
                    Logger.log("lzf", "scale:onScroll:" + (scrollOffset - currentY) + ":" + refreshLayout.getState())
                    Logger.log("lzf", "currentY:$currentY,hTranslation=" + (headerHeight - toolbarBottom))
                    if (currentY > headerHeight - toolbarBottom) {
                        Logger.log("lzf", "visible:")
                    } else {
                        Logger.log("lzf", "GONE:")
                    }
                }
                // Pull-to-refresh stays enabled within 10px of the top and is disabled beyond
                // that. At exactly 0 the title and background are also forced fully transparent,
                // whatever the fade positions computed above.
                if (currentY == 0) {
                    findViewById<TextView>(R.id.detail_circle_toolbar_title).setAlpha(0f)
                    findViewById<FCImageView>(R.id.detail_circle_appbar_head_bg).setAlpha(0f)
                    Logger.log("lzf", "GONE2:")
                    refreshLayout.setEnableRefresh(true)
                } else {
                    if (currentY > 10) {
                        refreshLayout.setEnableRefresh(false)
                    } else {
                        refreshLayout.setEnableRefresh(true)
                    }
                }
            }
        })


        // Both header images show the same drawable. The title and background start transparent
        // and only appear through the scroll fade.
        PictureService.displayResId(R.drawable.bg_matchmaker_head, findViewById(R.id.detail_circle_appbar_head_bg))
        PictureService.displayResId(R.drawable.bg_matchmaker_head, findViewById(R.id.detail_circle_appbar_head))
        findViewById<TextView>(R.id.detail_circle_toolbar_title).setAlpha(0f)
        findViewById<FCImageView>(R.id.detail_circle_appbar_head_bg).setAlpha(0f)

        // The menu labels and the index-to-action map are built in step, so the index that
        // ActionSheet reports selects the matching listener. Report is added only for other users,
        // so on one's own page index 0 is share and no index 1 exists.
        findViewById<ImageView>(R.id.toolbar_more).setOnClickListener { v ->
            val menus = ArrayList<String>()
            val callbacks = HashMap<Int, View.OnClickListener?>()

            menus.add(getString(R.string.share))
            callbacks.put(menus.size - 1, View.OnClickListener { v ->
                val wxShareHelper = WxShareHelper(this@UserProfileActivity)
                // Uses shareManager, which onCreate sets up through initShareManager after
                // initViews; a click can only arrive after onCreate has finished.
                wxShareHelper.showSharePanel(getString(R.string.share), shareManager, 3, uid) { }
            })

            if (!GlanceApplication.getInstance().isCurrentUid(uid)) {
                menus.add(getString(R.string.report))
                callbacks.put(menus.size - 1, View.OnClickListener { v ->
                    ReportHelper(this@UserProfileActivity).showReportMenu(uid, 0)
                })
            }

            ActionSheet(null, null, getString(R.string.cancel), menus.toTypedArray(), null, this@UserProfileActivity, ActionSheet.ActionSheetStyle.ActionSheet, object : ActionSheetListener {
                override fun onItemClick(sheet: Any?, itemIndex: Int) {
                    // An index with no entry in the map is ignored.
                    callbacks[itemIndex]?.onClick(null)
                }
            }).show()
        }




        subscribedChannelListAdapter = SubscribedChannelListAdapter(this)
        // Horizontal strip of subscribed channels. Its data comes only from
        // loadSubscribedChannels, which runs in onResume and on refresh.
        findViewById<RecyclerView>(R.id.subscribe_channel_list).setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        findViewById<RecyclerView>(R.id.subscribe_channel_list).setAdapter(subscribedChannelListAdapter)
        findViewById<RecyclerView>(R.id.subscribe_channel_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Adds 16dp before the first item only and 9dp after every item, so the row starts
            // indented and the items have even gaps.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = dpToPx(16f)
                }
                outRect.right = dpToPx(9f)
            }
        })
        subscribedChannelListAdapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any?> {
            // Items whose data is not a VoiceChannel are ignored on click.
            override fun onItemClick2(position: Int, data: Any?) {
                if (data is VoiceChannel) {
                    ChannelDetailActivity.start(data.id, this@UserProfileActivity)
                }
            }
        })

        // Tapping the count opens the full grid of this user's subscribed channels.
        findViewById<TextView>(R.id.subscribe_channel_count).setOnClickListener {
            UserChannelSubscribedGridActivity.factory.launch(this, uid)
        }

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.photo_list).setLayoutManager(manager)
        // The label adapter receives the RecyclerView and its layout manager as well as the
        // activity, and loadUserLabels and the publish-progress handler feed it data.
        profileAdapter = UserLabelAdapter(this, findViewById<RecyclerView>(R.id.photo_list), manager)
        findViewById<RecyclerView>(R.id.photo_list).setAdapter(profileAdapter)
        findViewById<RecyclerView>(R.id.photo_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Adds 12dp above every label item and 90dp below the last one, comparing against the
            // adapter's current itemCount so the extra space follows the list's end as it changes.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)

                outRect.top = dpToPx(12f)
                if (pos == profileAdapter.itemCount - 1) {
                    outRect.bottom = dpToPx(90f)
                }
            }
        })
    }


    /**
     * The confirm button starts the unfollow request but does not close the dialog itself.
     * sendFollowRequest dismisses it when the request ends, so the dialog stays up under the
     * loading indicator.
     */
    private fun showUnfollowDialog(user: User, callback: (() -> Unit)) {
        var dlg = ConfirmDlg(this)
        dlg.setDescText(getString(R.string.confim_unfollow))
        dlg.setOkText(getString(R.string.ok))
        dlg.setOkClickListener(View.OnClickListener { sendFollowRequest(user,dlg, callback) })
        dlg.show()
    }

    /**
     * Calls the unfollow endpoint. Only on response code 0 does it copy the map's "follow" value
     * into user.follow, when that key is present, and then invoke the callback; any other code
     * leaves the user untouched and skips the callback. onEnd hides the loading indicator and
     * closes the dialog.
     */
    private fun sendFollowRequest(user: User, dlg: ConfirmDlg, callback: (() -> Unit)) {
        showLoading()
        // subscribeOn applies wherever it sits in the chain, so the request runs on the IO
        // scheduler and the observer's callbacks run on the main thread.
        val observable = GlanceApplication.getApp().getUserApi().unfollow(user.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        var observer = object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
            override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                if (resp.code == 0) {
                    val follow = resp.data.get("follow")
                    if (follow != null) {
                        user.follow = follow
                    }
                    callback()
                }
            }

            override fun onFailure(msg: String) {

            }

            override fun onEnd() {
                super.onEnd()
                dismissLoading()
                dlg.dismiss()
            }
        }
        observable.subscribe(observer)
        // The observer is itself the disposable handed to addDisposable after subscribing.
        addDisposable(observer)
    }

    /**
     * A positive offset scales the foreground header about its top edge, since the pivot is 0,
     * giving (height + offset) / height. For example, a 300px image with offset 60 scales to 1.2.
     * A negative offset only moves it up by that many pixels and leaves any earlier scale in
     * place. An offset of 0 gives scale 1 and also clears the translation.
     */
    private fun applyHeaderScale(offsetY: Int) {
        if (offsetY >= 0) {
            val header_fg = findViewById<FCImageView>(R.id.detail_circle_appbar_head)
            val scale = (header_fg.height + offsetY) * 1.0f / header_fg.height
            Logger.log("lzf", "scale:" + scale + ",detail_circle_appbar_head.getHeight():" + header_fg.height)
            header_fg.setPivotY(0f)
            header_fg.setScaleX(scale.toFloat())
            header_fg.setScaleY(scale.toFloat())
            if (offsetY == 0) {
                header_fg.setTranslationY(0f)
            }
        } else {
            val header_fg = findViewById<FCImageView>(R.id.detail_circle_appbar_head)
            header_fg.setTranslationY(offsetY.toFloat())
            val toolbar = findViewById<FrameLayout>(R.id.detail_circle_toolbar)
            Logger.log("lzf", "translattionY:$offsetY,indicatorPositoin:" + (toolbar.getTop() + toolbar.getHeight()))
        }
    }

    /**
     * The card is shown only when a channel exists and is reviewed. The follow row below it gets a
     * 78dp top margin without the card and 124dp with it, so both hide paths must set the margin
     * as well as the visibility.
     */
    fun bindChannelCard() {
        val paddingTopNoChan = dpToPx(78f)
        if (channel == null) {
            findViewById<ConstraintLayout>(R.id.my_channel_lay).visibility = View.GONE
            app.util.CommonUtils.setTopMargin(findViewById<LinearLayout>(R.id.user_follow_lay), paddingTopNoChan)
            return
        }

        // The local copy is what the click listeners capture, so they keep opening this channel
        // even if the field is later replaced.
        val channel = this.channel!!
        if (!channel.isStatusReviewed()) {
            findViewById<ConstraintLayout>(R.id.my_channel_lay).visibility = View.GONE
            app.util.CommonUtils.setTopMargin(findViewById<LinearLayout>(R.id.user_follow_lay), paddingTopNoChan)
            return
        }

        findViewById<ConstraintLayout>(R.id.my_channel_lay).visibility = View.VISIBLE
        app.util.CommonUtils.setTopMargin(findViewById<LinearLayout>(R.id.user_follow_lay), dpToPx(124f))


        PictureService.displayImageSized(channel.image.img_url, findViewById(R.id.channel_cover), dpToPx(76f), dpToPx(76f))
        findViewById<TextView>(R.id.channel_name).text = channel.name
        val subscribeUsers = channel.subscribe_users
        // The member pile is hidden only when the list is null; an empty list still leaves it
        // visible.
        if (subscribeUsers != null) {
            findViewById<PileLayout>(R.id.channel_live_members).setUsers(subscribeUsers)
            findViewById<PileLayout>(R.id.channel_live_members).visibility = View.VISIBLE
        } else {
            findViewById<PileLayout>(R.id.channel_live_members).visibility = View.GONE
        }
        // The member pile and the member count open the same member list.
        findViewById<PileLayout>(R.id.channel_live_members).setOnClickListener {
            ChannelUserListActivity.start(this, channel.id, channel.user)
        }
        findViewById<TextView>(R.id.channel_live_member_count).setOnClickListener {
            ChannelUserListActivity.start(this, channel.id, channel.user)
        }

        // A live channel gets a six-frame animation, with 100 passed alongside the frames, plus a
        // background. Otherwise a static image is set and the background is cleared with resource
        // 0.
        if (channel.isLiving()) {
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_lay_right_icon).setFrames(arrayListOf(R.drawable.audio_anim_white_1, R.drawable.audio_anim_white_2, R.drawable.audio_anim_white_3, R.drawable.audio_anim_white_4,
                    R.drawable.audio_anim_white_5, R.drawable.audio_anim_white_6), 100)
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_lay_right_icon).start(true)
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_lay_right_icon).setBackgroundResource(R.drawable.ic_channel_live_voice_profile)
        } else {
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_lay_right_icon).setImageResource(R.drawable.ic_matchmaker_profile_enter)
            findViewById<GlanceFrameAnimationDrawabeImageView>(R.id.channel_lay_right_icon).setBackgroundResource(0)
        }

        findViewById<TextView>(R.id.channel_live_member_count).text = getString(R.string.xxx_subscribed, app.util.CommonUtils.formatCount(channel.subscribe_count))
        findViewById<ConstraintLayout>(R.id.my_channel_lay).setOnClickListener {
            ChannelDetailActivity.start(channel.id, this@UserProfileActivity)
        }
    }

    /**
     * Called from loadUserInfo, from the AppUserInfoRefreshed handler, from the local-user
     * fallback, and again as the success callback of toggleFollow, so a follow change redraws the
     * button from the updated user. Each call replaces the earlier click listeners.
     */
    fun bindUser(user: User) {
        findViewById<TextView>(R.id.user_name).text = user.nick_name
        // The constellation and the gender text are joined with no separator, and only the
        // location is preceded by a space.
        findViewById<TextView>(R.id.user_desc).text = user.constellation + user.getGenderStu() + " " + user.inWhere()
        PictureService.displayImageSized(user.avatar_url, findViewById<FCImageView>(R.id.user_head), dpToPx(80f), dpToPx(80f))
        findViewById<FCImageView>(R.id.user_head).setOnClickListener { CommonUtils.openImage(this, user.avatar_url) }
        findViewById<TextView>(R.id.user_follower).text = CommonUtils.formatCount(user.follower_count)
        findViewById<TextView>(R.id.user_followed).text = CommonUtils.formatCount(user.follow_count)
        findViewById<LinearLayout>(R.id.user_followed_lay).setOnClickListener { GlanceUserListActivity.launch(this, user.uid, SOURCE_FOLLOW) }
        findViewById<LinearLayout>(R.id.user_follower_lay).setOnClickListener { GlanceUserListActivity.launch(this, user.uid, SOURCE_FANS) }
        findViewById<TextView>(R.id.detail_circle_toolbar_title).text = user.nick_name

        // TextUtils.isEmpty treats both null and "" as empty, so a missing signature hides the
        // whole block.
        if (TextUtils.isEmpty(user.signature)) {
            findViewById<AppDrawableView>(R.id.signature_lay).visibility = View.GONE
        } else {
            findViewById<AppDrawableView>(R.id.signature_lay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.signature_text).text = user.signature
        }

        // The button state is chosen in this order: own profile shows edit; otherwise isMatched
        // shows the mutual label, then isBuddyOfMe shows followed, else the follow style.
        // isMatched is tested first, so a matched user never reaches the plain followed style.
        if (user.isSelf) {
            findViewById<ImageView>(R.id.toolbar_setting).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.toolbar_setting).setOnClickListener {
                startActivityByClass(SettingActivity::class.java)
            }
            findViewById<IconTextBtn>(R.id.btn_follow).setBackground(app.util.CommonUtils.createDrawableFromHex("#EEEEF4", dpToPx(24f)))
            findViewById<IconTextBtn>(R.id.btn_follow).setText(getString(R.string.edit_profile))
            findViewById<IconTextBtn>(R.id.btn_follow).setTextColor(getColorCompat(R.color.b1))
            // The icon is cleared here because the follow style sets one, and the same button is
            // reused whenever bindUser runs again.
            findViewById<IconTextBtn>(R.id.btn_follow).setIconRes(0)
            findViewById<IconTextBtn>(R.id.btn_follow).setOnClickListener { SelfInfoEditActivity.launcher.start(this) }
        }else{
            findViewById<ImageView>(R.id.toolbar_setting).visibility = View.GONE
            if (user.isMatched) {
                findViewById<IconTextBtn>(R.id.btn_follow).setBackground(app.util.CommonUtils.createDrawableFromHex("#EEEEF4", dpToPx(24f)))
                findViewById<IconTextBtn>(R.id.btn_follow).setText(getString(R.string.followed_each_other))
                findViewById<IconTextBtn>(R.id.btn_follow).setTextColor(getColorCompat(R.color.b3))
                findViewById<IconTextBtn>(R.id.btn_follow).setIconRes(0)
                findViewById<IconTextBtn>(R.id.btn_follow).setOnClickListener { toggleFollow(user){bindUser(user) }}
            } else if (user.isBuddyOfMe) {
                findViewById<IconTextBtn>(R.id.btn_follow).setBackground(app.util.CommonUtils.createDrawableFromHex("#EEEEF4", dpToPx(24f)))
                findViewById<IconTextBtn>(R.id.btn_follow).setText(getString(R.string.followed))
                findViewById<IconTextBtn>(R.id.btn_follow).setTextColor(getColorCompat(R.color.b3))
                findViewById<IconTextBtn>(R.id.btn_follow).setIconRes(0)
                findViewById<IconTextBtn>(R.id.btn_follow).setOnClickListener { toggleFollow(user){bindUser(user) } }
            } else {
                findViewById<IconTextBtn>(R.id.btn_follow).setBackground(app.util.CommonUtils.createDrawableFromHex("#8266f4", dpToPx(24f)))
                findViewById<IconTextBtn>(R.id.btn_follow).setIconRes(R.drawable.ic_profile_follow)
                findViewById<IconTextBtn>(R.id.btn_follow).setText(getString(R.string.follow))
                findViewById<IconTextBtn>(R.id.btn_follow).setTextColor(getColorCompat(R.color.white))
                findViewById<IconTextBtn>(R.id.btn_follow).setOnClickListener { toggleFollow(user){bindUser(user) } }
            }
        }

        findViewById<ImageView>(R.id.toolbar_share).setOnClickListener {
            // The share data uses the avatar resized to 100x100, a title and description picked by
            // gender, and a target URL of profileUrl followed by "u=" and the uid. For example,
            // uid 42 gives profileUrl + "u=42".
            ShareHelper(this).showSharePanel(ShareHelper.buildUserShareJson(user), ThirdShareInfo().also {
                it.imageUrl = PictureService.resizeUrl(user.avatar_url, 100, 100)
                it.title = getString(if (user.isMale) R.string.share_user_title_male else R.string.share_user_title_female)
                it.description = getString(if (user.isMale) R.string.share_user_desc_male else R.string.share_user_desc_female)
                it.mediaType = 0
                it.targetUrl = GlanceUrls.profileUrl + "u=" + user.uid
            })
        }
    }

    /**
     * Looks for the first label in the list with the same cate. On a match it calls
     * userLabel.copy(label), marks userLabel as isInPaper and returns true. With no match, or an
     * empty list, it returns false and leaves userLabel unchanged.
     */
    fun mergeLabelFromList(userLabel: UserLabel, list: ArrayList<UserLabel>): Boolean {
        for (label in list) {
            if (label.cate == userLabel.cate) {
                userLabel.copy(label)
                userLabel.isInPaper = true
                return true
            }
        }
        return false
    }


    /**
     * 关注或取消关注
     */
    fun toggleFollow(user: User, onOperateSuccess: (() -> Unit)) {

        // A user already followed goes to the confirmation dialog and its unfollow request
        // instead; onOperateSuccess is passed through and runs only after that request returns
        // code 0.
        if (user.isBuddyOfMe) {
            showUnfollowDialog(user, onOperateSuccess)
            return
        }

        showLoading()
        // This runs the same flow as sendFollowRequest but against the follow endpoint, and there
        // is no dialog to close in onEnd.
        val observable = GlanceApplication.getApp().getUserApi().follow(user.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        var observer = object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
            override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                if (resp.code == 0) {
                    val follow = resp.data.get("follow")
                    if (follow != null) {
                        user.follow = follow
                    }
                    onOperateSuccess()
                }
            }

            override fun onFailure(msg: String) {

            }

            override fun onEnd() {
                super.onEnd()
                dismissLoading()
            }
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must come before initViews, which finds views, and uid must be read
        // before the loads, which send it. Subscribed channels are not loaded here because
        // onResume always follows onCreate and loads them.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_matchmaker_profile)
        uid = intent.getLongExtra("uid", 0)
        initViews()
        loadUserInfo()
        loadUserLabels()
        showDarkStatusBar()
        initShareManager()
        // Tells the ScrollableLayout that the label list is the inner scrollable it coordinates
        // with.
        findViewById<ScrollableLayout>(R.id.scroll_layout).getHelper().setCurrentScrollableContainer(findViewById<RecyclerView>(R.id.photo_list))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(chatBoxSyncDone: AppUserInfoRefreshed) {
        // Only the user's own page reacts, and it rebinds from the app's locally held user rather
        // than making a new request.
        if (uid == GlanceApplication.getInstance().uid) {
            bindUser(GlanceApplication.getInstance().user)
        }
    }

    override fun onResume() {
        // Runs on every return to the page, so the strip reflects subscriptions changed on other
        // screens.
        super.onResume()
        loadSubscribedChannels()
    }

    /**
     * Requests this user's subscribed channels with arguments 1 and 30. On code 0 it replaces the
     * adapter's data and sets the count label from total, which can exceed the records shown.
     * onEnd hides the whole section whenever the adapter is empty, including after a failure when
     * nothing was loaded before.
     */
    fun loadSubscribedChannels() {
        var observable = GlanceApplication.getInstance().userApi.getUserSubscribedChannels(uid, 1, 30)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        var observer = object : ResponseObserver<CommonRsp<RspRecordsParams<VoiceChannel>>>() {
            override fun onSuccess(resp: CommonRsp<RspRecordsParams<VoiceChannel>>) {
                if (resp.code == 0) {
                    subscribedChannelListAdapter.setChannels(resp.data.records)
                    findViewById<TextView>(R.id.subscribe_channel_count).text = getString(R.string.all_xxx, resp.data.total)
                }
            }

            override fun onEnd() {
                super.onEnd()

                if (subscribedChannelListAdapter.isEmpty) {
                    findViewById<ConstraintLayout>(R.id.subscribe_channel_lay).visibility = View.GONE
                } else {
                    findViewById<ConstraintLayout>(R.id.subscribe_channel_lay).visibility = View.VISIBLE
                }
            }

            override fun onFailure(msg: String) {

            }
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }


    /**
     * On code 0 it stores the user and the channel, binds the user if one is present, and always
     * binds the channel card, so a null channel hides it.
     */
    fun loadUserInfo() {
        var observable = GlanceApplication.getInstance().userApi.getUserAndChannel(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        var observer = object : ResponseObserver<CommonRsp<UserAndChannelParams>>() {
            override fun onSuccess(resp: CommonRsp<UserAndChannelParams>) {
                if (resp.code == 0) {
                    user = resp.data.user
                    channel = resp.data.channel
                    user?.let { bindUser(it) }
                    bindChannelCard()
                }
            }

            override fun onEnd() {
                super.onEnd()
                // This ends the pull-to-refresh spinner when the request ends.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                /** 查看自己的资料且未取到用户时，用本地用户信息填充 */
                if (user==null){
                    // The fallback only runs while the field is still null, so a later failed
                    // refresh keeps a user loaded earlier.
                    if (uid== GlanceApplication.getInstance().uid){
                        user= GlanceApplication.getInstance().user
                        bindUser(GlanceApplication.getInstance().user)
                    }
                }
            }

            override fun onFailure(msg: String) {

            }
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Fetches the labels with arguments 1 and 100. Other users see only the server records. On
     * one's own page the list becomes: server records, then a placeholder per unused category with
     * remaining count, then in-progress and cached labels not yet listed, then at most one
     * add-button item.
     */
    fun loadUserLabels() {
        var observable = GlanceApplication.getInstance().userApi.getUserLabels(uid, 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        var observer = object : ResponseObserver<CommonRsp<UserLabelRspRecordsParams>>() {
            override fun onSuccess(resp: CommonRsp<UserLabelRspRecordsParams>) {
                if (resp.code == 0) {
                    val lst = ArrayList<UserLabel>()
                    lst.addAll(resp.data.records)

                    if (GlanceApplication.getInstance().isCurrentUid(uid)) {
                        val pendingLables = UserLabelPublisher.Companion.loadCachedLabels()
                        var hasAddBtn = false
                        resp.data.unused_labels.forEach {
                            if (it.remain_count > 0) {
                                var label = UserLabel()
                                label.generateId()
                                val category = it.category
                                // Category 51 is never added as its own item; it only sets
                                // hasAddBtn, and the label made for it is discarded in favour of
                                // the single cate -1 item appended at the end.
                                if (category == 51) {
                                    label.cate = -1
                                    hasAddBtn = true
                                } else {
                                    label.cate = category
                                    // In-progress labels are checked first. Only when none matches
                                    // is the cached list tried, and a match there gets
                                    // uploadProgress -1. With no match in either, the placeholder
                                    // carries just its generated id and category.
                                    if (mergeLabelFromList(label, UserLabelPublisher.Companion.labelsInProgress)) {

                                    } else if (mergeLabelFromList(label, pendingLables)) {
                                        label.uploadProgress = -1
                                    }

                                    lst.add(label)
                                }
                            }
                        }
                        UserLabelPublisher.Companion.labelsInProgress.let {
                            it.forEach {
                                // Duplicates are filtered with contains, which relies on
                                // UserLabel's equals.
                                if (!lst.contains(it)) lst.add(it)
                            }
                        }
                        pendingLables.let {
                            it.forEach {
                                if (!lst.contains(it)) lst.add(it)
                            }
                        }
                        if (hasAddBtn) {
                            var emptyItem = UserLabel()
                            emptyItem.generateId()
                            emptyItem.cate = -1
                            lst.add(emptyItem)
                        }
                    }
                    // setData receives the newly built list on every successful load.
                    profileAdapter.setData(lst)
                }
            }

            override fun onStart() {
                super.onStart()
            }

            override fun onEnd() {
                super.onEnd()
            }

            override fun onFailure(msg: String) {

            }
        }
        observable.subscribe(observer)
        addDisposable(observer)
    }


    fun pickLabelImage() {
        // The result callback acts only on RESULT_OK, request code 3013 and non-null data. It
        // takes the first selected path, uses type 2 when a video was chosen and 1 otherwise, and
        // always returns false.
        PageRouter.openFeedVideoSelect(this, 15, 1, object : AppBaseActivity.ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (resultCode == Activity.RESULT_OK && requestCode == 3013 && data != null) {
                    val uris = data.getStringArrayListExtra("select_result")
                    val isVideo = data.getBooleanExtra("select_result_video_selected", false)
                    val chatMsgType = if (isVideo) 2 else 1
                    showAddLabelPanel(uris!![0], chatMsgType)
                }
                return false
            }
        })
    }

    fun showAddLabelPanel(imgPath: String, type: Int) {
        // These are vars captured by the panel's listeners, so picking a new file inside the panel
        // changes what OK publishes.
        var localImgPath = imgPath
        var localType = type
        // The label is taken once, when the panel opens, and the OK listener mutates that object.
        var label = pendingUserLabel ?: return

        val panel = CommonPanel(this)
        var textObserver: DisposableObserver<TextViewAfterTextChangeEvent>? = null
        panel.setContentLayout(R.layout.pannel_add_user_label, object : CommonPanel.PanelCallback {
            override fun onCreateView(panelView: View, panel: CommonPanel) {
                Logger.log("initView")
                panelView.findViewById<ImageView>(R.id.pannel_add_user_label_close).setOnClickListener { panel.dismiss() }
                panelView.findViewById<TextView>(R.id.pannel_add_user_label_label).setText(label.titleDesc)
                if (localType == 2) {
                    panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).setHint(getString(R.string.pannel_add_user_label_edit_text_hint2))
                }
                PictureService.displayImageSized(localImgPath, panelView.findViewById(R.id.pannel_add_user_label_img), dpToPx(100f), dpToPx(100f))
                // The OK button starts disabled and grey while the text is empty, and the text
                // observer below keeps it in the same state afterwards.
                if (TextUtils.isEmpty(panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).getText())) {
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setEnabled(false)
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setTextColor(getColorCompat(R.color.c_6c))
                } else {
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setEnabled(true)
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setTextColor(getColorCompat(R.color.c_8266F4))
                }

                // debounce delivers on a background scheduler, so observeOn moves the
                // enable/disable work back to the main thread. Because the state updates only
                // 200ms after typing stops, the OK listener checks for empty text again itself.
                val observable = RxTextView.afterTextChangeEvents(panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text))
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                val observer = object : DisposableObserver<TextViewAfterTextChangeEvent>() {
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onNext(textViewAfterTextChangeEvent: TextViewAfterTextChangeEvent) {
                        if (TextUtils.isEmpty(panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).getText())) {
                            panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setEnabled(false)
                            panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setTextColor(getColorCompat(R.color.c_6c))
                        } else {
                            panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setEnabled(true)
                            panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setTextColor(getColorCompat(R.color.c_8266F4))
                        }
                    }
                }
                observable.subscribe(observer)
                addDisposable(observer)
                // Kept so onDismiss can dispose the text subscription when the panel closes; it is
                // also registered with addDisposable.
                textObserver = observer

                // Publishing hands the filled label to UserLabelPublisher. Its progress then
                // arrives through UserLabelPublishProgress events, which this activity handles
                // below.
                panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok).setOnClickListener {
                    if (TextUtils.isEmpty(panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).getText())) return@setOnClickListener
                    label.type = localType
                    label.uploadFilePath = localImgPath
                    label.text = panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).getText().toString()
                    UserLabelPublisher(label).publish()
                    panel.dismiss()
                }

                // Re-picking uses the same selector and result checks as pickLabelImage. It
                // replaces the path and type, refreshes the preview, and sets the hint for both
                // types, whereas opening the panel only sets the video hint.
                panelView.findViewById<TextView>(R.id.pannel_add_user_label_edit_img).setOnClickListener {
                    PageRouter.openFeedVideoSelect(this@UserProfileActivity, 15, 1, object : AppBaseActivity.ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                            if (resultCode == Activity.RESULT_OK && requestCode == 3013 && data != null) {
                                val isVideo = data.getBooleanExtra("select_result_video_selected", false)
                                val uris = data.getStringArrayListExtra("select_result")
                                localImgPath = uris!![0]
                                localType = if (isVideo) 2 else 1
                                PictureService.displayImageSized(localImgPath, panelView.findViewById(R.id.pannel_add_user_label_img), dpToPx(100f), dpToPx(100f))
                                val edit = panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text)
                                if (localType == 2) {
                                    edit.setHint(getString(R.string.pannel_add_user_label_edit_text_hint2))
                                } else {
                                    edit.setHint(getString(R.string.pannel_add_user_label_edit_text_hint))
                                }
                            }
                            return false
                        }

                    })
                }
            }

            override fun onBackPressed(panel: CommonPanel): Boolean {
                return false
            }

            override fun onShow(panel: CommonPanel) {
                Logger.log("beforeShowing")
                panel.setKeyboardAdjust(true)
            }

            override fun onDismiss() {
                // Stops listening to text changes once the panel is gone.
                textObserver?.dispose()
            }
        })
        panel.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AddUserLabel) {
        // Only the own page stores the label and opens the picker; showAddLabelPanel later reads
        // pendingUserLabel.
        if (uid == GlanceApplication.getInstance().uid) {
            pendingUserLabel = event.userLabel
            pickLabelImage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UserLabelPublishProgress) {
        if (uid == GlanceApplication.getInstance().uid) {
            // A successful publish triggers a full reload so the server's record replaces the
            // local item. Every other status is passed to the adapter to update the item's
            // progress.
            if (event.status == UserLabelPublishProgress.Status.END_SUCCESS) {
                loadUserLabels()
            } else {
                profileAdapter.onPublishProgress(event)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ReloadUserLabel) {
        // Reloads the label list, but only on the user's own page.
        if (uid == GlanceApplication.getInstance().uid) {
            loadUserLabels()
        }
    }
}
