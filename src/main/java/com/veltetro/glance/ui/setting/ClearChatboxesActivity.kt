/*
 * Shows a checkable list of locally stored chatboxes and deletes the chosen ones from the greenDAO
 * database. In onCreate the views are wired to the adapter's select-all, unselect-all and count
 * callbacks, and then an RxJava query runs on the io scheduler and hands the filtered chatboxes to
 * the adapter on the main thread. Pressing delete with at least one checked id opens a
 * confirmation dialog. Confirming starts a zipped background delete across four tables and removes
 * the checked rows from the adapter right away, without waiting for the database work. Both
 * subscriptions are registered through addDisposable.
 */
package com.veltetro.glance.ui.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.veltetro.base.util.Logger
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.dlg.FunNormalCenterDialog
import com.veltetro.glance.chatstore.GreendaoDBManager
import com.veltetro.glance.data.ChatBox
import com.veltetro.glance.data.ChatBoxAndUser
import com.veltetro.glance.data.LetterUser
import com.veltetro.glance.data.Snap
import com.veltetro.glance.greendao.ChatBoxAndUserDao
import com.veltetro.glance.greendao.ChatBoxDao
import com.veltetro.glance.greendao.LetterUserDao
import com.veltetro.glance.greendao.SnapDao
import com.veltetro.glance.ui.setting.adapter.ClearChatboxesAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function4
import io.reactivex.observers.DisposableObserver
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ClearChatboxesActivity : AppBaseActivity() {

    /**
     * Each getter calls findViewById on every read, so it only works after setContentView in
     * onCreate; the !! throws if the id is missing from the inflated layout.
     */
    private val common_toolbar_cancle: View get() = findViewById<View>(R.id.common_toolbar_cancle)!!
    private val clear_chatboxes_rcv: RecyclerView get() = findViewById<RecyclerView>(R.id.clear_chatboxes_rcv)!!
    private val clear_select: TextView get() = findViewById<TextView>(R.id.clear_select)!!
    private val clear_delete: TextView get() = findViewById<TextView>(R.id.clear_delete)!!
    private val clear_function_layout: View get() = findViewById<View>(R.id.clear_function_layout)!!
    private val private_chat_empty_view: ViewGroup get() = findViewById<ViewGroup>(R.id.private_chat_empty_view)!!

    /**
     * Built on the first delete press and reused afterwards; each press sets the title and OK
     * listener again, so the listener always captures the newest checked list.
     */
    private var dialog: FunNormalCenterDialog? = null
    private lateinit var mClearAdapter: ClearChatboxesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_chatboxes)
        setupViews()
        loadData()
    }

    private fun setupViews() {
        common_toolbar_cancle.setOnClickListener { finish() }
        clear_chatboxes_rcv.layoutManager = LinearLayoutManager(this)
        mClearAdapter = ClearChatboxesAdapter(this@ClearChatboxesActivity)
        clear_chatboxes_rcv.adapter = mClearAdapter
        // The cast assumes the RecyclerView still has a SimpleItemAnimator subclass and throws
        // otherwise; turning off change animations stops a check toggle from playing a change
        // animation on the row.
        val animator = clear_chatboxes_rcv.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false

        mClearAdapter.setAllListener { clear_select.text = getString(R.string.set_all_cancle) }
        mClearAdapter.setUnAllListener { clear_select.text = getString(R.string.set_all) }
        // Receives the checked count: with 3 checked the button shows delete_count2 formatted with
        // 3 in red, and with 0 it goes back to the plain delete label in grey.
        mClearAdapter.setCountListener {
            if (it > 0) {
                clear_delete.text = getString(R.string.delete_count2, it)
                clear_delete.setTextColor(Color.parseColor("#FF4E4E"))
            } else {
                clear_delete.text = getString(R.string.delete)
                clear_delete.setTextColor(Color.parseColor("#C1C1C1"))
            }
        }
        // The label is not set here; the adapter's all and unall listeners registered above update
        // it after the selection changes.
        clear_select.setOnClickListener {
            if (mClearAdapter.isAllChecked) {
                mClearAdapter.clearSelection()
            } else {
                mClearAdapter.selectAll()
            }
        }

        clear_delete.setOnClickListener {
            val checked = mClearAdapter.getCheckedIds()
            // With nothing checked the press does nothing and no dialog is created.
            if (checked.isEmpty()) {
                return@setOnClickListener
            }
            if (dialog == null) {
                dialog = FunNormalCenterDialog(this@ClearChatboxesActivity)
            }
            dialog?.let {
                it.setTitleRes(R.string.confirm_clear_records)
                // The ids in checked are fixed when delete was pressed, not when OK is pressed.
                it.setOkClickListener(View.OnClickListener {
                    applyChatboxes(checked)
                    dialog?.dissmissEvent()
                })
                it.show()
            }
        }
    }

    /**
     * The database delete only starts here and finishes later on the io thread, while the adapter
     * and views change at once. isAllChecked is read before deleteChecked, so the function bar is
     * hidden only when every row was selected for removal.
     */
    private fun applyChatboxes(list: List<Long>) {
        deleteChatboxes(list)
        if (mClearAdapter.isAllChecked) {
            clear_function_layout.visibility = View.GONE
        }
        mClearAdapter.deleteChecked()
        if (mClearAdapter.isEmpty()) {
            showEmptyViewIn(private_chat_empty_view, R.drawable.ic_empty_message, getString(R.string.no_chatbox_records_msg))
        } else {
            hideEmptyView()
        }
    }

    private fun loadData() {
        loadChatBoxes()
    }

    private fun loadChatBoxes() {
        // The block runs only when subscribeWith subscribes below, and the subscribeOn call moves
        // it onto an io thread.
        val observable = Observable.create(ObservableOnSubscribe<List<ChatBox>> {

            val session = GreendaoDBManager.getInstance().daoSession
            val queryBuilder = session.chatBoxDao.queryBuilder()
            // Filter by public status, weight and type (0 or 4)
            queryBuilder.where(ChatBoxDao.Properties.Public_status.notEq(3),
                    ChatBoxDao.Properties.Weight.notIn(-1),
                    queryBuilder.or(ChatBoxDao.Properties.Type.eq(0),
                            ChatBoxDao.Properties.Type.eq(4)))
            // Results are sorted by Weight ascending, and rows with the same Weight are sorted by
            // Update_time ascending.
            queryBuilder.orderAsc(ChatBoxDao.Properties.Weight, ChatBoxDao.Properties.Update_time)

            val chatboxes = queryBuilder.build().list()
            it.onNext(chatboxes)
            it.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // onNext hides the function bar for an empty result, and onComplete then shows or hides
        // the empty view from the adapter's contents. onError only logs, so after a failed query
        // neither the list nor the empty view is shown.
        val subsribe = object : DisposableObserver<List<ChatBox>>() {
            override fun onNext(t: List<ChatBox>) {
                if (t.isEmpty()) {
                    clear_function_layout.visibility =View.GONE
                }
                mClearAdapter.setChatboxes(t)
            }

            override fun onComplete() {
                if (mClearAdapter.isEmpty()) {
                    showEmptyViewIn(private_chat_empty_view, R.drawable.ic_empty_message, getString(R.string.no_chatbox_records_msg))
                } else {
                    hideEmptyView()
                }
            }

            override fun onError(e: Throwable) {
                Logger.e("ClearChatboxesActivity", "onError", e)
            }
        }
        observable.subscribeWith(subsribe)
        addDisposable(subsribe)
    }

    /**
     * ChatBoxAndUser and LetterUser rows are matched on Cid, ChatBox rows on Id, and Snap rows on
     * Chatbox_id, all against the same id list. Each bulk delete runs as SQL without detaching
     * cached entities, and each source emits an empty list only so that zip has an item to
     * combine.
     */
    private fun deleteChatboxes(ids: List<Long>) {

        val deleteChatBoxAndUser = Observable.create(ObservableOnSubscribe<List<ChatBoxAndUser>> {
            val session = GreendaoDBManager.getInstance().daoSession
            val queryBuilder = session.chatBoxAndUserDao.queryBuilder()
            queryBuilder.where(ChatBoxAndUserDao.Properties.Cid.`in`(ids))
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities()
            it.onNext(listOf())
            it.onComplete()
        })

        val deleteLetterUser = Observable.create(ObservableOnSubscribe<List<LetterUser>> {
            val session = GreendaoDBManager.getInstance().daoSession
            val queryBuilder = session.letterUserDao.queryBuilder()
            queryBuilder.where(LetterUserDao.Properties.Cid.`in`(ids))
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities()
            it.onNext(listOf())
            it.onComplete()
        })

        val deleteChatBox = Observable.create(ObservableOnSubscribe<List<ChatBox>> {
            val session = GreendaoDBManager.getInstance().daoSession
            val queryBuilder = session.chatBoxDao.queryBuilder()
            queryBuilder.where(ChatBoxDao.Properties.Id.`in`(ids))
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities()
            it.onNext(listOf())
            it.onComplete()
        })

        val deleteSnap = Observable.create(ObservableOnSubscribe<List<Snap>> {
            val session = GreendaoDBManager.getInstance().daoSession
            val queryBuilder = session.snapDao.queryBuilder()
            queryBuilder.where(SnapDao.Properties.Chatbox_id.`in`(ids))
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities()
            it.onNext(listOf())
            it.onComplete()
        })

        // zip emits a single item only after all four sources have emitted, and the combiner
        // throws the values away. Because subscribeOn sits on the zipped Observable, the four
        // create blocks run on the io thread in argument order: ChatBoxAndUser, ChatBox,
        // LetterUser, then Snap.
        val observable = Observable.zip(deleteChatBoxAndUser, deleteChatBox,
                deleteLetterUser, deleteSnap,
                Function4<List<ChatBoxAndUser>, List<ChatBox>, List<LetterUser>, List<Snap>, List<Any>> { _, _, _, _ -> listOf() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // All three callbacks only log. An exception thrown by any delete reaches onError, but the
        // adapter has already dropped the rows, so the screen and the database can disagree until
        // the list is loaded again.
        val subscribe = object : DisposableObserver<List<Any>>() {
            override fun onNext(t: List<Any>) {
                Logger.log("onDeleteLocakDBonDeleteLocakDBonDeleteLocakDB  onNext")
            }

            override fun onComplete() {
                Logger.log("onDeleteLocakDBonDeleteLocakDBonDeleteLocakDB  onComplete")
            }

            override fun onError(e: Throwable) {
                Logger.log("onDeleteLocakDBonDeleteLocakDBonDeleteLocakDB  Throwable")
            }

        }
        observable.subscribeWith(subscribe)
        addDisposable(subscribe)
    }
}
