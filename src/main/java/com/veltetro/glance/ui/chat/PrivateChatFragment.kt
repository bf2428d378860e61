package com.veltetro.glance.ui.chat

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auv.`fun`.emojilibs.GifInfo
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.chatstore.GreendaoDBManager
import com.veltetro.glance.data.ChatBox
import com.veltetro.glance.data.ChatJsonMessage
import com.veltetro.glance.data.Location
import com.veltetro.glance.data.Snap
import com.veltetro.glance.data.User
import com.veltetro.glance.data.event.DisplayNameChange
import com.veltetro.glance.greendao.SnapDao
import com.veltetro.glance.socket.model.SnapClearSyncDone
import com.veltetro.glance.socket.model.SnapSyncDone
import com.veltetro.glance.ui.chat.adapter.ChatContentAdapter
import com.veltetro.glance.ui.chat.message.GifMessage
import com.veltetro.glance.ui.chat.message.ImagesMessage
import com.veltetro.glance.ui.chat.message.VideoMessage
import com.veltetro.glance.ui.chat.message.VoiceMessage
import com.veltetro.base.util.JsonUtils
import app.util.CommonUtils
import common.rx.utils.ThreadUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.max
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PrivateChatFragment : BaseChatFragment() {

    private val refresh_layout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
    private val chat_feed_group: View get() = requireView().findViewById<View>(R.id.chat_feed_group)!!
    private val chat_no_msg: View get() = requireView().findViewById<View>(R.id.chat_no_msg)!!
    private val new_msg_num_card: View get() = requireView().findViewById<View>(R.id.new_msg_num_card)!!
    private val new_msg_num: TextView get() = requireView().findViewById<TextView>(R.id.new_msg_num)!!
    private val mention_layout: View get() = requireView().findViewById<View>(R.id.mention_layout)!!
    private val mention_role_image: View get() = requireView().findViewById<View>(R.id.mention_role_image)!!
    private val mention_role_name: View get() = requireView().findViewById<View>(R.id.mention_role_name)!!

    private var otherUser: User? = null

    ////////          LifeCycle         ////////////
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.let { CommonUtils.disposeQuietly(it) }
    }


    //// Snap 窗口事件

    override fun createChatAdapter() {
        mChatContentAdapter = ChatContentAdapter(
            this.activity!!,
            ChatType.PRIVATE_CHAT
        )
    }

    private fun loadMoreSnaps() {
        val lastSnapId = mChatContentAdapter.getLastSnapId() ?: Long.MAX_VALUE
        mChatManager.loadSnaps(chatBox.id, lastSnapId, 20) { snaps ->
            if (snaps != null) {
                refresh_layout.setEnableRefresh(snaps.size == 20)
                val origins = mChatContentAdapter.getSnaps()
                val sid = origins[getFirstVisiblePosition()].id
                val merged = mergeSnaps(origins, snaps)
                mChatContentAdapter.setSnaps(merged)
                if (sid > 0) {
                    val nsid =
                        mChatContentAdapter.getSnaps().indexOfFirst { it.id == sid }
                    scrollToPosition(nsid)
                }
            }
            refresh_layout.finishRefresh()
        }
    }

    override fun loadInitialSnaps() {
        shareJsonMessage?.let {
            val json = JsonUtils.bean2Json(it)
            sendShareJson(json)
            shareJsonMessage = null
        }

        this.feed?.let { bindFeed(it) }


        mChatManager.setCreateLocalSnap { snap ->
            mChatContentAdapter.addSnap(snap)
            chat_no_msg.visibility = View.GONE

            scrollToPosition(mChatContentAdapter.getItemCount() - 1)
        }
        mChatManager.setCreateSnapFinished { chatboxId, snapId, finishSnapId ->
            mChatContentAdapter.setPlayPosition(snapId, finishSnapId)
        }
        mChatManager.setCreateSnapFail { chatboxId, snapId ->
            mChatContentAdapter.removeSnapById(snapId)
        }

        mChatManager.setDeleteLocalSnap { snap ->
            mChatContentAdapter.updateSnap(snap)
        }


        mChatContentAdapter.setOnDataLoaded {
            scrollToBottom()
        }

        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener { loadMoreSnaps() }
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (new_msg_num_card.visibility == View.VISIBLE) {
                    markVisibleAsRead()
                }
            }
        })
        refreshChatUser()
        shareType = chatBox.unread_count
        loadInitialSnaps(chatBox.unread_count)
    }

    private fun loadInitialSnaps(unreadCount: Int) {
        //页大小：足以包含目标消息或全部未读消息，至少20条
        val pageSize = if (targetSnapID > 0) {
            val snapDao = GreendaoDBManager.getInstance().daoSession.snapDao
            val count = snapDao.queryBuilder()
                .where(
                    SnapDao.Properties.Chatbox_id.eq(chatBox.id),
                    SnapDao.Properties.Id.ge(targetSnapID)
                )
                .buildCount()
                .count()
            max(count.toInt(), 20)
        } else if (unreadCount > 20) {
            unreadCount
        } else {
            20
        }

        mChatManager.loadSnaps(chatBox.id, Long.MAX_VALUE, pageSize) { data ->
            if (data != null && data.isNotEmpty()) {
                refresh_layout.setEnableRefresh(data.size == pageSize)

                chat_no_msg.visibility = View.GONE
                if (unreadCount > 0) {
                    lastSnapId = data[0].id

                    //聊天区域加载后重新计算未读数，只执行一次
                    this.recyclerScrollListener = {
                        subscription = Flowable.just(0)
                            .delay(200, TimeUnit.MILLISECONDS)//延迟200毫秒，等待聊天区域加载完成
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                refreshUnreadCount()
                                recyclerScrollListener = { }
                                CommonUtils.disposeQuietly(subscription)
                                subscription = null
                            }
                    }
                }
                updateOwnerInfo(data)
                mChatContentAdapter.setSnaps(data)
                if (targetSnapID > 0) {
                    val pos =
                        data.indexOfFirst { it.id == targetSnapID }
                    if (pos >= 0) {
                        scrollToPosition(pos)
                    }
                } else {
                    scrollToPosition(data.size - 1)
                }
            } else {
                mChatContentAdapter.clearSnaps()
            }
        }
    }

    ///消息同步完成的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(snapSyncDone: SnapSyncDone) {
        val newers = snapSyncDone.getAddList(chatBox.id)
        val updates = snapSyncDone.getUpdateList(chatBox.id)
        val deletes =
            snapSyncDone.getDeleteList(chatBox.id).map { it.id }.toSet()
        val needRefreshTitle = updateOwnerInfo(newers, updates)
        if (needRefreshTitle) {
            val other = this.otherUser
            if (other != null) {
                val activity = context as PrivateChatActivity
                val user = User()
                user.nick_name = getNickname(other.uid, other.displayNameOrNickName)
                activity.updateToolbarTitle(user)
            }
        }
        chat_no_msg.visibility = View.GONE
        //deal with newers, updates, deletes
        mChatContentAdapter.diffAndUpdate(newers, updates, deletes, needRefreshTitle)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(sncy: SnapClearSyncDone) {
        loadInitialSnaps(0)
    }

    private fun markVisibleAsRead() {
        val layoutManager = recycler_view.layoutManager as LinearLayoutManager
        var lastVisiblePos = layoutManager.findFirstVisibleItemPosition()
        if (lastVisiblePos < 0) return
        val snap = mChatContentAdapter.getSnaps().get(lastVisiblePos)
        if (this.shareType > 0 && lastSnapId > 0 && snap.id <= lastSnapId) {
            shareType = 0
            lastSnapId = 0
            updateNewMsgBadge()
        }
    }

    private fun refreshUnreadCount() {
        val layoutManager = recycler_view.layoutManager as LinearLayoutManager
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
            .let { if (it < 0) 0 else it }
        val unreadNum = mChatContentAdapter.getSnaps().size - firstVisiblePos
        shareType = shareType - unreadNum
        updateNewMsgBadge()
    }

    private fun updateNewMsgBadge() {
        if (shareType > 0 && lastSnapId > 0) {
            new_msg_num_card.visibility = View.VISIBLE
            new_msg_num.visibility = View.VISIBLE
            mention_layout.visibility = View.GONE
            mention_role_image.visibility = View.GONE
            mention_role_name.visibility = View.GONE
            if (shareType > 99) {
                new_msg_num.text = getString(R.string.new_msg_num, "99+")
            } else {
                new_msg_num.text = getString(R.string.new_msg_num, shareType.toString())
            }

            new_msg_num.setOnClickListener {
                scrollToPosition(0)
            }
        } else {
            new_msg_num_card.visibility = View.GONE
        }
    }


    // Actions
    fun sendShareJson(data: String) {
        this.mChatManager.sendSnapOf(
            this.chatBox.id,
            6,
            null,
            data
        )
    }

    //// Snap 输入区域事件
    override fun discardVoice(snap: Snap) {
        this.mChatManager.deleteLocalSnap(snap);
    }

    override fun sendSnap(snap: Snap) {
        mChatManager.uploadSnapMedia(snap)
    }

    override fun saveDraftText(text: String) {
        mChatManager.createAndSendSnap(chatBox.id, 1, text)
    }

    override fun sendText(text: String) {
        hideChatFeedGroup()
        mChatManager.sendSnapOf(chatBox.id, 1, feed, text)
        resetInputState()
    }

    override fun sendMediaFile(videoPath: String) {
        hideChatFeedGroup()
        mChatManager.sendVideoMessage(VideoMessage(chatBox.id, videoPath), feed)
        resetInputState()
    }

    override fun sendMediaFiles(imgPaths: ArrayList<String>) {
        hideChatFeedGroup()
        mChatManager.sendMultiImageMessage(ImagesMessage(chatBox.id, imgPaths), feed)
        resetInputState()
    }

    override fun handleGifSelected(gif: GifInfo) {
        hideChatFeedGroup()
        mChatManager.sendImageMessage(
            GifMessage(
                spaceId,
                channelId,
                chatBox.id,
                gif.id,
                gif.img_url,
                gif.width,
                gif.height
            ), feed
        )
        resetInputState()
    }

    override fun sendLocation(location: Location) {
        hideChatFeedGroup()
        mChatManager.sendSnapOf(chatBox.id, 10, feed, location)
        resetInputState()
    }

    override fun sendVoiceSnap(snap: Snap) {
        this.mChatManager.sendVoiceMessage(snap)
    }

    override fun buildVoiceSnap(voicePath: String): Snap {
        hideChatFeedGroup()
        val snap = mChatManager.createVoiceSnap(VoiceMessage(chatBox.id, voicePath), feed)
        resetInputState()
        return snap
    }

    private fun resetInputState() {
        feed = null
    }

    override fun retrySnap(snap: Snap) {
        this.mChatManager.removeSnap(snap)
    }

    private fun hideChatFeedGroup() {
        ThreadUtils.runOnMain {
            chat_feed_group.visibility = View.GONE
        }
    }

    private fun refreshChatUser() {
        (if (chatBox.isSingle) chatBox.getSingleUser(GlanceApplication.getApp().user.uid) else null).also { user ->
            this.otherUser = user
            if (user != null && context is PrivateChatActivity) {
                (context as PrivateChatActivity).updateToolbarTitle(user)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DisplayNameChange) {
        refreshChatUser()
    }

    companion object {
        fun newInstance(chatBox: ChatBox): PrivateChatFragment {
            val fragment = PrivateChatFragment()
            val args = Bundle()
            args.putParcelable("CHAT_BOX", chatBox)
            fragment.arguments = args
            return fragment
        }

        fun newShareInstance(
            chatBox: ChatBox,
            message: ChatJsonMessage
        ): PrivateChatFragment {
            val fragment = PrivateChatFragment()
            val args = Bundle()
            args.putParcelable("CHAT_BOX", chatBox)
            args.putParcelable("SHARE_JSON_DATA", message)
            fragment.arguments = args
            return fragment
        }

        fun newInstanceAtSnap(chatBox: ChatBox, snap: Snap): PrivateChatFragment {
            val fragment = PrivateChatFragment()
            val args = Bundle()
            args.putParcelable("CHAT_BOX", chatBox)
            args.putLong("TARGET_SNAP_ID", snap.id)
            fragment.arguments = args
            return fragment
        }

        fun newFeedInstance(
            chatBox: ChatBox,
            feedStr: String
        ): PrivateChatFragment {
            val fragment = PrivateChatFragment()
            val args = Bundle()
            args.putParcelable("CHAT_BOX", chatBox)
            args.putString("SHARE_FEED_STRING_DATA", feedStr)
            fragment.arguments = args
            return fragment
        }
    }
}
