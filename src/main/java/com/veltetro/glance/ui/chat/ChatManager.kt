package com.veltetro.glance.ui.chat

import com.veltetro.base.util.JsonUtils
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.base.QiniuUploader
import com.veltetro.glance.chatstore.DatabaseManager
import com.veltetro.glance.data.Feed
import com.veltetro.glance.data.Snap
import com.veltetro.glance.greendao.SnapDao
import com.veltetro.glance.socket.api.ChatboxKeys
import com.veltetro.glance.socket.api.ChatboxSnapRequests
import com.veltetro.glance.socket.rsp.SocketCommonObserver
import com.veltetro.glance.socket.rsp.SocketRsp
import com.veltetro.glance.ui.chat.message.GifMessage
import com.veltetro.glance.ui.chat.message.ImagesMessage
import com.veltetro.glance.ui.chat.message.VideoMessage
import com.veltetro.glance.ui.chat.message.VoiceMessage
import com.veltetro.http.upload.ResultCallback
import com.veltetro.http.upload.UploadResult
import com.veltetro.proto.im.AuvSnap
import common.rx.utils.ThreadUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Sends and stores the snaps of one chat screen (PrivateChatFragment): a snap is created locally,
 * saved with send status 1 and shown, its media uploaded, then created on the server through the
 * socket; the reply saves it as sent (0) or failed (2). Snaps are read back from the database.
 */
class ChatManager {
    private val disposables = CompositeDisposable()

    private var createLocalSnap: (Snap) -> Unit = {}
    private var createSnapFinished: (Long, Long, Long) -> Unit = { _, _, _ -> }
    private var createSnapFail: (Long, Long) -> Unit = { _, _ -> }
    private var deleteLocalSnap: (Snap) -> Unit = {}
    private var onSnapChanged: (Snap) -> Unit = {}

    fun setCreateLocalSnap(callback: (Snap) -> Unit) { createLocalSnap = callback }
    fun setCreateSnapFinished(callback: (Long, Long, Long) -> Unit) { createSnapFinished = callback }
    fun setCreateSnapFail(callback: (Long, Long) -> Unit) { createSnapFail = callback }
    fun setDeleteLocalSnap(callback: (Snap) -> Unit) { deleteLocalSnap = callback }
    fun setOnSnapChangedListener(callback: (Snap) -> Unit) { onSnapChanged = callback }

    /** Up to count snaps of the box older than beforeId, oldest first; drafts left out. */
    fun loadSnaps(chatboxId: Long, beforeId: Long, count: Int, callback: (List<Snap>?) -> Unit) {
        disposables.add(Observable.fromCallable {
            val dao = DatabaseManager.getInstance().daoSession.snapDao
            dao.queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(chatboxId), SnapDao.Properties.Id.lt(beforeId))
                .whereOr(SnapDao.Properties.Is_draft.isNull, SnapDao.Properties.Is_draft.notEq(1))
                .orderDesc(SnapDao.Properties.Create_time)
                .limit(count)
                .list()
                .reversed()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { callback(null) }))
    }

    /** The stored draft of the box: its type 1 snaps marked is_draft 1. */
    fun loadDraft(chatboxId: Long): Observable<Snap> {
        return Observable.fromCallable {
            DatabaseManager.getInstance().daoSession.snapDao.queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(chatboxId), SnapDao.Properties.Is_draft.eq(1))
                .list()
        }.flatMapIterable { it }
    }

    /** Saves text as the box's draft; an empty text removes the draft. */
    fun createAndSendSnap(chatboxId: Long, type: Int, text: String) {
        val dao = DatabaseManager.getInstance().daoSession.snapDao
        dao.queryBuilder()
            .where(SnapDao.Properties.Chatbox_id.eq(chatboxId), SnapDao.Properties.Is_draft.eq(1))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        if (text.isNotEmpty()) {
            val snap = newSnap(chatboxId, type, text)
            snap.is_draft = 1
            snap.snap_send_status = 0
            ChatboxKeys.saveSnap(snap)
        }
    }

    /** Text (1), JSON (6, a String) or location (10); the feed's JSON goes with a text snap. */
    fun sendSnapOf(chatboxId: Long, type: Int, feed: Feed?, content: Any?) {
        val snap = newSnap(chatboxId, type, content)
        if (feed != null && type == 1) {
            snap.json_content = JsonUtils.toJson(feed)
        }
        showAndSend(snap)
    }

    fun sendImageMessage(message: GifMessage, feed: Feed?) {
        val snap = newSnap(message.messageId, 9, message.userId, message.gifUrl, message.width, message.height)
        showAndSend(snap)
    }

    fun sendMultiImageMessage(message: ImagesMessage, feed: Feed?) {
        val paths = message.imagePaths
        if (paths.isEmpty()) return
        val snap = if (paths.size == 1) newSnap(message.messageId, 2, 0L, paths[0])
        else newSnap(message.messageId, 8, *paths.toTypedArray())
        showLocal(snap)
        uploadSnapMedia(snap)
    }

    fun sendVideoMessage(message: VideoMessage, feed: Feed?) {
        val snap = newSnap(message.messageId, 0, message)
        showLocal(snap)
        uploadSnapMedia(snap)
    }

    /** A temporary voice snap (status 3) shown while recording; sendVoiceMessage uploads it. */
    fun createVoiceSnap(message: VoiceMessage, feed: Feed?): Snap {
        val snap = newSnap(message.messageId, 5, message)
        snap.snap_send_status = 3
        showLocal(snap)
        return snap
    }

    fun sendVoiceMessage(snap: Snap) {
        snap.snap_send_status = 1
        ChatboxKeys.saveSnap(snap)
        onSnapChanged(snap)
        uploadSnapMedia(snap)
    }

    /** Uploads what is still local, then creates the snap; anything else is created directly. */
    fun uploadSnapMedia(snap: Snap) {
        if (snap.snap_send_status == 2) {
            // A resend: the failed snap shows as sending again.
            snap.snap_send_status = 1
            ChatboxKeys.saveSnap(snap)
            onSnapChanged(snap)
        }
        val upload: Observable<UploadResult>? = when (snap.type) {
            0 -> if (snap.video_id > 0) null else QiniuUploader.uploadVideo(snap.play_url)
            2 -> if (snap.img_id > 0) null else QiniuUploader.uploadImage(snap.img_original_url)
            5 -> if (snap.voice_id > 0) null else QiniuUploader.uploadAudio(snap.voice_url)
            8 -> {
                val pending = snap.multi_images.filter { it.id <= 0 }
                if (pending.isEmpty()) null else Observable.merge(pending.map { QiniuUploader.uploadImage(it.img_url) })
            }
            else -> null
        }
        if (upload == null) {
            send(snap)
            return
        }
        disposables.add(upload.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultCallback() {
                override fun onSuccess(event: UploadResult) {
                    val uploaded = event.unploadedImg
                    if (uploaded == null) {
                        onFailure("no img info")
                        return
                    }
                    when (snap.type) {
                        0 -> snap.video_id = uploaded.id
                        2 -> {
                            snap.img_id = uploaded.id
                            snap.img_original_url = uploaded.url
                        }
                        5 -> snap.voice_id = uploaded.id
                        8 -> snap.multi_images.find { it.img_url == event.sourceUrl }?.let {
                            it.id = uploaded.id
                            it.img_url = uploaded.url
                        }
                    }
                    if (snap.type != 8 || snap.multi_images.none { it.id <= 0 }) {
                        send(snap)
                    }
                }

                override fun onFailure(msg: String?) {
                    super.onFailure(msg)
                    ToastUtils.showToast(msg)
                    markFailed(snap, -1)
                }
            }))
    }

    /** Removes a snap that failed to send from the database and the list. */
    fun removeSnap(snap: Snap) {
        deleteLocalSnap(snap)
    }

    /** Drops a local snap (a discarded voice) from the database and the list. */
    fun deleteLocalSnap(snap: Snap) {
        DatabaseManager.getInstance().daoSession.snapDao.deleteByKey(snap.id)
        deleteLocalSnap.invoke(snap)
    }

    fun release() {
        disposables.clear()
    }

    private fun newSnap(chatboxId: Long, type: Int, vararg objects: Any?): Snap {
        val snap = SnapSender.createSnap(type, *objects)
        snap.chatbox_id = chatboxId
        return snap
    }

    /** The screen sends text off the main thread (TaskUtil); the list is changed on the main thread. */
    private fun showLocal(snap: Snap) {
        ChatboxKeys.saveSnap(snap)
        ThreadUtils.runOnMain { createLocalSnap(snap) }
    }

    private fun showAndSend(snap: Snap) {
        showLocal(snap)
        send(snap)
    }

    private fun send(snap: Snap) {
        disposables.add(ChatboxSnapRequests.createSnap(snap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(rsp: SocketRsp?) {
                    val createRsp = rsp?.getRsp(AuvSnap.CreateSnapRsp::class.java)
                    if (createRsp != null && createRsp.code == 0) {
                        // Listeners get the local id before the server's id replaces it; the local row is keyed by local_id.
                        createSnapFinished(snap.chatbox_id, snap.local_id, createRsp.snapId)
                        DatabaseManager.getInstance().daoSession.snapDao.deleteByKey(snap.local_id)
                        snap.id = createRsp.snapId
                        snap.snap_send_status = 0
                        ChatboxKeys.saveSnap(snap)
                    } else {
                        markFailed(snap, createRsp?.code ?: -1)
                    }
                }

                override fun onFailure(msg: String) {
                    super.onFailure(msg)
                    markFailed(snap, -1)
                }
            }))
    }

    private fun markFailed(snap: Snap, code: Int) {
        snap.snap_send_status = 2
        ChatboxKeys.saveSnap(snap)
        if (code == -1) {
            // Not sent (upload or network failure): the snap stays listed as failed, for retry.
            createSnapFinished(snap.chatbox_id, snap.local_id, 0)
        } else {
            createSnapFail(snap.chatbox_id, snap.local_id)
        }
    }
}
