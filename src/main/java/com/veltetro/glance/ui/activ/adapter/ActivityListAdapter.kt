/*
 * Shows a list of ActivityData items as RecyclerView rows for several screens, with the mode
 * picked by the listType given at construction. getItemViewType reads each item's local flags to
 * choose between a card row, a marker row and a row that offers older recommendations. The card
 * row draws most of the content, and listType decides which of its controls appear: the more menu,
 * the sign badge and the section labels. setData replaces the items and the section counts, and
 * addActivity/addActivities append to them. A delete or uncollect call that the server accepts
 * removes the item through removeActivity and posts RefreshCalandarList.
 */
package com.veltetro.glance.ui.activ.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ColorUtils
import app.util.CommonUtils
import com.veltetro.base.BaseApplication
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.ToastUtils
import com.veltetro.base.view.dialog.ActionSheet
import com.veltetro.base.view.dialog.ActionSheetListener
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.data.ActivityData
import com.veltetro.glance.data.User
import com.veltetro.glance.data.event.RefreshCalandarList
import com.veltetro.glance.ui.ActivityFeedFragment
import com.veltetro.glance.ui.activ.ActivDetaiActivity
import com.veltetro.glance.ui.activ.MineActivListAc
import com.veltetro.glance.ui.chat.SystemNotificationActivity
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import java.text.SimpleDateFormat
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.nereo.multi_image_selector.utils.ScreenUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import android.widget.ImageView
import android.widget.TextView
import com.veltetro.pictureservice.view.FCHeadImageView
import com.veltetro.pictureservice.view.FCImageView

/**
 * These extensions look up a child view by id each time they are read and keep no cache. The `!!`
 * makes a missing id throw NullPointerException, so each one may only be read on a layout that
 * contains that id.
 */
private val View.item_content: View get() = findViewById<View>(R.id.item_content)!!
private val View.activity_bg: FCImageView get() = findViewById<FCImageView>(R.id.activity_bg)!!
private val View.activity_bg_mask: ImageView get() = findViewById<ImageView>(R.id.activity_bg_mask)!!
private val View.activity_owner_head: FCHeadImageView get() = findViewById<FCHeadImageView>(R.id.activity_owner_head)!!
private val View.title: TextView get() = findViewById<TextView>(R.id.title)!!
private val View.date: TextView get() = findViewById<TextView>(R.id.date)!!
private val View.time: TextView get() = findViewById<TextView>(R.id.time)!!
private val View.count_label: TextView get() = findViewById<TextView>(R.id.count_label)!!
private val View.count_label_divider: View get() = findViewById<View>(R.id.count_label_divider)!!
private val View.member_list: RecyclerView get() = findViewById<RecyclerView>(R.id.member_list)!!
private val View.more: View get() = findViewById<View>(R.id.more)!!
private val View.sign: TextView get() = findViewById<TextView>(R.id.sign)!!
private val View.ac_list_end_label: TextView get() = findViewById<TextView>(R.id.ac_list_end_label)!!
private val View.view_old_acs: TextView get() = findViewById<TextView>(R.id.view_old_acs)!!
private val View.view_old_content: View get() = findViewById<View>(R.id.view_old_content)!!

/**
 * listType is fixed per adapter instance and steers only FlowViewHolder and deleteActivity. view
 * is handed to LoadMoreAdapter, and callback is used only by OldRecommendViewHolder to call
 * resetToOldRecommend.
 */
class ActivityListAdapter constructor(
    private val context: Context,
    private var listType: Int = TYPE_ITEM,
    view: RecyclerView? = null,
    val callback: ActivityFeedFragment? = null
) :
    LoadMoreAdapter(context, view) {


    /**
     * Section sizes come from the last setData call. In collected mode they act as offsets where
     * section labels appear, which assumes the list is ordered as starting, then unstarting, then
     * finished. With counts 2, 3 and 4, labels show at positions 0, 2 and 5.
     */
    var startingCount: Long = 0
        private set
    var unstartingCount: Long = 0
        private set
    var finishedCount: Long = 0
        private set

    /**
     * Backing list behind getItemCount; every mutation below is followed by notifyDataSetChanged,
     * so all rows rebind.
     */
    private val activityDatas = arrayListOf<ActivityData>()

    /**
     * Computed once at construction as screen width minus 32dp of margins. On a 1080px screen at
     * density 3 it is 1080 - 96 = 984, and the card height set in FlowViewHolder becomes (984 *
     * 0.52).toInt() = 511.
     */
    private var contentWidth: Int = ScreenUtils.getScreenWidth() - dpToPx(32f)

    private val inflater: LayoutInflater = LayoutInflater.from(context)


    companion object {
        // View types and list modes share one Int space: TYPE_ITEM through TYPE_MINE are 0–3, and
        // the two state values are 4 and 5.
        val TYPE_ITEM = 0
        val TYPE_DISCOVER_MORE = 1
        // The JvmName annotation gives Java callers the getter name getTypeOldRecommend().
        @get:JvmName("getTypeOldRecommend")
        val TYPE_OLD_RECOMMEND = 2

        val TYPE_MINE = 3

        // These two are list modes only. getItemViewType returns just 0, 1 or 2, so no row is ever
        // created for these values.
        val stateStarting = 4
        val stateEnded = 5

        // List modes under the names the screens ask for: the calendar day list hides the owner
        // head, the feed is the plain list, and the three lists of MineActivListAc.
        fun obtainEmptyList() = TYPE_MINE
        fun feedType() = TYPE_ITEM
        // Published mode makes the more menu offer delete for over or cancelled activities, and
        // deleteActivity then uses the publisher endpoint.
        val typePublished get() = stateEnded
        val typeParticipated get() = TYPE_OLD_RECOMMEND
        // Collected mode turns collected, unsigned items into the uncollect-menu variant with
        // section labels.
        val typeCollected get() = stateStarting

    }


    /**
     * Appends without checking for duplicates and rebinds every row.
     */
    fun addActivity(data: ActivityData) {
        activityDatas.add(data)
        notifyDataSetChanged()
    }


    /**
     * A null or empty list leaves the data alone and skips the refresh.
     */
    fun addActivities(list: List<ActivityData>?) {
        list?.let {
            if (list.isEmpty()) return
            activityDatas.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Every view type other than 1 and 2 falls to the card layout; getItemViewType yields only 0
     * in that case.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        when (viewType) {

            TYPE_DISCOVER_MORE -> {
                val view =
                    inflater.inflate(R.layout.list_item_activity_discover, parent, false)
                holder = DiscoverViewHolder(view)
            }
            TYPE_OLD_RECOMMEND -> {
                val view =
                    inflater.inflate(R.layout.list_item_activity_old_rec, parent, false)
                holder = OldRecommendViewHolder(view)
            }
            else -> {
                val view =
                    inflater.inflate(R.layout.list_item_activity_flow, parent, false)
                holder = FlowViewHolder(view)
            }

        }
        return holder
    }

    /**
     * position must be inside the list, or removeAt throws IndexOutOfBoundsException. When the
     * adapter then reports empty and the hosting context is MineActivListAc, that screen is asked
     * to reload.
     */
    fun removeActivity(position: Int) {
        activityDatas.removeAt(position)
        notifyDataSetChanged()
        if (isEmpty()) {
            val act = context
            if (act is MineActivListAc) {
                act.reload()
            }
        }
    }

    /**
     * Counts default to 0, so a call without counts hides every section label in collected mode. A
     * null or empty list still clears the old items, because return@let only skips the addAll and
     * the refresh below still runs.
     */
    fun setData(datas: List<ActivityData>?,startingCount:Long = 0 ,unstartingCount:Long = 0 ,finishedCount:Long = 0) {
        activityDatas.clear()
        this.startingCount = startingCount
        this.unstartingCount = unstartingCount
        this.finishedCount = finishedCount

        datas?.let {
            if (datas.isEmpty()) return@let
            activityDatas.addAll(datas)
        }

        notifyDataSetChanged()
    }

    /**
     * Card row for an activity; its content depends on both the item's state and the adapter's
     * listType.
     */
    inner class FlowViewHolder constructor(contentView: View) :
        BaseViewHolder(contentView),
        View.OnClickListener {

        /**
         * Position captured at bind time; the section-label checks and onClick use it.
         */
        private var position = 0

        /**
         * Set in bindData; a click that arrives before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        lateinit var activity: ActivityData


        /**
         * Each holder owns one avatar adapter and reuses it across rebinds; bindData feeds it the
         * activity's users.
         */
        private val headAdapter = SignedUserHeadListAdapter(context)

        init {
            // Card height is 52% of contentWidth; it is set once here, not per bind.
            CommonUtils.setHeight(itemView.item_content, (contentWidth * 0.52f).toInt())
            setRootClickListener(this)

            itemView.member_list.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            itemView.member_list.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)

                    // Leaves an 8dp gap to the right of every avatar.
                    outRect.right = dpToPx(8f)
                }
            })
            itemView.member_list.adapter = headAdapter

            headAdapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
                override fun onItemClick2(position: Int, item: Any?) {

                    // Users who have not finished the Q&A are sent to SystemNotificationActivity
                    // instead of a profile. Otherwise a profile opens only when the tapped item is
                    // a User.
                    if (!GlanceApplication.instance().getUser2().hasFinishedQA()) {
                        context.startActivity(
                            Intent(
                                context,
                                SystemNotificationActivity::class.java
                            )
                        )
                    } else {
                        if (item is User) {
                            PageRouter.openUserProfileById(context, item.uid)
                        }
                    }
                }
            })

            // Rounds the sign badge with an 18dp radius.
            CommonUtils.clipToRoundRect(itemView.sign, dpToPx(18f))
        }


        override fun bindData(position: Int) {
            this.position = position
            activity = activityDatas[position]

            // In collected mode, an item that is collected but not signed is drawn like
            // TYPE_DISCOVER_MORE. For example, hasSinged false and hasCollected true gets the
            // uncollect menu and section labels, while a signed item takes the else branch below.
            var localtype = listType
            if (localtype == stateStarting) {
                if (!activity.hasSinged() && activity.hasCollected()) {
                    localtype = TYPE_DISCOVER_MORE
                }
            }

            // 设置日期
            val dateFormat = SimpleDateFormat("MM/dd", Locale.CHINA)
            itemView.date.setText(dateFormat.format(activity.acStartTime))

            // 设置时间
            val ampFormat = SimpleDateFormat("a hh:mm", Locale.ENGLISH)
            itemView.time.setText(ampFormat.format(activity.acStartTime))


            // 设置背景图片
            PictureService.displayImage(activity.img_path, itemView.activity_bg)
            (itemView.activity_bg.hierarchy as GenericDraweeHierarchy).setOverlayImage(
                CommonUtils.createSolidDrawable(
                    ColorUtils.withAlpha(0.1f, activity.color),
                    DensityUtils.dip2px(BaseApplication.getAppContext(), 12f)
                )
            )

            // Mask gradient runs from the activity color at full alpha in the top-left corner to
            // fully transparent in the bottom-right, with the same 12dp radius as the 10% color
            // overlay set above.
            itemView.activity_bg_mask.setImageDrawable(
                CommonUtils.createGradientDrawable(
                    GradientDrawable.Orientation.TL_BR, intArrayOf(
                        ColorUtils.withAlpha(
                            1.0f,
                            activity.color
                        ), ColorUtils.withAlpha(
                            0.0f,
                            activity.color
                        )
                    ), DensityUtils.dip2px(BaseApplication.getAppContext(), 12f)
                )
            )


            itemView.title.text = activity.title

            // Avatar is requested at 36dp square; a missing matchmaker passes a null URL.
            PictureService.displayImageSized(
                activity.matchmaker?.avatar_url,
                itemView.activity_owner_head,
                dpToPx(36f),
                dpToPx(36f)
            )

            headAdapter.setUsers(activity.users)

            if (localtype == TYPE_DISCOVER_MORE) {
                itemView.more.visibility = View.VISIBLE
                itemView.more.setOnClickListener(object : View.OnClickListener {
                    override
                    fun onClick(view: View) {
                        val sheet = ActionSheet(
                            null,
                            null,
                            context.getString(R.string.cancel),
                            arrayOf(context.getString(R.string.un_colloect)),
                            null,
                            context,
                            ActionSheet.ActionSheetStyle.ActionSheet,
                            object : ActionSheetListener {
                                override fun onItemClick(`object`: Any?, i: Int) {
                                    if (i == 0) {
                                        uncollectActivity(activity)
                                    }
                                }
                            })
                        sheet.show()
                    }
                })
                itemView.sign.visibility = View.VISIBLE
                // Only the first row of each non-empty section gets a label. With counts 2, 3 and
                // 4: row 0 shows the starting label without a divider, row 2 the unstarting label
                // with a divider, and row 5 the finished label. With startingCount 0, row 0
                // matches the unstarting branch and the divider stays hidden because the position
                // is 0.
                if (this.position == 0 && startingCount > 0) {
                    itemView.count_label.visibility = View.VISIBLE
                    itemView.count_label_divider.visibility = View.GONE

                    itemView.count_label.text = context.getString(R.string.starting_xxx, startingCount)
                } else if (startingCount.toInt() == this.position && unstartingCount > 0) {
                    itemView.count_label.visibility = View.VISIBLE
                    itemView.count_label_divider.visibility = if (this.position == 0 ) View.GONE else View.VISIBLE

                    itemView.count_label.text = context.getString(R.string.unstarting_xxx, unstartingCount)
                } else if ((startingCount+unstartingCount).toInt() == this.position && finishedCount>0) {
                    itemView.count_label.visibility = View.VISIBLE
                    itemView.count_label_divider.visibility = if (this.position == 0 ) View.GONE else View.VISIBLE

                    itemView.count_label.text = context.getString(R.string.finished_xxx, finishedCount)
                } else {
                    itemView.count_label.visibility = View.GONE
                    itemView.count_label_divider.visibility = View.GONE
                }
            } else {
                // Here the more menu starts hidden and each mode decides whether to show it.
                itemView.more.visibility = View.GONE
                if (localtype == TYPE_OLD_RECOMMEND || localtype == stateEnded) {

                    // Published mode shows the delete menu for an activity that is over, or one
                    // not over but cancelled. An ongoing, uncancelled one gets none.
                    if (localtype == stateEnded) {
                        itemView.more.visibility = if(!activity.isOver()) {
                            if(activity.isCancel()) View.VISIBLE else View.GONE
                        } else View.VISIBLE
                    } else {
                        itemView.more.visibility = View.VISIBLE
                    }
                    itemView.sign.visibility = View.GONE

                    itemView.more.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val sheet = ActionSheet(
                                null,
                                null,
                                context.getString(R.string.cancel),
                                arrayOf(context.getString(R.string.delete)),
                                null,
                                context,
                                ActionSheet.ActionSheetStyle.ActionSheet,
                                object : ActionSheetListener {
                                    override fun onItemClick(`object`: Any?, i: Int) {
                                        if (i == 0) {
                                            deleteActivity(activity)
                                        }
                                    }
                                })
                            sheet.show()
                        }
                    })
                } else if (localtype == TYPE_MINE) {
                    // Own-list mode hides the owner avatar; the value is not set back for other
                    // modes.
                    itemView.activity_owner_head.visibility = View.GONE
                }


                itemView.count_label.visibility = View.GONE
                itemView.count_label_divider.visibility = View.GONE

                if (localtype == TYPE_OLD_RECOMMEND || localtype == stateEnded) {
                    itemView.sign.visibility = View.GONE
                } else {
                    itemView.sign.visibility = View.VISIBLE
                }
            }

            // Default badge style is set on every bind because holders are recycled. Only the
            // started and open states switch it to purple with white text.
            itemView.sign.setBackgroundResource(R.color.black_40p)
            itemView.sign.setTextColor(getColorValue(R.color.white_70p))

            // The first matching state wins, in this order: cancelled, over, started, incoming,
            // own, full, signup closed, signed, judged, open. An activity that is both over and
            // signed therefore shows is_over.
            if (activity.isCancel()) {
                itemView.sign.setEnabled(false)
                itemView.sign.text = context.getString(R.string.is_canceled)

                itemView.sign.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        openActivityDetail(activity.id)
                    }
                })
            } else {
                if (activity.isOver()) {
                    itemView.sign.setEnabled(false)
                    itemView.sign.text = context.getString(R.string.is_over)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                } else if (activity.isStarted()) {
                    itemView.sign.setEnabled(true)
                    itemView.sign.text = context.getString(R.string.is_ing)

                    itemView.sign.setBackgroundResource(R.color.c_8266F4)
                    itemView.sign.setTextColor(getColorValue(R.color.white))

                    itemView.sign.setOnClickListener { }
                } else if (activity.isIncomingStart()) {
                    itemView.sign.setEnabled(true)
                    itemView.sign.text = context.getString(R.string.is_incoming)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                } else if (activity.isMine()) {
                    // For the user's own activity, the badge is hidden when nobody has signed up;
                    // otherwise it shows the sign-up count, disabled.
                    if (activity.user_count == 0L) {
                        itemView.sign.visibility = View.GONE
                    } else {
                        itemView.sign.setEnabled(false)
                        itemView.sign.text = context.getString(R.string.xxx_man_signed, activity.user_count)
                    }

                } else if (activity.isTopLimited()) {
                    itemView.sign.setEnabled(false)
                    itemView.sign.text = context.getString(R.string.signup_count_is_full2)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                } else if (activity.current_time >= activity.signup_end_time) {
                    itemView.sign.setEnabled(false)
                    itemView.sign.text = context.getString(R.string.signup_is_end)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                } else if (activity.hasSinged()) {
                    itemView.sign.setEnabled(false)
                    itemView.sign.text = context.getString(R.string.has_signed)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                } else if (activity.hasSingedJudge()) {
                    itemView.sign.setEnabled(false)
                    itemView.sign.text = context.getString(R.string.has_signed_judge)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                } else {
                    itemView.sign.setBackgroundResource(R.color.c_8266F4)
                    itemView.sign.setTextColor(getColorValue(R.color.white))

                    itemView.sign.setEnabled(true)
                    itemView.sign.text = context.getString(R.string.sign)

                    itemView.sign.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openActivityDetail(activity.id)
                        }
                    })
                }
            }

        }


        /**
         * Marks the tapped row as selected and redraws every row so the selection shows. It then
         * reports the bound position and item to the base adapter's listener.
         */
        override fun onClick(v: View) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()

            listener?.onItemClick2(position, activity)
        }

        /**
         * Published mode deletes through deleteActivityByPublisher, and every other mode through
         * deleteActivity. The request runs on the IO scheduler and reports on the main thread. A
         * loading indicator spans onStart to onEnd, and the server message is shown for any
         * response.
         */
        fun deleteActivity(ac: ActivityData) {
            val rsp = if (listType == stateEnded) {
                GlanceApplication.instance().getUserApi().deleteActivityByPublisher(ac.id)
            } else {
                GlanceApplication.instance().getUserApi().deleteActivity(ac.id)
            }


            val observer = object : ResponseObserver<CommonRsp<*>>() {
                override fun onSuccess(resp: CommonRsp<*>) {
                    showResponseMessage(resp)
                    if (resp.code == 0) {
                        // The item is looked up again by equality because rows may have moved
                        // during the request. An index of -1 means it is already gone, and removal
                        // is skipped.
                        val index = activityDatas.indexOf(ac)
                        if (index >= 0) removeActivity(index)
                        GlanceApplication.eventBus().post(RefreshCalandarList())
                    }

                }

                override fun onFailure(msg: String) {
                    ToastUtils.showToast(msg)
                }

                override fun onStart() {
                    super.onStart()
                    showLoading(context)
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading(context)
                }
            }
            // The observer is registered with addDisposable against the context, so the host can
            // dispose of it along with its other subscriptions.
            rsp.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)

            addDisposable(context, observer)
        }

        /**
         * Same flow as deleteActivity against uncollectActivity: on code 0 the item is dropped and
         * RefreshCalandarList is posted.
         */
        fun uncollectActivity(ac: ActivityData) {
            val rsp = GlanceApplication.instance().getUserApi().uncollectActivity(ac.id)

            val observer = object : ResponseObserver<CommonRsp<*>>() {
                override fun onSuccess(resp: CommonRsp<*>) {
                    showResponseMessage(resp)
                    if (resp.code == 0) {
                        val index = activityDatas.indexOf(ac)
                        if (index >= 0) removeActivity(index)
                        GlanceApplication.eventBus().post(RefreshCalandarList())
                    }

                }

                override fun onFailure(msg: String) {
                    ToastUtils.showToast(msg)
                }

                override fun onStart() {
                    super.onStart()
                    showLoading(context)
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading(context)
                }
            }
            rsp.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)

            addDisposable(context, observer)
        }
    }


    /**
     * Row bound only for its data reference and the root click; it fills no views from the item.
     */
    inner class DiscoverViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {


        private var position = 0

        lateinit var activity: ActivityData

        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {

            this.position = position
            activity = activityDatas[position]

        }


        override fun onClick(v: View) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()

            listener?.onItemClick2(position, activity)
        }

    }

    /**
     * Marker row that shows the item's title as an end label, with a button that loads older
     * recommendations.
     */
    inner class OldRecommendViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position = 0

        lateinit var activity: ActivityData

        init {
            setRootClickListener(this)

        }

        override fun bindData(position: Int) {

            this.position = position
            activity = activityDatas[position]

            itemView.ac_list_end_label.text = activity.title

            // After older items are loaded, a marker in the last row swaps the button for the
            // content area. A marker elsewhere keeps the button in white with text color b1.
            if (activity.hasLoadOld) {
                if (position == itemCount - 1) {
                    itemView.view_old_acs.visibility = View.GONE
                    itemView.view_old_content.visibility = View.VISIBLE
                } else {
                    itemView.view_old_acs.visibility = View.VISIBLE
                    itemView.view_old_content.visibility = View.GONE
                    itemView.view_old_acs.setBackground(
                        CommonUtils.createRoundedDrawable(
                            R.color.white,
                            dpToPx(24f)
                        )
                    )
                    itemView.view_old_acs.setTextColor(getColorValue(R.color.b1))


                    itemView.view_old_acs.setOnClickListener { }
                }
            } else {
                itemView.view_old_acs.visibility = View.VISIBLE
                itemView.view_old_content.visibility = View.GONE
                itemView.view_old_acs.setBackground(
                    CommonUtils.createRoundedDrawable(
                        R.color.c_8266F4,
                        dpToPx(24f)
                    )
                )
                itemView.view_old_acs.setTextColor(getColorValue(R.color.white))

                // Tapping sets the flag on this item, rebinds all rows and asks the fragment to
                // reset to old recommendations. Without a callback, only the flag changes.
                itemView.view_old_acs.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        activity.hasLoadOld = true

                        notifyDataSetChanged()
                        callback?.resetToOldRecommend()
                    }
                })
            }

        }


        override fun onClick(v: View) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()

            listener?.onItemClick2(position, activity)
        }
    }


    /**
     * Shared by the sign-badge click handlers to open the detail screen by activity id.
     */
    fun openActivityDetail(id: Long) {
        ActivDetaiActivity.start(context, id)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base class handles its binding first, then the holder fills its views.
        super.onBindViewHolder(holder, position)

        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return activityDatas.size
    }


    /**
     * isLocalOldRecommend is checked before isLocalDiscoverMore, so an item with both flags
     * becomes an old-recommend row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (activityDatas[position].isLocalOldRecommend()) TYPE_OLD_RECOMMEND else if (activityDatas[position].isLocalDiscoverMore()) TYPE_DISCOVER_MORE else TYPE_ITEM
    }
}
