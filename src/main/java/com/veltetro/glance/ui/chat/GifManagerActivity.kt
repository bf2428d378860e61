/*
 * Screen for managing collected GIF stickers. It loads the sticker list from the server into a
 * four-column grid. In select mode the user can delete the chosen stickers or move them to the
 * top, and tapping an item can pick an image to upload as a new sticker. Selections go to the
 * server as a comma-joined id string, and successful changes post GifDataSync on the app event
 * bus. The adapter holds the list, the selection and the mode, and the toolbar and bottom bar are
 * redrawn from it.
 */
package com.veltetro.glance.ui.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.auv.`fun`.emojilibs.GifInfo
import com.veltetro.base.util.DensityUtils
import com.veltetro.base.util.Logger
import com.veltetro.base.util.PermissionUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.base.ImagePickerHelper
import com.veltetro.glance.base.QiniuUploader
import com.veltetro.glance.data.GifData
import com.veltetro.glance.data.event.GifDataSync
import com.veltetro.glance.ui.chat.adapter.GifManagerAdapter
import com.veltetro.http.ResponseObserver
import com.veltetro.http.upload.ResultCallback
import com.veltetro.http.upload.UploadResult
import com.veltetro.http.rsp.CommonRsp
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GifManagerActivity: AppBaseActivity() {
    /**
     * This holds the grid's view id, not the view, so every use looks the view up again with
     * findViewById.
     */
    private val manager_rcv = R.id.manager_rcv
    private lateinit var gifManagerAdapter: GifManagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_git_manager)
        initViews()
        loadGifs()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.common_toolbar_back).setOnClickListener { finish() }
        // The cancel button and the settle button both call toggleEditMode, so either one switches
        // the mode.
        findViewById<TextView>(R.id.common_toolbar_cancle).setOnClickListener {
            toggleEditMode()
        }
        findViewById<TextView>(R.id.git_toolbar_settle).setOnClickListener {
            toggleEditMode()
        }
        findViewById<TextView>(R.id.delete).setOnClickListener {
            deleteGifs()
        }
        findViewById<TextView>(R.id.sort).setOnClickListener {
            saveOrder()
        }

        val layoutManager = GridLayoutManager(this, 4)
        findViewById<SwipeMenuRecyclerView>(manager_rcv).layoutManager = layoutManager
        val itemDecoration = GridItemDecoration(DensityUtils.dp2px(this, 0.5f), 0, 0, DensityUtils.dp2px(this, 1f))
        findViewById<SwipeMenuRecyclerView>(manager_rcv).addItemDecoration(itemDecoration)
        gifManagerAdapter = GifManagerAdapter(this).apply {
            // The clicked item is cast to GifInfo, so an item of any other type would throw
            // ClassCastException.
            setListener {  _, data ->
                pickImageForGif(data as GifInfo)
            }
        }
        findViewById<SwipeMenuRecyclerView>(manager_rcv).adapter = gifManagerAdapter

        // The bottom function bar starts hidden. toggleEditMode shows it when the adapter is not
        // yet in select mode.
        findViewById<ConstraintLayout>(R.id.git_function_layout).visibility = View.GONE
    }

    /**
     * This reads the adapter's mode before flipping it at the end. The first branch restores the
     * normal toolbar when leaving select mode. The second shows the function bar and a delete
     * count of 0, swaps the back button for cancel, and restyles settle as a done button.
     */
    private fun toggleEditMode() {
        if (gifManagerAdapter.isSelectMode()) {
            findViewById<ConstraintLayout>(R.id.git_function_layout).visibility = View.GONE
            findViewById<TextView>(R.id.git_toolbar_settle).text = getString(R.string.settle)
            findViewById<TextView>(R.id.git_toolbar_settle).setTextColor(resources.getColor(R.color.color_ff4e4e))
            findViewById<TextView>(R.id.git_toolbar_settle).setBackgroundResource(R.color.transparent)
            findViewById<TextView>(R.id.common_toolbar_cancle).visibility = View.GONE
            findViewById<TextView>(R.id.common_toolbar_back).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.git_function_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.delete).text = getString(R.string.delete_count2, 0)
            findViewById<TextView>(R.id.git_toolbar_settle).text = getString(R.string.done)
            findViewById<TextView>(R.id.git_toolbar_settle).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.git_toolbar_settle).setBackgroundResource(R.drawable.app_corners14dp_ff4e4e)
            findViewById<TextView>(R.id.common_toolbar_cancle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.common_toolbar_back).visibility = View.GONE
        }
        // The flip must come last so that the branch above is chosen by the old mode.
        gifManagerAdapter.setSelectMode(!gifManagerAdapter.isSelectMode())
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread, with the
     * loading indicator shown in onStart and dismissed in onEnd. If handleError reports no error,
     * the adapter's stickers are set from the response images. The title count and the delete
     * button are then recomputed from the adapter.
     */
    private fun loadGifs() {
        addDisposable(GlanceApplication.getApp().httpApi().collectedStickers.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResponseObserver<CommonRsp<GifData>>() {
                override fun onSuccess(rawDataRsp: CommonRsp<GifData>) {
                    if (!handleError(rawDataRsp)) {
                        val data = rawDataRsp.data.images
                        gifManagerAdapter.setGifs(data)
                        updateTitle()
                        updateDeleteButton()
                    }
                }

                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onEnd() {
                    super.onEnd()
                    dismissLoading()
                }
            }))
    }

    private fun deleteGifs() {
        val selectedIds = gifManagerAdapter.getSelectedIds()
        // For example, selected ids 12 and 34 become "12,34". With no selection the string is
        // empty and no request is sent.
        val ids = selectedIds.joinToString(",")
        if (TextUtils.isEmpty(ids)) {
            return
        }
        addDisposable(GlanceApplication.getApp().httpApi().deleteCollectedStickers(ids).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResponseObserver<CommonRsp<Any>>() {
                override fun onSuccess(rawDataRsp: CommonRsp<Any>) {
                    if (!handleError(rawDataRsp)) {
                        GlanceApplication.getEventBus().post(GifDataSync())
                    }
                }

                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onEnd() {
                    super.onEnd()
                    // The list is reloaded from onEnd rather than onSuccess, so the reload does
                    // not depend on handleError passing.
                    loadGifs()
                    dismissLoading()
                }
            }))
    }

    /**
     * This uses the same id joining and empty check as deleteGifs, but sends the ids to the
     * top-stickers endpoint. It reloads the list the same way once the request ends.
     */
    private fun saveOrder() {
        val selectedIds = gifManagerAdapter.getSelectedIds()
        val ids = selectedIds.joinToString(",")
        if (TextUtils.isEmpty(ids)) {
            return
        }
        addDisposable(GlanceApplication.getApp().httpApi().topCollectedStickers(ids).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResponseObserver<CommonRsp<Any>>() {
                override fun onSuccess(rawDataRsp: CommonRsp<Any>) {
                    if (!handleError(rawDataRsp)) {
                        GlanceApplication.getEventBus().post(GifDataSync())
                    }
                }

                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onEnd() {
                    super.onEnd()
                    loadGifs()
                    dismissLoading()
                }
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored. For request 3013, only the first path under
        // "select_result" is uploaded, and a missing or empty list does nothing.
        if(resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            3013 -> {
                if (data != null) {
                    val paths = data.getStringArrayListExtra("select_result")
                    if(paths?.isNotEmpty() == true) {
                        uploadGif(paths[0])
                    }
                }
            }
        }
    }

    /**
     * Uploads the file at path through QiniuUploader.uploadVoice and handles the result on the
     * main thread. No subscribeOn is set here, so the upload's own thread is whatever uploadVoice
     * uses. When the result carries an image, a GifInfo built from its id and url is added to the
     * grid and the title is updated. addEmoji then registers the id with the server.
     */
    private fun uploadGif(path: String) {
        Logger.debug("uploadUserHeadPicture:$path")
        addDisposable(QiniuUploader.uploadVoice(path).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultCallback() {
                override fun onResult(result: UploadResult) {
                    val httpImage = result.image
                    if (httpImage != null) {
                        val gifInfo = GifInfo(httpImage.id, httpImage.url)
                        gifManagerAdapter.addGif(gifInfo)
                        updateTitle()
                        addEmoji(gifInfo.id)
                    }
                }

                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onEnd() {
                    super.onEnd()
                    dismissLoading()
                }
            }))
    }

    private fun pickImageForGif(info: GifInfo) {
        // Only items whose type is 1 open the picker, using request code 3013 with GIFs allowed.
        // Without permission, a request with code 1 is made instead, and this call does not open
        // the picker afterwards.
        if(info.type == 1) {
            if (PermissionUtils.hasPermission(this)) {
                ImagePickerHelper.pickImagesWithGif(this, 3013, true)
            } else {
                PermissionUtils.requestPermission(this, 1)
            }
        }
    }

    private fun updateTitle() {
        // The title leaves out one adapter item. For example, 5 items show 4, while 1 or 0 items
        // show 0 instead of a negative count.
        val count = if(gifManagerAdapter.itemCount > 1) (gifManagerAdapter.itemCount - 1) else 0
        findViewById<TextView>(R.id.git_toolbar_title).text = getString(R.string.git_manager_title, count)
    }

    /**
     * Registers the uploaded sticker id in the collection, and a success posts GifDataSync. It has
     * no onStart of its own, but onEnd still dismisses the loading indicator.
     */
    private fun addEmoji(emojiId: Long) {
        addDisposable(GlanceApplication.getApp().httpApi().addCollectedStickers(emojiId.toString()).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
            ResponseObserver<CommonRsp<Any>>() {
            override fun onSuccess(rawDataRsp: CommonRsp<Any>) {
                if (!handleError(rawDataRsp)) {
                    Logger.info("onSuccess 添加表情成功")
                    GlanceApplication.getEventBus().post(GifDataSync())
                }
            }

            override fun onEnd() {
                super.onEnd()
                dismissLoading()
            }
        }))
    }

    /**
     * The label text and colour follow the adapter's current selection. For example, 3 selected
     * ids show a count of 3 in color_ff5252, while none shows 0 in color_1A1A1A.
     */
    fun updateDeleteButton() {
        val ids = gifManagerAdapter.getSelectedIds()
        if (ids.isNotEmpty()) {
            val count = ids.size
            findViewById<TextView>(R.id.delete).text = getString(R.string.delete_count2, count)
            findViewById<TextView>(R.id.delete).setTextColor(ContextCompat.getColor(this, R.color.color_ff5252))
        } else {
            findViewById<TextView>(R.id.delete).text = getString(R.string.delete_count2, 0)
            findViewById<TextView>(R.id.delete).setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
        }
    }
}
