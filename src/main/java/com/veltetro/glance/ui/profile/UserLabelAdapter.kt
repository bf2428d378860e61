/*
 * Shows a profile's labels in a RecyclerView, mixing remote labels that carry an image or a video
 * with local labels that are placeholders, unsent templates or uploads in progress. Data enters
 * through setData and onPublishProgress, and both redraw the whole list with notifyDataSetChanged.
 * getItemViewType then routes each entry to RemoteLabelViewHolder or LocalLabelViewHolder by
 * isRemote. Remote rows let the owning user edit, delete and reorder through userApi; on success
 * they either patch the bound UserLabel in place or post ReloadUserLabel on the event bus. A
 * scroll listener calls playVisibleVideo whenever scrolling settles, and the shared
 * playingPosition field records which row's video was last started so it can be released once that
 * row leaves the visible range.
 */
package com.veltetro.glance.ui.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import com.veltetro.base.BaseApplication
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.AppPrefs
import com.veltetro.glance.base.CommonPanel
import com.veltetro.glance.base.QiniuUploader
import com.veltetro.glance.data.UserLabel
import com.veltetro.glance.data.event.AddUserLabel
import com.veltetro.glance.data.event.ReloadUserLabel
import com.veltetro.glance.data.event.UserLabelPublishProgress
import com.veltetro.glance.media.video.GeneralVideoPlayer
import com.veltetro.http.ResponseObserver
import com.veltetro.http.upload.ResultCallback
import com.veltetro.http.upload.UploadResult
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import me.nereo.multi_image_selector.bean.MISImageBean
import java.util.concurrent.TimeUnit
import me.nereo.multi_image_selector.utils.ScreenUtils
import app.util.CommonUtils

/**
 * The RecyclerView and LinearLayoutManager passed in must be the ones this adapter is attached to,
 * because playVisibleVideo reads visible positions from layoutManager and looks up holders through
 * recyclerView. The init block also registers a scroll listener on that RecyclerView, so each
 * adapter created for the same view adds one more listener.
 */
class UserLabelAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager
) : BaseRecyclerAdapter() {

    /**
     * Refreshed from layoutManager at the start of every playVisibleVideo call; together with
     * lastVisiblePosition it bounds the range that is scanned for a video to start.
     */
    private var firstVisiblePosition = 0

    private var lastVisiblePosition = 0

    /**
     * Owned by the adapter: setData copies the caller's items into it, and each view holder
     * indexes it by adapter position, so every change here must be followed by a notify call to
     * keep positions and rows in step.
     */
    private val userLabels = ArrayList<UserLabel>()

    /**
     * Used as both width and height, so remote media is drawn square at ScreenUtils.getScreenWidth() less 32dp.
     */
    private val imageSize = ScreenUtils.getScreenWidth() - dpToPx(32f)

    /**
     * Adapter position of the row whose video was last started by autoPlay, or -1 when none is
     * recorded; playVisibleVideo releases all videos and resets it to -1 once this row scrolls
     * outside the visible range.
     */
    private var playingPosition: Int = -1

    private val inflater: LayoutInflater

    /**
     * Playback is triggered only on SCROLL_STATE_IDLE, so videos are not started and stopped over
     * and over during a drag or fling; every other state is only logged.
     */
    init {
        inflater = LayoutInflater.from(context)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleVideo()
                    Logger.debug("abc", "onScrollStateChanged")
                } else {
                    Logger.debug("abc", "onScrollStateChanged" + newState)
                }
            }
        })
    }

    /**
     * The base class runs first, then the holder binds itself; both holder types read
     * userLabels[position] on their own.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return userLabels.size
    }

    /**
     * Returns 1 for remote labels and 0 for local ones; onCreateViewHolder relies on exactly these
     * two values to pick the layout and the holder class.
     */
    override fun getItemViewType(position: Int): Int {
        val userLabel = userLabels[position]
        if (userLabel.isRemote) {
            return 1
        }
        return 0
    }

    /**
     * Counts a view as visible only when it is shown in full. getLocalVisibleRect fills the rect
     * with the unclipped part in the view's own coordinates, so a 300px-high view whose top 40px
     * is scrolled off gives top 40 and bottom 300 and returns false, while a view shown entirely
     * gives top 0 and bottom 300 and returns true.
     */
    fun isViewVisible(currentView: View): Boolean {
        // 判断一个View是否完全显示在屏幕上
        val mCurrentViewRect = Rect()
        currentView.getLocalVisibleRect(mCurrentViewRect)
        val height = currentView.getHeight()
        Logger.debug("abc", "isViewVisible mCurrentViewRect.top=s")
        if (mCurrentViewRect.top == 0 && mCurrentViewRect.bottom == height) {
            return true
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            val view = inflater.inflate(R.layout.list_item_user_label_remote, parent, false)
            return RemoteLabelViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_user_label_local, parent, false)
            return LocalLabelViewHolder(view)
        }
    }

    /**
     * Removes by index and then redraws every row, which also rebinds the move buttons whose
     * visibility depends on position and itemCount; position must be a valid index into
     * userLabels.
     */
    fun removeItem(position: Int) {
        userLabels.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later changes to datas do not
     * show until setData is called again; an empty list leaves the adapter empty.
     */
    fun setData(datas: List<UserLabel>) {
        userLabels.clear()
        if (datas.isNotEmpty()) {
            userLabels.addAll(datas)
        }
        notifyDataSetChanged()
    }

    /**
     * Matches the event's label against userLabels with indexOf, so it relies on UserLabel
     * equality. A known label is marked isInPaper and takes the event's progress, and END_FAILURE
     * overrides that with -1, which LocalLabelViewHolder shows as the failed state with a retry
     * button. An unknown label is appended only on START. For any other status, an unknown label
     * leaves the list unchanged, though the list is still redrawn. Example: progress 40 with a
     * non-failure status sets uploadProgress to 40, while END_FAILURE sets -1 whatever progress
     * was sent.
     */
    fun onPublishProgress(event: UserLabelPublishProgress) {
        val indexOf = userLabels.indexOf(event.userLabelLocal)
        if (indexOf >= 0) {
            userLabels[indexOf].isInPaper = true
            userLabels[indexOf].uploadProgress = event.progress
            if (event.status === UserLabelPublishProgress.Status.END_FAILURE) {
                userLabels[indexOf].uploadProgress = -1
            }
        } else if (event.status === UserLabelPublishProgress.Status.START) {
            val userLabel = event.userLabelLocal
            userLabel.isInPaper = true
            userLabels.add(userLabel)
        }
        notifyDataSetChanged()
    }


    /**
     * Runs after scrolling stops. It first releases playback if playingPosition has left the range
     * from the first to the last visible position. It then returns when the layout manager reports
     * no valid range, such as -1 for an empty list. Otherwise it scans visible rows from bottom to
     * top, offers autoPlay to each bound remote video row, and stops at the row that is already
     * playing. With rows 3 to 6 visible and playingPosition 4, rows 6 and 5 are offered autoPlay
     * and the loop ends at 4. With playingPosition 9, videos are released first and all four rows
     * are scanned.
     */
    protected fun playVisibleVideo() {
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val lastVideoPosition = lastVisiblePosition
        // 释放掉视频
        if (playingPosition >= 0 &&
            (playingPosition < firstVisiblePosition || playingPosition > lastVideoPosition)
        ) {
            // A failure inside the player library is only printed here, so playingPosition is
            // still reset to -1 below.
            try {
                JZVideoPlayer.releaseAllVideos()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            playingPosition = -1
        }
        if (lastVisiblePosition < firstVisiblePosition || firstVisiblePosition < 0) {
            return
        }
        if (lastVisiblePosition < firstVisiblePosition) {
            return
        }
        for (i in lastVisiblePosition downTo firstVisiblePosition) {
            // findViewHolderForAdapterPosition can return null for a position that is not laid
            // out; the type check skips that case as well as local rows.
            val holder = recyclerView.findViewHolderForAdapterPosition(i)
            if (holder is RemoteLabelViewHolder) {

                if (holder.isPlayableVideo()) {
                    if (i == playingPosition) {
                        break
                    }
                    holder.autoPlay(i)
                }
            }
        }

    }

    /**
     * Binds one server-side label: an image or a video player in a square of imageSize, a title
     * and a text, and owner-only controls for edit, delete and move. The root click goes to
     * onClick, while taps on the media open the full-screen preview.
     */
    inner class RemoteLabelViewHolder(contentView: View) : BaseViewHolder(contentView),
        View.OnClickListener {

        private var position: Int = 0
        /**
         * Set on every bindData call; the click listeners created in init read it at click time,
         * so they act on the label currently bound, not on whatever was there when the holder was
         * created.
         */
        lateinit var label: UserLabel

        init {
            setRootClickListener(this)
            // Sizing is done once per holder because imageSize does not change between binds; the
            // player is also clipped to corners with a 12dp radius.
            CommonUtils.setSize(contentView.findViewById<ConstraintLayout>(R.id.photo_lay), imageSize, imageSize)
            CommonUtils.clipToRoundRect(
                contentView.findViewById<GeneralVideoPlayer>(R.id.video_player),
                dpToPx(12f)
            )
            // The image, the player and the player's maskView all open the same preview, each for
            // the label bound at the moment of the tap.
            contentView.findViewById<View>(R.id.photo_img).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    previewImages(label)
                }
            })
            contentView.findViewById<View>(R.id.video_player).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    previewImages(label)
                }
            })
            contentView.findViewById<GeneralVideoPlayer>(R.id.video_player).maskView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    previewImages(label)
                }
            })

        }

        /**
         * Asks the server to delete the label and, when the response code is 0, posts
         * ReloadUserLabel instead of removing the row locally. This method never touches
         * userLabels, so the row stays until the list is loaded again through setData. The loading
         * indicator is shown before subscribing and again in onStart, hidden in onEnd, and the
         * subscription is registered through addDisposable for the context.
         */
        private fun deleteLabel(label: UserLabel) {
            showLoading(context)
            val observer = GlanceApplication.getInstance().userApi.deleteUserLabel(label.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResponseObserver<CommonRsp<*>>() {
                    override fun onStart() {
                        super.onStart()
                        showLoading(context)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading(context)
                    }

                    override fun onSuccess(response: CommonRsp<*>) {
                        showResponseMessage(response)
                        if (response.code == 0) {
                            GlanceApplication.getEventBus().post(ReloadUserLabel())
                        }
                    }

                    override fun onFailure(msg: String) {
                        ToastUtils.showToast(msg)
                    }

                })
            addDisposable(context, observer)
        }

        /**
         * Builds the preview list from remote labels only, in list order, and counts index over
         * those entries alone, so currentIndex points into t rather than into userLabels. For
         * labels [local, remote A, remote B], a tap on B gives t = [A, B] and currentIndex 1. Type
         * 1 uses the image URL and type 2 the video URL and cover; a remote label of any other
         * type still adds a bean with no path. If the clicked id is not found, currentIndex stays
         * 0, and with no remote label nothing is opened.
         */
        fun previewImages(clickedOne: UserLabel) {
            val t = ArrayList<MISImageBean>()
            var index = 0
            var currentIndex = 0
            userLabels.forEach {
                if (it.isRemote) {
                    val bean = MISImageBean()
                    when (it.type) {
                        // image
                        1 -> {
                            bean.isVideo = false
                            bean.path = it.image.img_url
                        }
                        // video
                        2 -> {
                            bean.isVideo = true
                            bean.path = it.video.video_url
                            bean.thumbnailPath = it.video.cover_url
                        }
                    }
                    t.add(bean)
                    if (clickedOne.id == it.id) {
                        currentIndex = index
                    }
                    index++
                }
            }

            if (t.isNotEmpty()) {
                com.veltetro.glance.CommonUtils.openMediaList(context, t, currentIndex)
            }
        }

        /**
         * Opens a panel to change a label's text and, if wanted, its media. filePath and labelType
         * are locals captured by the panel callbacks: the picker callback overwrites them and the
         * OK button reads them. So OK sends an empty filePath and the original type when no new
         * media was picked, or the picked path and its type otherwise.
         */
        private fun showEditPanel(label: UserLabel) {
            val panel = CommonPanel(context)
            var filePath: String = ""
            var labelType = label.type
            panel.setContentLayout(R.layout.pannel_add_user_label,object :CommonPanel.PanelCallback{
                override fun onShow(panel1: CommonPanel) {
                    Logger.log("beforeShowing")
                    panel1.setKeyboardAdjust(true)
                }

                override fun onDismiss() {
                }

                override fun onBackPressed(panel1: CommonPanel): Boolean {
                    return false
                }

                override fun onCreateView(panelView: View, panel1: CommonPanel) {
                    Logger.log("initView")
                    panelView.findViewById<ImageView>(R.id.pannel_add_user_label_close)
                        .setOnClickListener {
                            panel1.dismiss()
                        }
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_label)
                        .setText(label.titleDesc)
                    panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text)
                        .setText(label.text)
                    // video
                    if (label.type == 2) {
                        panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text)
                            .hint =
                            context.getString(R.string.pannel_add_user_label_edit_text_hint2)
                        val media = label.video
                        PictureService.displayImageSized(
                            media.cover_url,
                            panelView.findViewById(R.id.pannel_add_user_label_img),
                            dpToPx(100f),
                            dpToPx(100f)
                        )
                    } else {
                        val media = label.image
                        PictureService.displayImageSized(
                            media.img_url,
                            panelView.findViewById(R.id.pannel_add_user_label_img),
                            dpToPx(100f),
                            dpToPx(100f)
                        )
                    }
                    // The OK button starts enabled only when the label already has text, and then
                    // follows the field through the debounced watcher below, which toggles both
                    // isEnabled and the text color.
                    if (TextUtils.isEmpty(
                            panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).text
                        )
                    ) {
                        panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                            .isEnabled = false
                        panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                            .setTextColor(getColorValue(R.color.c_6c))
                    } else {
                        panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                            .isEnabled = true
                        panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                            .setTextColor(getColorValue(R.color.c_8266F4))
                    }
                    // Because of the 200ms debounce, the button state can lag behind typing; the
                    // watcher is registered through addDisposable for the context, not for the
                    // panel.
                    val textObserver = RxTextView.afterTextChangeEvents(panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text))
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<TextViewAfterTextChangeEvent>() {
                            override fun onComplete() {

                            }

                            override fun onNext(t: TextViewAfterTextChangeEvent) {
                                if (TextUtils.isEmpty(
                                        panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).text
                                    )
                                ) {
                                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                                        .isEnabled = false
                                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                                        .setTextColor(getColorValue(R.color.c_6c))
                                } else {
                                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                                        .isEnabled = true
                                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                                        .setTextColor(getColorValue(R.color.c_8266F4))
                                }
                            }

                            override fun onError(e: Throwable) {

                            }

                        })
                    addDisposable(context, textObserver)
                    // OK checks for empty text again because the debounced button state can be up
                    // to 200ms behind, so a tap right after clearing the field does not send an
                    // empty text.
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_ok)
                        .setOnClickListener {
                            if (TextUtils.isEmpty(
                                    panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).text
                                )
                            ) {
                                return@setOnClickListener
                            }
                            uploadLabel(
                                filePath,
                                labelType,
                                panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).text.toString(),
                                label,
                                panel1
                            )
                        }
                    // The cast requires context to be an AppBaseActivity. The picker callback acts
                    // only on RESULT_OK with request code 3013 and a non-null intent. It takes the
                    // first path from select_result and derives labelType from
                    // select_result_video_selected, 2 for video and 1 otherwise. The preview and
                    // hint change at once, but nothing is sent until OK. The callback returns
                    // false in every case.
                    panelView.findViewById<TextView>(R.id.pannel_add_user_label_edit_img).setOnClickListener {
                        PageRouter.openFeedVideoSelect(
                            context as AppBaseActivity,
                            15,
                            1,
                            object : AppBaseActivity.ActivityResultCallback {
                                override fun onActivityResult(
                                    requestCode: Int,
                                    resultCode: Int,
                                    intent: Intent?
                                ): Boolean {
                                    if (resultCode == Activity.RESULT_OK && requestCode == 3013) {
                                        if (intent != null) {
                                            filePath =
                                                (intent.getStringArrayListExtra("select_result"))!![0]
                                            val isVideo =
                                                intent.getBooleanExtra("select_result_video_selected", false)
                                            // 2: video, 1: image
                                            labelType = if (isVideo) {
                                                2
                                            } else {
                                                1
                                            }
                                            PictureService.displayImageSized(
                                                filePath,
                                                panelView.findViewById(R.id.pannel_add_user_label_img),
                                                dpToPx(100f),
                                                dpToPx(100f)
                                            )
                                            if (labelType == 2) {
                                                panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).setHint(
                                                    context.getString(R.string.pannel_add_user_label_edit_text_hint2)
                                                )
                                            } else {
                                                panelView.findViewById<EditText>(R.id.pannel_add_user_label_edit_text).setHint(
                                                    context.getString(R.string.pannel_add_user_label_edit_text_hint)
                                                )
                                            }
                                        }
                                    }
                                    return false
                                }
                            })

                    }
                }

            })
            panel.show()
        }

        /**
         * Asks the server to swap two labels, with the upper label passed first: move_up sends the
         * previous label and then this one, and move_down sends this one and then the next. On
         * code 0 it posts ReloadUserLabel instead of reordering userLabels locally.
         */
        private fun swapLabels(label1id: Long, label2id: Long) {
            val observer = GlanceApplication.getInstance().userApi.changeUserLabelPosition(label1id, label2id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResponseObserver<CommonRsp<*>>() {
                    override fun onStart() {
                        super.onStart()
                        showLoading(context)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading(context)
                    }

                    override fun onSuccess(response: CommonRsp<*>) {
                        showResponseMessage(response)
                        if (response.code == 0) {
                            GlanceApplication.getEventBus().post(ReloadUserLabel())
                        }

                    }

                    override fun onFailure(msg: String) {
                        ToastUtils.showToast(msg)
                    }

                })
            addDisposable(context, observer)
        }

        /**
         * Stores position and label for the click handlers, then fills the row. For cate 51 the
         * title comes from titile and is hidden when that is null; any other cate shows titleDesc.
         * Type 1 shows the image and hides the player. Type 2 loads the cover into the player's
         * thumbnail, hides the image and calls setUp with the video URL.
         */
        override fun bindData(position: Int) {
            this.position = position
            val label = userLabels[position]
            this.label = label
            if (label.cate == 51) {
                val titile = label.titile
                if (titile != null) {
                    itemView.findViewById<TextView>(R.id.photo_name).text = titile
                    itemView.findViewById<TextView>(R.id.photo_name).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.photo_name).visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(R.id.photo_name).text = label.titleDesc
                itemView.findViewById<TextView>(R.id.photo_name).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.photo_desc).text = label.text
            if (label.type == 1) {
                val imgUrl = label.image.img_url
                PictureService.displayImageSized(
                    imgUrl,
                    itemView.findViewById(R.id.photo_img),
                    imageSize,
                    imageSize
                )
                itemView.findViewById<ImageView>(R.id.photo_img).visibility = View.VISIBLE
                itemView.findViewById<GeneralVideoPlayer>(R.id.video_player).visibility =
                    View.GONE
            } else if (label.type == 2) {
                val media = label.video
                PictureService.displayImageSized(
                    media.cover_url,
                    itemView.findViewById<GeneralVideoPlayer>(R.id.video_player).thumbImageView(),
                    imageSize,
                    imageSize
                )
                itemView.findViewById<ImageView>(R.id.photo_img).visibility = View.GONE
                itemView.findViewById<GeneralVideoPlayer>(R.id.video_player).visibility =
                    View.VISIBLE
                itemView.findViewById<GeneralVideoPlayer>(R.id.video_player)
                    .setUp(label.video.video_url , 1)
            }
            // Edit, delete and move controls appear only when isCurrentUid accepts the label's
            // uid. position and itemCount count local rows too, so move_down is hidden only on the
            // last row of the whole list. With a single row, the position 0 branch wins and
            // move_down stays visible; the move handlers below check the neighbor before sending
            // anything.
            if (GlanceApplication.getInstance().isCurrentUid(label.uid)) {
                itemView.findViewById<TextView>(R.id.delete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.edit).visibility = View.VISIBLE
                if (position == 0) {
                    itemView.findViewById<TextView>(R.id.move_up).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.move_down).visibility = View.VISIBLE
                } else if (position == itemCount - 1) {
                    itemView.findViewById<TextView>(R.id.move_down).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.move_up).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.move_down).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.move_up).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.edit).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.move_down).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.move_up).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.delete).setOnClickListener {
                deleteLabel(label)
            }
            itemView.findViewById<TextView>(R.id.edit).setOnClickListener {
                showEditPanel(label)
            }
            // The handlers use the position captured at bind time and send a swap only when the
            // neighbor exists and is remote. At position 2 of [remote, remote, remote, local],
            // move_down finds index 3 local and does nothing.
            itemView.findViewById<TextView>(R.id.move_down).setOnClickListener {
                val i = position + 1
                if (i < userLabels.size && userLabels[i].isRemote) {
                    swapLabels(label.id, userLabels[i].id)
                }
            }
            itemView.findViewById<TextView>(R.id.move_up).setOnClickListener {
                val i = position - 1
                if (i >= 0 && userLabels[i].isRemote) {
                    swapLabels(userLabels[i].id, label.id)
                }
            }
        }

        /**
         * Saves an edit in one of two ways. With an empty filePath the existing media id is
         * reused: label.image.id with editUserLabel, or label.video.id with editUserLabelVideo for
         * type 2. Otherwise the file is first uploaded, with uploadVideo for type 2 and
         * uploadVoice for any other type, and the id from the upload result's image goes through
         * the same pair of calls. Either way, a code-0 response carrying user_label is copied into
         * the bound label object, which is the instance taken from userLabels at bind time. A full
         * refresh then shows the change, and the panel closes.
         */
        @SuppressLint("CheckResult")
        fun uploadLabel(
            filePath: String,
            labelType: Int,
            text: String,
            label: UserLabel,
            panel: CommonPanel
        ) {
            if (TextUtils.isEmpty(filePath)) {
                var observable: Observable<CommonRsp<Map<String, UserLabel>>> =
                    GlanceApplication.getInstance().userApi.editUserLabel(
                        label.id, labelType, "", text, label.image.id
                    )
                // Both requests are built, and for type 2 the video request replaces the image
                // one; only the one that is kept is subscribed.
                if (labelType == 2) {
                    observable =
                        GlanceApplication.getInstance().userApi.editUserLabelVideo(
                            label.id,
                            labelType,
                            "",
                            text,
                            label.video.id
                        )
                }
                val observer = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResponseObserver<CommonRsp<Map<String, UserLabel>>>() {
                        override fun onSuccess(response: CommonRsp<Map<String, UserLabel>>) {
                            showResponseMessage(response)
                            if (response.code == 0) {
                                // A code-0 response without user_label still shows the message,
                                // but leaves the label unchanged and the panel open.
                                val userLabel = response.data["user_label"]
                                if (userLabel != null) {
                                    label.copy(userLabel)
                                    label.image = userLabel.image
                                    label.video = userLabel.video
                                    notifyDataSetChanged()
                                    panel.dismiss()
                                }

                            }
                        }

                        override fun onStart() {
                            super.onStart()
                            showLoading(context)
                        }

                        override fun onEnd() {
                            super.onEnd()
                            hideLoading(context)
                        }

                        override fun onFailure(msg: String) {
                            ToastUtils.showToast(msg)
                        }

                    })
                addDisposable(context, observer)
            } else {
                // showLoading is called once before the upload, and the upload's onEnd does not
                // hide it. The indicator therefore stays on through the follow-up edit request,
                // whose onEnd hides it; a failed upload, or a result without image, hides it
                // directly.
                var observableImage: Observable<UploadResult> = QiniuUploader.uploadVoice(filePath)
                if (labelType == 2) {
                    observableImage = QiniuUploader.uploadVideo(filePath)
                }
                showLoading(context)
                observableImage.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResultCallback() {
                        override fun onEnd() {
                            super.onEnd()
                        }

                        override fun onUploaded(uploadResult: UploadResult?) {
                            // The new id is read from uploadResult.image for both types, so a
                            // result without image is treated as a failed upload even for a video.
                            if (uploadResult!!.image == null) {
                                ToastUtils.showToast(R.string.upload_failed)
                                hideLoading(context)
                                return
                            }
                            var observableEdit: Observable<CommonRsp<Map<String, UserLabel>>> =
                                GlanceApplication.getInstance().userApi.editUserLabel(
                                    label.id,
                                    labelType,
                                    "",
                                    text,
                                    uploadResult.image.id
                                )
                            if (labelType == 2) {
                                observableEdit =
                                    GlanceApplication.getInstance().userApi.editUserLabelVideo(
                                        label.id,
                                        labelType,
                                        "",
                                        text,
                                        uploadResult.image.id
                                    )
                            }
                            val observer = observableEdit.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(object :
                                    ResponseObserver<CommonRsp<Map<String, UserLabel>>>() {
                                    override fun onSuccess(response: CommonRsp<Map<String, UserLabel>>) {
                                        showResponseMessage(response)
                                        if (response.code == 0) {
                                            val userLabel = response.data["user_label"]
                                            if (userLabel != null) {
                                                label.copy(userLabel)
                                                label.image = userLabel.image
                                                label.video = userLabel.video
                                                notifyDataSetChanged()
                                                panel.dismiss()
                                            }
                                        }

                                    }

                                    override fun onStart() {
                                        super.onStart()
                                        showLoading(context)
                                    }

                                    override fun onEnd() {
                                        super.onEnd()
                                        hideLoading(context)
                                    }

                                    override fun onFailure(msg: String) {
                                        ToastUtils.showToast(msg)
                                    }

                                })
                            addDisposable(context, observer)
                        }

                        override fun onFailure(msg: String?) {
                            ToastUtils.showToast(R.string.upload_failed)
                            hideLoading(context)
                        }

                    })
            }
        }

        /**
         * isPlayVideoAutoTypeTwo is checked first, so when both settings are on, only the type-two
         * check decides; with neither on, autoplay is not allowed.
         */
        fun isPermissionGranted(): Boolean {
            if (AppPrefs.isPlayVideoAutoTypeTwo()) {
                return ToastUtils.isAutoPlayAllowedForTwo(BaseApplication.appContext())
            } else if (AppPrefs.isPlayVideoAutoTypeOne()) {
                return ToastUtils.isAutoPlayAllowedForOne(BaseApplication.appContext())
            }
            return false
        }
        /**
         * True only for remote labels of type 2; it reads the lateinit label, so the holder must
         * have been bound before this is called.
         */
        fun isPlayableVideo(): Boolean {
            val userLabel = this.label
            if (userLabel.isRemote) {
                if (userLabel.type == 2) {
                    return true
                }
            }
            return false
        }

        /**
         * Starts the player only when isViewVisible reports it fully shown and the bound label is
         * a video. Even then the start is posted to the player view, so the permission check and
         * startVideo run on a later main-thread pass. playingPosition is set just before
         * startVideo, so it is not updated when the permission check fails. The result is false on
         * every path, and playVisibleVideo does not read it.
         */
        fun autoPlay(position: Int): Boolean {
            val item = itemView.findViewById<GeneralVideoPlayer>(R.id.video_player)
            if (isViewVisible(item)) {
                if (isPlayableVideo()) {
                    itemView.findViewById<GeneralVideoPlayer>(R.id.video_player)
                        .post(object : Runnable {
                            override fun run() {
                                Logger.debug("abc", "bind")
                                if(isPermissionGranted()){
                                    playingPosition = position
                                    itemView.findViewById<GeneralVideoPlayer>(R.id.video_player)
                                        .startVideo()
                                }
                            }
                        })
                }
            }
            return false
        }

        /**
         * Marks the clicked row as selected and redraws all rows so the selection shows. It then
         * reports the click with the position stored at the last bind and the bound label; when
         * listener is null, nothing is reported.
         */
        override fun onClick(v: View?) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            listener?.onItemClick2(position, label)
        }
    }

    /**
     * Binds local entries: the add_photo placeholder, an upload in progress or one that failed, or
     * an unsent label template with its own drawable and description.
     */
    inner class LocalLabelViewHolder(contentView: View) : BaseViewHolder(contentView),
        View.OnClickListener {

        private var position: Int = 0
        lateinit var label: UserLabel

        init {
            setRootClickListener(this)
        }

        /**
         * A cate -1 entry is not sent itself. Instead a new UserLabel with cate 51 and this
         * entry's type, text and titile gets its own id from generateId before AddUserLabel is
         * posted, so the placeholder stays in the list. Any other local label is posted as it is.
         */
        private fun addLocalLabel() {
            if (label.cate == -1) {
                val userLabel = UserLabel()
                userLabel.cate = 51
                userLabel.type = label.type
                userLabel.text = label.text
                userLabel.titile = label.titile
                userLabel.generateId()
                GlanceApplication.getEventBus().post(AddUserLabel(userLabel))
            } else {
                GlanceApplication.getEventBus().post(AddUserLabel(label))
            }
        }

        /**
         * Drops the label from UserLabelPublisher's cache before removing its row; the row is
         * found with indexOf, so the label must still be in userLabels.
         */
        private fun removeLabel(label: UserLabel) {
            UserLabelPublisher.Companion.removeFromCache(label)
            val indexOf = userLabels.indexOf(label)
            removeItem(indexOf)
        }


        /**
         * Used by the retry button: a new UserLabelPublisher is created for the label on each
         * call, and publish is called on it.
         */
        private fun uploadLabel(label: UserLabel) {
            val publisher = UserLabelPublisher(label)
            publisher.publish()
        }

        /**
         * cate -1 shows only the add_photo button. Other rows show titleDesc and then one of three
         * states. With isInPaper and uploadProgress at 0 or more, they show the uploading text, a
         * bar at that value and a cancel button. With isInPaper and a negative progress, as set by
         * END_FAILURE in onPublishProgress, they show the failure text, a bar at 0, cancel and
         * retry. Without isInPaper they show the local drawable, an add button and the formatted
         * description. Each branch sets the visibility of every view it uses, so a recycled row
         * does not keep the previous state's views.
         */
        override fun bindData(position: Int) {
            this.position = position
            val label = userLabels[position]
            this.label = label
            if (label.cate == -1) {
                itemView.findViewById<TextView>(R.id.add_photo).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.label_lay).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.add_photo).setOnClickListener {
                    addLocalLabel()
                }
            } else {
                itemView.findViewById<TextView>(R.id.add_photo).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.label_lay).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.label_name).text = label.titleDesc
                itemView.findViewById<ImageView>(R.id.label_img).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.label_img_local).visibility = View.GONE
                if (label.isInPaper) {
                    val imgUrl = label.uploadFilePath
                    PictureService.displayImageSized(
                        imgUrl,
                        itemView.findViewById(R.id.label_img),
                        dpToPx(56f),
                        dpToPx(56f)
                    )
                    // The progress value goes to the ProgressBar unchanged, so 45 fills the bar to
                    // 45 out of the bar's max.
                    if (label.uploadProgress >= 0) {
                        itemView.findViewById<TextView>(R.id.label_uploading).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.label_uploading).text =
                            context.getString(R.string.uploading)
                        itemView.findViewById<TextView>(R.id.label_uploading).setTextColor(
                            getColorValue(R.color.c_8266F4)
                        )
                        itemView.findViewById<ProgressBar>(R.id.label_upload_progress).visibility =
                            View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.opt_btn)
                            .setImageResource(R.drawable.ic_user_profile_cancel)
                        // Cancel and retry read this.label at click time, which is the entry
                        // bindData has just stored.
                        itemView.findViewById<ImageView>(R.id.opt_btn).setOnClickListener {
                            removeLabel(this.label)
                        }
                        itemView.findViewById<ImageView>(R.id.retry_btn).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.label_desc).visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.label_upload_progress).progress =
                            label.uploadProgress
                    } else {
                        itemView.findViewById<TextView>(R.id.label_uploading).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.label_uploading).text =
                            context.getString(R.string.upload_failed)
                        itemView.findViewById<TextView>(R.id.label_uploading).setTextColor(
                            getColorValue(R.color.c_ff4d4d)
                        )
                        itemView.findViewById<ProgressBar>(R.id.label_upload_progress).visibility =
                            View.VISIBLE
                        itemView.findViewById<ProgressBar>(R.id.label_upload_progress).progress =
                            0
                        itemView.findViewById<ImageView>(R.id.opt_btn)
                            .setImageResource(R.drawable.ic_user_profile_cancel)
                        itemView.findViewById<ImageView>(R.id.opt_btn).setOnClickListener {
                            removeLabel(this.label)
                        }
                        itemView.findViewById<ImageView>(R.id.retry_btn).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.label_desc).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.retry_btn).setOnClickListener {
                            uploadLabel(this.label)
                        }
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.label_img).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.label_img_local).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.label_uploading).visibility =
                        View.GONE
                    itemView.findViewById<ProgressBar>(R.id.label_upload_progress).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.opt_btn)
                        .setImageResource(R.drawable.ic_user_profile_add)
                    itemView.findViewById<ImageView>(R.id.opt_btn).setOnClickListener {

                        addLocalLabel()
                    }
                    itemView.findViewById<ImageView>(R.id.retry_btn).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.label_desc).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.label_desc).text =
                        ToastUtils.formatDesc(label.textDesc)
                    itemView.findViewById<ImageView>(R.id.label_img_local)
                        .setImageResource(label.labelDrawable)
                }
            }
        }

        /**
         * Same selection and click reporting as the remote holder, with the position stored by the
         * last bind.
         */
        override fun onClick(v: View?) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            listener?.onItemClick2(position, label)
        }
    }


}
