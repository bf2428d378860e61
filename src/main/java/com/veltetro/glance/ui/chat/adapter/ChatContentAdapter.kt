/*
 * Renders a chat's snaps as RecyclerView rows. onCreateViewHolder inflates one shared row frame
 * and puts a content layout chosen by the snap's type inside it. Types 5 and 6 get holders that
 * override bindContent; every other type uses SnapHolder, which switches on the type again. The
 * host changes the in-memory list through the data methods, which match snaps by server id or
 * local id and then send a notify call. The host also hands in callback lambdas, which the holders
 * invoke. All voice rows share one MediaPlayer, and playingSnapId records which snap it was
 * started for.
 */
package com.veltetro.glance.ui.chat.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.render.AreTextView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.util.JsonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.BaseItemViewHolder
import com.veltetro.glance.data.ChatJsonMessage
import com.veltetro.glance.data.Question
import com.veltetro.glance.data.QuestionOptions
import com.veltetro.glance.data.Snap
import com.veltetro.glance.data.UserSysnotify
import com.veltetro.glance.ui.chat.AMapLocationActivity
import com.veltetro.glance.ui.chat.ChatType
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCHeadImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The message list of the chat screens (PrivateChatFragment, SystemNotificationActivity). Every
 * row shares one frame (head, name, send state); the snap's type picks the content inflated into
 * it. Own messages are mirrored to the right through the row's layout direction.
 */
class ChatContentAdapter(context: Context, val chatType: ChatType) : ChatBaseRecylerAdapter(context) {
    val mContext: Context = context
    /**
     * The list order is the display order. Only addSnaps re-sorts it, by create_time and then id.
     * The other mutators keep whatever order they leave.
     */
    private val snapList = ArrayList<Snap>()

    /**
     * Every callback defaults to a no-op, so holders can call them before the host has set any.
     */
    var onSnapTap: (Snap) -> Unit = {}
    private var onSnapLongTap: (Snap) -> Unit = {}
    private var onPageSelected: (Int) -> Unit = {}
    private var onDataLoaded: () -> Unit = {}
    private var onRetry: (Snap) -> Unit = {}
    private var onSend: (Snap) -> Unit = {}
    private var onAtUser: (Long, String) -> Unit = { _, _ -> }
    private var onScrollToPosition: (Int) -> Unit = {}
    /**
     * In onBind the owner name goes through nameResolver first and userNameFormatter second. Both
     * defaults return the name unchanged.
     */
    private var nameResolver: (Long, String) -> String = { _, name -> name }
    private var userNameFormatter: (Long, String) -> String = { _, name -> name }
    private var userIdFormatter: (Long, Int) -> Int = { _, role -> role }
    private var headUrlProvider: (Long, String) -> String = { _, url -> url }

    /**
     * Holds at most one player for all rows. playingSnapId is 0 when nothing has been started.
     */
    private var player: MediaPlayer? = null
    private var playingSnapId: Long = 0

    /** Id of the newest snap, the cursor for loading what came after it. */
    val latestPendingId: Long?
        get() = snapList.lastOrNull()?.id

    /** Id of the oldest snap, the cursor for loading the page before it. */
    val earliestUnsentId: Long?
        get() = snapList.firstOrNull()?.id

    override fun getItemCount(): Int = snapList.size

    /**
     * The snap type is returned as is, so every type needs a branch in onCreateViewHolder. Unknown
     * types fall back to the text layout.
     */
    override fun getItemViewType(position: Int): Int = snapList[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        val row = inflater.inflate(R.layout.item_chat_snap, parent, false)
        val container = row.findViewById<FrameLayout>(R.id.chat_content_container)
        val layoutId = when (viewType) {
            1, 4 -> R.layout.chat_content_text
            0, 2, 8, 9 -> R.layout.chat_content_image
            5 -> R.layout.chat_content_voice
            6 -> R.layout.chat_content_link
            10 -> R.layout.chat_content_location
            else -> R.layout.chat_content_text
        }
        // attachToRoot is true, so the content becomes a child of the container, and bindContent
        // finds its views through contentView.
        inflater.inflate(layoutId, container, true)
        // Rows other than 5 and 6 share SnapHolder, whose bindContent switches on snap.type using
        // the same groups as the layout choice above.
        return when (viewType) {
            5 -> VoiceHolder(row)
            6 -> LinkViewHolder(row)
            else -> SnapHolder(row)
        }
    }

    // region data
    override fun getSnaps(): List<Snap> = snapList

    /**
     * This is the only mutator that fires onDataLoaded, and it does so after the full refresh.
     */
    override fun setSnaps(data: List<Snap>) {
        snapList.clear()
        snapList.addAll(data)
        notifyDataSetChanged()
        onDataLoaded()
    }

    /**
     * Merges by id: a snap whose id is already present replaces that entry in place, and any other
     * snap is appended. For example, a list [5 at t=100, 7 at t=200] plus incoming [7, 9 at t=150]
     * becomes 5, 9, 7 after the sort. If the incoming list repeats an id, the later copy wins.
     */
    fun addSnaps(data: List<Snap>) {
        for (snap in data) {
            val index = snapList.indexOfFirst { it.id == snap.id }
            if (index >= 0) snapList[index] = snap else snapList.add(snap)
        }
        // Ties on create_time are ordered by id.
        snapList.sortWith(compareBy<Snap>({ it.create_time }, { it.id }))
        notifyDataSetChanged()
    }

    /**
     * Appends at the end with no id check and no sort, and notifies only that last position.
     */
    override fun addSnap(snap: Snap) {
        snapList.add(snap)
        notifyItemInserted(snapList.size - 1)
    }

    override fun removeSnap(snap: Snap) {
        removeSnapById(snap.id)
    }

    override fun removeSnapById(snapId: Long) {
        // The match accepts a server id or a local id, so a snap the server has not yet given an
        // id can still be removed. Only the first match is removed.
        val index = snapList.indexOfFirst { it.id == snapId || it.local_id == snapId }
        if (index >= 0) {
            snapList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun updateSnap(snap: Snap) {
        // A local_id match counts only when it is non-zero, so snaps that all have local id 0 do
        // not match one another. The stored object is replaced entirely.
        val index = snapList.indexOfFirst { it.id == snap.id || (snap.local_id != 0L && it.local_id == snap.local_id) }
        if (index >= 0) {
            snapList[index] = snap
            notifyItemChanged(index)
        }
    }

    /** A sent snap's local id is replaced by the id the server gave it. */
    override fun setPlayPosition(snapId: Long, seekTo: Long) {
        // The existing object is changed in place. For example, setPlayPosition(1234, 98765) finds
        // the snap whose local_id is 1234, sets its id to 98765 and its status to 0. A seekTo of 0
        // or less sets status 2, which makes onBind show the failed mark.
        val index = snapList.indexOfFirst { it.id == snapId || it.local_id == snapId }
        if (index >= 0) {
            val snap = snapList[index]
            if (seekTo > 0) {
                snap.id = seekTo
                snap.snap_send_status = 0
            } else {
                snap.snap_send_status = 2
            }
            notifyItemChanged(index)
        }
    }

    override fun clearSnaps() {
        snapList.clear()
        notifyDataSetChanged()
    }

    override fun clearData() {
        clearSnaps()
    }

    /**
     * Returns the first snap in list order whose id is positive, skipping snaps with id 0. Returns
     * null if no snap has a positive id.
     */
    override fun getLastSnapId(): Long? = snapList.firstOrNull { it.id > 0 }?.id

    /**
     * Works in three passes. First it drops removed ids. Then entries from newList replace
     * matching ids but are never added. Last, entries from oldList replace matches by id or
     * non-zero local id, and unmatched ones are appended without sorting. The scroll to the last
     * row happens only when oldList is non-empty; isFirstLoad is not read.
     */
    override fun diffAndUpdate(oldList: List<Snap>, newList: List<Snap>, removedSnapIds: Set<Long>, isFirstLoad: Boolean) {
        snapList.removeAll { removedSnapIds.contains(it.id) }
        for (snap in newList) {
            val index = snapList.indexOfFirst { it.id == snap.id }
            if (index >= 0) snapList[index] = snap
        }
        for (snap in oldList) {
            val index = snapList.indexOfFirst { it.id == snap.id || (snap.local_id != 0L && it.local_id == snap.local_id) }
            if (index >= 0) snapList[index] = snap else snapList.add(snap)
        }
        notifyDataSetChanged()
        if (oldList.isNotEmpty()) onScrollToPosition(snapList.size - 1)
    }

    override fun refresh() {
        notifyDataSetChanged()
    }

    override fun refreshData() {
        notifyDataSetChanged()
    }

    override fun release() {
        player?.release()
        player = null
        // Resetting the id to 0 means the next playVoice does not treat any snap as already
        // playing.
        playingSnapId = 0
    }

    override fun onPause() {
        // Pausing keeps both player and playingSnapId. A later tap on the same row therefore stops
        // the snap in playVoice rather than resuming it.
        player?.let { if (it.isPlaying) it.pause() }
    }
    // endregion

    // region callbacks
    override fun setOnPageSelected(callback: (Int) -> Unit) { onPageSelected = callback }
    override fun setOnSnapClick(callback: (Snap) -> Unit) { onSnapTap = callback }
    override fun setOnSnapLongClick(callback: (Snap) -> Unit) { onSnapLongTap = callback }
    override fun setOnDataLoaded(callback: () -> Unit) { onDataLoaded = callback }
    override fun setNameResolver(nameResolver: (Long, String) -> String) { this.nameResolver = nameResolver }
    override fun setUserNameFormatter(userNameFormatter: (Long, String) -> String) { this.userNameFormatter = userNameFormatter }
    override fun setUserIdFormatter(userIdFormatter: (Long, Int) -> Int) { this.userIdFormatter = userIdFormatter }
    override fun setOnRetryListener(callback: (Snap) -> Unit) { onRetry = callback }
    override fun setOnSendListener(callback: (Snap) -> Unit) { onSend = callback }
    /**
     * This writes the same field as setNameResolver, so whichever of the two is called last wins.
     */
    override fun setNicknameProvider(provider: (Long, String) -> String) { nameResolver = provider }
    override fun setHeadUrlProvider(provider: (Long, String) -> String) { headUrlProvider = provider }
    /**
     * This writes the same field as setUserIdFormatter. onBind does not read that field.
     */
    override fun setRoleTypeProvider(provider: (Long, Int) -> Int) { userIdFormatter = provider }
    override fun setOnScrollToPositionListener(callback: (Int) -> Unit) { onScrollToPosition = callback }
    fun setOnAtUserListener(callback: (Long, String) -> Unit) { onAtUser = callback }
    // endregion

    fun copyTextWrapper(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the clipboard content with a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * Acts as a toggle. Tapping the snap that is playing stops it. Tapping another snap stops the
     * current one and starts the new one. A snap with an empty voice_url only stops playback.
     */
    private fun playVoice(snap: Snap) {
        val playing = playingSnapId == snap.id
        release()
        if (playing || TextUtils.isEmpty(snap.voice_url)) return
        try {
            val mp = MediaPlayer()
            mp.setDataSource(snap.voice_url)
            // When the clip finishes, the player is released and the id is cleared, so the next
            // tap plays the snap again.
            mp.setOnCompletionListener { release() }
            // prepareAsync returns before the data is ready, so playback starts in the prepared
            // callback.
            mp.setOnPreparedListener { it.start() }
            mp.prepareAsync()
            player = mp
            playingSnapId = snap.id
        } catch (e: Exception) {
            // On any setup failure the state goes back to nothing playing.
            release()
        }
    }

    /**
     * The holder is inner so it can read snapList, the callbacks and the shared player. The snap
     * field is set on each bind, and the listeners below read it when they fire.
     */
    open inner class SnapHolder(itemView: View) : BaseItemViewHolder(itemView) {
        protected lateinit var snap: Snap
        val contentView: View get() = itemView.findViewById(R.id.chat_content_container)

        fun getSnapModel(): Snap = snap

        override fun onBind(pos: Int) {
            snap = snapList[pos]
            val mine = snap.ownerId == com.veltetro.glance.GlanceApplication.getApp().uid
            // RTL mirrors the whole row for the user's own snaps. The content container is
            // switched back to LTR next so the content itself is not mirrored.
            itemView.layoutDirection = if (mine) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            contentView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            // A null owner name becomes "". The raw name, not the formatted one, is what the head
            // long press hands to onAtUser.
            val ownerName = snap.owner_name ?: ""
            val name = userNameFormatter(snap.ownerId, nameResolver(snap.ownerId, ownerName))
            val nameView = itemView.findViewById<TextView>(R.id.chat_nickname)
            nameView.text = name
            nameView.visibility = if (TextUtils.isEmpty(name)) View.GONE else View.VISIBLE
            val head = itemView.findViewById<FCHeadImageView>(R.id.chat_head)
            PictureService.displayImage(headUrlProvider(snap.ownerId, snap.owner_head ?: ""), head)
            head.setOnLongClickListener {
                onAtUser(snap.ownerId, ownerName)
                true
            }
            // Status 1 shows the spinner and status 2 shows the failed mark. Any other value, such
            // as 0 (sent), shows neither.
            itemView.findViewById<ProgressBar>(R.id.chat_sending).visibility =
                if (snap.snap_send_status == 1) View.VISIBLE else View.GONE
            val fail = itemView.findViewById<ImageView>(R.id.chat_send_fail)
            fail.visibility = if (snap.snap_send_status == 2) View.VISIBLE else View.GONE
            // Tapping the failed mark sends the snap again; a long press drops it.
            fail.setOnClickListener { onSend(snap) }
            fail.setOnLongClickListener {
                onRetry(snap)
                true
            }
            contentView.setOnLongClickListener {
                onSnapLongTap(snap)
                true
            }
            // This runs last, so the type-specific binding can replace listeners the frame set on
            // contentView.
            bindContent()
        }

        open fun bindContent() {
            when (snap.type) {
                1, 4 -> {
                    val text = contentView.findViewById<AreTextView>(R.id.chat_text_content)
                    // A null text_content becomes an empty string. A long press on the text copies
                    // it through CopyTextAction and then still reports onSnapLongTap.
                    text.setRichText(snap.text_content ?: "")
                    text.setOnLongClickListener {
                        CopyTextAction(this@ChatContentAdapter, it).invoke()
                        onSnapLongTap(snap)
                        true
                    }
                }
                0, 2, 8, 9 -> {
                    val image = contentView.findViewById<ImageView>(R.id.chat_image)
                    // Type 0 shows cover_url with the play overlay. Types 2, 8 and 9 show the
                    // original image without the overlay.
                    val url = if (snap.type == 0) snap.cover_url else snap.img_original_url
                    val size = computeThumbnailSize(snap.img_width, snap.img_height)
                    // The layout params are sized before loading, so the row keeps the computed
                    // size while the image arrives.
                    image.layoutParams.width = size.first
                    image.layoutParams.height = size.second
                    PictureService.displayImageSized(url, image, size.first, size.second)
                    contentView.findViewById<View>(R.id.chat_video_play).visibility =
                        if (snap.type == 0) View.VISIBLE else View.GONE
                    // Type 9 is opened by its img_id. The other image types pass the whole snap to
                    // SnapCallbackActionN.
                    if (snap.type == 9) {
                        image.setOnClickListener { PrivateChatImageAction(this@ChatContentAdapter, snap.img_id).invoke() }
                    } else {
                        image.setOnClickListener { SnapCallbackActionN(this@ChatContentAdapter, snap).invoke() }
                    }
                }
                10 -> {
                    val location = snap.location
                    contentView.findViewById<TextView>(R.id.chat_location_name).text = location?.name
                    contentView.findViewById<TextView>(R.id.chat_location_address).text = location?.address
                    // The listener captures the location read at bind time. If it is null, a tap
                    // does nothing.
                    contentView.setOnClickListener {
                        if (location != null) {
                            val intent = Intent(mContext, AMapLocationActivity::class.java)
                            // The location travels under the extra key "Location".
                            intent.putExtra("Location", location)
                            mContext.startActivity(intent)
                        }
                    }
                }
                else -> {
                    contentView.findViewById<AreTextView>(R.id.chat_text_content)
                        .setRichText(mContext.getString(R.string.chat_unsupported_message))
                }
            }
        }
    }

    inner class VoiceHolder(itemView: View) : SnapHolder(itemView) {
        override fun bindContent() {
            // The duration is formatted into the chat_voice_seconds string.
            contentView.findViewById<TextView>(R.id.chat_voice_duration).text =
                mContext.getString(R.string.chat_voice_seconds, snap.voice_duration)
            val tips = itemView.findViewById<ImageView>(R.id.chat_voice_tips)
            // The tip is hidden before VoiceTipsVisibleAction runs, so a recycled row does not
            // keep a previous row's tip.
            tips.visibility = View.GONE
            VoiceTipsVisibleAction(this).invoke()
            contentView.setOnClickListener {
                // A tap clears unread on the in-memory snap and hides the tip, then toggles
                // playback through playVoice.
                snap.unread = 0
                tips.visibility = View.GONE
                playVoice(snap)
            }
        }
    }

    inner class LinkViewHolder(itemView: View) : SnapHolder(itemView) {
        override fun bindContent() {
            // The link row's data comes only from json_content. If parsing yields null, the row
            // shows the unsupported text and gets no click action.
            val message = JsonUtils.fromJson(snap.json_content, ChatJsonMessage::class.java)
            val title = contentView.findViewById<AreTextView>(R.id.chat_share_link_title)
            val desc = contentView.findViewById<TextView>(R.id.chat_share_link_desc)
            val cover = contentView.findViewById<ImageView>(R.id.chat_share_link_cover)
            if (message == null) {
                title.setRichText(mContext.getString(R.string.chat_unsupported_message))
                desc.text = ""
                contentView.setOnClickListener(null)
                return
            }
            val question = if (message.category == ChatJsonMessage.CATEGORY_QUESTION) message.question else null
            val options = contentView.findViewById<RecyclerView>(R.id.chat_question_options)
            options.visibility = if (question == null) View.GONE else View.VISIBLE
            // The title falls back in order: question text, then title, then name, then "".
            title.setRichText(question?.question ?: message.title ?: message.name ?: "")
            desc.text = question?.remark ?: message.desc
            PictureService.displayImage(message.cover, cover)
            // The branch order matters. A question row gets no row click because its options take
            // the taps. A channel message with type 1 is handled before the general channel case.
            when {
                question != null -> {
                    contentView.setOnClickListener(null)
                    showQuestion(options, question)
                }
                message.category == ChatJsonMessage.CATEGORY_USER_CARD ->
                    contentView.setOnClickListener(JoinRoomClickListener(message, this@ChatContentAdapter))
                message.category == ChatJsonMessage.CATEGORY_CHANNEL && message.type == 1 ->
                    contentView.setOnClickListener(ChannelAnnounceClickListener(message, this@ChatContentAdapter))
                message.category == ChatJsonMessage.CATEGORY_CHANNEL ->
                    contentView.setOnClickListener(ChatTargetClickListener(message, this@ChatContentAdapter))
                else -> contentView.setOnClickListener { SnapCallbackActionM(this@ChatContentAdapter, snap).invoke() }
            }
            // Posting defers this runnable until after the title view's current layout pass.
            title.post(ShareLinkTitleRunnable(message, this, this@ChatContentAdapter))
        }

        /** The helper's question: its options; once as many as it takes are chosen, they are the answer. */
        private fun showQuestion(list: RecyclerView, question: Question) {
            // A new option adapter is built on every bind, so option state lives in the Question's
            // options, not in the row.
            val adapter = QuestionOptionAdapter(mContext)
            adapter.setOptions(question.options)
            adapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<QuestionOptions> {
                override fun onItemClick2(position: Int, option: QuestionOptions) {
                    if (question.answered()) return
                    // Each tap toggles the option's chose flag between 1 and 0. Taps after the
                    // question is answered are ignored.
                    option.chose = if (option.isSelected()) 0 else 1
                    val chosen = adapter.selectedOptions
                    // For example, with max_choose_count 2, the first selected option sends
                    // nothing and the second sends both. With 1, the first tap sends. With 0, any
                    // tap sends, even one that deselects.
                    if (chosen.size >= question.max_choose_count) answer(snap, question, chosen)
                }
            })
            // A recycled row keeps its layout manager, so one is only created when missing.
            if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(mContext)
            list.adapter = adapter
        }
    }

    /** Sends the chosen options; the server's answered question and its next one replace and join the list. */
    private fun answer(snap: Snap, question: Question, chosen: List<QuestionOptions>) {
        val observer = object : ResponseObserver<CommonRsp<Map<String, UserSysnotify>>>() {
            override fun onSuccess(rsp: CommonRsp<Map<String, UserSysnotify>>) {
                // When handleError reports an error, the list stays unchanged.
                if (handleError(rsp)) return
                // Each returned notify becomes a snap and is merged through addSnaps. That
                // replaces the question snap by id, appends new ones and re-sorts.
                addSnaps(rsp.data.values.map { it.toSnap() })
                // the last answer ends the round: the reloaded user has finished it
                if (question.end) GlanceApplication.getApp().refreshUserInfo()
            }
        }
        GlanceApplication.getApp().chatService
            .saveAnswer(UserSysnotify.SYS_NOTIFY_QA_TYPE, snap.id, question.question_id, chosen.joinToString(",") { it.key })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Registers the observer with registerDisposable against mContext.
        registerDisposable(mContext, observer)
    }
}
