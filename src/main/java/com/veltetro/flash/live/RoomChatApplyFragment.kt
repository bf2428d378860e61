/*
 * Lists the chat applications sent to one room. initViews sets up a vertical list with 12dp of
 * space above each row, then calls loadRecords, which asks userApi for the first page of up to ten
 * applications for the room's id. Results reach the adapter on the main thread. Once the request
 * ends, whether it succeeded or failed, the list's emptiness decides whether the empty placeholder
 * is shown.
 */
package com.veltetro.flash.live

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.base.BaseFragment
import com.veltetro.flash.data.Room
import com.veltetro.flash.data.RoomChatApply
import com.veltetro.flash.live.adapter.RoomChatApplyAdapter
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.http.ApiObserver
import com.veltetro.http.rsp.CommonRsp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The room arrives in the arguments bundle, so a fragment the system recreates still has it.
 */
class RoomChatApplyFragment : BaseFragment() {
    lateinit var adapter: RoomChatApplyAdapter
    /**
     * Lazy, so the bundle is read only on first use. It throws if the fragment was built without
     * newInstance, because both the arguments and the parcelable are asserted non-null.
     */
    private val room: Room by lazy { arguments!!.getParcelable<Room>("room")!! }

    companion object Factory {
        fun newInstance(room: Room): RoomChatApplyFragment {
            val fragment = RoomChatApplyFragment()
            val bundle = Bundle()
            bundle.putParcelable("room", room)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews() {
        adapter = RoomChatApplyAdapter(getActivity()!!)
        contentView.findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(getActivity())
        contentView.findViewById<RecyclerView>(R.id.list).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = dpToPx(12f)
            }
        })
        contentView.findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Called only after the adapter is attached, since both callbacks below use it.
        loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadRecords() {
        // The subscription goes to addDisposable. The request runs on the io scheduler and its
        // callbacks run on the main thread.
        addDisposable(
            FlashApplication.getApp().userApi.getChatApplies(room.id, 1, 10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiObserver<CommonRsp<RspRecordsParams<RoomChatApply>>>() {
                    override fun onSuccess(data: CommonRsp<RspRecordsParams<RoomChatApply>>?) {
                        // A null body or a nonzero code leaves the adapter unchanged, so any rows
                        // shown earlier stay visible.
                        if (data != null && data.code == 0) {
                            adapter.setApplies(data.data.records)
                        }
                    }

                    override fun onFinish() {
                        // This is decided from the adapter's contents, not from this response, so
                        // a failed request shows the placeholder only when nothing was loaded
                        // before.
                        if (adapter.isEmpty) showEmptyView(
                            R.id.empty_container,
                            R.drawable.ic_empty_no_notify, "暂无消息通知"
                        )
                        else removeEmptyView()
                    }
                })
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_refresh_list
    }
}
