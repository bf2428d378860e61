/*
 * Shows a two-column grid of users signed up for an activity, fetched page by page from
 * userApi.getSignedUsers and handed to SignedUserGridAdapter. newInstance packs the type and
 * activity id into the arguments, and initView reads them before the first load. The page field is
 * shared by the refresh listener, the load-more listener and the request observer: refresh resets
 * it to 1, each successful response advances it, and -1 stops further loads. Tapping a cell opens
 * that user's profile.
 */
package com.veltetro.glance.ui.activ

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.GlanceBaseFragment
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.data.User
import com.veltetro.glance.ui.activ.adapter.SignedUserGridAdapter
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignedUsersFragment : GlanceBaseFragment() {
    /**
     * Only 1 or 2 are taken from the arguments; any other value leaves it at 0, and it is passed
     * as the second argument of getSignedUsers.
     */
    private var type: Int = 0
    private var activityId: Long = 0
    private var adapter: SignedUserGridAdapter? = null
    /**
     * Next page to request; 1 means the list is replaced on success, and -1 means the last
     * response reported no more pages.
     */
    var page = 1

    companion object Factory {
        fun newInstance(type: Int, activityId: Long): SignedUsersFragment {
            val fragment = SignedUsersFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putLong("activityId", activityId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        arguments?.let {
            val type = it.getInt("type", 0)
            if (type == 1) {
                this.type = 1;
            } else if (type == 2) {
                this.type = 2
            }
            this.activityId = it.getLong("activityId", 0)
        }
        initRecyclerView()
        // Load more requests whatever page currently holds, so it depends on the previous response
        // having advanced it.
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            loadPage()
        }
        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Refresh restarts from page 1 so that the response replaces the list instead of
            // appending to it.
            page = 1
            loadPage()
        }
        loadPage()
    }

    private fun initRecyclerView() {
        adapter = SignedUserGridAdapter(activity!!)
        contentView.findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(GridLayoutManager(context, 2))
        contentView.findViewById<RecyclerView>(R.id.recyclerview).setAdapter(adapter)
        contentView.findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // In the two-column grid, even positions sit in the left column and get a 16dp
                // left inset, and odd ones get 8dp; for example, position 3 is odd, so it gets
                // 8dp. Every cell gets 16dp on top.
                val position = parent.getChildAdapterPosition(view)
                if (position % 2 == 0) {
                    outRect.left = dpIntToPx(16)
                } else {
                    outRect.left = dpIntToPx(8)
                }
                outRect.top = dpToPx(16.0f)
            }
        })
        adapter?.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, t: Any?) {
                // The cast assumes every item the adapter reports is a User; any other type throws
                // here.
                val user = t as User
                PageRouter.openUserProfileById(activity, user.uid)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activ_users;
    }

    private fun loadPage() {
        // Snapshot of the page this call requests, because onSuccess can change page before onEnd
        // runs. For example, a first-page response with has_more and page 1 sets page to 2, yet
        // onEnd still sees 1 and finishes the refresh rather than the load-more.
        val curPage = page
        // -1 marks that there are no further pages to load
        if (page == -1) {
            contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            return
        }
        val observer = object : ResponseObserver<CommonRsp<RspRecordsParams<User>>>() {
            override fun onSuccess(resp: CommonRsp<RspRecordsParams<User>>) {
                if (resp.code == 0) {
                    // Checks the live field, so the first page replaces the adapter's users and
                    // later pages append to them.
                    if (page == 1) {
                        adapter?.setUsers(resp.data.records)
                    } else {
                        adapter?.addUsers(resp.data.records)
                    }
                    // Responses with a non-zero code leave both the list and page unchanged, so
                    // the next load-more asks for the same page again.
                    if (resp.data.has_more) {
                        page = resp.data.page + 1
                    } else {
                        page = -1
                    }
                }
            }

            override fun onEnd() {
                super.onEnd()
                if (curPage == 1) {
                    // After a first-page load, an empty adapter disables load-more and shows the
                    // empty view; otherwise load-more is re-enabled and the empty view is removed.
                    if (adapter == null || adapter!!.isEmpty()) {
                        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                        showEmptyViewById(
                            com.veltetro.flash.R.id.empty_container,
                            R.drawable.ic_empty_common,
                            getString(R.string.no_data)
                        )
                    } else {
                        contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                        removeEmptyView();
                    }
                    contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                } else {
                    contentView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
            }
        }
        // Asks for 20 users per page. subscribeOn runs the call on the io scheduler and observeOn
        // delivers the callbacks on the main thread, whatever order the two are written in.
        GlanceApplication.getApp().userApi.getSignedUsers(activityId, type, page, 20)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
        addDisposable(observer)
    }
}
