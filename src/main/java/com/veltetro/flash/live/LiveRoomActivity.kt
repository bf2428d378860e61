/*
 * Hosts a live room, either by creating a new one or by joining an existing one, which is chosen
 * by the launch extras that the companion helpers put into the intent. A LiveRoomFragment always
 * fills the container. In create mode (action 2) the activity also drives a preparation overlay
 * where the host sets a title, cover, theme and share target. Title edits, theme-panel callbacks
 * and the cover upload all update shared fields (selectedSkill, seatPrice, isPrivateRoom,
 * privateCode, sessionId, shareTarget), and isStartable checks those same fields. submitRoom sends
 * them to FlutterSocket.createRoom. On success the overlay is hidden, the fragment joins the
 * returned room and the room is shared.
 */
package com.veltetro.flash.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.PageRouter
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity
import com.veltetro.flash.data.Room
import com.veltetro.flash.data.SkillData
import com.veltetro.flash.pending.FlutterSocket
import com.veltetro.flash.pending.ResultObserver
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.base.ImagePickerHelper
import com.veltetro.glance.base.QiniuUploader
import com.veltetro.glance.data.SeatPriceData
import com.veltetro.http.download.DownloadEvent
import com.veltetro.http.download.DownloadObserver
import com.veltetro.pictureservice.PictureService
import com.common.util.InputFilterUtil
import com.common.util.StatusBarHelper
import app.util.CommonUtils as UiUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

class LiveRoomActivity : FlashActivity() {

    /**
     * Each getter calls findViewById again on every access, and the !! throws if the id is missing
     * from activity_live_room.
     */
    private val live_prepare: View get() = findViewById<View>(R.id.live_prepare)!!
    private val close_page: View get() = findViewById<View>(R.id.close_page)!!
    private val switch_camera: View get() = findViewById<View>(R.id.switch_camera)!!
    private val live_cover_lay: View get() = findViewById<View>(R.id.live_cover_lay)!!
    private val live_cover_img: ImageView get() = findViewById<ImageView>(R.id.live_cover_img)!!
    private val live_title: EditText get() = findViewById<EditText>(R.id.live_title)!!
    private val choose_live_theme: View get() = findViewById<View>(R.id.choose_live_theme)!!
    private val live_theme_icon: ImageView get() = findViewById<ImageView>(R.id.live_theme_icon)!!
    private val live_theme_title: TextView get() = findViewById<TextView>(R.id.live_theme_title)!!
    private val live_private_lock: View get() = findViewById<View>(R.id.live_private_lock)!!
    private val share_to_desc: TextView get() = findViewById<TextView>(R.id.share_to_desc)!!
    private val friend: View get() = findViewById<View>(R.id.friend)!!
    private val wx: View get() = findViewById<View>(R.id.wx)!!
    private val wx_timeline: View get() = findViewById<View>(R.id.wx_timeline)!!
    private val qq: View get() = findViewById<View>(R.id.qq)!!
    private val weibo: View get() = findViewById<View>(R.id.weibo)!!
    private val live_start: View get() = findViewById<View>(R.id.live_start)!!


    /**
     * 2 means create mode and 1 means open an existing room, as written by openCreateRoom and
     * openRoom. 2 is also the default when the extra is absent.
     */
    private var action: Int = 2

    private var roomId: Long = 0L

    private var ownerId: Long = 0L

    private var isPrivateIntent: Boolean = false

    private lateinit var liveFragment: LiveRoomFragment

    /**
     * Holds the id of the uploaded cover image, taken from the upload result. It stays 0 until a
     * cover upload succeeds, and it is sent to createRoom in that state too.
     */
    var sessionId = 0L

    var selectedSkill: SkillData? = null

    var seatPrice: SeatPriceData? = null

    var isPrivateRoom: Boolean = false

    var privateCode: String = ""

    /**
     * -1 means no target chosen. The share icons set 0 to 4, and only 0 is routed through
     * PageRouter after creation. Every other value, including -1, goes to
     * FlashApplication.shareRoom.
     */
    var shareTarget = -1

    private lateinit var themePanel: LiveThemeSelectPanel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_room)
        StatusBarUtils.setupStatusBar(this)
        StatusBarHelper.setDarkText(this, false)
        GlanceApplication.getInstance().refreshUserInfo()
        // The extras must be read before setupViews, because the fragment arguments and the choice
        // of create versus open mode depend on them.
        readIntentExtras()

        setupViews()
    }

    private fun readIntentExtras() {
        action = intent.getIntExtra("action", 2)
        roomId = intent.getLongExtra("roomId", 0L)
        ownerId = intent.getLongExtra("ownerId", 0L)
        isPrivateIntent = intent.getBooleanExtra("isPrivate", false)
    }

    private fun setupViews() {
        // The tag joins roomId and action. For example, create mode with no roomId extra gives
        // "live_fragment_02".
        liveFragment = LiveRoomFragment.newInstance(roomId, action, isPrivateIntent, ownerId)
        addFragment(liveFragment, R.id.fragment_container, "live_fragment_" + roomId + action)

        // Only create mode wires the preparation overlay. Open mode just hides it.
        if (action == 2) {
            StatusBarUtils.adjustForKeyboard(this, live_prepare)

            close_page.setOnClickListener { onBackPressed() }
            switch_camera.setOnClickListener(SwitchCameraListener)
            // themePanel is assigned further down in this same method. Clicks can only arrive
            // after onCreate returns, so the lateinit is set by then. applySelection pushes the
            // last confirmed choices back in, so the panel reopens showing them.
            choose_live_theme.setOnClickListener {
                ToastUtils.dismissKeyboard(this, choose_live_theme)
                themePanel.applySelection(selectedSkill, seatPrice, isPrivateRoom, privateCode)
                themePanel.show()
            }
            live_start.setOnClickListener { submitRoom() }

            live_title.setText(getString(R.string.xxx_live_room, GlanceApplication
                    .getInstance().user2.nick_name))
            // The length filter is installed after setText, so it limits only later edits, not the
            // default nickname-based title.
            live_title.filters = arrayOf(InputFilterUtil.maxLength(20))
            live_title.setSingleLine(true)
            live_title.maxLines = 1
            UiUtils.moveCursorToEnd(live_title)

            // RxBinding emits the current text once on subscribe, so the start button state is
            // also computed once at setup. Debounce means that after rapid typing only the last
            // change, 500 ms later, re-evaluates isStartable. observeOn moves that work back to
            // the main thread, because debounce delivers on a background scheduler.
            val textObserver = RxTextView.afterTextChangeEvents(live_title)
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<TextViewAfterTextChangeEvent>() {
                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(t: TextViewAfterTextChangeEvent) {
                            updateStartButton()
                        }
                    })
            // Registered with the activity's disposables so the text subscription is cleared along
            // with them.
            addDisposable(textObserver)

            this.choose_live_theme.background = UiUtils.createRoundedDrawable(R.color.black_40p, dpToPx(20f))
            PictureService.displayResId(R.drawable.ic_choose_live_theme, live_theme_icon)

            UiUtils.clipToRoundRect(live_cover_lay, dpToPx(8f))

            themePanel = LiveThemeSelectPanel(this)
            themePanel.setSelectListener(object : LiveThemeSelectPanel.ThemeSelectListener {
                // Copies the panel's confirmed state into the activity fields that isStartable and
                // submitRoom read. Title and icon change only when a skill is selected. The lock
                // icon follows the private flag either way.
                override fun onThemeSelected(panel: LiveThemeSelectPanel?, seatMode: Int) {
                    if (panel != null) {
                        isPrivateRoom = panel.isPrivateCodeOpened
                        privateCode = panel.getPrivateCode()
                        seatPrice = panel.selectedPrice
                        selectedSkill = panel.selectedSkill
                        selectedSkill?.let {
                            live_theme_title.text = it.name
                            PictureService.displayImageSized(it.skillIconUrl, live_theme_icon,
                                    dpToPx(25f), dpToPx(25f))
                        }
                        live_private_lock.visibility = if (isPrivateRoom) View.VISIBLE else View.GONE
                        updateStartButton()
                    }
                }

                override fun onSeatPriceSelected(data: SeatPriceData) {

                }

                override fun onSkillSelected(data: SkillData) {

                }
            })

            live_cover_lay.setOnClickListener {
                // The callback is replaced on each cover tap, so only the latest pick is handled.
                // It reacts only to RESULT_OK for COVER_REQ_CODE and uploads the first selected
                // path.
                activityResultCallback = object : FlashActivity.ActivityResultCallback {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
                                if (resultCode == Activity.RESULT_OK && requestCode == COVER_REQ_CODE && intent != null) {
                                    val filePath = intent.getStringArrayListExtra("select_result")
                                    uploadCover(filePath!![0])
                                }
                                return false
                            }
                        }
                // Asks for a single image, and the result arrives through the callback above.
                ImagePickerHelper.pickImages(this, COVER_REQ_CODE, 1, false)
            }
            // The user's avatar is shown as the cover preview until an upload succeeds.
            PictureService.displayImageSized(GlanceApplication.getInstance().avatarUrl, live_cover_img,
                    dpToPx(76f), dpToPx(100f))

            UiUtils.clipToCircle(friend)
            UiUtils.clipToCircle(wx)
            UiUtils.clipToCircle(wx_timeline)
            UiUtils.clipToCircle(qq)
            UiUtils.clipToCircle(weibo)
            // Each share icon clears the others first, so at most one looks selected and
            // shareTarget holds the last tap.
            friend.setOnClickListener {
                deselectShareIcons()
                friend.isSelected = true
                shareTarget = 0
                share_to_desc.text = "分享到快闪好友"
            }
            wx.setOnClickListener {
                deselectShareIcons()
                wx.isSelected = true
                shareTarget = 1
                share_to_desc.text = "分享到微信"
            }
            wx_timeline.setOnClickListener {
                deselectShareIcons()
                wx_timeline.isSelected = true
                shareTarget = 2
                share_to_desc.text = "分享到朋友圈"
            }
            qq.setOnClickListener {
                deselectShareIcons()
                qq.isSelected = true
                shareTarget = 4
                share_to_desc.text = "分享到QQ"
            }
            weibo.setOnClickListener {
                deselectShareIcons()
                weibo.isSelected = true
                shareTarget = 3
                share_to_desc.text = "分享到微博"
            }

        } else {
            live_prepare.visibility = View.GONE
        }
    }

    /**
     * Resets the selected state on all five share icons before one is reselected.
     */
    private fun deselectShareIcons() {
        friend.isSelected = false
        wx.isSelected = false
        wx_timeline.isSelected = false
        qq.isSelected = false
        weibo.isSelected = false
    }

    companion object {

        /**
         * Only action is set, so roomId and ownerId read as 0 and isPrivate as false in
         * readIntentExtras.
         */
        fun openCreateRoom(context: Context) {
            val intent = Intent(context, LiveRoomActivity::class.java)
            intent.putExtra("action", 2)
            context.startActivity(intent)
        }

        fun openRoom(context: Context, roomId: Long, isPrivate: Boolean, ownerId: Long) {
            val intent = Intent(context, LiveRoomActivity::class.java)
            intent.putExtra("action", 1)
            intent.putExtra("roomId", roomId)
            intent.putExtra("isPrivate", isPrivate)
            intent.putExtra("ownerId", ownerId)
            context.startActivity(intent)
        }
    }

    /**
     * The guards repeat isStartable, except that a whitespace-only title passes the check here
     * because emptiness is tested without trimming. Any failing guard returns silently without a
     * message.
     */
    private fun submitRoom() {
        if (TextUtils.isEmpty(live_title.text)) {
            return
        }
        if (seatPrice == null) {
            return
        }
        if (selectedSkill == null) {
            return
        }
        if (isPrivateRoom) {
            if (TextUtils.isEmpty(privateCode)) {
                return
            }
        }

        showLoading()
        // The title, the skill id, the cover image id, the private flag and code, and the seat
        // price converted with toInt are sent in one createRoom request.
        val disposable = FlutterSocket.getLazyInstance().createRoom(Room::class.java,
                live_title.text.toString(), selectedSkill!!.id, sessionId, isPrivateRoom, privateCode,
                seatPrice!!.price.toInt())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResultObserver<Room>() {
                    override fun onFinish() {
                        super.onFinish()
                        dismissLoading()
                    }

                    // If data is null nothing happens beyond onFinish. Otherwise the overlay is
                    // hidden before the fragment joins, and then the room is shared according to
                    // shareTarget.
                    override fun onSuccess(data: Room?, msg: String?) {
                        data?.let { room ->
                            live_prepare.visibility = View.GONE
                            liveFragment.joinRoom(room)
                            if (shareTarget == 0) {
                                PageRouter.shareChatRoom(this@LiveRoomActivity, room)
                            } else {
                                FlashApplication.getInstance().shareRoom(room, shareTarget)
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        // An empty or null server message falls back to the generic network-error
                        // string.
                        ToastUtils.showToast(if (TextUtils.isEmpty(msg)) getString(R.string.app_net_error) else msg!!)
                    }

                })
        addDisposable(disposable)
    }

    private fun uploadCover(filePath: String?) {
        showLoading()
        // The upload runs on the io scheduler and results are handled on the main thread, so UI
        // updates inside the observer need no extra switch.
        val disposable = QiniuUploader.uploadImage(filePath).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DownloadObserver() {
                    override fun onDownloaded(event: DownloadEvent?) {
                        // The upload counts as successful only when the event carries an image.
                        // Its id becomes sessionId, and the preview is loaded from the local file
                        // rather than downloaded again.
                        event!!.image?.let {
                            setCoverUrl(filePath!!)
                            sessionId = it.id
                            PictureService.displayImageSized(filePath, live_cover_img, dpToPx(76f), dpToPx(100f))
                        } ?: run {
                            ToastUtils.showToast(R.string.upload_failed)
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        dismissLoading()
                    }

                    // Upload errors only show a toast. The previous sessionId and preview are
                    // kept.
                    override fun showError(event: String?) {
                        ToastUtils.showToast(R.string.upload_failed)
                    }
                })
        addDisposable(disposable)
    }

    // The local path is not kept; the uploaded image id in sessionId is what gets submitted.
    fun setCoverUrl(filePath: String) {

    }

    /**
     * Returns true only when the title has non-blank text, a seat price and a skill are chosen,
     * and a private room has a non-empty code. For example, a title of "   " returns false.
     */
    fun isStartable(): Boolean {
        if (!TextUtils.isEmpty(live_title.text) && !TextUtils.isEmpty(live_title.text.trim())) {

            if (seatPrice == null) {
                return false
            }
            if (selectedSkill == null) {
                return false
            }
            if (isPrivateRoom) {
                if (TextUtils.isEmpty(privateCode)) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Called from the debounced title observer and after each theme selection.
     */
    fun updateStartButton() {
        live_start.isEnabled = isStartable()
    }


    /**
     * The fragment gets first refusal while it is attached. When it returns true the back press is
     * consumed and the activity stays open.
     */
    override fun onBackPressed() {
        if (liveFragment.isAdded) {
            if (liveFragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * A stateless singleton that holds no activity reference. It switches the camera on the
     * application-wide RTC engine.
     */
    object SwitchCameraListener: View.OnClickListener {
        override fun onClick(v: View) {
            FlashApplication.getApp().rtcEngine().switchCamera()
        }

    }
}

/**
 * The same request code is used to launch the image picker and to recognise its result in the
 * callback.
 */
var COVER_REQ_CODE = 3013
