/*
 * Builds outgoing chat snaps, uploads their media where needed and posts them to the chat service
 * or the chat socket, reporting progress through replaceable callback fields. The companion's
 * createSnap fills a Snap from a type code and a vararg payload. The send methods then either call
 * sendSnap directly, or first upload through QiniuUploader and let an upload observer fill in
 * server ids before calling sendSnap. Every Rx subscription goes into the one CompositeDisposable
 * owned by the instance. Upload and socket failures set send status 2 and store the snap, then
 * report code -1 through createSnapFinishedCallback.
 */
package com.veltetro.glance.ui.chat

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.veltetro.base.BaseApplication
import com.veltetro.base.CacheManager
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.QiniuUploader
import com.veltetro.glance.chatstore.DatabaseManager
import com.veltetro.glance.data.GifData
import com.veltetro.glance.data.ImageInfo
import com.veltetro.glance.data.Location
import com.veltetro.glance.data.Snap
import com.veltetro.glance.data.UserSysnotify
import com.veltetro.glance.socket.api.ChatboxKeys
import com.veltetro.glance.socket.api.ChatboxSnapRequests
import com.veltetro.glance.socket.rsp.SocketCommonObserver
import com.veltetro.glance.socket.rsp.SocketRsp
import com.veltetro.glance.ui.chat.message.GifMessage
import com.veltetro.glance.ui.chat.message.ImagesMessage
import com.veltetro.glance.ui.chat.message.VideoMessage
import com.veltetro.glance.ui.chat.message.VoiceMessage
import com.veltetro.http.ResponseObserver
import com.veltetro.http.upload.ResultCallback
import com.veltetro.http.upload.UploadResult
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.proto.im.AuvSnap
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Callers replace the callback fields before sending. Each field starts as a no-op object, so
 * invoking one before it is set does nothing.
 */
class SnapSender {
    /**
     * Receives the freshly built snap so the UI can show it before any upload or network call
     * finishes. Most senders call it directly, while sendNewSnap calls it through
     * CommonUtils.subscribeOnMain.
     */
    var createLocalSnapCallback: (data: Snap) -> Unit = NoopSnapCallback
    /**
     * Gets the result code, the snap's local id and the server snap id. Code -1 with snap id 0
     * marks an upload, HTTP or socket failure, so listeners must check the code rather than treat
     * every call as success.
     */
    var createSnapFinishedCallback: (code: Int,localId: Long, snapId: Long) -> Unit = NoopIntLongLongCallback
    /**
     * Used when the server answered with an error: a true handleError result in sendSnap, or a
     * non-zero or unreadable create response in sendCreateSnap, where the code falls back to -1.
     */
    var createSnapFailCallback: (code: Int, localId: Long) -> Unit = NoopIntLongCallback

    /**
     * Invoked by deleteLocalSnap after the row keyed by local_id has been removed from the
     * database.
     */
    var deleteLocalSnapCallback: (data: Snap) -> Unit = NoopSnapAction
    /**
     * Asks listeners to redraw a snap whose state changed without the send finishing: after a
     * failed upload, after a partial multi-image upload, or after fetchImage supplied the server
     * URL.
     */
    var snapSentCallback: (data: Snap) -> Unit = NoopSnapSentCallback

    /**
     * Each SnapSender keeps its own subscriptions, so they go with the sender and its callbacks.
     */
    private val compositeDisposable =
        CompositeDisposable()

    private fun addToComposite(b: Disposable) {
        compositeDisposable.add(b)
    }

    /**
     * Construction and storage helpers that use no instance state, so they can be called without a
     * SnapSender.
     */
    companion object SnapFactory {

        /**
         * The layout of objects depends on type: 0 takes a VideoMessage, 1 any value used through
         * toString, 2 an image id Long and a path String, 8 any number of paths, 9 an id Long, url
         * String, width Int and height Int, 5 a VoiceMessage, 10 a Location and 6 a JSON String. A
         * mismatched cast or too few arguments throws. Example: createSnap(2, 0L, "/sdcard/a.jpg")
         * gives type 2, img_id 0 and the local path, with width and height read from that file.
         */
        fun createSnap(type: Int, vararg objects: Any?): Snap {
            val app = GlanceApplication.getApp()
            val user = app.user2

            val snap = Snap()
            // Status 1 is set at creation. Later steps set 0 after a socket create succeeds and 2
            // on upload or socket failure, and createVoiceSnap overrides it with 3.
            snap.snap_send_status = 1

            // One generated value serves as both the row id and the local id until a socket create
            // response replaces them.
            val id = ToastUtils.generateId()
            snap.id = id
            snap.local_id = id

            val headUrl = user.avatar_url
            val userName = user.displayNameOrNickName

            snap.ownerId = user.uid
            snap.owner_name = user.displayNameOrNickName
            snap.is_draft = 0

            when (type) {
                // Both the cover and the play URL hold the local video path; uploadMedia later
                // uploads play_url while video_id is not positive.
                0 -> {
                    snap.type = 0
                    val videoMessage = objects[0] as VideoMessage

                    snap.cover_url = videoMessage.videoPath
                    snap.play_url = videoMessage.videoPath
                }
                1 -> {
                    snap.type = 1
                    snap.text_content = objects[0].toString()
                }
                2 -> {
                    snap.type = 2
                    snap.img_id = objects[0] as Long
                    snap.img_original_url = objects[1] as String
                    snap.text_content = objects[1] as String

                    // Only the header of the local file is read, so an undecodable path yields -1
                    // for both sides.
                    val readImageSize = readImageSize(snap.img_original_url)
                    snap.img_width = readImageSize[0]
                    snap.img_height = readImageSize[1]
                }

                8 -> {
                    snap.type = 8

                    // Each vararg becomes an ImageInfo through its toString, so sendImages passes
                    // plain path strings. Each image's size is read from its own file.
                    val paths=objects.asList()
                    val images= paths.map {path->
                        val info=ImageInfo(path.toString())

                        val size = readImageSize(info.img_url)
                        info.width= size[0]
                        info.height= size[1]
                        info
                    }
                    snap.multi_images = images
                }

                // The image is already remote, so width and height come from the arguments instead
                // of a file.
                9 -> {
                    snap.type = 9
                    snap.img_id = objects[0] as Long
                    snap.img_original_url = objects[1] as String
                    snap.img_width = objects[2] as Int
                    snap.img_height = objects[3] as Int
                }
                5 -> {
                    snap.type = 5
                    val imVoiceMessage = objects[0] as VoiceMessage
                    snap.voice_url = imVoiceMessage.voicePath
                    snap.voice_id = imVoiceMessage.timestamp
                    snap.voice_duration = imVoiceMessage.duration
                }
                10 -> {
                    snap.type = 10
                    snap.location = objects[0] as Location
                }
                6 -> {
                    snap.type = 6
                    snap.json_content = objects[0] as String
                }
                else -> {
                }
            }

            // Owner head, name and creation time are written after the type branch, so every type
            // carries them, including unknown ones.
            snap.owner_head = headUrl
            snap.owner_name = userName
            snap.create_time = System.currentTimeMillis()
            return snap
        }

        /**
         * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
         * pixels; for a 4000 by 3000 photo the result is [4000, 3000].
         */
        private fun readImageSize(path: String): IntArray {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            return intArrayOf(imageWidth, imageHeight)
        }

        /**
         * A snap whose id is 0 first receives its local_id as id. insertOrReplace then overwrites
         * any row with the same primary key, so saving the same snap again updates it instead of
         * adding a row.
         */
        private fun saveSnapToDb(chatWithSnap: Snap) {
            val session = DatabaseManager.getInstance().daoSession
            val summaryEntityDao = session.snapDao
            if (chatWithSnap.id == 0L) {
                chatWithSnap.id = chatWithSnap.local_id
            }
            summaryEntityDao.insertOrReplace(chatWithSnap)
        }
    }

    /**
     * Handles upload results for types 2, 0 and 8 and ignores success for any other type. It is an
     * inner class so it can reach sendSnap and this sender's callbacks. Behind Observable.merge it
     * receives one onSuccess per uploaded file.
     */
    inner class SnapUploadObserver(val snap: Snap) : ResultCallback() {

        override fun onSuccess(event: UploadResult?) {
            when(snap.type){
                2 -> {
                    // unploadedImg carries the server id and URL; without it the upload is treated
                    // as failed.
                    if(event?.unploadedImg!=null){
                        snap.img_id=event.unploadedImg.id
                        snap.img_original_url=event.unploadedImg.url

                        sendSnap(snap)
                    }else{
                        onFailure("no img info")
                    }
                }
                0->{
                    if(event?.unploadedImg!=null){
                        // For video only the server id is kept, and play_url stays the local path.
                        snap.video_id=event.unploadedImg.id

                        sendSnap(snap)
                    }else{
                        onFailure("no img info")
                    }
                }

                8 -> {
                    if(event?.unploadedImg ==null){
                        onFailure("no img info")
                    }else{
                        // Matches the result to its image by source path. Once the image's URL is
                        // replaced by the remote one, later results no longer match it, so each
                        // image is updated once.
                        val findAny:ImageInfo?= snap.multi_images.find { TextUtils.equals(it.img_url, event.sourceUrl) }
                        if(findAny!=null){
                            findAny.id= event.unploadedImg.id
                            findAny.img_url= event.unploadedImg.url
                        }
                        // The snap is sent only when no image is left with a non-positive id.
                        // Example: of three images, two results have arrived and one id is still
                        // 0, so the snap is only redrawn; the third result triggers the send.
                        val findAnyOrNot:ImageInfo?= snap.multi_images.find { it.id<=0 }
                        //上传完毕，全部上传成功
                        if(findAnyOrNot==null) {
                            sendSnap(snap)
                        }else{
                            // The callers observe this on Schedulers.io(), so the UI callback is
                            // handed to CommonUtils.subscribeOnMain.
                            CommonUtils.subscribeOnMain {
                                //不需要发送,重新在界面上刷新
                                snapSentCallback(snap)
                            }
                        }
                    }
                }
            }

        }

        /**
         * Status 2 and a database save keep the failed snap stored. With merged multi-image
         * uploads, one failing file ends the whole stream and lands here for the whole snap.
         */
        override fun onFailure(msg: String?) {
            super.onFailure(msg)
            ToastUtils.showToast(msg)
            snap.snap_send_status = 2
            saveSnapToDb(snap)

            CommonUtils.subscribeOnMain {
                snapSentCallback(snap)
            }
        }

    }

    /**
     * Builds and sends without uploading, so it fits types whose content is already in the snap,
     * such as text or location.
     */
    fun sendNewSnap(type: Int, vararg objects: Any) {
        val snap = createSnap(type, *objects)
        CommonUtils.subscribeOnMain {
            createLocalSnapCallback(snap)
        }
        sendSnap(snap)
    }

    /**
     * Builds a type 9 snap from the GIF message's four values in createSnap's order and shows it
     * at once. It then resolves or sends the snap on an io scheduler through uploadImageThenSend.
     */
    fun sendImageSnap(message: GifMessage) {
        val snap = createSnap(
            9,
            message.userId, message.gifUrl, message.width, message.height
        )
        createLocalSnapCallback(snap)

        CommonUtils.subscribeOnIo {
            uploadImageThenSend(snap)
        }
    }

    /**
     * The upload comes first. The local snap is shown only when the upload subscription starts, in
     * onStart, and sendSnap runs after the server video id arrives.
     */
    fun sendVideo(message: VideoMessage) {
        val snap = createSnap(0, message)
        addToComposite(
            QiniuUploader.uploadVideo(message.videoPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResultCallback() {
                    override fun onStart() {
                        super.onStart()

                        createLocalSnapCallback(snap)
                    }

                    override fun onSuccess(event: UploadResult) {
                        if (event.unploadedImg != null) {
                            snap.video_id = event.unploadedImg.id
                            sendSnap(snap)
                        } else {
                            onFailure("no img info")
                        }
                    }

                    // This failure is reported through createSnapFinishedCallback with -1 and snap
                    // id 0, not through createSnapFailCallback.
                    override fun onFailure(msg: String) {
                        super.onFailure(msg)
                        snap.snap_send_status = 2
                        ChatboxKeys.saveSnap(snap)

                        createSnapFinishedCallback(-1, snap.local_id,0)
                    }
                })
        )
    }

    /**
     * Expects a snap from createVoiceSnap, whose voice_url is a local file and whose voice_id
     * holds the message timestamp. The upload replaces voice_id with the server id before sendSnap
     * posts it. A success without unploadedImg sends nothing and calls no callback.
     */
    fun sendVoice(snap: Snap) {
        addToComposite(
            QiniuUploader.uploadAudio(snap.voice_url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResultCallback() {
                    override fun onSuccess(event: UploadResult) {
                        if (event.unploadedImg != null) {
                            snap.voice_id = event.unploadedImg.id
                            sendSnap(snap)
                        }
                    }

                    override fun onFailure(msg: String) {
                        super.onFailure(msg)
                        snap.snap_send_status = 2
                        ChatboxKeys.saveSnap(snap)

                        createSnapFinishedCallback(-1, snap.local_id,0)
                    }
                })
        )
    }

    /**
     * 用于创建一条临时的本地voice snap的显示
     */
    fun createVoiceSnap(imVoiceMessage: VoiceMessage): Snap {
        // Status 3 is set only here. The snap is saved and shown before any upload, and the
        // returned snap is what sendVoice uploads or deleteTempVoiceSnap removes.
        val snap = createSnap(5, imVoiceMessage)
        snap.snap_send_status = 3
        ChatboxKeys.saveSnap(snap)
        createLocalSnapCallback(snap)
        return snap
    }

    /**
     * Asks the server to delete by snap.id only. The local row is left as it is and no callback
     * fires; SnapDeleteObserver only checks the response.
     */
    fun deleteSnap(snap: Snap) {
        addToComposite(
            GlanceApplication.getApp().chatService.deleteUserReply(snap.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SnapDeleteObserver())
        )
    }

    /**
     * Removes the temporary voice snap locally, without any server call.
     */
    fun deleteTempVoiceSnap(snapVoiceTemp: Snap) {
        deleteLocalSnap(snapVoiceTemp)
    }

    /**
     * The database key used is local_id, so a snap whose local_id was replaced by sendCreateSnap
     * is deleted under the new value.
     */
    private fun deleteLocalSnap(snap: Snap) {
        val session = DatabaseManager.getInstance().daoSession
        val summaryEntityDao = session.snapDao
        summaryEntityDao.deleteByKey(snap.local_id)
        deleteLocalSnapCallback(snap)
    }

    /**
     * Picks the chat service call by type: 1 text, 2 image through saveImageReplyAlt, 0 video id,
     * 5 voice id, 10 location fields, 9 image through saveImageReply. Each call also passes
     * local_id. Any other type, including 6 and 8, returns without a request or callback.
     */
    private fun sendSnap(snap: Snap) {
        var chatCall: Observable<CommonRsp<UserSysnotify>>? = null

        if (snap.type == 1) {
            chatCall = GlanceApplication.getInstance().chatService.saveTextReply(
                snap.type,
                snap.text_content,
                snap.local_id
            )
        } else if (snap.type == 2) {
            chatCall =
                GlanceApplication.getInstance().chatService.saveImageReplyAlt(snap.type, snap.img_id, snap.local_id)
        } else if (snap.type == 0) {
            chatCall =
                GlanceApplication.getInstance().chatService.saveVideoReply(
                    snap.type,
                    snap.video_id,
                    snap.local_id
                )
        } else if (snap.type == 5) {
            chatCall =
                GlanceApplication.getInstance().chatService.saveVoiceReply(
                    snap.type,
                    snap.voice_id,
                    snap.local_id
                )
        } else if (snap.type == 10) {
            chatCall = GlanceApplication.getInstance().chatService.saveLocationReply(
                snap.type,
                snap.location.name,
                snap.location.address,
                snap.location.latitude,
                snap.location.longitude,
                snap.local_id
            )
        } else if (snap.type == 9) {
            chatCall =
                GlanceApplication.getInstance().chatService.saveImageReply(snap.type, snap.img_id, snap.local_id)
        }

        if (chatCall == null) {
            return
        }

        addToComposite(
            chatCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResponseObserver<CommonRsp<UserSysnotify>>() {

                    override fun onSuccess(rsp: CommonRsp<UserSysnotify>) {
                        // A true handleError result is treated as an error response. Otherwise the
                        // server's notify id and the local_id from the response data go to
                        // createSnapFinishedCallback.
                        if (!handleError(rsp)) {
                            val sysNotify = rsp.data.sys_notify
                            createSnapFinishedCallback(rsp.code,sysNotify.local_id,sysNotify.notify_id)
                            Logger.info(
                                ">>>>>>>>>>>>>>>> "
                                        + rsp.code + " -- "
                                        + sysNotify.notify_id + "--"
                                        + sysNotify.local_id + "---"
                                        + sysNotify.publish_time + " "
                            )
                        } else {
                            // The error path uses the snap's own local_id, because the response
                            // data is not read here.
                            createSnapFailCallback(rsp.code, snap.local_id)
                        }
                    }

                    override fun onFailure(msg: String?) {
                        super.onFailure(msg)
                        // On a transport failure this path leaves the snap's status and database
                        // row unchanged and only reports code -1.
                        createSnapFinishedCallback(-1, snap.local_id,0)
                    }

                    override fun onEnd() {
                        super.onEnd()
                    }
                }
                )
        )
    }

    /**
     * A non-positive img_id means the GIF has no server image yet. fetchImage is asked for the
     * image behind img_original_url, then the snap is redrawn and sent through sendSnap. A snap
     * that already has an id goes over the socket through sendCreateSnap instead.
     */
    private fun uploadImageThenSend(snap: Snap) {
        // 先上传图片或视频,如果图片或视频已经上传，就直接发这个socket消息
        if (snap.img_id <= 0) {
            addToComposite(
                GlanceApplication.getApp().userApi.fetchImage(snap.img_original_url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResponseObserver<CommonRsp<GifData>>() {
                        override fun onSuccess(gifRspCommonRsp: CommonRsp<GifData>?) {
                            if (gifRspCommonRsp != null) {
                                if (gifRspCommonRsp.code == 0) {
                                    val image = gifRspCommonRsp.data?.image
                                    if (image != null) {
                                        snap.img_id = image.id
                                        val oldImgUrl = snap.img_original_url

                                        snap.img_original_url = image.img_url

                                        // The original URL is cached under a key built from the
                                        // fixed prefix and the hash of the new server URL, so the
                                        // old URL can be looked up from the new one.
                                        val cacheKey = "lava_shanmeng_cache_git_url" + image.img_url.hashCode()
                                        CacheManager.getInstance(BaseApplication.getAppContext()).put(cacheKey, oldImgUrl)
                                        snapSentCallback(snap)
                                        sendSnap(snap)
                                    } else {
                                        // A success response without image data, a non-zero code
                                        // and a null body all end in onFailure.
                                        onFailure(BaseApplication.instance.getString(R.string.toast_upload_photo_error))
                                    }
                                } else {
                                    onFailure(gifRspCommonRsp.msg)
                                }
                            } else {
                                onFailure(BaseApplication.instance.getString(R.string.toast_upload_photo_error))
                            }
                        }

                        override fun onFailure(msg: String?) {
                            super.onFailure(msg)
                            snap.snap_send_status = 2
                            ChatboxKeys.saveSnap(snap)

                            createSnapFinishedCallback(-1, snap.local_id,0)
                            ToastUtils.showToast(msg)
                        }
                    })
            )
        } else {
            sendCreateSnap(snap)
        }
    }


    /**
     * Creates the snap over the chat socket rather than through the HTTP chat service used by
     * sendSnap.
     */
    fun sendCreateSnap(snap: Snap) {
        addToComposite(
            ChatboxSnapRequests.createSnap(snap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                    override fun onSuccess(rsp: SocketRsp?) {
                        if (rsp != null) {
                            val createRsp = rsp.getRsp(AuvSnap.CreateSnapRsp::class.java)
                            if (createRsp != null && createRsp.code == 0) {
                                // The callback gets the old local_id before id and local_id are
                                // overwritten from the response, so listeners can still find the
                                // entry they created. Status 0 then marks the snap as sent.
                                createSnapFinishedCallback(createRsp.code, snap.local_id, createRsp.snapId)
                                snap.id = createRsp.snapId
                                snap.local_id = createRsp.localId
                                snap.snap_send_status = 0
                            }
                            else{
                                // A non-zero code or an unreadable response sets status 2 and
                                // reports createRsp's code, or -1 when there is none.
                                snap.snap_send_status = 2
                                createSnapFailCallback(createRsp?.code ?: -1, snap.local_id)
                            }
                            // The snap is saved in both cases, while a null rsp skips everything,
                            // including the save.
                            ChatboxKeys.saveSnap(snap)
                        }
                    }

                    override fun onFailure(msg: String) {
                        super.onFailure(msg)
                        // A socket failure stores status 2 but reports it through
                        // createSnapFinishedCallback with code -1.
                        snap.snap_send_status = 2
                        ChatboxKeys.saveSnap(snap)

                        createSnapFinishedCallback(-1, snap.local_id,0)
                    }
                })
        )
    }

    /**
     * 上传图片
     * @param snap 场景 发送界面本地添加本地预览的场景
     */
    fun uploadMedia(snap: Snap) {
        // Resends an existing snap and uploads only what is still missing: an image or video
        // without a positive server id, or multi-images still lacking an id or an http URL. Type 9
        // and all other types go straight to sendSnap, and upload results are observed on io.
        when (snap.type) {
            2 -> {
                if (snap.img_id <= 0) {
                    addToComposite(
                        QiniuUploader.uploadImage(snap.img_original_url)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribeWith(SnapUploadObserver(snap))
                    )
                } else {
                    sendSnap(snap)
                }
            }
            0 -> {
                if (snap.video_id <= 0) {
                    addToComposite(
                        QiniuUploader.uploadVideo(snap.play_url)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribeWith(SnapUploadObserver(snap))
                    )
                } else {
                    sendSnap(snap)
                }
            }
            8 -> {
                //上传多图
                // 没有id或仍是本地路径的图片需要上传
                val hasNotUploadImg=snap.multi_images.find { it.id<=0 || !it.img_url.startsWith("http") }
                if(hasNotUploadImg==null){
                    sendSnap(snap)
                }else{
                    // Example: for images (id 7, http URL) and two local paths with id 0, only the
                    // two paths are uploaded, merged into one stream handled by
                    // SnapUploadObserver.
                    val notUploadImgList=snap.multi_images.filter { it.id<=0 || !it.img_url.startsWith("http") }.map {
                        it.img_url
                    }

                    addToComposite(
                        Observable.merge(notUploadImgList.map { QiniuUploader.uploadImage(it) })
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribeWith(SnapUploadObserver(snap))
                    )
                }

            }
            9 -> {
                //远程资源uri
                sendSnap(snap)
            }
            else -> {
                sendSnap(snap)
            }
        }
    }

    /**
     * An empty path list does nothing; one path becomes a type 2 snap with img_id 0, and two or
     * more become a type 8 snap. All paths are uploaded in one merged stream, so with one path the
     * observer's type 2 branch sends after the single result.
     */
    fun sendImages(message: ImagesMessage) {
        if(message.imagePaths.size==0){
            return
        }
        val paths=message.imagePaths.toTypedArray()
        val snap= if(message.imagePaths.size==1){
            createSnap(2,0L, message.imagePaths[0])
        }else{
            createSnap(8, *paths)
        }

        createLocalSnapCallback(snap)

        // Subscribing starts from CommonUtils.subscribeOnIo, and the upload itself subscribes and
        // is observed on Schedulers.io().
        CommonUtils.subscribeOnIo {
            addToComposite(
                Observable.merge(message.imagePaths.map { QiniuUploader.uploadImage(it) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(SnapUploadObserver(snap))
            )
        }
    }

}
