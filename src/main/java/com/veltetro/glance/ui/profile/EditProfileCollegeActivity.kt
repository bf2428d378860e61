/*
 * Lets the user pick a college from a paged server search, or submit the typed text as a custom
 * college, and hands the choice back to the caller as a "college" extra with RESULT_OK. Typing
 * only stores the trimmed keyword. The keyboard search action loads page 1, which replaces the
 * list, and load-more requests page + 1, which is appended. Each search response updates the page
 * field and the load-more switch. Both submit paths refresh the app's user info before finishing.
 */
package com.veltetro.glance.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veltetro.base.StatusBarUtils
import com.veltetro.glance.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.data.College
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.data.User
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class EditProfileCollegeActivity : AppBaseActivity() {


    /**
     * Holds the page number the server returned, not the one requested, so the next load-more
     * follows the server's count.
     */
    private var page = 1
    private lateinit var adapter: CollegeAdapter
    /**
     * Read when each request is built, so load-more uses the text currently in the box even if it
     * has not been searched yet.
     */
    private var keyword = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_college)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        adapter = CollegeAdapter(this)
        val collegeRecycler = findViewById<RecyclerView>(R.id.college_recycler)
        collegeRecycler.layoutManager = LinearLayoutManager(this)
        collegeRecycler.adapter = adapter

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        // Loads the next page when the list is pulled past its end
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadCollegePage(page + 1)
            }
        })
        val inputKeyword = findViewById<EditText>(R.id.college_input_keyword)
        inputKeyword.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                keyword = s.toString().trim()
            }
        })
        inputKeyword.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the search action; any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadCollegePage(1)
                    return true
                }
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtils.setStatusBar(this)
    }

    /**
     * Only toolbar_save is handled. A selected college wins over the keyword, and with no
     * selection and an empty keyword the click does nothing.
     */
    fun clickOn(v: View) {
        when(v.id) {
            R.id.toolbar_save -> {
                val college = adapter.getSelectedCollege()
                if (college != null) {
                    submitCollege(college)
                }else if (!TextUtils.isEmpty(keyword)) {
                    submitCustomCollege(keyword)
                }
            }
        }
    }

    /**
     * Sends the selected college's id and, only when handleError returns false, returns that same
     * College object as the result. Loading is shown when the request starts and dismissed both at
     * its end and before finishing.
     */
    private fun submitCollege(college: College) {
        val observable = GlanceApplication.app.userApi.editCollegeId(college.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val callBack = object : ResponseObserver<CommonRsp<User>>() {
            override fun onSuccess(rsp: CommonRsp<User>) {
                if (!handleError(rsp)){
                    GlanceApplication.app.refreshUserInfo()
                    val data = Intent()
                    data.putExtra("college", college)
                    setResult(Activity.RESULT_OK, data)
                    dismissLoading()
                    finish()
                }
            }

            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onEnd() {
                dismissLoading()
            }
        }
        observable.subscribeWith(callBack)
        addDisposable(callBack)
    }

    /**
     * Sends the free-text name. The returned College uses id -1L, since no server id exists for a
     * name typed by the user.
     */
    private fun submitCustomCollege(name: String) {
        val observable = GlanceApplication.app.userApi.editCollege(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val callBack = object : ResponseObserver<CommonRsp<User>>() {
            override fun onSuccess(rsp: CommonRsp<User>) {
                if (!handleError(rsp)){
                    GlanceApplication.app.refreshUserInfo()
                    val data = Intent()
                    data.putExtra("college", College(-1L, name))
                    setResult(Activity.RESULT_OK, data)
                    dismissLoading()
                    finish()
                }
            }

            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onEnd() {
                dismissLoading()
            }
        }
        observable.subscribeWith(callBack)
        addDisposable(callBack)
    }

    /**
     * Requests 20 colleges per page for the current keyword. A targetPage of 1 starts a new list;
     * any other value appends to the existing one.
     */
    private fun loadCollegePage(targetPage: Int){
        val observable = GlanceApplication.app.userApi.searchColleges(keyword, targetPage, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val callBack = object : ResponseObserver<CommonRsp<RspRecordsParams<College>>>() {
            override fun onSuccess(rsp: CommonRsp<RspRecordsParams<College>>) {
                // When records is null, the list and page stay unchanged, but the load-more switch
                // is still set below.
                rsp.data.records?.let {
                    if (targetPage == 1) {
                        adapter.setColleges(it)
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    }else {
                        adapter.addColleges(it)
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    }
                    page = rsp.data.page
                }
                // A null has_more compares unequal to true, so load-more is switched off unless
                // the server says more exist.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(rsp.data.has_more == true)
            }

            override fun onStart() {
                super.onStart()
                // Only first-page loads show the blocking loading indicator; later pages use the
                // refresh layout's footer instead.
                if (targetPage == 1) {
                    showLoading()
                }
            }

            override fun onEnd() {
                super.onEnd()
                dismissLoading()
                // Stops the footer here as well, so it also stops after a failure or a null
                // records list, where onSuccess did not stop it.
                if (targetPage != 1) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
                // The empty state is checked against the whole adapter. A failed later page
                // therefore leaves the earlier rows visible and shows no error view.
                if (adapter.itemCount <= 0) {
                    // A code of 0 is treated as a successful but empty search and shows the
                    // keyword in the message. Any other code shows the network view with a retry
                    // button for the same page.
                    if (code == 0) {
                        showEmptyViewIn(findViewById<FrameLayout>(R.id.college_empty_view), R.drawable.ic_empty_common, CommonUtils.fromHtmlText(getString(R.string.search_empty_result, keyword)))
                    } else {
                        showEmptyViewWithAction(findViewById<FrameLayout>(R.id.college_empty_view), R.drawable.ic_empty_network, getString(R.string.no_netWork), getString(R.string.click_refresh), CollegeRetryListener(targetPage))
                    }
                }else {
                    hideEmptyView()
                }
            }
        }
        observable.subscribeWith(callBack)
        addDisposable(callBack)
    }

    /**
     * Captures the page that failed. The retry reads the keyword as it is at click time, not as it
     * was when the request failed.
     */
    private inner class CollegeRetryListener(val page: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            loadCollegePage(page)
        }
    }

    companion object {

        /**
         * With a callback, the result goes through the base activity's startActivityForCallback;
         * without one, it arrives in the caller's onActivityResult under requestCode, which
         * defaults to 1000.
         */
        fun startForResult(activity: AppBaseActivity, requestCode: Int = 1000, callback: AppBaseActivity.ActivityResultCallback? = null) {
            val intent = Intent(activity, EditProfileCollegeActivity::class.java)
            if (callback != null) {
                activity.startActivityForCallback(intent, requestCode, callback)
            }else {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }


}
