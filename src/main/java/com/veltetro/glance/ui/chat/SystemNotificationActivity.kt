/*
 * Runs a chat-style screen for one notification feed. The feed type comes from the launching
 * intent and is sent with every paging request. Server records are turned into snaps and fed into
 * ChatContentAdapter by three loaders: a first page that replaces the list, an older page anchored
 * on the adapter's earliest id, and a newer fetch triggered by a pushed event. Outgoing text,
 * images, video, GIFs, location and voice go through SnapSender, whose callbacks write back into
 * the same adapter. The input bar switches between keyboard, emoji and "more" panels through the
 * shared panelMode value. Voice recording is driven by touch events and a 200 ms countdown, and
 * leaving the screen saves any draft, marks the feed read and posts sync events.
 */
package com.veltetro.glance.ui.chat

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auv.`fun`.emojilibs.EmojiconGridFragment
import com.auv.`fun`.emojilibs.EmojiconsFragment
import com.auv.`fun`.emojilibs.GifGridFragment
import com.auv.`fun`.emojilibs.GifInfo
import com.auv.`fun`.emojilibs.emoji.Emojicon
import com.veltetro.base.util.Logger
import com.veltetro.base.util.PermissionUtils
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.AppPrefs
import com.veltetro.glance.base.BaseItemViewHolder
import com.veltetro.glance.base.ImagePickerHelper
import com.veltetro.glance.data.GifData
import com.veltetro.glance.data.Location
import com.veltetro.glance.data.RspRecordsParams
import com.veltetro.glance.data.Snap
import com.veltetro.glance.data.UserSysnotify
import com.veltetro.glance.data.event.SnapUnReadCountChange
import com.veltetro.glance.data.event.SysnotifyImSync
import com.veltetro.glance.media.AudioRecorder
import com.veltetro.glance.media.MedaiCaptureActivity
import com.veltetro.glance.media.MediaFiles
import com.veltetro.glance.ui.chat.adapter.ChatContentAdapter
import com.veltetro.glance.ui.chat.adapter.ChatGifContentAdapter
import com.veltetro.glance.ui.chat.message.GifMessage
import com.veltetro.glance.ui.chat.message.ImagesMessage
import com.veltetro.glance.ui.chat.message.VideoMessage
import com.veltetro.glance.ui.chat.message.VoiceMessage
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.proto.glance.GlanceObject
import com.chinalwb.are.AREditor
import com.chinalwb.are.model.AtItem
import com.chinalwb.are.strategies.AtStrategy
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the system notifications (type 1) or the match maker notifications (type 3) as a chat list,
 * together with the chat input bar, the emoji/GIF panel, the "more" panel and voice recording.
 */
class SystemNotificationActivity : AppBaseActivity(),
    EmojiconsFragment.OnEmojiconSendClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener,
    GifGridFragment.OnGifClickedListener {

    /**
     * Created in onCreate before any view setup; the screen's sends, deletes and uploads go
     * through it, and its callbacks are wired in observeChatManager.
     */
    lateinit var chatManager: SnapSender

    /**
     * Assigned only in setupViews, so the SnapSender callbacks and the loaders, which all touch
     * it, must not run before setupViews has finished.
     */
    lateinit var chatContentAdapter: ChatContentAdapter
    /**
     * Backs the horizontal GIF strip built in initEmojiPanel.
     */
    private lateinit var chatGifAdapter: ChatGifContentAdapter

    /**
     * Assigned only once a recording has actually started; onDestroy and finishVoiceRecording
     * dispose it only while voiceRecorder reports it is recording, which implies it has been set.
     */
    private lateinit var recordCountDownObserver: DisposableSubscriber<Long>
    /**
     * One recorder lives for the whole activity; its isRecording flag gates each step of the touch
     * and countdown handling.
     */
    private val voiceRecorder = AudioRecorder()
    /**
     * Replaced each time the emoji panel is rebuilt, so loadGifs refreshes the most recently shown
     * fragment; null until the emoji panel is first opened.
     */
    private var emojiFragment: EmojiconsFragment? = null

    /**
     * Upward finger travel in pixels, computed as touchStartY minus the current y; a value above
     * BaseChatFragment.cancelDistance means that releasing cancels the recording.
     */
    private var voiceCancelOffset = 0
    /**
     * Y of the ACTION_DOWN that started the recording, used as the base for voiceCancelOffset.
     */
    private var touchStartY = 0f
    /**
     * Whole seconds recorded, taken from the countdown tick index divided by five; reset to 0 at
     * each start.
     */
    private var voiceSeconds = 0

    /** 0 = editor mode, 1 = emoji, 2 = more. */
    private var panelMode = 0

    /**
     * Set at the one-second tick and cleared when the recording finishes.
     */
    private var pendingVoiceSnap: Snap? = null

    // Listener invoked when the chat list's items change.
    private var itemsChangedListener: (RecyclerView) -> Unit = {}

    /**
     * Feed type read from the "type" extra. It selects the toolbar title and the read flag cleared
     * in finish, and it is passed to each paging request.
     */
    private var chatType = 1

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_notification)
        // launch writes this extra; an intent without it falls back to type 1.
        chatType = intent.getIntExtra("type", 1)
        chatManager = SnapSender()
        // initChatViews runs before setupViews, so the SnapSender callbacks are registered before
        // the adapter they write to exists; they only fire later, after a send.
        initChatViews()

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Builds the list, adapter, input bar and panels; the loader call below needs
        // chatContentAdapter, which is created here.
        setupViews()
        // The response is observed on the main thread, so onEnd cannot run before onCreate
        // returns. dismissLoading therefore always follows showLoading.
        loadFirstPage()
        showLoading()
        val titleView: TextView = findViewById(R.id.common_toolbar_title)
        // Type 3 gets the match maker title; every other type uses the system notification title.
        titleView.text = if (chatType == 3) {
            getString(R.string.sys_notify_match_maker_name)
        } else {
            getString(R.string.sys_notify_nick_name)
        }
    }

    /**
     * A non-empty editor text is saved as the shared draft and the editor is cleared, so
     * initEditor restores the draft next time. The feed for chatType is then marked read, and both
     * events are posted so other screens can refresh. super.finish() only schedules the close, so
     * the views are still reachable here.
     */
    override fun finish() {
        super.finish()
        val editor: AREditor = findViewById(R.id.edit_input)
        val richText = editor.richText
        if (!TextUtils.isEmpty(richText)) {
            AppPrefs.setSystemNotifyImDraft(richText)
            val editor1: AREditor = findViewById(R.id.edit_input)
            editor1.are.setText("")
        }
        if (chatType == 3) {
            AppPrefs.markMatchMakerNotifyRead()
        } else {
            AppPrefs.markSysNotifyRead()
        }
        // Posted on every finish, even when nothing new was read or typed.
        GlanceApplication.getEventBus().post(SysnotifyImSync(chatType))
        GlanceApplication.getEventBus().post(SnapUnReadCountChange())
    }

    override fun onDestroy() {
        // Only an active recording owns a started countdown, so the two are stopped together; when
        // nothing is recording, recordCountDownObserver may never have been assigned.
        if (voiceRecorder.isRecording) {
            voiceRecorder.stopRecording()
            CommonUtils.disposeQuietly(recordCountDownObserver)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch below needs a successful result; a cancelled picker falls through and
        // nothing is sent.
        if (resultCode == RESULT_OK) {
            var location: Location? = null
            if (requestCode == 3012) {
                if (resultCode == RESULT_OK) {
                    // Result of the camera activity started with 3012 in showMorePanel. Type 1 is
                    // sent as a one-image list, type 2 as a video, and any other value is ignored.
                    val selectedType = data!!.getIntExtra("SELECTED_TYPE_PARAM", 0)
                    val imgPath = data.getStringExtra("SELECTED_FILE_PATH_PARAM")
                    if (selectedType == 1) {
                        val list = ArrayList<String>()
                        list.add(imgPath)
                        sendImages(list)
                    } else if (selectedType == 2) {
                        sendVideo(imgPath)
                    }
                }
            } else if (requestCode == 3013) {
                if (data != null) {
                    // Result of the image picker started with 3013. When a video was chosen only
                    // the first path is sent; otherwise the whole list goes out as one images
                    // message.
                    val videoSelected = data.getBooleanExtra("select_result_video_selected", false)
                    val selectPath = data.getStringArrayListExtra("select_result")
                    if (videoSelected) {
                        if (selectPath != null && !selectPath.isEmpty()) {
                            sendVideo(selectPath[0])
                        }
                    } else {
                        sendImages(selectPath)
                    }
                }
            } else if (requestCode == 1025) {
                // Results under this code belong to the rich-text editor, so they are passed on
                // unchanged.
                val editor: AREditor = findViewById(R.id.edit_input)
                editor.onActivityResult(requestCode, resultCode, data)
            } else if ((requestCode != 68 || resultCode != RESULT_OK) && requestCode == 12121) {
                if (data != null) {
                    location = data.getParcelableExtra<Location>("Location")
                }
                if (location != null) {
                    sendLocation(location)
                }
            }
        }
    }
    // endregion

    // region setup
    private fun setupViews() {
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        // Uses the subclass so that adapter-wide item changes reach itemsChangedListener.
        val layoutManager = ChatLinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        chatContentAdapter = ChatContentAdapter(this, ChatType.PRIVATE_CHAT)
        // A long press asks SnapSender to upload the snap's media. A tap first refreshes the
        // snap's row and then deletes the snap through SnapSender.
        chatContentAdapter.setOnSnapLongClick { onSnapSelected(it) }
        chatContentAdapter.setOnSnapClick { snap ->
            chatContentAdapter.updateSnap(snap)
            deleteSnap(snap)
        }
        // Sender details are blanked: every row gets an empty name and user id 0.
        chatContentAdapter.setNameResolver { _, _ -> "" }
        chatContentAdapter.setUserNameFormatter { _, _ -> "" }
        chatContentAdapter.setUserIdFormatter { _, _ -> 0 }

        recyclerView.adapter = chatContentAdapter

        // Only the row at the last adapter position gets a 20 dp bottom inset. The offset is
        // recomputed on each layout pass, so the inset moves to the new last row as messages are
        // appended.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == chatContentAdapter.itemCount - 1) {
                    outRect.bottom = dpToPx(20f)
                }
            }
        })

        val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
        // Load-more at the bottom stays off. Pulling down loads older records, and each page's
        // has_more flag turns that pull on or off.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { loadPreviousPage() }

        initEditor()

        // Sends the editor's rich text as a text message.
        val sendBtn: MaterialButton = findViewById(R.id.send_msg)
        // Empty text shows a toast and sends nothing. Otherwise the editor is cleared before
        // sending, which also swaps the button row back through afterTextChanged.
        sendBtn.setOnClickListener {
            val editor: AREditor = findViewById(R.id.edit_input)
            val text = editor.richText
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show("请输入将要发送的文字内容")
                return@setOnClickListener
            }
            val editor1: AREditor = findViewById(R.id.edit_input)
            editor1.are.setText("")
            sendText(text)
        }

        // Tapping the editor switches back to text mode (hides panels).
        val editor: AREditor = findViewById(R.id.edit_input)
        // Touching the editor while a panel is open returns to keyboard mode with the keyboard
        // raised; in keyboard mode the touch gets no extra handling.
        editor.setOnTouchDownListener {
            if (panelMode != 0) {
                showTextInput(true)
            }
        }

        val voiceBtn: ImageView = findViewById(R.id.func_layout_voice)
        voiceBtn.setOnClickListener { onVoiceToggle(true) }

        val voiceProgress: ProgressBar = findViewById(R.id.voice_progressbar)
        // Progress is counted in whole seconds, so 60 matches the point where the countdown stops
        // at voiceSeconds 60.
        voiceProgress.max = 60

        val voiceTitle: TextView = findViewById(R.id.voice_title)
        // Press, move and release on this view start, track and end a recording through
        // handleVoiceTouch.
        voiceTitle.setOnTouchListener { v, event -> handleVoiceTouch(v, event) }

        val emojiBtn: ImageView = findViewById(R.id.func_layout_emoji)
        emojiBtn.setOnClickListener { onEmojiToggle(true) }

        val moreBtn: ImageView = findViewById(R.id.func_layout_more_image)
        moreBtn.setOnClickListener { toggleBottomPanel(true) }

        // The cover is visible while the keyboard or a panel is up. Tapping it closes an open
        // panel without raising the keyboard, or else just hides the keyboard.
        val cover = findViewById<View>(R.id.editing_cover)
        cover.setOnClickListener {
            if (panelMode != 0) {
                showTextInput(false)
            } else {
                val e: AREditor = findViewById(R.id.edit_input)
                hideKeyboard(e.are.windowToken)
            }
        }

        // Keeps the cover in step with the keyboard, and scrolls to the newest message whenever
        // the keyboard opens.
        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (isOpen) {
                scrollToBottom()
                val editingCover = findViewById<View>(R.id.editing_cover)
                editingCover.visibility = View.VISIBLE
            } else {
                val editingCover = findViewById<View>(R.id.editing_cover)
                editingCover.visibility = View.GONE
            }
        }

        initEmojiPanel()
    }

    /**
     * Sets up the rich-text editor's look, its text watcher and the draft restore. It is called
     * from both initChatViews and setupViews; the stored draft is cleared once restored, so only
     * the first call finds one.
     */
    private fun initEditor() {
        val editor: AREditor = findViewById(R.id.edit_input)
        val toolbar = editor.toolbar
        toolbar.imageStyle

        editor.setAtStrategy(NoopAtStrategy)

        val are = editor.are
        are.setTextSize(16f)
        editor.are.setTextColor(getColorCompat(R.color.b1a))
        editor.are.setHint(R.string.im_message_edittext_hint)
        editor.are.setHintTextColor(getColorCompat(R.color.b7))
        editor.are.setPadding(0, 0, 0, 0)
        editor.are.setBackgroundResource(0)
        editor.are.isCursorVisible = true

        editor.are.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the text hides the GIF strip.
                if (TextUtils.isEmpty(s)) {
                    val emojiRecycler: RecyclerView = findViewById(R.id.chat_emoji_layout)
                    emojiRecycler.visibility = View.GONE
                }
                // With no stored global link there is nothing to replace.
                val copyLink = AppPrefs.getGlobalCopyLinkUrl()
                if (TextUtils.isEmpty(copyLink)) {
                    return
                }
                // A pasted copy of the global link is replaced by its formatted form.
                val filteredNumber = s.toString()
                // Only the first occurrence is swapped. For the text "go L", where L is the stored
                // link, the index is 3, so characters 3 to 3 + L.length are deleted and
                // extractUrl(L) is inserted at 3. Editing inside onTextChanged fires this watcher
                // again on the new text.
                if (filteredNumber.contains(copyLink)) {
                    val formatLink = CommonUtils.extractUrl(copyLink)
                    val index = s.toString().indexOf(copyLink)
                    val length = copyLink.length
                    val e = findViewById<AREditor>(R.id.edit_input)
                    e.are.editableText.delete(index, index + length)
                    val e1: AREditor = findViewById(R.id.edit_input)
                    e1.are.editableText.insert(index, formatLink)
                }
            }

            // An empty editor shows the "more" button and hides send; any text swaps the two.
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                val send: MaterialButton
                if (s == null || TextUtils.isEmpty(s)) {
                    val moreImage: ImageView = findViewById(R.id.func_layout_more_image)
                    moreImage.visibility = View.VISIBLE
                    send = findViewById(R.id.send_msg)
                    send.visibility = View.GONE
                } else {
                    val moreImage: ImageView = findViewById(R.id.func_layout_more_image)
                    moreImage.visibility = View.GONE
                    send = findViewById(R.id.send_msg)
                    send.visibility = View.VISIBLE
                }
            }
        })

        // A draft saved by finish is put back, cleared from storage so it is used only once, and
        // the keyboard is raised on the editor.
        val savedDraft = AppPrefs.getSystemNotifyImDraft()
        if (!TextUtils.isEmpty(savedDraft)) {
            val editor2: AREditor = findViewById(R.id.edit_input)
            editor2.are.setText(savedDraft)
            AppPrefs.setSystemNotifyImDraft("")
            setFocusAndShowKeyboard(editor2.are)
        }
    }

    /**
     * Sets up the horizontal GIF strip; tapping a GIF sends it and clears the editor.
     */
    private fun initEmojiPanel() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val emojiLayout: RecyclerView = findViewById(R.id.chat_emoji_layout)
        emojiLayout.layoutManager = manager

        chatGifAdapter = ChatGifContentAdapter(this)
        emojiLayout.adapter = chatGifAdapter

        // The strip's adapter reports the tapped GifInfo as obj. It goes through onGifClicked, so
        // a type-1 item opens the GIF manager instead of being sent, and the editor is cleared in
        // either case.
        chatGifAdapter.setListener(object : BaseItemViewHolder.ItemActionListener {
            override fun onAction(position: Int, obj: Any?) {
                val gifInfo = obj as GifInfo
                onGifClicked(gifInfo)
                val editor: AREditor = findViewById(R.id.edit_input)
                editor.are.setText("")
            }
        })
    }

    /**
     * Editor setup and the SnapSender callbacks need no list yet; the list itself is built later
     * in setupViews.
     */
    private fun initChatViews() {
        initEditor()
        observeChatManager()
    }

    /**
     * Subscribe to [SnapSender] snap-lifecycle events.
     */
    private fun observeChatManager() {
        // A locally created snap is appended and scrolled into view. On success the adapter's play
        // position moves from the old id to the new one, and on failure the snap is removed. A
        // snap changed before its send (uploaded, or failed to upload) is shown again.
        chatManager.createLocalSnapCallback = { snap ->
            chatContentAdapter.addSnap(snap)
            scrollToPosition(chatContentAdapter.itemCount - 1)
        }

        chatManager.createSnapFinishedCallback = { _, oldId, newId ->
            chatContentAdapter.setPlayPosition(oldId, newId)
        }

        chatManager.createSnapFailCallback = { _, id ->
            chatContentAdapter.removeSnapById(id)
        }

        chatManager.deleteLocalSnapCallback = { snap ->
            chatContentAdapter.updateSnap(snap)
        }

        chatManager.snapSentCallback = { snap ->
            chatContentAdapter.updateSnap(snap)
        }
    }
    // endregion

    // region panels
    private fun showTextInput(showKeyboard: Boolean) {
        // Resets to keyboard mode. The icons go back to their defaults, the editor is shown, the
        // voice controls are hidden, and the panel is collapsed to zero height with its cover
        // hidden. The keyboard is raised only when asked, so callers that move straight on to
        // another mode pass false.
        panelMode = 0
        val moreImage: ImageView = findViewById(R.id.func_layout_more_image)
        moreImage.setImageResource(R.drawable.svg_icon_more_plus_1a)
        val voiceBtn: ImageView = findViewById(R.id.func_layout_voice)
        voiceBtn.setImageResource(R.drawable.svg_icon_voice_1a)

        val editor: AREditor = findViewById(R.id.edit_input)
        editor.visibility = View.VISIBLE
        val voiceProgress: ProgressBar = findViewById(R.id.voice_progressbar)
        voiceProgress.visibility = View.GONE
        val voiceTitle: TextView = findViewById(R.id.voice_title)
        voiceTitle.visibility = View.GONE

        val emojiBtn: ImageView = findViewById(R.id.func_layout_emoji)
        emojiBtn.setImageResource(R.drawable.svg_icon_emoji_1a)
        val panel: LinearLayout = findViewById(R.id.func_layout_more_layout)
        panel.layoutParams.height = 0
        panel.requestLayout()
        val cover = findViewById<View>(R.id.editing_cover)
        cover.visibility = View.GONE

        if (showKeyboard) {
            val edit: AREditor = findViewById(R.id.edit_input)
            setFocusAndShowKeyboard(edit.are)
        }
    }
    // endregion

    // region states
    private fun onEmojiToggle(showKeyboard: Boolean) {
        // From keyboard mode the panel is first animated open. From the more panel it is already
        // full height, so only its content is swapped. In emoji mode a tap goes back to text
        // input.
        when (panelMode) {
            0 -> expandEmojiPanel()
            1 -> showTextInput(showKeyboard)
            2 -> openEmojiPanel()
        }
    }

    /**
     * Sets the mode before rebuilding the panel content. The emoji button gets the keyboard icon
     * so a second tap returns to text, and the more icon is reset in case the more panel was open.
     */
    fun openEmojiPanel() {
        panelMode = 1
        showEmojiPanel()
        val emojiBtn: ImageView = findViewById(R.id.func_layout_emoji)
        emojiBtn.setImageResource(R.drawable.svg_icon_keyboard_1a)
        val moreImage: ImageView = findViewById(R.id.func_layout_more_image)
        moreImage.setImageResource(R.drawable.svg_icon_more_plus_1a)
        val cover = findViewById<View>(R.id.editing_cover)
        cover.visibility = View.VISIBLE
        scrollToBottom()
    }

    /**
     * Same steps as openEmojiPanel for mode 2, with the close icon on the more button and the
     * emoji icon reset.
     */
    private fun openMorePanel() {
        panelMode = 2
        showMorePanel()
        val moreImage: ImageView = findViewById(R.id.func_layout_more_image)
        moreImage.setImageResource(R.drawable.svg_icon_more_close_ff5252)
        val emojiBtn: ImageView = findViewById(R.id.func_layout_emoji)
        emojiBtn.setImageResource(R.drawable.svg_icon_emoji_1a)
        val cover = findViewById<View>(R.id.editing_cover)
        cover.visibility = View.VISIBLE
        scrollToBottom()
    }

    /**
     * Mirror of onEmojiToggle for the more button: mode 0 animates the panel open, mode 1 swaps
     * the content, mode 2 closes the panel.
     */
    private fun toggleBottomPanel(showKeyboard: Boolean) {
        when (panelMode) {
            0 -> expandMorePanel()
            1 -> openMorePanel()
            2 -> showTextInput(showKeyboard)
        }
    }

    /**
     * Voice mode is not a panelMode value; it is detected by voice_title being visible. Entering
     * it closes any panel without raising the keyboard, hides the keyboard, and replaces the
     * editor with the progress bar and the press-to-talk title. The editor is made INVISIBLE
     * rather than GONE, so it keeps its layout space.
     */
    private fun onVoiceToggle(showKeyboard: Boolean) {
        val title: TextView = findViewById(R.id.voice_title)
        if (title.visibility == View.VISIBLE) {
            showTextInput(showKeyboard)
        } else {
            if (panelMode != 0) {
                showTextInput(false)
            }
            val voiceBtn: ImageView = findViewById(R.id.func_layout_voice)
            voiceBtn.setImageResource(R.drawable.svg_icon_keyboard_1a)
            val editor: AREditor = findViewById(R.id.edit_input)
            hideKeyboard(editor.windowToken)
            val editor2: AREditor = findViewById(R.id.edit_input)
            editor2.visibility = View.INVISIBLE
            val voiceProgress: ProgressBar = findViewById(R.id.voice_progressbar)
            voiceProgress.visibility = View.VISIBLE
            val voiceProgress2: ProgressBar = findViewById(R.id.voice_progressbar)
            voiceProgress2.progress = 0
            val voiceTitle: TextView = findViewById(R.id.voice_title)
            voiceTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves voice mode if it is active, hides the keyboard, then grows the panel from 0 to 200 dp
     * over 200 ms; the panel content is filled in only on the last frame.
     */
    private fun expandEmojiPanel() {
        val voiceTitle: TextView = findViewById(R.id.voice_title)
        if (voiceTitle.visibility == View.VISIBLE) {
            showTextInput(false)
        }
        val editor: AREditor = findViewById(R.id.edit_input)
        hideKeyboard(editor.are.windowToken)
        val animator = ValueAnimator.ofInt(0, dpToPx(200f))
        animator.duration = 200L
        animator.addUpdateListener {
            val dim = it.animatedValue as Int
            val panel: LinearLayout? = findViewById(R.id.func_layout_more_layout)
            if (panel != null) {
                panel.layoutParams.height = dim
                panel.requestLayout()
            }
            // openEmojiPanel runs once the animated value equals the 200 dp end value, which
            // ValueAnimator delivers on its final frame.
            if (dim == dpToPx(200f)) {
                openEmojiPanel()
            }
        }
        animator.start()
    }

    /**
     * Same as expandEmojiPanel but ends in openMorePanel.
     */
    private fun expandMorePanel() {
        val voiceTitle: TextView = findViewById(R.id.voice_title)
        if (voiceTitle.visibility == View.VISIBLE) {
            showTextInput(false)
        }
        val editor: AREditor = findViewById(R.id.edit_input)
        hideKeyboard(editor.are.windowToken)
        val animator = ValueAnimator.ofInt(0, dpToPx(200f))
        animator.duration = 200L
        animator.addUpdateListener {
            val dim = it.animatedValue as Int
            val panel: LinearLayout? = findViewById(R.id.func_layout_more_layout)
            if (panel != null) {
                panel.layoutParams.height = dim
                panel.requestLayout()
            }
            if (dim == dpToPx(200f)) {
                openMorePanel()
            }
        }
        animator.start()
    }

    /**
     * Both panels share one container, so its children are cleared before the emoji layout is
     * inflated and the fragment is placed in it. Any Throwable raised along the way is caught and
     * dropped.
     */
    private fun showEmojiPanel() {
        try {
            val morePanel: LinearLayout = findViewById(R.id.func_layout_more_layout)
            morePanel.removeAllViews()
            layoutInflater.inflate(R.layout.im_emoji_layout, morePanel)
            val emojiFragment = EmojiconsFragment.newInstance(false)
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.chatbox_room_emoji_group, emojiFragment).commit()
            this.emojiFragment = emojiFragment
            loadGifs()
        } catch (e: Throwable) {
        }
    }

    /**
     * Rebuilds the more panel. The camera and location entries check their runtime permission
     * first and request it with code 2 when it is missing; the album entry opens the picker
     * directly.
     */
    private fun showMorePanel() {
        val morePanel: LinearLayout = findViewById(R.id.func_layout_more_layout)
        morePanel.removeAllViews()
        val view = layoutInflater.inflate(R.layout.im_more_layout, morePanel)

        val albumLayout: LinearLayout = view.findViewById(R.id.func_album_layout)
        albumLayout.setOnClickListener {
            // The chosen files come back to onActivityResult under 3013.
            ImagePickerHelper.pickImages(this, 3013, 1, true)
        }

        val cameraLayout: LinearLayout = view.findViewById(R.id.func_camera_layout)
        cameraLayout.setOnClickListener {
            if (PermissionUtils.hasCameraPermission(this)) {
                val intent = Intent(this, MedaiCaptureActivity::class.java)
                startActivityForResult(intent, 3012)
            } else {
                PermissionUtils.requestCameraPermission(this, 2)
            }
        }

        val locationLayout: LinearLayout = view.findViewById(R.id.func_location_layout)
        locationLayout.setOnClickListener {
            if (PermissionUtils.hasLocationPermission(this)) {
                val intent = Intent(this, AMapLocationSelectActivity::class.java)
                startActivityForResult(intent, 12121)
            } else {
                PermissionUtils.requestLocationPermission(this, 2)
            }
        }
    }

    /**
     * Fetches the collected stickers. A response that handleError flags gives the fragment null
     * instead of a list. The subscription is registered through addDisposable.
     */
    private fun loadGifs() {
        val observable: ResponseObserver<CommonRsp<GifData>> = object : ResponseObserver<CommonRsp<GifData>>() {
            override fun onSuccess(rsp: CommonRsp<GifData>) {
                if (!handleError(rsp)) {
                    val list = rsp.getData().images
                    emojiFragment?.refreshGifDatas(list)
                } else {
                    emojiFragment?.refreshGifDatas(null)
                }
            }
        }
        GlanceApplication.getApp().httpApi().getCollectedStickers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observable)
        addDisposable(observable)
    }
    // endregion

    // region messages
    private fun refreshMessages() {
        // With no rows there is no anchor id, so a full first page is loaded instead.
        if (chatContentAdapter.isEmpty()) {
            loadFirstPage()
            return
        }
        // Newer records are fetched from the adapter's latestPendingId; onEnd handles the empty
        // and error states the same way as loadFirstPage.
        val startId = chatContentAdapter.latestPendingId
        val observable: ResponseObserver<CommonRsp<RspRecordsParams<UserSysnotify>>> = object : ResponseObserver<CommonRsp<RspRecordsParams<UserSysnotify>>>() {
            override fun onSuccess(rsp: CommonRsp<RspRecordsParams<UserSysnotify>>) {
                val list = rsp.getData().records
                if (list != null) {
                    val snaps = toSnapList(list)
                    chatContentAdapter.addSnaps(snaps)
                }
            }

            override fun onEnd() {
                super.onEnd()
                val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
                refreshLayout.finishLoadMore()
                dismissLoading()
                // When the list is still empty after the call, an observer code of 0 shows the
                // no-notification view; any other code shows the network view, whose retry reloads
                // the first page.
                if (chatContentAdapter.itemCount == 0) {
                    if (code == 0) {
                        val frame: FrameLayout = findViewById(R.id.no_data_frame)
                        showEmptyViewIn(frame, R.drawable.no_sys_notify_icon, getString(R.string.no_notify))
                    } else {
                        val frame: FrameLayout = findViewById(R.id.no_data_frame)
                        showEmptyViewWithAction(frame, R.drawable.ic_empty_network, getString(R.string.no_netWork),
                            getString(R.string.click_refresh), View.OnClickListener { loadFirstPage() })
                    }
                } else {
                    scrollToBottom()
                }
            }
        }
        GlanceApplication.getApp().httpApi().getSysNotifyListByMaxId(chatType, startId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observable)
        addDisposable(observable)
    }

    fun loadFirstPage() {
        // Loads page 1 with 20 records and replaces the adapter content; a null records list
        // leaves the existing rows as they are.
        val observable: ResponseObserver<CommonRsp<RspRecordsParams<UserSysnotify>>> = object : ResponseObserver<CommonRsp<RspRecordsParams<UserSysnotify>>>() {
            override fun onSuccess(rsp: CommonRsp<RspRecordsParams<UserSysnotify>>) {
                val list = rsp.getData().records
                if (list != null) {
                    val snaps = toSnapList(list)
                    chatContentAdapter.setSnaps(snaps)
                }
                val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
                // has_more decides whether pull-down for older pages stays enabled.
                refreshLayout.setEnableRefresh(rsp.getData().has_more)
            }

            override fun onEnd() {
                super.onEnd()
                val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
                refreshLayout.finishLoadMore()
                dismissLoading()
                if (chatContentAdapter.itemCount == 0) {
                    if (code == 0) {
                        val frame: FrameLayout = findViewById(R.id.no_data_frame)
                        showEmptyViewIn(frame, R.drawable.no_sys_notify_icon, getString(R.string.no_notify))
                    } else {
                        val frame: FrameLayout = findViewById(R.id.no_data_frame)
                        showEmptyViewWithAction(frame, R.drawable.ic_empty_network, getString(R.string.no_netWork),
                            getString(R.string.click_refresh), View.OnClickListener { loadFirstPage() })
                    }
                } else {
                    scrollToBottom()
                }
            }
        }
        GlanceApplication.getApp().httpApi().getSysNotifyPage(chatType, 1, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observable)
        addDisposable(observable)
    }

    /**
     * Older records are requested 20 at a time, starting from the adapter's earliestUnsentId; with
     * an empty list there is no anchor, so nothing is loaded.
     */
    private fun loadPreviousPage() {
        if (chatContentAdapter.isEmpty()) {
            return
        }
        val eid = chatContentAdapter.earliestUnsentId
        var startPos = -1
        // Finds the anchor's row before the insert. For example, an anchor at index 0 gives
        // startPos 0, and startPos stays -1 when the id is absent or null.
        for ((index, snap) in chatContentAdapter.snaps.withIndex()) {
            if (eid != null && snap.id == eid) {
                startPos = index
                break
            }
        }
        val observable: ResponseObserver<CommonRsp<RspRecordsParams<UserSysnotify>>> = object : ResponseObserver<CommonRsp<RspRecordsParams<UserSysnotify>>>() {
            override fun onSuccess(rsp: CommonRsp<RspRecordsParams<UserSysnotify>>) {
                val list = rsp.getData().records
                if (list != null) {
                    val snaps = toSnapList(list)
                    chatContentAdapter.addSnaps(snaps)
                    // Scrolls to the index the anchor held before the new rows were added; an
                    // index of 0 and a missing anchor both skip the scroll.
                    if (startPos > 0) {
                        scrollToPosition(startPos)
                    }
                }
                val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
                refreshLayout.setEnableRefresh(rsp.getData().has_more)
            }

            override fun onEnd() {
                super.onEnd()
                val refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
                // finishRefresh ends the pull-down spinner started by the refresh listener.
                refreshLayout.finishRefresh()
                dismissLoading()
            }
        }
        GlanceApplication.getApp().httpApi().getSysNotifyList(chatType, eid!!, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observable)
        addDisposable(observable)
    }
    // endregion

    // region events
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(sysNotify: GlanceObject.SysNotify) {
        // Any pushed notification triggers a fetch of records newer than those in the list; the
        // event's own content is only logged.
        Logger.debug("NovaObject.SysNotify:" + Gson().toJson(sysNotify))
        refreshMessages()
    }
    // endregion

    // region voice recording
    private fun handleVoiceTouch(view: View, event: MotionEvent): Boolean {
        // Only touches on the view with this id are handled; all others return false and are left
        // alone.
        if (view.id == com.veltetro.flash.R.id.voice_title) {
            // Without the microphone permission it asks for it with code 4 and leaves the touch
            // unconsumed, so no recording starts on this press.
            if (!PermissionUtils.hasRecordAudioPermission(this)) {
                PermissionUtils.requestRecordAudioPermission(this, 4)
                return false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val voiceTitle: TextView = findViewById(R.id.voice_title)
                    voiceTitle.setBackgroundResource(R.drawable.shape_voice_btn_bg_pressed)
                    val voiceInfo: TextView = findViewById(R.id.voice_info)
                    voiceInfo.visibility = View.VISIBLE
                    touchStartY = event.y
                    startVoiceRecording()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!voiceRecorder.isRecording) {
                        return false
                    }
                    // The offset is positive when the finger has moved up. Past cancelDistance the
                    // labels switch to release-to-cancel and the volume icon is not updated.
                    voiceCancelOffset = (touchStartY - event.y).toInt()
                    if (voiceCancelOffset > BaseChatFragment.cancelDistance) {
                        val voiceTitle: TextView = findViewById(R.id.voice_title)
                        voiceTitle.setText(R.string.release_cancel_send)
                        val voiceInfo: TextView = findViewById(R.id.voice_info)
                        voiceInfo.setText(R.string.release_cancel_send)
                        voiceInfo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_voice_cancel, 0, 0)
                        return true
                    }
                    val voiceTitle: TextView = findViewById(R.id.voice_title)
                    voiceTitle.setText(R.string.press_up_send)
                    val voiceInfo: TextView = findViewById(R.id.voice_info)
                    voiceInfo.setText(R.string.voice_up_send)
                    updateVolumeIcon()
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A cancel is treated like a release: the final offset decides whether
                    // finishVoiceRecording sends the clip or drops it.
                    voiceCancelOffset = (touchStartY - event.y).toInt()
                    finishVoiceRecording()
                }
                else -> return true
            }
            return true
        }
        return false
    }

    /**
     * Picks a new file path, starts the recorder and resets the labels and progress, then starts
     * the countdown.
     */
    private fun startVoiceRecording() {
        voiceSeconds = 0
        val voicePath = MediaFiles.newAudioFilePath()
        voiceRecorder.startRecording(voicePath)

        val voiceInfo: TextView = findViewById(R.id.voice_info)
        voiceInfo.setText(R.string.voice_up_send)
        val voiceInfoVoice: TextView = findViewById(R.id.voice_info)
        voiceInfoVoice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_voice_vol1, 0, 0)

        val voiceTitle: TextView = findViewById(R.id.voice_title)
        voiceTitle.setText(R.string.press_up_send)

        val voiceProgress: ProgressBar = findViewById(R.id.voice_progressbar)
        voiceProgress.progress = 0
        // A recorder that failed to start gets no countdown, so no voice snap is built for it.
        if (!voiceRecorder.isRecording) {
            return
        }

        // Ticks every 200 ms; five ticks make one second of recording.
        val subscriber: DisposableSubscriber<Long> = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long) {
                // Ticks are numbered from 0 at 200 ms, so tick 4 arrives 1 s after the start. Only
                // then is the pending voice snap built, so a shorter press never creates one.
                if (aLong == 4L) {
                    pendingVoiceSnap = buildVoiceSnap(voicePath)
                }
                // Integer division: ticks 0–4 give 0 s and ticks 5–9 give 1 s. voiceSeconds
                // therefore reaches 1 at 1.2 s and 60 at tick 299, about 60 s in.
                voiceSeconds = (aLong / 5).toInt()
                // At 60 s the countdown is disposed and the recording is finished as if the finger
                // had been released.
                if (voiceSeconds >= 60) {
                    CommonUtils.disposeQuietly(recordCountDownObserver)
                    finishVoiceRecording()
                } else {
                    val voiceProgress2: ProgressBar = findViewById(R.id.voice_progressbar)
                    voiceProgress2.progress = voiceSeconds
                    updateVolumeIcon()
                }
            }

            override fun onError(t: Throwable) {}

            override fun onComplete() {}
        }
        recordCountDownObserver = Flowable.interval(200L, 200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(subscriber)
    }

    /**
     * Resets the press-to-talk UI whether or not a recording ran. It then returns early when the
     * recorder is not recording, so a second call for the same recording only resets the UI.
     */
    private fun finishVoiceRecording() {
        val voiceTitle: TextView = findViewById(R.id.voice_title)
        voiceTitle.setBackgroundResource(R.drawable.shape_voice_btn_bg_normal)
        val voiceTitle2: TextView = findViewById(R.id.voice_title)
        voiceTitle2.setText(R.string.press_and_sound)

        val voiceInfo: TextView = findViewById(R.id.voice_info)
        voiceInfo.visibility = View.GONE
        val voiceProgress: ProgressBar = findViewById(R.id.voice_progressbar)
        voiceProgress.progress = 0

        if (!voiceRecorder.isRecording) {
            return
        }

        voiceRecorder.stopRecording()
        CommonUtils.disposeQuietly(recordCountDownObserver)

        // There are three outcomes. Under 1 s the too-short hint is shown and any snap built at
        // tick 4 is deleted; past the cancel distance the snap is deleted; otherwise the snap gets
        // its duration in seconds and is sent. A release at 1.1 s, for example, has voiceSeconds 0
        // but a snap already built, so that snap is deleted.
        if (voiceSeconds < 1) {
            showVoiceTooShort()
            if (pendingVoiceSnap != null) {
                deleteVoiceSnap(pendingVoiceSnap!!)
            }
        } else if (voiceCancelOffset > BaseChatFragment.cancelDistance) {
            if (pendingVoiceSnap != null) {
                deleteVoiceSnap(pendingVoiceSnap!!)
            }
        } else {
            if (pendingVoiceSnap != null) {
                pendingVoiceSnap!!.voice_duration = voiceSeconds
                sendVoice(pendingVoiceSnap!!)
            }
        }
        // Cleared so the next recording has no snap until its own tick 4.
        pendingVoiceSnap = null
    }

    /**
     * Shows the too-short hint with its icon for 600 ms, then hides it.
     */
    private fun showVoiceTooShort() {
        val voiceInfo: TextView = findViewById(R.id.voice_info)
        voiceInfo.text = getString(R.string.voice_time_short)
        val voiceInfoVoice: TextView = findViewById(R.id.voice_info)
        voiceInfoVoice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_voice_too_short, 0, 0)
        val voiceInfoShow: TextView = findViewById(R.id.voice_info)
        voiceInfoShow.visibility = View.VISIBLE
        val voiceInfoHide: TextView = findViewById(R.id.voice_info)
        voiceInfoHide.postDelayed(object : Runnable {
            override fun run() {
                val voiceInfo: TextView = findViewById(R.id.voice_info)
                voiceInfo.visibility = View.GONE
            }
        }, 600L)
    }

    /**
     * SnapSender creates the snap at tick 4, before recording ends; finishVoiceRecording later
     * either sends it or deletes it as a temporary voice snap.
     */
    private fun buildVoiceSnap(path: String): Snap {
        val message = VoiceMessage(path)
        return chatManager.createVoiceSnap(message)
    }

    private fun updateVolumeIcon() {
        // Once the upward offset passes 60, the level icon stops updating.
        if (voiceCancelOffset > 60) {
            return
        }
        // The icon is chosen from five bands of 20: a level of 35 selects vol2, and 80 or more
        // selects vol5.
        val decibelLevel = voiceRecorder.decibelLevel
        val iconRes = when {
            decibelLevel < 20 -> R.drawable.svg_icon_voice_vol1
            decibelLevel < 40 -> R.drawable.svg_icon_voice_vol2
            decibelLevel < 60 -> R.drawable.svg_icon_voice_vol3
            decibelLevel < 80 -> R.drawable.svg_icon_voice_vol4
            else -> R.drawable.svg_icon_voice_vol5
        }
        val voiceInfo: TextView = findViewById(R.id.voice_info)
        voiceInfo.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
    }
    // endregion

    // region send
    private fun sendText(text: String) {
        // Text goes out as kind 1, and location uses the same sendNewSnap call with kind 10.
        chatManager.sendNewSnap(1, text)
    }

    private fun sendImages(paths: ArrayList<String>) {
        val message = ImagesMessage(paths)
        chatManager.sendImages(message)
    }

    private fun sendVideo(path: String) {
        val message = VideoMessage(path)
        chatManager.sendVideo(message)
    }

    private fun sendGifSnap(gifInfo: GifInfo) {
        val previewUrl = gifInfo.img_url
        val width = gifInfo.width
        val height = gifInfo.height
        val gifId = gifInfo.id
        // Only the GIF's id, preview URL and size are filled in; the three leading values are 0.
        val message = GifMessage(0L, 0L, 0L, gifId, previewUrl, width, height)
        chatManager.sendImageSnap(message)
    }

    private fun sendVoice(snap: Snap) {
        chatManager.sendVoice(snap)
    }

    private fun sendLocation(loc: Location) {
        chatManager.sendNewSnap(10, loc)
    }
    // endregion

    // region events from child panels
    override fun onEmojiconClicked(emojicon: Emojicon) {
        val emoji = emojicon.emoji
        // The 0x1FACE emoji acts as the backspace key.
        if (emoji == Emojicon.fromCodePoint(0x1face).emoji) {
            val editor: AREditor = findViewById(R.id.edit_input)
            EmojiconsFragment.backspace(editor.are)
        } else {
            val editor: AREditor = findViewById(R.id.edit_input)
            EmojiconsFragment.input(editor.are, emojicon)
        }
    }

    /**
     * A send from the emoji fragment is routed to the emoji button's click, which from emoji mode
     * returns to keyboard input.
     */
    override fun onEmojiconSendClicked(view: View?) {
        val emojiBtn: ImageView = findViewById(R.id.func_layout_emoji)
        emojiBtn.performClick()
    }

    override fun onGifClicked(gifInfo: GifInfo) {
        // Items of type 1 open GifManagerActivity; all other items are sent as GIF snaps.
        if (gifInfo.type == 1) {
            val intent = Intent(this, GifManagerActivity::class.java)
            startActivity(intent)
        } else {
            sendGif(gifInfo)
        }
    }

    private fun sendGif(gifInfo: GifInfo) {
        sendGifSnap(gifInfo)
    }
    // endregion

    // region helpers
    protected fun getOnItemsChangedListener(): (RecyclerView) -> Unit = itemsChangedListener

    /**
     * Maps each record through toSnap, keeping the server's order and count.
     */
    private fun toSnapList(records: List<UserSysnotify>): List<Snap> {
        val list = mutableListOf<Snap>()
        if (records.isEmpty()) return list
        for (rec in records) {
            list.add(rec.toSnap())
        }
        return list
    }

    /**
     * Jumps without animation; offset 0 aligns the last row's top with the list's top edge, as far
     * as the content allows.
     */
    fun scrollToBottom() {
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(chatContentAdapter.itemCount - 1, 0)
    }

    fun scrollToPosition(position: Int) {
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Deletion is delegated entirely to SnapSender.
     */
    fun deleteSnap(snap: Snap) {
        chatManager.deleteSnap(snap)
    }

    private fun deleteVoiceSnap(snap: Snap) {
        chatManager.deleteTempVoiceSnap(snap)
    }

    /**
     * A long press only asks SnapSender to upload the snap's media.
     */
    fun onSnapSelected(snap: Snap) {
        chatManager.uploadMedia(snap)
    }
    // endregion

    companion object {
        /**
         * Starts the screen for the given feed type; onCreate reads the type back from the "type"
         * extra.
         */
        fun launch(type: Int, context: Context) {
            val intent = Intent(context, SystemNotificationActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Calls the listener after each adapter-wide change. It goes through the accessor, so a
     * replaced itemsChangedListener is picked up.
     */
    inner class ChatLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun onItemsChanged(recyclerView: RecyclerView) {
            super.onItemsChanged(recyclerView)
            getOnItemsChangedListener().invoke(recyclerView)
        }
    }

    /**
     * onItemSelected returns false for every item and openAtPage does nothing.
     */
    private object NoopAtStrategy : AtStrategy {
        override fun onItemSelected(item: AtItem) = false
        override fun openAtPage() {}
    }

    /**
     * Focus is requested before showSoftInput, which targets the view that currently has input
     * focus; flag 0 asks for no special show mode.
     */
    private fun setFocusAndShowKeyboard(editText: android.widget.EditText) {
        editText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        imm.showSoftInput(editText, 0)
    }
}
