/*
 * Lets the user choose one of the local chat boxes and send it a message passed in through the
 * intent. Chat boxes are loaded from ChatBoxSource on the io scheduler and handed to the adapter
 * on the main thread, with an empty view when there are none. Tapping a box sends the message
 * through SnapManager.SnapFactory, shows a success or failure notice, and closes the screen two
 * seconds later.
 */
package com.veltetro.glance.ui.chat

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.data.ChatBox
import com.veltetro.glance.data.ChatJsonMessage
import com.veltetro.glance.ui.chat.adapter.RewardFriendsAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PrivateChatRewardActivity: AppBaseActivity() {
    lateinit var rewardFriendsAdapter: RewardFriendsAdapter
    private var chatJsonMessage: ChatJsonMessage? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_private_chat_selector)
        // If the intent has no message under this key, chatJsonMessage stays null.
        chatJsonMessage = intent.getParcelableExtra("com.veltetro.fun.ui.profile.TaInfoActivity_data_key")
        initViews()
        loadChatBoxes()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.toolbar_title).text = getText(R.string.to_lava_friends)
        findViewById<TextView>(R.id.cancel).setOnClickListener { onBackPressed() }

        rewardFriendsAdapter = RewardFriendsAdapter(this).apply {
            setListener{ _, data ->
                shareToChatBox(data as ChatBox)
            }
        }

        findViewById<FrameLayout>(R.id.recycler_view_frame).setBackgroundColor(Color.WHITE)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = rewardFriendsAdapter
    }

    private fun shareToChatBox(box: ChatBox) {
        // With no message, run does nothing, so nothing is sent and the screen stays open.
        chatJsonMessage?.run {
            SnapManager.SnapFactory.sendMessage(box.id, this) { isSuccess, error ->
                if(isSuccess) {
                    val app = GlanceApplication.getApp()
                    // The box name shown in the notice is looked up with the current user's uid.
                    showNotifyItem(R.drawable.ic_operation_success, getString(R.string.shared_to, box.getChatboxName(app.uid)))
                } else {
                    showNotifyItem(R.drawable.ic_operation_failed, error)
                }
                // The screen closes 2000 ms after either outcome, which leaves the notice visible
                // for that long. The delayed call is posted on the recycler view.
                findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    finish()
                }, 2000)
            }
        }
    }

    private fun loadChatBoxes() {
        addDisposable(Observable.create(ChatBoxSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<ChatBox>>(){
                // By the time the stream completes, onNext has already filled the adapter, so the
                // empty check reflects the loaded list.
                override fun onComplete() {
                    if(rewardFriendsAdapter.isEmpty) {
                        showEmptyViewIn(findViewById<View>(com.veltetro.flash.R.id.empty_container) as ViewGroup, R.drawable.ic_empty_message, getString(R.string.no_friends))
                    } else {
                        hideEmptyView()
                    }
                }

                // On an error, the empty view is shown if the list has nothing to show.
                override fun onError(e: Throwable) {
                    if(rewardFriendsAdapter.isEmpty) {
                        showEmptyViewIn(findViewById<View>(com.veltetro.flash.R.id.empty_container) as ViewGroup, R.drawable.ic_empty_message, getString(R.string.no_friends))
                    }
                }

                // ChatBoxSource emits one list per subscription, and that list is passed to the
                // adapter here.
                override fun onNext(t: List<ChatBox>) {
                    rewardFriendsAdapter.setMembers(t)
                }
            }))
    }
}
