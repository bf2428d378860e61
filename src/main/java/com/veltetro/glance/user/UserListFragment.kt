/*
 * Pages through a user's following or followers into UserListAdapter, 30 users per request.
 * initView reads the arguments, wires load-more and item taps, and loads the first page. Each load
 * picks the API by source. A successful response advances page, or sets it to -1 when there is no
 * more. onEnd shows the empty view or the list for the first page, and resets load-more for later
 * pages.
 */
package com.veltetro.glance.user

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.GlanceBaseFragment
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.data.User
import com.veltetro.glance.user.adapter.UserListAdapter
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The users a user follows (SOURCE_FOLLOW) or the users following them (SOURCE_FANS), 30 a page;
 * a tap opens the user's profile.
 */
class UserListFragment : GlanceBaseFragment() {

    companion object {
        /**
         * The ordinal crosses the Bundle, so the order of these entries decides how saved values
         * are read back.
         */
        enum class SourceType { SOURCE_FOLLOW, SOURCE_FANS }

        fun newInstance(uid: Long, source: SourceType): UserListFragment {
            val fragment = UserListFragment()
            fragment.arguments = Bundle().apply {
                putLong("uid", uid)
                putInt("source", source.ordinal)
            }
            return fragment
        }
    }

    private lateinit var adapter: UserListAdapter
    private var uid: Long = 0
    private var source = SourceType.SOURCE_FOLLOW

    /** Next page to load, -1 once the server reports no more. */
    private var page = 1

    override fun getLayoutId(): Int = R.layout.fragment_user_list2

    override fun initView() {
        // Missing arguments give uid 0 and ordinal 0, which is SOURCE_FOLLOW.
        uid = arguments?.getLong("uid") ?: 0
        source = SourceType.values()[arguments?.getInt("source") ?: 0]
        val list = rootView.findViewById<RecyclerView>(R.id.user_list)
        list.layoutManager = LinearLayoutManager(requireActivity())
        adapter = UserListAdapter(requireActivity(), list)
        list.adapter = adapter
        adapter.setLoadMoreListener(object : LoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                loadUsers()
            }
        })
        adapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, item: Any?) {
                if (item is User) {
                    PageRouter.openUserProfileById(requireActivity(), item.uid)
                }
            }
        })
        loadUsers()
    }

    private fun loadUsers() {
        // Once the last page is reached, no request is sent, and resetLoading only ends the
        // load-more state.
        if (page == -1) {
            adapter.resetLoading()
            return
        }
        // page is captured here because it changes by the time the response arrives, and the
        // captured value decides whether to replace or append.
        val requestPage = page
        val api = GlanceApplication.getInstance().userApi
        val call = if (source == SourceType.SOURCE_FANS) api.getFollowers(uid, page, 30) else api.getFollowingUsers(uid, page, 30)
        val observer = object : ResponseObserver<CommonRsp<RspRecordsParams<User>>>() {
            override fun onSuccess(resp: CommonRsp<RspRecordsParams<User>>) {
                if (resp.code == 0) {
                    if (requestPage == 1) {
                        // Page 1 replaces the adapter's users. Later pages append them, and null
                        // records are skipped.
                        adapter.setUsers(resp.data.records)
                    } else if (resp.data.records != null) {
                        adapter.addUsers(resp.data.records)
                    }
                    // For example, if the server returns page 2 with has_more set, the next
                    // request asks for 3; without has_more, page becomes -1. A non-zero code
                    // leaves page unchanged, so the next load-more asks for the same page again.
                    page = if (resp.data.has_more) resp.data.page + 1 else -1
                }
            }

            override fun onEnd() {
                super.onEnd()
                if (requestPage == 1) {
                    // The empty-or-list choice uses the adapter's item count after the response,
                    // not the size of the response.
                    if (adapter.itemCount == 0) {
                        showEmptyView(R.id.user_list_container, R.drawable.ic_empty_no_follower, getString(R.string.no_data))
                    } else {
                        showContent()
                    }
                } else {
                    adapter.resetLoading()
                }
            }

            override fun onFailure(msg: String) {
            }
        }
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
        // The observer is registered with addDisposable.
        addDisposable(observer)
    }
}
