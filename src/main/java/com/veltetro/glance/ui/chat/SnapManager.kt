package com.veltetro.glance.ui.chat

import com.veltetro.base.util.JsonUtils
import com.veltetro.glance.data.ChatJsonMessage
import com.veltetro.glance.data.Feed
import com.veltetro.glance.data.Snap
import com.veltetro.glance.socket.api.ChatboxKeys
import com.veltetro.glance.socket.api.ChatboxSnapRequests
import com.veltetro.glance.socket.rsp.SocketCommonObserver
import com.veltetro.glance.socket.rsp.SocketRsp
import com.veltetro.proto.im.AuvSnap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Sends snaps to chat boxes (share to chat, forward) over the socket and keeps them in the local
 * database: stored first with send status 1, then saved again as sent (0) or failed (2).
 */
class SnapManager {
    private val pending = ArrayList<Disposable>()

    /** The feed is not sent: the message's JSON is the snap's whole content. */
    fun sendMessage(chatboxId: Long, type: Int, feed: Feed?, message: ChatJsonMessage) {
        pending.add(SnapFactory.send(chatboxId, type, JsonUtils.toJson(message)) { _, _ -> })
    }

    /** Forgets the sends started so far; they still run to their end. */
    fun reset() {
        pending.clear()
    }

    companion object SnapFactory {

        fun sendMessage(chatboxId: Long, message: ChatJsonMessage, callback: (Boolean, String?) -> Unit): Disposable {
            return send(chatboxId, 6, JsonUtils.toJson(message), callback)
        }

        internal fun send(chatboxId: Long, type: Int, content: String, callback: (Boolean, String?) -> Unit): Disposable {
            val snap: Snap = SnapSender.createSnap(type, content)
            snap.chatbox_id = chatboxId
            ChatboxKeys.saveSnap(snap)
            return ChatboxSnapRequests.createSnap(snap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                    override fun onSuccess(rsp: SocketRsp?) {
                        val createRsp = rsp?.getRsp(AuvSnap.CreateSnapRsp::class.java)
                        if (createRsp != null && createRsp.code == 0) {
                            snap.id = createRsp.snapId
                            snap.local_id = createRsp.localId
                            snap.snap_send_status = 0
                            ChatboxKeys.saveSnap(snap)
                            callback(true, null)
                        } else {
                            snap.snap_send_status = 2
                            ChatboxKeys.saveSnap(snap)
                            callback(false, rsp?.commonRsp?.msg)
                        }
                    }

                    override fun onFailure(msg: String) {
                        super.onFailure(msg)
                        snap.snap_send_status = 2
                        ChatboxKeys.saveSnap(snap)
                        callback(false, msg)
                    }
                })
        }
    }
}
