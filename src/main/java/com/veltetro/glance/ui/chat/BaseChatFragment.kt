/*
 * Shared base for a chat screen fragment: it builds the message list, the rich-text input bar, the
 * emoji and GIF panel, press-to-record voice input and an @-mention picker, and leaves loading,
 * sending and storing of snaps to abstract methods that subclasses implement. onCreate reads the
 * chat box and ids from the arguments and creates the ChatManager. onActivityCreated then wires
 * the list and editor, with createChatAdapter assigning mChatContentAdapter first, and ends by
 * calling loadInitialSnaps. The input bar moves between text, emoji-panel and voice states through
 * inputMode and view visibility. An owner-info cache keyed by uid, filled by updateOwnerInfo,
 * supplies nicknames, avatars and roles to the adapter, and onDestroyView stops any recording,
 * saves non-empty text as a draft and releases the manager and adapter.
 */
package com.veltetro.glance.ui.chat

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auv.`fun`.emojilibs.EmojiconGridFragment
import com.auv.`fun`.emojilibs.EmojiconsFragment
import com.auv.`fun`.emojilibs.GifGridFragment
import com.auv.`fun`.emojilibs.GifInfo
import com.auv.`fun`.emojilibs.emoji.Emojicon
import com.veltetro.base.BaseApplication
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.JsonUtils
import com.veltetro.base.util.PermissionUtils
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppPrefs
import com.veltetro.glance.base.GlanceBaseFragment
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.glance.base.ImagePickerHelper
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.BaseItemViewHolder
import com.veltetro.glance.data.ChatBox
import com.veltetro.glance.data.ChatJsonMessage
import com.veltetro.glance.data.Feed
import com.veltetro.glance.data.GifData
import com.veltetro.glance.data.Location
import com.veltetro.glance.data.Snap
import com.veltetro.glance.data.User
import com.veltetro.glance.data.event.GifDataSync
import com.veltetro.glance.chatstore.GreendaoDBManager
import com.veltetro.glance.media.MediaFiles
import com.veltetro.glance.media.AudioRecorder
import com.veltetro.glance.ui.adapter.AtSelecterAdapter
import com.veltetro.glance.ui.chat.adapter.ChatBaseRecylerAdapter
import com.veltetro.glance.ui.chat.adapter.ChatContentAdapter
import com.veltetro.glance.ui.chat.adapter.ChatGifContentAdapter
import com.veltetro.http.HttpObserver
import com.veltetro.http.rsp.CommonRsp
import com.chinalwb.are.AREditor
import com.chinalwb.are.model.AtItem
import com.chinalwb.are.strategies.AtStrategy
import com.chinalwb.are.styles.ARE_At
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import app.util.CommonUtils
import lib.common.util.TaskUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Each access runs findViewById on the receiver and throws NullPointerException through !! when
 * that view has no child with the id.
 */
private val View.at_selector_list: RecyclerView get() = findViewById<RecyclerView>(R.id.at_selector_list)!!
private val View.at_selector_edit: EditText get() = findViewById<EditText>(R.id.at_selector_edit)!!
private val View.at_selector_fold: View get() = findViewById<View>(R.id.at_selector_fold)!!

/**
 * Subclasses supply the adapter through createChatAdapter, plus the send, retry, draft and
 * voice-snap actions; this class routes UI events to them. It also acts as the listener for emoji,
 * emoji-send and GIF clicks from the emoji library fragments.
 */
@Suppress("LeakingThis")
abstract class BaseChatFragment : GlanceBaseFragment(), EmojiconsFragment.OnEmojiconSendClickedListener, EmojiconGridFragment.OnEmojiconClickedListener, GifGridFragment.OnGifClickedListener {

    /**
     * These getters look the view up again on every access via requireView, so they throw
     * IllegalStateException while the fragment has no view, and NullPointerException if the layout
     * lacks the id.
     */
    private val adjust_size_layout: AdjustSizeRelativeLayout get() = requireView().findViewById<AdjustSizeRelativeLayout>(R.id.adjust_size_layout)!!
    protected val recycler_view: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
    private val chat_emoji_layout: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.chat_emoji_layout)!!
    private val edit_input: AREditor get() = requireView().findViewById<AREditor>(R.id.edit_input)!!
    private val editing_cover: View get() = requireView().findViewById<View>(R.id.editing_cover)!!
    private val send_msg: View get() = requireView().findViewById<View>(R.id.send_msg)!!
    private val func_layout_voice: ImageView get() = requireView().findViewById<ImageView>(R.id.func_layout_voice)!!
    private val func_layout_emoji: ImageView get() = requireView().findViewById<ImageView>(R.id.func_layout_emoji)!!
    private val func_layout_more_image: View get() = requireView().findViewById<View>(R.id.func_layout_more_image)!!
    private val func_layout_more_layout: ViewGroup get() = requireView().findViewById<ViewGroup>(R.id.func_layout_more_layout)!!
    private val voice_title: TextView get() = requireView().findViewById<TextView>(R.id.voice_title)!!
    private val voice_info: TextView get() = requireView().findViewById<TextView>(R.id.voice_info)!!
    private val voice_progressbar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.voice_progressbar)!!

    /**
     * cancelDistance is in pixels, converted once from 100 dp with the application context when
     * the companion is first used; handleVoiceTouch and resetVoiceUi compare the upward finger
     * travel against it.
     */
    companion object {
        // 上滑超过该距离时松手取消发送语音
        val cancelDistance = DensityUtils.dp2px(BaseApplication.getAppContext(), 100f)
    }

    /**
     * With Delegates.notNull, reading these before onCreate assigns them from the arguments throws
     * IllegalStateException, and with null arguments they stay unassigned.
     */
    var spaceId: Long by Delegates.notNull()
    var channelId: Long by Delegates.notNull()
    var targetSnapID: Long by Delegates.notNull()

    /**
     * Also assigned from the arguments in onCreate; setupEditor, showAtSelector, onResume and
     * saveDraft read it, and those reads fail if it was never assigned.
     */
    lateinit var chatBox: ChatBox
    lateinit var mChatContentAdapter: ChatBaseRecylerAdapter
    /**
     * Created in onCreate, before onActivityCreated registers its snap-change listener and
     * loadDraft subscribes to it; released in onDestroyView.
     */
    lateinit var mChatManager: ChatManager
    protected var feed: Feed? = null
    protected var shareJsonMessage: ChatJsonMessage? = null
    protected var shareType: Int = 0
    protected var lastSnapId: Long = 0
    protected var subscription: Disposable? = null

    /**
     * Built by buildVoiceSnap on countdown tick 4, about one second into a recording, then
     * consumed by resetVoiceUi, which sends or discards it and sets this back to null.
     */
    private var pendingVoiceSnap: Snap? = null
    /**
     * Assigned only after startVoiceRecord finds the recorder running, and the reads of it in this
     * class sit behind the same isRecording condition.
     */
    private lateinit var recordCountDownObserver: DisposableSubscriber<Long>
    /**
     * Whole seconds recorded, computed from tick t as t / 5; 0 means the press ended before about
     * 1.2 s.
     */
    private var voiceSeconds: Int = 0
    private val voiceRecorder = AudioRecorder()
    /**
     * Upward finger travel in pixels, start Y minus current Y, so a positive value means the
     * finger moved up.
     */
    private var voiceDragDistance: Int = 0
    private var inputMode = 0       // 0 : text mode; 1 : emoji mode.
    private var emojiFragment: EmojiconsFragment? = null

    /**
     * Called by ChatLinearLayoutManager whenever the adapter reports items changed; subclasses can
     * replace this no-op default.
     */
    protected var recyclerScrollListener: (RecyclerView) -> Unit = {}

    /**
     * Created in setupEditor and bound to the editor; the chat adapter's at-user callback inserts
     * mentions through it, so it stays null until setupEditor runs.
     */
    var atStyle: ARE_At? = null
        private set

    private lateinit var chatGifContentAdapter: ChatGifContentAdapter

    private var touchStartY: Float = 0f

    /**
     * Keyed by owner uid; updateOwnerInfo fills it, and getNickname, getHeadUrl and getRoleType
     * read it before falling back to the value carried on the snap.
     */
    private var ownerInfoCache = LongSparseArray<OwnerInfo>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_room
    }

    fun initData() {

    }

    override fun initView() {
    }

    /**
     * Ends a press by restoring the idle button look; if a recording is running it stops it and
     * the countdown, then chooses the outcome from voiceSeconds and voiceDragDistance. It runs on
     * finger release and also from the countdown at 60 seconds.
     */
    private fun resetVoiceUi() {
        voice_title.setBackgroundResource(R.drawable.shape_voice_btn_bg_normal)
        voice_title.setText(R.string.press_and_sound)

        voice_info.visibility = View.GONE
        voice_progressbar.progress = 0

        // This early return stops a second call, such as the release after the 60 s auto-stop,
        // from handling the same recording twice.
        if (!voiceRecorder.isRecording()) {
            return
        }

        voiceRecorder.stopRecording()

        CommonUtils.disposeQuietly(recordCountDownObserver)
        // Worked case: released at 1100 ms, tick 4 has built the snap but voiceSeconds is still 0,
        // so the hint shows and the snap is discarded; released after tick 15 (3.2 s) with a drag
        // well under cancelDistance, the snap is sent with voice_duration 3. Before tick 4 there
        // is no snap, so only the hint shows.
        if (voiceSeconds < 1) {
            // short
            showVoiceTooShortHint()
            pendingVoiceSnap?.let { discardVoice(it) }
        } else if (voiceDragDistance > cancelDistance) {
            // cancel
            pendingVoiceSnap?.let { discardVoice(it) }
        } else {
            pendingVoiceSnap?.let {
                it.voice_duration = voiceSeconds
                sendVoiceSnap(it)
            }
        }
        // Cleared after every outcome, so the same snap cannot be sent or discarded twice.
        pendingVoiceSnap = null
    }

    /**
     * Starts a new audio file and resets the hints and progress, then drives the recording with a
     * 200 ms interval observed on the main thread.
     */
    private fun startVoiceRecord() {
        voiceSeconds = 0
        val voicePath = MediaFiles.newAudioFilePath()
        voiceRecorder.startRecording(voicePath)
        voice_info.setText(R.string.voice_up_send)
        voice_info.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_voice_vol1, 0, 0)
        voice_title.setText(R.string.press_up_send)
        voice_progressbar.progress = 0
        // A recorder that failed to start gets no countdown, so no voice snap is built for it.
        if (!voiceRecorder.isRecording()) {
            return
        }

        // 每 200 毫秒检查一次录制时长，5 次为 1 秒
        recordCountDownObserver = Flowable.interval(200, 200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSubscriber<Long>() {
                    override fun onNext(t: Long) {
                        // The first tick comes at 200 ms, so tick 4 arrives at about 1000 ms, and
                        // a press released earlier never creates a snap.
                        if (t == 4L) {
                            pendingVoiceSnap = buildVoiceSnap(voicePath)
                        }
                        // Integer division: ticks 0 to 4 give 0, ticks 5 to 9 give 1, and tick 300
                        // (about 60.2 s) gives 60, which stops the recording.
                        voiceSeconds = (t / 5).toInt()
                        // 60 matches voice_progressbar.max set in setupChatList; resetVoiceUi then
                        // sends the snap unless the finger is past cancelDistance.
                        if (voiceSeconds >= 60) {
                            CommonUtils.disposeQuietly(recordCountDownObserver)
                            resetVoiceUi()
                        } else {
                            // 更新 progressbar
                            voice_progressbar.progress = voiceSeconds
                            // 更新 音量的大小
                            updateVoiceIcon()
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(t: Throwable) {
                    }
                })
    }

    /**
     * Runs from onDestroyView. An empty editor stores nothing and leaves any earlier draft row in
     * place; otherwise the old draft is cleared, the editor emptied, and saveDraftText gets the
     * text on a TaskUtil task.
     */
    private fun saveDraft() {
        val textString = edit_input.richText
        if (TextUtils.isEmpty(textString)) {
            return
        }
        GreendaoDBManager.getInstance().clearDraft(chatBox.id)
        edit_input.are.setText("")
        TaskUtil.execute(Action { saveDraftText(textString) })
    }

    /**
     * Returning true consumes events on the voice button, so the press keeps receiving MOVE and
     * UP; other view ids, and a missing record permission, return false.
     */
    private fun handleVoiceTouch(view: View, event: MotionEvent): Boolean {
        if (view.id == com.veltetro.flash.R.id.voice_title) {
            // Without record permission it only requests it and starts no recording.
            if (!PermissionUtils.hasRecordPermission(context)) {
                PermissionUtils.requestPermission(context as Activity, 4)
                return false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    voice_title.setBackgroundResource(R.drawable.shape_voice_btn_bg_pressed)
                    voice_info.visibility = View.VISIBLE
                    touchStartY = event.y
                    startVoiceRecord()
                }
                // Drag is measured at release as well, so a quick flick with no MOVE event still
                // decides between cancel and send.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    voiceDragDistance = (touchStartY - event.y).toInt()
                    resetVoiceUi()
                }
                MotionEvent.ACTION_MOVE -> {
                    // MOVE events while nothing is recording, such as after a failed start or the
                    // 60 s stop, are not consumed and change no UI.
                    if (!voiceRecorder.isRecording()) {
                        return false
                    }

                    voiceDragDistance = (touchStartY - event.y).toInt()
                    // Past cancelDistance the hints switch to the cancel prompt; back under it
                    // they return to the send prompt and the live volume icon.
                    if (voiceDragDistance > cancelDistance) {
                        // release to cancel
                        voice_title.setText(R.string.release_cancel_send)
                        voice_info.setText(R.string.release_cancel_send)
                        voice_info.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_voice_cancel, 0, 0)
                    } else {
                        // release to send
                        voice_title.setText(R.string.press_up_send)
                        voice_info.setText(R.string.voice_up_send)
                        updateVoiceIcon()
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * An empty editor only shows a toast. Otherwise the text is read and the editor cleared on the
     * main thread before sendText runs on a TaskUtil task.
     */
    private fun sendInputText() {
        val textString = edit_input.richText
        if (TextUtils.isEmpty(textString)) {
            ToastUtils.showToast("\u8bf7\u8f93\u5165\u5c06\u8981\u53d1\u9001\u7684\u6587\u5b57\u5185\u5bb9")
            return
        }
        edit_input.are.setText("")
        TaskUtil.execute(Action { sendText(textString) })
    }

    private fun onGifSelected(gifInfo: GifInfo) {
        handleGifSelected(gifInfo)
    }

    /**
     * Leaves voice mode first and hides the keyboard, then animates the panel container from 0 to
     * 200 dp over 200 ms.
     */
    private fun expandFuncPanel() {
        if (voice_title.visibility == View.VISIBLE) {
            showTextInput(false)
        }
        hideKeyboard(edit_input.are.windowToken)
        val valueAnimator = ValueAnimator.ofInt(0, DensityUtils.dp2px(requireContext(), 200f))
        valueAnimator.duration = 200
        // The listener checks that the activity is alive and the fragment added before it touches
        // views.
        valueAnimator.addUpdateListener { animator ->
            if (activity != null && !activity!!.isFinishing && isAdded) {
                val intValue = animator.animatedValue as Int
                if (func_layout_more_layout != null) {
                    func_layout_more_layout.layoutParams.height = intValue
                    func_layout_more_layout.requestLayout()
                }
                // Only the final animated value, exactly 200 dp in pixels, calls showEmojiPanel,
                // which sets inputMode to 1 and fills the panel.
                if (intValue == DensityUtils.dp2px(requireContext(), 200f)) {
                    showEmojiPanel()
                }
            }
        }
        valueAnimator.start()
    }

    /**
     * In text mode this opens the panel; in emoji mode it returns to text and shows the keyboard
     * when withKeyboard is true.
     */
    private fun toggleEmojiPanel(withKeyboard: Boolean) {
        when (inputMode) {
            0 -> expandFuncPanel()
            1 -> showTextInput(withKeyboard)
            2 -> showEmojiPanel()
        }
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }
    }

    /**
     * Skips updates once the finger is more than 60 px up, leaving the current icon. Otherwise it
     * maps the recorder's decibel level to five icons in steps of 20; for example, 45 selects
     * vol3.
     */
    private fun updateVoiceIcon() {
        if (voiceDragDistance > 60) {
            return
        }
        val amplitude = voiceRecorder.getDecibelLevel()
        val icon = when {
            amplitude < 20 -> R.drawable.svg_icon_voice_vol1
            amplitude < 40 -> R.drawable.svg_icon_voice_vol2
            amplitude < 60 -> R.drawable.svg_icon_voice_vol3
            amplitude < 80 -> R.drawable.svg_icon_voice_vol4
            else -> R.drawable.svg_icon_voice_vol5
        }
        voice_info.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }

    /**
     * The signed-in user always gets the app's current avatar; anyone else gets the cached head
     * URL, or the one passed in when the cache has no entry.
     */
    private fun getHeadUrl(uid: Long, headUrl: String): String {
        if (uid == GlanceApplication.getApp().uid) {
            return GlanceApplication.getApp().userHeadUrl
        }
        return ownerInfoCache[uid]?.headUrl ?: headUrl
    }

    /**
     * Entering voice mode keeps inputMode at 0. It collapses an open emoji panel through
     * showTextInput(false), hides the keyboard and makes the editor INVISIBLE so the bar keeps its
     * layout; a second tap returns to text.
     */
    private fun toggleVoiceInput(withKeyboard: Boolean) {
        if (voice_title.visibility != View.VISIBLE) {
            if (inputMode == 1) {
                showTextInput(false)
            }
            func_layout_voice.setImageResource(R.drawable.svg_icon_keyboard_1a)
            hideKeyboard(edit_input.windowToken)
            edit_input.visibility = View.INVISIBLE
            voice_progressbar.visibility = View.VISIBLE
            voice_progressbar.progress = 0
            voice_title.visibility = View.VISIBLE
        } else {
            showTextInput(withKeyboard)
        }
    }

    private fun getRoleType(uid: Long, defaultRole: Int): Int {
        return ownerInfoCache[uid]?.roleType ?: defaultRole
    }

    /**
     * The hint hides itself 600 ms later through a post on voice_info.
     */
    private fun showVoiceTooShortHint() {
        voice_info.text = getString(R.string.voice_time_short)
        voice_info.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_voice_too_short, 0, 0)
        voice_info.visibility = View.VISIBLE
        voice_info.postDelayed({
            voice_info.visibility = View.GONE
        }, 600)
    }

    /**
     * Binds the ARE_At style and the AtStrategy to the editor, styles it, and installs the watcher
     * that swaps the send and more buttons and rewrites the copied link. It then loads the saved
     * draft, so chatBox and mChatManager must already be set.
     */
    private fun setupEditor() {
        val imageStyle = edit_input.toolbar.imageStyle
        val atStrategy = object : AtStrategy {
            override fun openAtPage() {
                showAtSelector()
                ToastUtils.showSoftInput(requireContext(), edit_input.are)
            }

            override fun onItemSelected(item: AtItem): Boolean {
                return false
            }
        }
        val at = ARE_At(requireContext())
        at.setEditText(edit_input.are)
        atStyle = at
        edit_input.are.setAtStyle(atStyle)
        edit_input.setAtStrategy(atStrategy)
        edit_input.are.textSize = 16f
        edit_input.are.setTextColor(getColorCompat(R.color.b1a))
        edit_input.are.setHint(R.string.im_message_edittext_hint)
        edit_input.are.setHintTextColor(getColorCompat(R.color.b7))
        edit_input.are.setPadding(0, 0, 0, 0)
        edit_input.are.setBackgroundResource(0)
        edit_input.are.isCursorVisible = true
        edit_input.are.addTextChangedListener(object : TextWatcher {
            // A non-empty editor shows the send button in place of the image picker button, and an
            // empty one shows the reverse.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && !TextUtils.isEmpty(editable)) {
                    func_layout_more_image.visibility = View.GONE
                    send_msg.visibility = View.VISIBLE
                } else {
                    func_layout_more_image.visibility = View.VISIBLE
                    send_msg.visibility = View.GONE
                }
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the text also hides the GIF strip under the input.
                if (TextUtils.isEmpty(sequence)) {
                    chat_emoji_layout.visibility = View.GONE
                }
                // 输入内容含有全局复制的链接时，替换为转换后的文本
                val globalCopyLinkUrl = AppPrefs.getGlobalCopyLinkUrl()
                // Only the first occurrence of the stored link is replaced: the range from its
                // index to index plus its length is deleted, and the result of extractUrl is
                // inserted there. This edit re-enters the watcher with the new text.
                if (!TextUtils.isEmpty(globalCopyLinkUrl)) {
                    if (sequence.toString().contains(globalCopyLinkUrl)) {
                        val linkText = com.veltetro.glance.CommonUtils.extractUrl(globalCopyLinkUrl)
                        val index = sequence.toString().indexOf(globalCopyLinkUrl)
                        val length = globalCopyLinkUrl.length
                        edit_input.are.editableText.delete(index, length + index)
                        edit_input.are.editableText.insert(index, linkText)
                    }
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        loadDraft(chatBox)
    }

    /**
     * A horizontal strip of GIFs; a tap sends the GIF through onGifClicked and empties the editor.
     */
    private fun setupGifList() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        chat_emoji_layout.layoutManager = manager
        chatGifContentAdapter = ChatGifContentAdapter(context)
        chat_emoji_layout.adapter = chatGifContentAdapter
        chatGifContentAdapter.setListener(BaseItemViewHolder.ItemActionListener { _, item ->
            onGifClicked(item as GifInfo)
            edit_input.are.setText("")
        })
    }

    /**
     * Order matters: createChatAdapter must assign mChatContentAdapter before the listeners and
     * providers are set on it, and setupEditor creates the atStyle that the at-user listener uses.
     */
    private fun setupChatList() {
        recycler_view.layoutManager = ChatLinearLayoutManager(context)
        createChatAdapter()
        mChatContentAdapter.setOnRetryListener { retrySnap(it) }
        mChatContentAdapter.setOnSendListener { sendSnap(it) }
        mChatContentAdapter.setNicknameProvider { uid, nickname -> getNickname(uid, nickname) }
        mChatContentAdapter.setHeadUrlProvider { uid, headUrl -> getHeadUrl(uid, headUrl) }
        mChatContentAdapter.setRoleTypeProvider { uid, roleType -> getRoleType(uid, roleType) }
        // Only a ChatContentAdapter gets the at-user callback; it inserts an AtItem keyed "0:"
        // plus the uid and returns true.
        if (mChatContentAdapter is ChatContentAdapter) {
            (mChatContentAdapter as ChatContentAdapter).setOnAtUserListener { uid, nickname ->
                atStyle?.insertAt(AtItem("0:$uid", nickname))
                true
            }
        }
        recycler_view.adapter = mChatContentAdapter
        // The item at the last adapter position gets 20 dp of extra bottom space.
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // 最后一条消息底部留出间距
                if (parent.getChildAdapterPosition(view) == mChatContentAdapter.itemCount - 1) {
                    outRect.bottom = DensityUtils.dp2px(requireContext(), 20f)
                }
            }
        })
        setupEditor()
        send_msg.setOnClickListener { sendInputText() }
        // Touching the editor while the emoji panel is open returns to text with the keyboard.
        edit_input.setOnTouchDownListener(AREditor.OnTouchDownListener {
            if (inputMode != 0) {
                showTextInput(true)
            }
        })
        func_layout_voice.setOnClickListener { toggleVoiceInput(true) }
        voice_progressbar.max = 60
        voice_title.setOnTouchListener { v, event -> handleVoiceTouch(v, event) }
        func_layout_emoji.setOnClickListener { toggleEmojiPanel(true) }
        // 3013 is the request code that onActivityResult checks for the picker result.
        func_layout_more_image.setOnClickListener { ImagePickerHelper.pickImagesFromFragment(this, 3013, 1, true) }
        // The cover over the list closes the panel in emoji mode; otherwise it only hides the
        // keyboard.
        editing_cover.setOnClickListener {
            if (inputMode != 0) {
                showTextInput(false)
            } else {
                hideKeyboard(edit_input.are.windowToken)
            }
        }
        // When the keyboard shows, the list scrolls to the newest message and the cover appears;
        // when it hides, the cover goes.
        adjust_size_layout.setOnKeyboardChangeListener { isShow, _ ->
            if (isShow) {
                scrollToBottom()
                editing_cover.visibility = View.VISIBLE
            } else {
                editing_cover.visibility = View.GONE
            }
        }
        setupGifList()
    }

    /**
     * Rebuilds the panel on every open: it removes the old views, inflates the layout, places a
     * new EmojiconsFragment in chatbox_room_emoji_group and requests the collected GIFs. Any
     * throwable is caught and ignored.
     */
    private fun initEmojiPanel() {
        try {
            func_layout_more_layout.removeAllViews()
            layoutInflater.inflate(R.layout.im_emoji_layout, func_layout_more_layout)
            val fragment = EmojiconsFragment.newInstance(false)
            childFragmentManager.beginTransaction().replace(R.id.chatbox_room_emoji_group, fragment).commit()
            emojiFragment = fragment
            loadGifs()
        } catch (e: Throwable) {
        }
    }

    /**
     * Single reset point for the text state: inputMode 0, voice views hidden, panel collapsed to
     * height 0 and cover hidden.
     */
    private fun showTextInput(withKeyboard: Boolean) {
        inputMode = 0
        func_layout_voice.setImageResource(R.drawable.svg_icon_voice_1a)
        edit_input.visibility = View.VISIBLE
        voice_progressbar.visibility = View.GONE
        voice_title.visibility = View.GONE
        func_layout_emoji.setImageResource(R.drawable.ic_im_send_emoji)
        func_layout_more_layout.layoutParams.height = 0
        func_layout_more_layout.requestLayout()
        editing_cover.visibility = View.GONE
        if (withKeyboard) {
            showKeyboard(edit_input.are)
        }
    }

    /**
     * Each draft snap fills the editor, puts the cursor at the end, deletes that row by key and
     * raises the keyboard. On completion the box's last snap time is updated if its last snap has
     * a positive create_time. The query runs on io with callbacks on the main thread, and the
     * observer is passed to addDisposable.
     */
    private fun loadDraft(box: ChatBox) {
        val observer = object : DisposableObserver<Snap>() {
            override fun onNext(snap: Snap) {
                edit_input.are.setText(snap.text_content)
                edit_input.are.setSelection(snap.text_content.length)
                GreendaoDBManager.getInstance().daoSession.snapDao.deleteByKey(snap.id)
                showKeyboard(edit_input.are)
            }

            override fun onComplete() {
                val createTime = box.loadLastSnapData()?.create_time ?: 0L
                if (createTime > 0L) {
                    GreendaoDBManager.getInstance().updateLastSnapTime(box.id, createTime)
                }
            }

            override fun onError(e: Throwable) {
            }
        }
        mChatManager.loadDraft(box.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Requests the collected stickers. A response flagged by hasError passes null to the emoji
     * fragment in place of a list, and nothing is delivered if the panel fragment was never
     * created.
     */
    private fun loadGifs() {
        val observer = object : HttpObserver<CommonRsp<GifData>>() {
            override fun onSuccess(params: CommonRsp<GifData>) {
                if (!hasError(params)) {
                    val images = params.data.images
                    emojiFragment?.refreshGifDatas(images)
                } else {
                    emojiFragment?.refreshGifDatas(null)
                }
            }
        }
        GlanceApplication.getApp().httpApi().getCollectedStickers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Deduplicates by snap id, with a later list overriding an earlier one, then sorts by
     * create_time ascending. Example: [A(id 1, t 5)] and [A'(id 1, t 5), B(id 2, t 3)] give [B,
     * A']. Snaps with equal create_time keep HashMap iteration order, which is unspecified.
     */
    protected fun mergeSnaps(vararg lists: List<Snap>): List<Snap> {
        val dataMap = HashMap<Long, Snap>()
        lists.flatMap { it }.forEach {
            dataMap[it.id] = it
        }
        val list = ArrayList<Snap>(dataMap.size)
        dataMap.forEach { entry ->
            list.add(entry.value)
        }
        return list.sortedWith(compareBy { it.create_time })
    }

    /**
     * Jumps without animation to the last adapter item with offset 0.
     */
    fun scrollToBottom() {
        val manager = recycler_view.layoutManager as LinearLayoutManager
        manager.scrollToPositionWithOffset(mChatContentAdapter.itemCount - 1, 0)
    }

    fun scrollToPosition(position: Int) {
        (recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * Open for subclasses. Each call reinflates the panel through initEmojiPanel, shows the
     * keyboard icon on the emoji button and keeps the cover up.
     */
    open fun showEmojiPanel() {
        inputMode = 1
        initEmojiPanel()
        func_layout_emoji.setImageResource(R.drawable.svg_icon_keyboard_1a)
        editing_cover.visibility = View.VISIBLE
        scrollToBottom()
    }

    /**
     * Prefers the first fully visible item and falls back to the first partly visible one when
     * none is fully shown (the call returns -1), as with a single message taller than the list.
     */
    protected fun getFirstVisiblePosition(): Int {
        val layoutManager = recycler_view.layoutManager as LinearLayoutManager
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        return if (firstCompletelyVisibleItemPosition < 0) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            firstCompletelyVisibleItemPosition
        }
    }

    /**
     * Does nothing when chatBox.isSingle is true. Otherwise it opens a panel listing
     * chatBox.users; tapping a user dismisses the panel and inserts that user as a mention, and
     * typing filters the list after 500 ms without input.
     */
    fun showAtSelector() {
        if (chatBox.isSingle) {
            return
        }
        val users = chatBox.users
        val selectorPanel = CommonPanel(requireActivity())
        selectorPanel.setCancelable(true)
        selectorPanel.setContentLayout(R.layout.pannel_at_selecor, object : CommonPanel.PanelCallback {
            // Kept so that onDismiss can dispose the keyword subscription.
            private var keywordObserver: Disposable? = null

            override fun onShow(panel: CommonPanel) {
            }

            override fun onCreateView(panelView: View, panel: CommonPanel) {
                panelView.findViewById<RecyclerView>(R.id.at_selector_list).layoutManager = LinearLayoutManager(requireContext())
                val adapter = AtSelecterAdapter(requireContext())
                panelView.findViewById<RecyclerView>(R.id.at_selector_list).adapter = adapter
                adapter.setUsers(users)
                adapter.setItemClickListener(BaseViewHolder.ItemClickListener<Any> { _, item ->
                    if (item is User) {
                        panel.dismiss()
                        edit_input.insertAt(AtItem("0:" + item.uid, item.nick_name))
                    }
                })
                val observer = object : DisposableObserver<TextViewAfterTextChangeEvent>() {
                    override fun onNext(textViewAfterTextChangeEvent: TextViewAfterTextChangeEvent) {
                        // Each filter starts from the full users list with a case-insensitive
                        // substring match, so deleting characters widens the result again and an
                        // empty keyword matches everyone.
                        val keyword = panelView.findViewById<EditText>(R.id.at_selector_edit).text.toString().lowercase()
                        val list = users.filter {
                            it.nick_name.lowercase().contains(keyword)
                        }
                        adapter.setUsers(list)
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                }
                RxTextView.afterTextChangeEvents(panelView.findViewById<EditText>(R.id.at_selector_edit))
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer)
                keywordObserver = observer
                panelView.findViewById<View>(R.id.at_selector_fold).setOnClickListener { panel.dismiss() }
            }

            override fun onDismiss() {
                keywordObserver?.dispose()
                keywordObserver = null
            }

            override fun onBackPressed(panel: CommonPanel): Boolean {
                return false
            }
        })
        selectorPanel.show()
    }

    /**
     * Synchronized on the fragment. An unknown owner is cached straight from its snap; a known
     * owner is updated only from a snap with a higher id, which keeps the old name or avatar when
     * the new one is empty but always takes the role. Example: cached id 10, role 1; snap id 12
     * with an empty name and role 2 changes only the role and returns true, while snap id 9
     * changes nothing.
     */
    @Synchronized
    protected fun updateOwnerInfo(vararg lists: List<Snap>): Boolean {
        var changed = false
        lists.flatMap { it }.forEach {
            val info = ownerInfoCache[it.ownerId]
            if (info == null) {
                ownerInfoCache.put(it.ownerId, OwnerInfo(it.id, it.owner_name, it.owner_head, it.highest_role_type))
                changed = true
            } else if (it.id > info.id) {
                if (!TextUtils.equals(it.owner_name, info.nickname) && !TextUtils.isEmpty(it.owner_name)) {
                    info.nickname = it.owner_name
                    changed = true
                }
                if (!TextUtils.equals(it.owner_head, info.headUrl) && !TextUtils.isEmpty(it.owner_head)) {
                    info.headUrl = it.owner_head
                    changed = true
                }
                if (it.highest_role_type != info.roleType) {
                    info.roleType = it.highest_role_type
                    changed = true
                }
                info.id = it.id
            }
        }
        return changed
    }

    /**
     * Same fallback as getHeadUrl: the signed-in user gets the app user's displayNameOrNickName,
     * and others get the cached name or the argument.
     */
    protected fun getNickname(uid: Long, nickname: String): String {
        if (uid == GlanceApplication.getApp().uid) {
            return GlanceApplication.getApp().user.displayNameOrNickName
        }
        return ownerInfoCache[uid]?.nickname ?: nickname
    }

    /**
     * Runs after the view exists. It wires the list and editor, updates a changed snap in place
     * and reloads all data for snaps of type 8, then asks the subclass for the first snaps.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupChatList()
        mChatManager.setOnSnapChangedListener {
            mChatContentAdapter.updateSnap(it)
            if (it.type == 8) {
                mChatContentAdapter.refreshData()
            }
        }
        mChatContentAdapter.setOnScrollToPositionListener { scrollToPosition(it) }
        loadInitialSnaps()
    }

    /**
     * Any non-OK result is dropped before the request code is checked. For 3013, a video result
     * sends only the first path and otherwise all paths go together. For 3012, type 1 sends one
     * path in a list and type 2 sends a single file. 1025 is forwarded to the editor, and 12121
     * sends the Location extra when one is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 3012) {
            if (resultCode == Activity.RESULT_OK) {
                val type = data!!.getIntExtra("SELECTED_TYPE_PARAM", 0)
                val imgPath = data.getStringExtra("SELECTED_FILE_PATH_PARAM")
                if (type == 1) {    //图片
                    val mPathList = ArrayList<String>()
                    mPathList.add(imgPath)
                    sendMediaFiles(mPathList)
                } else if (type == 2) { //视频
                    sendMediaFile(imgPath)
                }
            }
        } else if (requestCode == 3013) {
            if (null != data) {
                val videoSelected = data.getBooleanExtra("select_result_video_selected", false)
                val selectPath = data.getStringArrayListExtra("select_result")
                if (videoSelected) {
                    if (selectPath != null && !selectPath.isEmpty()) {
                        sendMediaFile(selectPath[0])
                    }
                } else {
                    sendMediaFiles(selectPath)
                }
            }
        } else if (requestCode == 1025) {
            edit_input.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 68 && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == 12121) {
            val location = data?.getParcelableExtra<Location>("Location")
            if (location != null) {
                sendLocation(location)
            }
        }
    }

    /**
     * Reads the ids, the chat box, an optional JSON feed string and an optional share message from
     * the arguments; creating ChatManager here lets onActivityCreated use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            spaceId = it.getLong("SPACE_ID")
            channelId = it.getLong("CHANNEL_ID")
            chatBox = it.getParcelable("CHAT_BOX")

            val feedString = it.getString("SHARE_FEED_STRING_DATA", "")
            if (!TextUtils.isEmpty(feedString)) {
                feed = JsonUtils.fromJson(feedString, Feed::class.java)
            }
            shareJsonMessage = it.getParcelable("SHARE_JSON_DATA")

            targetSnapID = it.getLong("TARGET_SNAP_ID")
        }

        mChatManager = ChatManager()
    }

    /**
     * The recording and countdown stop first, so the countdown no longer updates views. Then the
     * feed is dropped, any typed text is saved as a draft, and the manager and adapter are
     * released.
     */
    override fun onDestroyView() {
        if (voiceRecorder.isRecording()) {
            voiceRecorder.stopRecording()
            CommonUtils.disposeQuietly(recordCountDownObserver)
        }
        super.onDestroyView()
        feed = null
        saveDraft()
        mChatManager.release()
        mChatContentAdapter.release()
    }

    /**
     * The emoji built from code point 0x1face acts as a backspace key; every other emoji is
     * inserted into the editor.
     */
    override fun onEmojiconClicked(emojicon: Emojicon) {
        if (emojicon.emoji == Emojicon.fromCodePoint(0x1face).emoji) {
            EmojiconsFragment.backspace(edit_input.are)
        } else {
            EmojiconsFragment.input(edit_input.are, emojicon)
        }
    }

    /**
     * After sending, performClick on the emoji button runs toggleEmojiPanel(true), which in emoji
     * mode returns to text with the keyboard.
     */
    override fun onEmojiconSendClicked(view: View?) {
        sendInputText()
        func_layout_emoji.performClick()
    }

    /**
     * EventBus delivers this on the main thread; each non-null sync reloads the collected
     * stickers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(sync: GifDataSync?) {
        sync ?: return
        loadGifs()
    }

    /**
     * A GifInfo of type 1 opens GifManagerActivity; any other is passed to handleGifSelected.
     */
    override fun onGifClicked(gifInfo: GifInfo) {
        if (gifInfo.type == 1) {
            activity?.startActivity(Intent(context, GifManagerActivity::class.java))
        } else {
            onGifSelected(gifInfo)
        }
    }

    /**
     * The stored current top chat box id holds this chat's id while the fragment is resumed and 0
     * after it pauses.
     */
    override fun onPause() {
        super.onPause()
        mChatContentAdapter.onPause()
        AppPrefs.setCurrTopChatboxId(0)
    }

    override fun onResume() {
        super.onResume()
        AppPrefs.setCurrTopChatboxId(chatBox.id)
    }

    /**
     * Does nothing without an activity or a window token.
     */
    protected fun hideKeyboard(windowToken: IBinder?) {
        val activity = activity
        if (activity != null && windowToken != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * While the emoji panel is open, back returns to text input and the event is consumed.
     */
    // PrivateChatActivity forwards its key events here.
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // handle back if inputMode is emoji
        if (keyCode == KeyEvent.KEYCODE_BACK && inputMode != 0) {
            showTextInput(false)
            return true
        }
        // Returning false leaves the key to the caller.
        return false
    }

    fun bindFeed(feed: Feed) {
    }

    /**
     * Called at the end of onActivityCreated, after the adapter and its listeners exist.
     */
    abstract fun loadInitialSnaps()

    /**
     * Receives a built snap when the recording was too short or was cancelled by dragging.
     */
    abstract fun discardVoice(snap: Snap)

    abstract fun retrySnap(snap: Snap)

    abstract fun saveDraftText(text: String)

    abstract fun handleGifSelected(gifInfo: GifInfo)

    abstract fun sendMediaFiles(paths: ArrayList<String>)

    abstract fun sendLocation(location: Location)

    abstract fun sendText(text: String)

    abstract fun sendMediaFile(path: String)

    /**
     * Receives the snap with voice_duration set to the recorded whole seconds.
     */
    abstract fun sendVoiceSnap(snap: Snap)

    /**
     * Called from the countdown on the main thread about one second into a recording, with the
     * same file path given to the recorder.
     */
    abstract fun buildVoiceSnap(path: String): Snap

    abstract fun sendSnap(snap: Snap)

    /**
     * Must assign mChatContentAdapter, because setupChatList uses it right after this call.
     */
    abstract fun createChatAdapter()

    /**
     * Adds the recyclerScrollListener callback to the adapter's item-change notifications.
     */
    inner class ChatLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun onItemsChanged(recyclerView: RecyclerView) {
            super.onItemsChanged(recyclerView)
            recyclerScrollListener(recyclerView)
        }
    }

    /**
     * id holds the snap id the entry was last updated from; updateOwnerInfo compares against it so
     * that older snaps cannot overwrite newer data.
     */
    class OwnerInfo(var id: Long, var nickname: String, var headUrl: String, var roleType: Int)

}
