/*
 * Lets the user pick one room member and returns it to the caller. The first members arrive in the
 * launching Intent, and further pages load from the mention-users endpoint when the list is
 * scrolled to its end. Tapping a member puts it in the result Intent under "at_item" with
 * RESULT_OK and closes the screen. Paging state lives in page: loadMembers advances it after each
 * successful response and sets it to -1 once the server reports no more records. A touch handler
 * on the letter strip maps the finger's position to an entry of letters and shows that letter in a
 * floating cursor view beside the finger.
 */
package com.veltetro.glance.trtc

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.data.RoomMember
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.trtc.adapter.MeetingMemberAtSelector
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeetingMemberSelectorActivity : AppBaseActivity() {

    lateinit var memberAdapter: MeetingMemberAtSelector
    private var members = ArrayList<RoomMember>()
    /**
     * Next page to request; -1 means the server reported no further pages, so loadMembers then
     * only ends the load-more animation.
     */
    var page = 1
    /**
     * Read from the Intent in initViews and sent with every page request.
     */
    private var activityId: Long = 0

    /**
     * Labels for the side strip. The touch handler splits the strip's height among them, and while
     * the list is empty every touch hides the cursor and returns false.
     */
    val letters: MutableList<String> = arrayListOf<String>()

    /**
     * Requests 20 members per page. On a zero code the records are appended, and page becomes the
     * server's page + 1 when has_more is set: a response for page 2 with more data makes the next
     * request ask for page 3. A nonzero code leaves page unchanged, so the next load-more asks for
     * the same page again.
     */
    private fun loadMembers() {
        if (page == -1) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        } else {
            val observer = object : ResponseObserver<CommonRsp<RspRecordsParams<RoomMember>>>() {
                override fun onSuccess(resp: CommonRsp<RspRecordsParams<RoomMember>>) {
                    if (resp.code == 0) {
                        memberAdapter.addMembers(resp.data.records)
                        page = if (resp.data.has_more) {
                            resp.data.page + 1
                        } else {
                            -1
                        }
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
            }
            GlanceApplication.app
                .userApi
                .getMentionUsers(activityId, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer)
            addDisposable(observer)
        }
    }

    private fun initViews() {
        val roomId = intent.getLongExtra("roomId", 0)
        activityId = intent.getLongExtra("activityId", 0)
        // The caller's list fills the adapter before any page is fetched.
        members = intent.getParcelableArrayListExtra<RoomMember>("roommember_list")

        findViewById<TextView>(R.id.cancel).setOnClickListener { onBackPressed() }

        memberAdapter = MeetingMemberAtSelector(this)
        // Only a RoomMember item ends the screen; any other item is ignored.
        memberAdapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any> {
            override fun onItemClick2(position: Int, item: Any?) {
                if (item is RoomMember){
                    val data = Intent()
                    data.putExtra("at_item", item)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }

        })
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.room_member_list).apply {
            this.layoutManager = layoutManager
            this.adapter = memberAdapter
        }

        // Adds 12dp of space below every row.
        findViewById<RecyclerView>(R.id.room_member_list).addItemDecoration(object: RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = dpToPx(12f)
            }
        })

        // Marks the last passed-in member as selected before the list is set; with an empty list
        // this becomes -1.
        memberAdapter.selectedPosition = members.size - 1
        memberAdapter.setMembers(members)


            // Pull-to-refresh is turned off, so only load-more at the bottom of the list calls
            // loadMembers.
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
                loadMembers()
            }


        findViewById<LinearLayout>(R.id.letter_layout).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val lHeight = findViewById<LinearLayout>(R.id.letter_layout).height
                val lWidth = findViewById<LinearLayout>(R.id.letter_layout).width
                val llTop = findViewById<LinearLayout>(R.id.letter_layout).top
                val tvHeight = findViewById<TextView>(R.id.cursorView).height

                val action = event.action

                val eventY = event.y
                // The slot height uses integer division. A 260px strip with 26 letters gives 10px
                // slots, so y = 137 picks index 13. A 250px strip gives 9px slots, so y = 245
                // yields index 27, which the size check rejects.
                if (letters.isNotEmpty() && eventY in 0.0..lHeight.toDouble()) {
                    // item 高 是 linearlayout 高的字母个数分之一
                    val itemHeight = lHeight / letters.size

                    // 当前触摸的位置等于处以 item高的索引值
                    val index = (eventY / itemHeight).toInt()

                    if (index < letters.size) {
                        val newPostion: String = letters[index]
                        // Lifting the finger hides the cursor. Any other action shows the letter
                        // and moves the cursor so that its centre lines up with the finger, using
                        // topMargin = strip top − half the cursor height + y.
                        if (action == MotionEvent.ACTION_UP) {
                            findViewById<TextView>(R.id.cursorView).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.cursorView).visibility = View.VISIBLE
                            val lp = findViewById<TextView>(R.id.cursorView).layoutParams as ConstraintLayout.LayoutParams
                            lp.topMargin = (llTop - tvHeight / 2 + eventY).toInt()
                            findViewById<TextView>(R.id.cursorView).layoutParams = lp
                            findViewById<TextView>(R.id.cursorView).text = newPostion
                        }
                        // The event is consumed only when a letter was hit; every other path
                        // returns false.
                        return true
                    }
                } else {
                    findViewById<TextView>(R.id.cursorView).visibility = View.GONE
                }
                return false
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, which finds every view by id.
        setContentView(R.layout.ac_at_room_member_selector)
        initViews()

        StatusBarUtils.fitTitleBar(this, findViewById<ConstraintLayout>(R.id.title_lay))
    }
}
