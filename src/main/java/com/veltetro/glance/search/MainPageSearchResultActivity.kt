/*
 * Search result screen that shows channel results and a short user preview through one
 * SearchResultAdapter in a two-column grid. reloadSearch stores the trimmed, lowercased keyword in
 * the adapter, resets paging and starts the channel and user requests together. Channel paging is
 * driven by the page field: later pages come from the adapter's load-more callback, and -1 stops
 * further requests. When each request finishes, updateEmptyState switches between the grid and the
 * empty view. Pressing the search key reloads, and clearing the field reloads once after a 500 ms
 * debounce.
 */
package com.veltetro.glance.search

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.data.User
import com.veltetro.glance.data.UserAndChannelParams
import com.veltetro.glance.data.VoiceChannel
import com.veltetro.glance.search.adapter.SearchResultAdapter
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class MainPageSearchResultActivity: AppBaseFitSystemBtmPaddingAc() {
    private lateinit var channelGridAdapter: SearchResultAdapter
    /**
     * This is the next channel page to request. It starts at 1, and reloadSearch sets it back to
     * 1. The value -1 means the server reported no more pages.
     */
    private var page:Int = 1

    /**
     * These hold the server totals. userTotal is set by every successful user response, and
     * channelTotal is set only by a first-page channel response.
     */
    private var userTotal = 0
    private var channelTotal = 0

    companion object {

        fun start(context: Context) {
            // No extras are passed, so the first search uses whatever text the search field holds
            // when the screen is created.
            val intent = Intent(context, MainPageSearchResultActivity::class.java)
            context.startActivity(intent)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_search_result_main_page)

        val channelGrid = findViewById<RecyclerView>(R.id.channel_grid)
        val glm = GridLayoutManager(this, 2)
        // The lookup reads the lateinit adapter only when layout asks for span sizes. The adapter
        // decides, per position, how many of the two columns an item takes.
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return channelGridAdapter.getSpanSize(position)
            }
        }
        channelGrid.layoutManager = glm
        channelGridAdapter = SearchResultAdapter(this, channelGrid)
        channelGrid.adapter = channelGridAdapter
        channelGrid.addItemDecoration(object:RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)

                // Only the channel header item gets 16dp of space below it. Every other item keeps
                // the default zero offsets.
                if ( channelGridAdapter.getItemViewType(itemPosition) == SearchResultAdapter.getTypeHeaderChannel()) {
                    outRect.bottom = dpToPx(16f)
                }
            }
        })
        channelGridAdapter.setLoadMoreListener(object : LoadMoreAdapter.OnLoadMoreListener{
            override fun onLoadMore() {
                loadChannelPage()
            }

        })
        StatusBarUtils.fitTitleBar(this, findViewById<ConstraintLayout>(R.id.title_bar))

        // This runs the initial search immediately, before the listeners below are attached.
        reloadSearch()

        findViewById<TextView>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<EditText>(R.id.search_edit_text)
            .setOnEditorActionListener(object :TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the IME search action reloads and hides the keyboard, and it returns
                    // true to consume the event. Other actions return false so the default
                    // handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        reloadSearch()
                        ToastUtils.hideSoftInput(this@MainPageSearchResultActivity,
                            findViewById<EditText>(R.id.search_edit_text))
                        return true
                    }
                    return false
                }

            })

        // Errors and completion are ignored, so a failed text stream simply stops reloading.
        val observerKeyWord  = object : DisposableObserver<TextViewAfterTextChangeEvent>() {
            override fun onError(e: Throwable) {
            }
            override fun onComplete() {

            }
            override fun onNext(it: TextViewAfterTextChangeEvent) {
                val token = findViewById<EditText>(R.id.search_edit_text)
                // This fires only when the field is now empty and the adapter still holds a
                // non-empty keyword. Clearing the field therefore reloads the unfiltered results
                // once, while typing new text waits for the search key.
                if (TextUtils.isEmpty(token.text)
                    && !TextUtils.isEmpty(channelGridAdapter.keyword)) {
                    reloadSearch()
                }
            }
        }
        RxTextView.afterTextChangeEvents( findViewById<EditText>(R.id.search_edit_text))
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observerKeyWord)
        addDisposable(observerKeyWord)
    }

    fun reloadSearch() {
        // The keyword is stored in the adapter first, because the text watcher compares against
        // it. Resetting page to 1 makes loadChannelPage treat the response as a first page. Both
        // requests run at the same time.
        channelGridAdapter.keyword = getSearchKeyword()
        this@MainPageSearchResultActivity.page = 1
        loadChannelPage()
        loadUserChannelPreview()
    }

    fun getChannelGridAdapter(): SearchResultAdapter {
        return this@MainPageSearchResultActivity.channelGridAdapter
    }

    fun getChannelTotal():Int {
        return this@MainPageSearchResultActivity.channelTotal
    }

    fun getSearchKeyword(): String{
        val searchToken  = findViewById<EditText>(R.id.search_edit_text)
        // For example, "  Rock " becomes "rock". Each request reads the field again when it is
        // built, rather than using the stored adapter keyword.
        val token =  searchToken.text.toString().trim().lowercase()
        return token
    }

    fun getUserTotal():Int {
        return this@MainPageSearchResultActivity.userTotal
    }

    private fun loadChannelPage() {
        // Once the last page has been reached, no request is sent. The adapter's loading state is
        // reset so the load-more trigger does not hang.
        if (this@MainPageSearchResultActivity.page == -1) {
            channelGridAdapter.resetLoading()
            return
        }

        // from captures the page being requested, because setNextPage overwrites the field when
        // the response arrives. The callbacks use from to tell a first page from a later one.
        val from = this@MainPageSearchResultActivity.page
        val observable =   GlanceApplication.getInstance()
            .userApi
            .searchChannels(this@MainPageSearchResultActivity.getSearchKeyword(),this@MainPageSearchResultActivity.page,30)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val observer = object : ResponseObserver<CommonRsp<RspRecordsParams<VoiceChannel>>>() {
            override fun onSuccess(resp: CommonRsp<RspRecordsParams<VoiceChannel>>) {
                if (resp!!.code == 0) {
                    // Both branches hand the records to setChannels in the same way; only a first
                    // page updates channelTotal. A nonzero code leaves page unchanged, so the same
                    // page is requested again on the next load-more.
                    if ( from == 1) {
                        this@MainPageSearchResultActivity.setChannelTotal(resp.data.total)
                        this@MainPageSearchResultActivity.getChannelGridAdapter()
                            .setChannels(resp.data.records)
                    } else {
                        this@MainPageSearchResultActivity.getChannelGridAdapter()
                            .setChannels(resp.data.records)
                    }
                    // For example, a response for page 2 with has_more true sets the next page to
                    // 3. Without has_more, the next page becomes -1 and paging ends.
                    this@MainPageSearchResultActivity.setNextPage(if (resp.data.has_more)  resp.data.page +1 else -1)
                }
            }

            override fun onFailure(msg: String) {
                super.onFailure(msg)
            }

            override fun onEnd() {
                super.onEnd()
                // A first page decides whether the empty view shows. A later page only clears the
                // load-more loading state.
                if (from == 1) {
                   this@MainPageSearchResultActivity.updateEmptyState()
                } else {
                    this@MainPageSearchResultActivity
                        .getChannelGridAdapter().resetLoading()
                }
            }

            override fun onStart() {
                super.onStart()
            }
        }

        observable.subscribe(observer)
        addDisposable(observer)

    }

    private fun loadUserChannelPreview() {
        val observable = GlanceApplication.getInstance()
            .userApi
            .searchUsers(this@MainPageSearchResultActivity.getSearchKeyword(),1,4, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val observer = object : ResponseObserver<CommonRsp<RspRecordsParams<UserAndChannelParams>>>() {
            override fun onSuccess(resp: CommonRsp<RspRecordsParams<UserAndChannelParams>>) {
                if (resp!!.code == 0) {
                    this@MainPageSearchResultActivity.setUserTotal(resp.data.total)
                    if (resp.data.records != null) {
                        //最多显示三个用户
                        if (resp.data.records.size < 4) {
                            this@MainPageSearchResultActivity.getChannelGridAdapter()
                                .setUsers(resp.data.records)
                        } else {
                            // For example, four records become the first three users plus one
                            // extra entry, so four items go to the adapter. Three or fewer records
                            // are passed through unchanged.
                            val userList = ArrayList<UserAndChannelParams>()
                            for (i in 0 ..2) {
                                userList.add(resp.data.records.get(i))
                            }
                            // This appended entry has a null first field and a User whose
                            // header_type is 1. The adapter renders it in place of the fourth
                            // user.
                            userList.add(UserAndChannelParams( null, User().apply{
                                this.header_type =1
                            }))
                            this@MainPageSearchResultActivity.getChannelGridAdapter()
                                .setUsers(userList)
                        }

                    } else {
                        // Null records are still passed on, so the adapter sees the empty user
                        // result.
                        this@MainPageSearchResultActivity.getChannelGridAdapter()
                            .setUsers(resp.data.records)
                    }
                }
            }

            // User-search failures are swallowed without calling super, unlike the channel
            // observer.
            override fun onFailure(msg: String) {
            }

            override fun onEnd() {
                super.onEnd()
                 // Both requests call updateEmptyState, so whichever finishes last determines the
                 // final visibility.
                 this@MainPageSearchResultActivity.updateEmptyState()
            }

            override fun onStart() {
                super.onStart()
            }
        }

        observable.subscribe(observer)
        addDisposable(observer)

    }

    fun updateEmptyState() {

        // isEmpty2 decides for the whole adapter, covering both users and channels. When it is
        // empty, the grid is hidden and the empty view shows the search icon and message.
        // Otherwise the grid is shown and the empty view is detached.
        if (this@MainPageSearchResultActivity.channelGridAdapter.isEmpty2()) {
            this@MainPageSearchResultActivity.findViewById<RecyclerView>(R.id.channel_grid)
                .setVisibility(View.GONE)
            this@MainPageSearchResultActivity.showEmptyView(com.veltetro.flash.R.id.empty_container,
                R.drawable.ic_empty_search,
                this@MainPageSearchResultActivity.getString(R.string.search_result_empty)
            )
        } else {
            this@MainPageSearchResultActivity.findViewById<RecyclerView>(R.id.channel_grid)
                .setVisibility(View.VISIBLE)
           this@MainPageSearchResultActivity.detachEmptyView()
        }

    }

    fun setChannelTotal(total: Int) {
        this@MainPageSearchResultActivity.channelTotal = total
    }

    fun setNextPage(next: Int) {
        // Besides page numbers, this accepts -1 as the end-of-results marker that loadChannelPage
        // checks.
        this@MainPageSearchResultActivity.page = next
    }

    fun setUserTotal(total: Int) {
        this@MainPageSearchResultActivity.userTotal = total
    }

    override fun onResume() {
        super.onResume()
    }

}
