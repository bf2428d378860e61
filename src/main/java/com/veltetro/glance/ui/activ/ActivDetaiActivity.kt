/*
 * Shows one event's detail page. It fetches the record for the id in its launch intent, fills the
 * header, organiser, applicant and rule sections, and builds a bottom action bar whose look and
 * click target follow the record's state. Data flows from loadActivity into activityData;
 * bindActivity then fills the views and ends with updateActionButton. That method can schedule
 * another loadActivity for when the start-soon window opens, or start a one-second countdown that
 * reloads at start time. The collect toggle changes activityData in place and redraws only the
 * bar, and the loading flag and countdownDisposable stop reloads and tickers from piling up.
 */
package com.veltetro.glance.ui.activ

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CalendarHelper
import app.util.ColorUtils
import app.util.CommonUtils
import app.util.FormatUtils
import com.alibaba.fastjson.JSON
import com.veltetro.base.BaseApplication
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc
import com.veltetro.glance.base.WxShareHelper
import com.veltetro.glance.data.ActivityData
import com.veltetro.glance.data.IntroItem
import com.veltetro.glance.data.User
import com.veltetro.glance.data.event.RefreshCalandarList
import com.veltetro.glance.ui.HelpVideoPanel
import com.veltetro.glance.ui.activ.adapter.SignedUserListAdapter
import com.veltetro.glance.ui.activ.view.ActivButton
import com.veltetro.glance.ui.activ.view.AppBarStateListener
import com.veltetro.glance.ui.activ.view.AppBarStateListener.AppBarState
import com.veltetro.glance.ui.adapter.IntroAdapter
import com.veltetro.glance.ui.share.ShareProfileActivity
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCHeadImageView
import com.veltetro.pictureservice.view.FCImageView
import com.veltetro.proto.glance.GlanceObject
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import me.nereo.multi_image_selector.utils.ScreenUtils

class ActivDetaiActivity : AppBaseFitSystemBtmPaddingAc() {
    /**
     * Read from the launch intent in onCreate. It stays 0 when the extra is absent, and that 0 is
     * then sent with every request below.
     */
    var activityId = 0L
    lateinit var signedUserListAdapter: SignedUserListAdapter
    /**
     * Null until the first successful load. Each loadActivity result replaces it, and the collect
     * toggle changes its has_collected flag in place.
     */
    var activityData : ActivityData? = null
    /**
     * True while a detail request is in flight, so loadActivity ignores further calls until the
     * observer clears it.
     */
    var loading = false
    /**
     * The running countdown ticker. It is kept so that a new countdown, or the final tick, can
     * dispose it.
     */
    var countdownDisposable : Disposable? = null

    /**
     * Lists the parsed rule items in compact mode; only bindActivity fills it.
     */
    lateinit var introAdapter: IntroAdapter

    companion object {
        /**
         * Builds the launch intent. The extra key must match the one onCreate reads, or the page
         * loads id 0.
         */
        fun start(context : Context, activityId: Long) {
            val starter = Intent(context, ActivDetaiActivity::class.java)
            starter.putExtra("activityId", activityId)
            PageRouter.startSafely(context, starter)
        }
    }

    /**
     * Order matters here. The layout must be set before initViews looks up views, and activityId
     * must be read before loadActivity sends it. The dark status bar matches the header's
     * starting, expanded state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activ_detail)
        activityId = intent.getLongExtra("activityId", 0L)
        initViews()
        loadActivity()
        StatusBarUtils.fitToolbar(this, findViewById<Toolbar>(R.id.toolbar))
        showDarkStatusBar()
        initShareManager()
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: GlanceObject.BarNotify) {
        // The base class handles every bar notification before the type switch runs.
        super.onEventMainThread(event)
        when(event.type) {
            5 -> {

            }
        }
    }

    private fun initViews() {
        // Back closes the page. The video button opens the help panel through showMenu.
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.toolbar_video).setOnClickListener {
            showMenu()
        }

        // Only the two settled states restyle the toolbar. Any other state the listener reports
        // leaves the last styling in place, so the icons switch once when the header fully opens
        // or closes, not on every scroll offset.
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object:
            AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarState?) {
                state?.let {
                    when(it) {
                        // Expanded uses the white icon set and a dark status bar, and hides the
                        // toolbar title because the content header already shows it.
                        AppBarState.EXPANDED -> {
                            setAppBarExpanded(true)
                            showDarkStatusBar()
                            findViewById<ImageView>(R.id.toolbar_back).setImageResource(R.drawable.common_back_icon_white)
                            findViewById<ImageView>(R.id.toolbar_share).setImageResource(R.drawable.comm_share_icon)
                            findViewById<ImageView>(R.id.toolbar_video).setImageResource(R.drawable.comm_menu_video_icon)
                            findViewById<TextView>(R.id.ac_title_title).visibility = View.GONE
                        }
                        // Collapsed mirrors the expanded branch: the alternate icon set, a light
                        // status bar, and the toolbar title made visible.
                        AppBarState.COLLAPSED -> {
                            setAppBarExpanded(false)
                            showLightStatusBar()
                            findViewById<ImageView>(R.id.toolbar_back).setImageResource(R.drawable.comm_collapsed_back_icon)
                            findViewById<ImageView>(R.id.toolbar_share).setImageResource(R.drawable.comm_collapsed_share_icon)
                            findViewById<ImageView>(R.id.toolbar_video).setImageResource(R.drawable.ic_help_btn_main_page)
                            findViewById<TextView>(R.id.ac_title_title).visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
            }
        })

        signedUserListAdapter = SignedUserListAdapter(this)
        // Applicants scroll horizontally in a single row.
        findViewById<RecyclerView>(R.id.apply_recyclerview).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.apply_recyclerview).adapter = signedUserListAdapter
        findViewById<RecyclerView>(R.id.apply_recyclerview).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Edge spacing. The first item gets 16dp on the left and the last gets 16dp on the
                // right; every other item gets 8dp on the right as a gap. With a single item,
                // position 0 is also itemCount - 1, so it gets 16dp on both sides.
                val pos = parent.getChildAdapterPosition(view)
                if (pos == 0) {
                    outRect.left = dpToPx(16f)
                }
                if (pos == signedUserListAdapter.itemCount - 1) {
                    outRect.right = dpToPx(16f)
                }else {
                    outRect.right = dpToPx(8f)
                }
            }
        })
        // Items arrive typed as Any, so only User entries open a profile; any other item is
        // ignored.
        signedUserListAdapter.setItemClickListener(object :
            BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, item: Any?) {
                if (item is User) {
                    PageRouter.openUserProfileById(this@ActivDetaiActivity, item.uid)
                }
            }
        })

        introAdapter = IntroAdapter(this, IntroAdapter.companion.modeCompact)
        findViewById<RecyclerView>(R.id.matched_rule_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.matched_rule_list).adapter = introAdapter
        findViewById<RecyclerView>(R.id.matched_rule_list).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every rule row, the last one included, gets 16dp of space below it.
                outRect.bottom = dpToPx(16f)
            }

        })

        // Collect toggle. It picks the cancel call when the record is already collected and the
        // collect call otherwise. Nothing happens before the first load, because activityData is
        // still null.
        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text).setOnClickListener {
            val activityData = activityData
            activityData?.let { data ->
                var action = GlanceApplication.app.userApi.collectActivity(activityId)
                if (activityData.has_collected == 1) action = GlanceApplication.app.userApi.cancelActivityCollect(activityId)
                // The dialog shown here is closed in onEnd below.
                showLoading()
                val observer = object :
                    ResponseObserver<CommonRsp<*>>() {
                    override fun onSuccess(resp: CommonRsp<*>) {
                        if (resp.code == 0) {
                            // The local flag flips only after a code 0 reply. A new collect also
                            // adds a calendar entry at the start time, posted 500 ms later on the
                            // label view.
                            if (data?.has_collected == 1) {
                                data?.has_collected = 0
                            }else {
                                data?.has_collected = 1
                                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text).postDelayed(
                                    {
                                        CalendarHelper.addEvent(
                                            this@ActivDetaiActivity,
                                            data.title,
                                            "",
                                            data.acStartTime,
                                            15
                                        )
                                    }, 500)
                            }
                            // Redraws the bar from the flipped flag and posts a
                            // RefreshCalandarList event on the app's event bus.
                            updateActionButton(data)
                            GlanceApplication.eventBus.post(RefreshCalandarList())

                        }else {
                            // A non-zero code leaves the flag unchanged and only shows the
                            // server's message.
                            showResponseMessage(resp)
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // Closes the dialog opened before the request was sent.
                        dismissLoading()
                    }
                }
                // The request runs on the io scheduler and the reply is delivered on the main
                // thread, where the views are changed. The observer is also handed to
                // addDisposable.
                action.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(observer)
                addDisposable(observer)
            }
        }


        // Opens the organiser's profile only once the record is loaded and has a matchmaker.
        findViewById<ConstraintLayout>(R.id.matchmaker_layout).setOnClickListener {
            val activityData = activityData
            activityData?.let {
                if (activityData.matchmaker != null) {
                    PageRouter.openUserProfileById(this@ActivDetaiActivity, activityData.matchmaker!!.uid)
                }
            }
        }

        // The share panel gets the share title, thirdShareProcessor, the fixed value 4 and the id.
        // Its callback opens ShareProfileActivity with the loaded record and does nothing before
        // the first load.
        findViewById<ImageView>(R.id.toolbar_share).setOnClickListener {
            WxShareHelper(this@ActivDetaiActivity).showSharePanel(getString(R.string.share), thirdShareProcessor,
                4, activityId) {
                activityData?.let {
                    val launcher: ShareProfileActivity.Companion = ShareProfileActivity.Companion
                    launcher.launch(this@ActivDetaiActivity, it)
                }
            }
        }

        // Posted so it runs after the first layout pass, when height and measuredHeight are set.
        // It only logs the root view's size and bottom padding.
        findViewById<CoordinatorLayout>(R.id.root_view).post(object : Runnable {
            override fun run() {
                Logger.debug("nav",
                    "screenHeight=" + findViewById<CoordinatorLayout>(R.id.root_view).height +
                            ",mh=" + findViewById<CoordinatorLayout>(R.id.root_view).measuredHeight+
                            ",pb=" + findViewById<CoordinatorLayout>(R.id.root_view).paddingBottom +
                            "")
            }
        })
    }

    fun setAppBarExpanded(expadned : Boolean) {
    }

    /**
     * Rebuilds the bottom bar from one record. The bar is made visible and resetViews is called
     * first, because each branch below only switches on the parts it needs.
     */
    fun updateActionButton(activityData: ActivityData) {
        findViewById<ActivButton>(R.id.next_btn).isVisible = true
        findViewById<ActivButton>(R.id.next_btn).resetViews()
        // The left collect label always follows has_collected, whatever state branch runs after
        // it.
        if (activityData.has_collected == 1) {
            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_collected_ac_detail,
                    0,
                    0,
                    0
                )
            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text).text =
                getString(R.string.collected)
            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text)
                .setTextColor(getColorCompat(R.color.b3))
        }else {
            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_collect_ac_detail,
                    0,
                    0,
                    0
                )
            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text).text =
                getString(R.string.collect)
            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.left_text)
                .setTextColor(getColorCompat(R.color.c_5c5c5c))
        }

        when {
            // Branches are tested in order and the first match wins: cancelled, over, started,
            // starting soon, and otherwise the sign-up states.
            activityData.isCancel() -> {
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).isVisible = true
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).text = getString(R.string.is_canceled)
                findViewById<ActivButton>(R.id.next_btn).setOnClickListener(CancelledClickListener)
            }
            activityData.isOver()-> {
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).isVisible = true
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).text = getString(R.string.activ_is_over)
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                    CommonUtils.createRoundedDrawable(R.color.c_8266F4, dpToPx(22f)
                    )
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.white))
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.view_result)
                findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = true
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener(OverClickListener)
            }
            activityData.isStarted() -> {
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background =
                    CommonUtils.createRoundedDrawable(
                        R.color.c_8266F4,
                        dpToPx(22f)
                    )
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text)
                    .setTextColor(getColorCompat(R.color.white))
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text =
                    getString(R.string.ac_is_ing2)
                findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible =
                    true
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay)
                    .setOnClickListener(StartedClickListener)
            }
            // Starting soon shows a grey pill with no arrow, plus the countdown block that
            // startCountdown fills.
            activityData.isIncomingStart() -> {
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                    CommonUtils.createRoundedDrawable(
                        R.color.color_f6f6fa,
                        dpToPx(22f)
                    )
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.c_6c))
                findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.starting_soon)
                findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = false
                findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener(IncomingClickListener)
                findViewById<ActivButton>(R.id.next_btn).findViewById<RelativeLayout>(R.id.counttime_layout).isVisible = true
                // The remaining time is taken from the server's current_time, not the device
                // clock, so the countdown is measured from the moment the record was fetched.
                startCountdown(activityData.ready_time - activityData.current_time)
            }
            else -> {
                // Reload once the "starting soon" window begins
                if (activityData.ready_time > activityData.current_time + 1000 * 60 * activityData.before_ready_tip_minutes) {
                    // The delay is the time until ready, minus the tip window, plus one second, so
                    // the reload runs just after the window opens. Example: ready in 30 minutes
                    // with a 10-minute window gives 20 min + 1 s = 1,201,000 ms. When ready is
                    // already inside the window, nothing is scheduled.
                    findViewById<ActivButton>(R.id.next_btn).postDelayed({
                         loadActivity()
                          }, (
                            (activityData.ready_time - activityData.current_time - activityData.before_ready_tip_minutes * 1000 * 60) + 1000))
                 }

                // The owner of the record gets no bottom bar in this state.
                if (activityData.isMine()) {
                    findViewById<ActivButton>(R.id.next_btn).isVisible = false
                }else {
                    // has_signed 2 shows the start time in the centre and the sign_success label.
                    // Value 1 shows the info_checking text and the has_signed label. The later
                    // checks run only when neither value matches.
                    if (activityData.has_signed == 2) {
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.center_layout).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_layout_title).text = getString(R.string.activ_start_time)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_layout_desc).text = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(activityData.acStartTime)

                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                            CommonUtils.createRoundedDrawable(
                                R.color.color_f6f6fa,
                                dpToPx(22f)
                            )
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.c_6c))
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.sign_success)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = false
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener(SignedClickListener)
                    }else if (activityData.has_signed == 1) {
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).text = getString(R.string.info_checking)

                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                            CommonUtils.createRoundedDrawable(
                                R.color.color_f6f6fa,
                                dpToPx(22f)
                            )
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.c_6c))
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.has_signed)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = false
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener(HasSignedClickListener)
                    }  else if (activityData.isTopLimited()) {
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                            CommonUtils.createRoundedDrawable(
                                R.color.color_f6f6fa,
                                dpToPx(22f)
                            )
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.c_6c))
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.signup_count_is_full)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = false
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener(TopLimitedClickListener)
                    }  else if (activityData.current_time >= activityData.signup_end_time) {
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                            CommonUtils.createRoundedDrawable(
                                R.color.color_f6f6fa,
                                dpToPx(22f)
                            )
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.c_6c))
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.signup_is_end)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = false
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener(SignupEndClickListener)
                    } else {
                        // Open for sign-up. A cost of exactly 0f shows the free text in c_0DCCCC;
                        // any other cost is formatted after a currency sign in c_8266F4.
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).isVisible = true
                        if (activityData.cost == 0f) {
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).text = getString(R.string.free)
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).setTextColor(getColorCompat(R.color.c_0DCCCC))
                        }else {
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).text = "￥${
                                FormatUtils.helper.formatFloat(
                                    activityData.cost
                                )
                            }"
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.center_text).setTextColor(getColorCompat(R.color.c_8266F4))
                        }
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).isVisible = true
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).background=
                            CommonUtils.createRoundedDrawable(R.color.c_8266F4, dpToPx(22f)
                            )
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).setTextColor(getColorCompat(R.color.white))
                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text = getString(R.string.rightnow_apply)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<ImageView>(R.id.right_view).isVisible = false
                        // The join helper gets this record and a callback that redraws the bar
                        // from the same object.
                        findViewById<ActivButton>(R.id.next_btn).findViewById<LinearLayout>(R.id.right_text_lay).setOnClickListener {
                            ActivityJoinHelper(this@ActivDetaiActivity, activityData) {
                                updateActionButton(activityData)
                            }.signUp()
                        }
                    }
                }

            }
        }
    }

    /**
     * These listeners are singleton objects, so the same instance is reused on every rebind and
     * holds no reference to this activity.
     */
    private object CancelledClickListener  : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    private object OverClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    private object StartedClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }


    private object IncomingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    private object SignedClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    private object HasSignedClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    private object TopLimitedClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    private object SignupEndClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    // Ticks once per second until the activity starts, then reloads it
    fun startCountdown(diff: Long) {
        // Any earlier ticker is disposed first, so a rebind cannot leave two countdowns writing to
        // the same views.
        CommonUtils.disposeQuietly(countdownDisposable)
        val d = object : DisposableSubscriber<Long>() {
                override fun onComplete() {

                }

                override fun onNext(t: Long) {
                    // diff is in milliseconds and t counts elapsed seconds. Example: diff 125000
                    // shows 125 s left at t = 0. At t = 125 the remainder reaches 0, so the ticker
                    // stops, the label switches to in-progress, the countdown block hides and the
                    // record reloads.
                    if (diff - t * 1000 <= 0) {
                        CommonUtils.disposeQuietly(countdownDisposable)
                        countdownDisposable = null

                        findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.right_text).text =
                            getString(R.string.ac_is_ing2)
                        findViewById<ActivButton>(R.id.next_btn).findViewById<RelativeLayout>(R.id.counttime_layout).isVisible =
                            false
                        loadActivity()
                    } else {
                        // formatDuration receives whole seconds. The result is shown only when it
                        // splits into exactly three colon-separated parts, which fill hours,
                        // minutes and seconds in that order.
                        val strs = CommonUtils.formatDuration((diff - t * 1000) / 1000).split(":")
                        if (strs.size == 3) {
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.count_hours_text).text = strs[0]
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.count_minutes_text).text = strs[1]
                            findViewById<ActivButton>(R.id.next_btn).findViewById<TextView>(R.id.count_seconds_text).text = strs[2]
                        }
                    }
                }

                override fun onError(t: Throwable) {

                }
            }
        // interval(0, 1 s) fires its first tick at once, so the digits appear without a one-second
        // blank. Ticks move to the main thread before any view is touched.
        Flowable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(d)
        // Stored in the field for the next dispose and also passed to addDisposable.
        countdownDisposable = d
        addDisposable(d)
    }

    /**
     * Fills the page from activityData. It returns without changing anything when activityData is
     * null, for example after a reply with no activity entry.
     */
    fun bindActivity() {
        activityData?.let { data->
            findViewById<ImageView>(R.id.apply_arrow).setOnClickListener {
                // The count passed on is the one from this bind, not a fresh value.
                // A Java class's Companion field is reached only as a typed value from Kotlin.
                val starter: ApplyPersonsActivity.Companion = ApplyPersonsActivity.Companion
                starter.start(this, activityId, data.user_count)
            }

            findViewById<TextView>(R.id.apply_count).setOnClickListener {
                // A Java class's Companion field is reached only as a typed value from Kotlin.
                val starter: ApplyPersonsActivity.Companion = ApplyPersonsActivity.Companion
                starter.start(this, activityId, data.user_count)
            }

            // The header image gets a flat overlay of the record's colour at 0.2 alpha. The mask
            // view fades the same colour from full to zero alpha, top-left to bottom-right.
            findViewById<FCImageView>(R.id.appbar_image).hierarchy.setOverlayImage(
                CommonUtils.createSolidDrawable(
                    ColorUtils.withAlpha(0.2f, data.color)
            , 0))
            // The header image is requested at screen width by 180dp.
            PictureService.displayImageSized(data.img_path, findViewById<FCImageView>(R.id.appbar_image), ScreenUtils.getScreenWidth(), dpToPx(180f))
            findViewById<ImageView>(R.id.activity_bg_mask).setImageDrawable(CommonUtils.createGradientDrawable(GradientDrawable.Orientation.TL_BR,
                intArrayOf(ColorUtils.withAlpha(1f, data.color), ColorUtils.withAlpha(0f, data.color)), DensityUtils.dip2px(BaseApplication.getAppContext(), 12f)))
            // The title goes both to the toolbar title, which shows only when collapsed, and to
            // the content header.
            findViewById<TextView>(R.id.ac_title_title).text = data.title
            findViewById<TextView>(R.id.content_top_title).text = data.title
            // The signup deadline is shown as month, day, hour and minute after a fixed label; the
            // pattern leaves out the year.
            findViewById<TextView>(R.id.content_top_time).text =  "报名截止 ${SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(data.signup_end_time)}"
            // A null or empty area_name hides both the location text and its icon.
            if (TextUtils.isEmpty(data.area_name)) {
                findViewById<TextView>(R.id.content_top_location).isVisible = false
                findViewById<ImageView>(R.id.content_top_location_flag).isVisible = false
            }else {
                findViewById<TextView>(R.id.content_top_location).isVisible = true
                findViewById<TextView>(R.id.content_top_location).text = "${data.area_name}"
                findViewById<ImageView>(R.id.content_top_location_flag).isVisible = true
            }

            // A count of zero or less hides the whole applicant row: count text, list, divider and
            // arrow.
            if (activityData?.user_count!! <= 0) {
                findViewById<TextView>(R.id.apply_count).isVisible = false
                findViewById<RecyclerView>(R.id.apply_recyclerview).isVisible = false
                findViewById<View>(R.id.apply_divline).isVisible = false
                findViewById<ImageView>(R.id.apply_arrow).isVisible = false
            }else {
                findViewById<TextView>(R.id.apply_count).isVisible = true
                findViewById<RecyclerView>(R.id.apply_recyclerview).isVisible = true
                findViewById<View>(R.id.apply_divline).isVisible = true
                findViewById<ImageView>(R.id.apply_arrow).isVisible = true
                findViewById<TextView>(R.id.apply_count).text =
                    getString(R.string.apply_count, activityData?.user_count)
            }
            // Matchmaker fields are read through ?., so a record without a matchmaker passes null
            // to these views.
            PictureService.displayImageSized(data.matchmaker?.avatar_url, findViewById<FCHeadImageView>(R.id.matchmaker_header), dpToPx(56f), dpToPx(56f))
            findViewById<TextView>(R.id.matchmaker_name).text =
                data.matchmaker?.nick_name
            findViewById<TextView>(R.id.matchmaker_fans).text =
                getString(R.string.fans_count, data.matchmaker?.follower_count)
            findViewById<TextView>(R.id.matchmaker_from).text =
                data.matchmaker?.fromWhere()

            findViewById<TextView>(R.id.matched_time_desc).text =
                SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(data.acStartTime)
            // The signup count is split into two halves by integer division; for 10 the text reads
            // 10, 5 and 5.
            findViewById<TextView>(R.id.matched_persons_desc).text =
                "${data.signup_count}人(${data.signup_count / 2}男生、${data.signup_count / 2}女生)"

            // All four badge slots are hidden before they are refilled, because getVerifyViews
            // picks the first gone slot. Without this reset, a rebind would skip the slots filled
            // last time.
            findViewById<View>(R.id.verify1).isVisible = false
            findViewById<View>(R.id.verify2).isVisible = false
            findViewById<View>(R.id.verify3).isVisible = false
            findViewById<View>(R.id.verify4).isVisible = false
            // Each passed check takes the next free slot, in the order avatar, real name, work,
            // education. Example: if only real name and education passed, slot 1 shows real name,
            // slot 2 shows education, and slots 3 and 4 stay hidden.
            if (data.authed_avatar == 1) {
                val views = getVerifyViews()
                views[0].isVisible = true
                (views[1] as ImageView).setImageResource(R.drawable.ic_verify_head_small)
                (views[2] as TextView).text = getString(R.string.head_verify)
            }

            if (data.authed_real_name == 1) {
                val views = getVerifyViews()
                views[0].isVisible = true
                (views[1] as ImageView).setImageResource(R.drawable.ic_verify_name_small)
                (views[2] as TextView).text = getString(R.string.name_verify)
            }

            if (data.authed_work == 1) {
                val views = getVerifyViews()
                views[0].isVisible = true
                (views[1] as ImageView).setImageResource(R.drawable.ic_verify_occupation_small)
                (views[2] as TextView).text = getString(R.string.occupy_verify)
            }

            if (data.authed_education == 1) {
                val views = getVerifyViews()
                views[0].isVisible = true
                (views[1] as ImageView).setImageResource(R.drawable.ic_verify_education_small)
                (views[2] as TextView).text = getString(R.string.degree_verify)
            }


            // The horizontal list gets the record's users list directly.
            signedUserListAdapter.users = data.users
            // The bottom bar is built after the applicant list is set.
            updateActionButton(data)

            // Rules arrive as a JSON array string of IntroItem. A null or empty string leaves the
            // list as it was, and a parse failure is logged and also leaves it unchanged.
            if (data.rule.isNullOrEmpty()) {

            }else {
                try {
                    val rules = JSON.parseArray(data.rule, IntroItem::class.java)
                    introAdapter.setItems(rules)
                }catch (e : Exception) {
                    Logger.logException(e)
                }
            }

        }

    }


    /**
     * Opens the help video panel from the toolbar button.
     */
    fun showMenu() {
        val panel = HelpVideoPanel(this)
        panel.showHelpVideo()
    }

    // First still-hidden verify badge slot: layout, icon, name
    fun getVerifyViews() : Array<View> {
        // Relies on unused slots being GONE, which isVisible = false sets. The casts in
        // bindActivity expect index 1 to be an ImageView and index 2 a TextView.
        if (findViewById<ConstraintLayout>(R.id.verify1).isGone) {
            return arrayOf(findViewById(R.id.verify1), findViewById(R.id.verify1_img), findViewById(R.id.verify1_name))
        }

        if (findViewById<ConstraintLayout>(R.id.verify2).isGone) {
            return arrayOf(findViewById(R.id.verify2), findViewById(R.id.verify2_img), findViewById(R.id.verify2_name))
        }

        if (findViewById<ConstraintLayout>(R.id.verify3).isGone) {
            return arrayOf(findViewById(R.id.verify3), findViewById(R.id.verify3_img), findViewById(R.id.verify3_name))
        }

        // Once the first three slots are taken, slot 4 is returned whether or not it is already
        // shown.
        return arrayOf(findViewById(R.id.verify4), findViewById(R.id.verify4_img), findViewById(R.id.verify4_name))
    }

    /**
     * Fetches the record by activityId and binds it. Calls come from onCreate, from the delayed
     * reload and from the end of the countdown.
     */
    fun loadActivity() {
        // Skips when the page is finishing or a request is already running, so a countdown end and
        // a delayed reload that arrive close together send only one request.
        if (!isFinishing && !loading) {
            loading = true
            val observer = object :ResponseObserver<CommonRsp<Map<String,ActivityData>>>() {
                    override fun onSuccess(resp: CommonRsp<Map<String, ActivityData>>) {
                        if (resp.code == 0) {
                            // Only a code 0 reply is used, and the record is read from the map
                            // under the activity key.
                            activityData = resp.data.get("activity")
                            bindActivity()
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // Cleared here so that later calls can load again.
                        loading = false
                    }
                }
            GlanceApplication.app.userApi.getActivityDetail(activityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer)
            addDisposable(observer)
        }

    }
}
