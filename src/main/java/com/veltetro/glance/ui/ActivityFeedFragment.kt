/*
 * Shows a paged feed of activities in a RecyclerView inside a SmartRefreshLayout, asking for 20
 * items per page from either the latest-activities call or the ended-recommended call. The fields
 * page and showOldRecommend are shared by every request and decide three things: which call is
 * made, which page is asked for, and whether the results replace the list or are appended to it.
 * Pull-to-refresh goes back to page 1 of the latest feed, and load-more requests the stored page.
 * When the latest feed comes back empty, an empty view offers a switch to old recommendations
 * through resetToOldRecommend.
 */
package com.veltetro.glance.ui

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.MainActivity
import com.veltetro.glance.R
import com.veltetro.glance.base.GlanceBaseFragment
import com.veltetro.glance.data.ActivityData
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.ui.activ.ActivDetaiActivity
import com.veltetro.glance.ui.activ.adapter.ActivityListAdapter
import com.veltetro.glance.ui.chat.SystemNotificationActivity
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.proto.glance.GlanceObject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each access runs findViewById again, and the !! throws a NullPointerException if the id is not
 * in contentView.
 */
private val View.activity_list: RecyclerView get() = findViewById<RecyclerView>(R.id.activity_list)!!
private val View.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
private val View.help_btn_main_page: View get() = findViewById<View>(R.id.help_btn_main_page)!!
private val View.empty_container: ViewGroup get() = findViewById<ViewGroup>(R.id.empty_container)!!

class ActivityFeedFragment : GlanceBaseFragment() {

    /**
     * Created in initView before the first loadPage call, because the response callbacks write
     * into it.
     */
    lateinit var activityListAdatpter: ActivityListAdapter
    /**
     * False selects getLatestActivities and true selects getRecommendedEndedActivities. True also
     * makes page 1 append to the list instead of replacing it.
     */
    var showOldRecommend = false
    /**
     * The 1-based page that the next request asks for.
     */
    var page = 1

    override fun getLayoutId() = R.layout.fragment_feed

    override fun initView() {
        activityListAdatpter = ActivityListAdapter(activity!!, ActivityListAdapter.feedType(), callback = this)
        contentView.activity_list.layoutManager = LinearLayoutManager(activity)
        contentView.activity_list.adapter = activityListAdatpter
        contentView.activity_list.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Puts a 12dp gap above every item, the first one included.
                outRect.top = dpToPx(12f)
            }
        })
        activityListAdatpter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, item: Any?) {
                // A user who has not finished QA is sent to SystemNotificationActivity whatever
                // item was tapped.
                val enabled = GlanceApplication.app().getCurrentUser().hasFinishedQA()
                if (!enabled){
                    startActivity(Intent(context, SystemNotificationActivity::class.java))
                } else {
                    val activ = item
                    if (activ is ActivityData) {
                        // Only an ActivityData that has not started opens the detail screen; other
                        // clicks do nothing.
                        if (!activ.isStarted()) {
                            ActivDetaiActivity.start(activity!!, activ.id)
                        }
                    }
                }
            }
        })
        // Runs the first request with page 1 of the latest feed, before the refresh listeners are
        // attached.
        loadPage()
        contentView.refresh_layout.setOnLoadMoreListener { loadPage() }
        contentView.refresh_layout.setOnRefreshListener {
            // Both fields are reset so that page 1 of the latest feed replaces the whole list.
            page = 1
            showOldRecommend = false
            loadPage()
        }
        contentView.help_btn_main_page.setOnClickListener{
            (baseActivity as? MainActivity)?.showHelpVideo()
        }
    }

    private fun loadPage() {
        // The requested page is captured so that the callbacks decide between refresh and
        // load-more by this request, even if page changes in the meantime.
        val currentPage = page
        // -1 marks that every page has already been loaded
        if (currentPage == -1) {
            contentView.refresh_layout.finishLoadMore()
            return
        }
        val ob = object : ResponseObserver<CommonRsp<RspRecordsParams<ActivityData>>>() {
            override fun onSuccess(resp: CommonRsp<RspRecordsParams<ActivityData>>) {
                if (resp.code == 0) {
                    // Only page 1 of the latest feed replaces the list. For example, after the
                    // empty-view button adds the end marker, page 1 of old recommendations is
                    // appended below that marker.
                    if (currentPage == 1 && !showOldRecommend) activityListAdatpter.setData(resp.data.records)
                    else activityListAdatpter.addActivities(resp.data.records)
                    if (resp.data.has_more) {
                        // The next page comes from the server's page number, not from currentPage:
                        // a reply with page 3 and has_more sets page to 4.
                        page = resp.data.page + 1
                        contentView.refresh_layout.setEnableLoadMore(true)
                    } else {
                        contentView.refresh_layout.setEnableLoadMore(false)
                        if (showOldRecommend) {
                            // With old recommendations exhausted, further load-more calls stop at
                            // the -1 check.
                            page = -1
                            activityListAdatpter.addActivity(
                                ActivityData.obtainLocalOldRecommend(
                                    getString(R.string.no_more_data),
                                    showOldRecommend
                                )
                            )
                        } else {
                            // When the latest feed is exhausted, page is left as it is, and the
                            // end marker is added only if the list already has items.
                            if (activityListAdatpter.isEmpty().not()) activityListAdatpter.addActivity(
                                ActivityData.obtainLocalOldRecommend(
                                    getString(R.string.no_more_data),
                                    showOldRecommend
                                )
                            )
                        }
                    }
                }
            }

            override fun onEnd() {
                super.onEnd()
                // Page 1 requests end the refresh animation and show or hide the empty view; any
                // other page ends the load-more animation.
                if (currentPage == 1) {
                    if (activityListAdatpter.isEmpty()) {
                        // The empty view is shown only for an empty latest feed.
                        if (!showOldRecommend) {
                            showEmptyViewWithAction(
                                contentView.empty_container,
                                R.drawable.ic_empty_no_latest_ac,
                                getString(R.string.no_latest_ac),
                                getString(R.string.view_old_acs),
                                View.OnClickListener {
                                    // Adds a marker built with true before the old recommendations
                                    // are loaded below it.
                                    activityListAdatpter.addActivity(
                                        ActivityData.obtainLocalOldRecommend(
                                            getString(R.string.no_more_data),
                                            true
                                        )
                                    )
                                    resetToOldRecommend()
                                })
                        }
                    } else removeEmptyView()
                    contentView.refresh_layout.finishRefresh()
                } else contentView.refresh_layout.finishLoadMore()
            }

        }
        // The request runs on the io scheduler, and its results are delivered on the main thread,
        // where the adapter and views are changed.
        GlanceApplication.getInstance().getApiService()
            .run {
                if (showOldRecommend) getRecommendedEndedActivities(currentPage, 20) else getLatestActivities(currentPage, 20)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ob)
        addDisposable(ob)
    }

    /**
     * Switches the feed to ended recommendations from page 1; because showOldRecommend is now
     * true, the results are appended.
     */
    fun resetToOldRecommend() {
        showOldRecommend = true
        page = 1
        loadPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: GlanceObject.BarNotify) {
        // Events that arrive while the fragment is not added are ignored.
        if (!isAdded) {
            return
        }
        when (event.getType()) {
            5 -> {
            }
        }
    }
}
