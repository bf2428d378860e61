/*
 * Offers a share sheet for an activity and turns the chosen option into a third-party share, an
 * in-app chat message or a poster screen. The companion builds JSON chat payloads for a user or a
 * channel, which callers pass to showSharePanel as chatJsonMessage. showSharePanel fills a
 * CommonPanel with buttons, and each button dismisses the panel before acting. Third-party shares
 * go through prepareAndShare, which turns an empty imageUrl or one starting with http into a local
 * file path before calling the processor.
 */
package com.veltetro.glance.base

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.util.FormatUtils
import com.veltetro.base.BaseApplication
import com.veltetro.base.util.AppStorage
import com.veltetro.base.util.ToastUtils
import com.veltetro.glance.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.glance.channel.ShareSelectChannelActivity
import com.veltetro.glance.data.User
import com.veltetro.glance.data.VoiceChannel
import com.veltetro.glance.ui.chat.SnapManager
import com.veltetro.glance.ui.share.ShareChannelPosterActivity
import com.veltetro.http.callback.ResultCallback
import com.veltetro.http.callback.UploadResult
import com.veltetro.platform.model.ThirdShareInfo
import com.veltetro.platform.model.ThirdShareProcessor
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class ShareHelper(val activity: AppBaseActivity) {

    companion object ShareMessageBuilder {
        
        /**
         * Builds one JSON object by concatenation: keys and string values go through
         * FormatUtils.quote, and numbers are written bare; category 2 marks a user payload.
         */
        fun buildUserShareJson(user: User): String {
            return buildString {
                append("{")
                append("${FormatUtils.quote("category")}:2,")
                append("${FormatUtils.quote("type")}:0,")
                append("${FormatUtils.quote("id")}:${user.uid},")
                append("${FormatUtils.quote("head")}:${FormatUtils.quote(user.avatar_url)},")
                append("${FormatUtils.quote("name")}:${FormatUtils.quote(user.nick_name)},")
                append("${FormatUtils.quote("age")}:${user.age},")
                // desc joins constellation, genderStu and inWhere() with no separator.
                append("${FormatUtils.quote("desc")}:${FormatUtils.quote(user.constellation + user.genderStu + user.inWhere())}")
                append("}")
            }
        }

        /**
         * Has the same layout as the user payload but with category 3, plus live, cover and title
         * fields.
         */
        fun buildChannelShareJson(channel: VoiceChannel): String {
            return buildString {
                append("{")
                append("${FormatUtils.quote("category")}:3,")
                append("${FormatUtils.quote("type")}:0,")
                append("${FormatUtils.quote("id")}:${channel.id},")
                // live is 1 for a living channel and 0 otherwise; the same check picks desc below,
                // using the member count when living and the subscriber count otherwise.
                append("${FormatUtils.quote("live")}:${if (channel.isLiving()) 1 else 0},")
                append("${FormatUtils.quote("cover")}:${FormatUtils.quote(channel.image.img_url)},")
                append("${FormatUtils.quote("title")}:${FormatUtils.quote(channel.name)},")
                append("${FormatUtils.quote("name")}:${FormatUtils.quote(BaseApplication.getApp().getString(R.string.xxx_channel, channel.user.nick_name))},")
                append("${FormatUtils.quote("desc")}:${FormatUtils.quote(
                    if (channel.isLiving()) BaseApplication.getApp().getString(R.string.xxx_is_chating2, channel.room_member_count)
                    else BaseApplication.getApp().getString(R.string.xxx_subscribed, channel.subscribe_count.toString())
                )}")
                append("}")
            }
        }
    }

    /**
     * Mutates shareInfo in place: always the thumbnail, and imageUrl in the first two branches.
     */
    private fun prepareAndShare(shareInfo: ThirdShareInfo, thirdShareProcessor: ThirdShareProcessor) {
        // The bitmap is cleared so the share relies on imageUrl.
        shareInfo.setThumbnail(null)
        
        // With no image, a bundled asset is used instead.
        if (shareInfo.imageUrl.isNullOrEmpty()) {
            val cacheDir = CommonUtils.getShareTempDir()
            val logoFile = File(cacheDir, "share_logo.png")
            // The asset is copied again only if the file is missing or zero length, so later
            // shares reuse the copy.
            if (!logoFile.exists() || logoFile.length() <= 0) {
                AppStorage.copyAsset(activity, "share_logo.png", logoFile.absolutePath)
            }
            shareInfo.imageUrl = logoFile.absolutePath
            thirdShareProcessor.share(shareInfo)
        } else if (shareInfo.imageUrl.lowercase().startsWith("http")) {
            // Remote image: download it locally before handing it to the share SDK
            activity.showLoading()
            val cacheDir = activity.cacheDir
            // The file name is the URL's String.hashCode in decimal, which can be negative, such
            // as -1234, so the same URL always maps to the same cache file.
            val targetFilePath = cacheDir.path + File.separator + shareInfo.imageUrl.hashCode()
            GlanceApplication.getApp().retrofitClient.download(
                shareInfo.imageUrl, 
                File(targetFilePath)
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResultCallback() {
                override fun onProgress(response: UploadResult) = super.onProgress(response)
                override fun onSuccess(response: UploadResult) {
                    activity.dismissLoading()
                    shareInfo.imageUrl = targetFilePath
                    thirdShareProcessor.share(shareInfo)
                }
                // On failure the loading indicator is cleared and nothing is shared.
                override fun onFailure(message: String) {
                    super.onFailure(message)
                    activity.dismissLoading()
                }
            })
        } else {
            // Any other non-empty value, such as a local path, is passed through unchanged.
            thirdShareProcessor.share(shareInfo)
        }
    }

    /**
     * Only the chat button uses chatJsonMessage, and only the poster button uses channel and
     * showLive; thirdShareProcessor defaults to one bound to activity.
     */
    fun showSharePanel(
        chatJsonMessage: String,
        shareInfo: ThirdShareInfo, 
        thirdShareProcessor: ThirdShareProcessor = ThirdShareProcessor(activity),
        channel: VoiceChannel? = null,
        showLive: Boolean = false
    ) {
        // Creates a fresh panel for each call; it stays cancelable, so a tap outside the content
        // dismisses it.
        val rootView = CommonPanel(activity)
        rootView.setContentLayout(R.layout.pannel_share_helper, object : CommonPanel.PanelCallback {
            override fun onDismiss() {
            }

            override fun onShow(panel: CommonPanel) {
            }

            override fun onCreateView(contentView: View, panel: CommonPanel) {
                // Share type 0: WeChat friends
                contentView.findViewById<LinearLayout>(R.id.pannel_share_wx_friends)!!
                    .setOnClickListener {
                        panel.dismiss()
                        shareInfo.setPlatform(0)
                        prepareAndShare(shareInfo, thirdShareProcessor)
                    }
                
                // Share type 1: WeChat timeline
                contentView.findViewById<LinearLayout>(R.id.pannel_share_wx_time_line)!!
                    .setOnClickListener {
                        panel.dismiss()
                        shareInfo.setPlatform(1)
                        prepareAndShare(shareInfo, thirdShareProcessor)
                    }
                
                // Share type 2: QQ
                contentView.findViewById<LinearLayout>(R.id.pannel_share_qq)!!
                    .setOnClickListener {
                        panel.dismiss()
                        shareInfo.setPlatform(2)
                        prepareAndShare(shareInfo, thirdShareProcessor)
                    }

                contentView.findViewById<LinearLayout>(R.id.pannel_share_to_chat)!!
                    .setOnClickListener {
                        panel.dismiss()
                        // The selection screen reports back through this callback; a non-OK result
                        // or a missing extra sends nothing.
                        ShareSelectChannelActivity.factory.launch(activity, object : AppBaseActivity.ActivityResultCallback {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                                if (resultCode == Activity.RESULT_OK && data != null) {
                                    val selectIds = data.getStringExtra("select_chatbox_ids")
                                    if (selectIds != null) {
                                        val manager = SnapManager()
                                        // Ids are comma-separated and each must parse as a Long;
                                        // for example, "12,34" sends the message with type 6 to 12
                                        // and then to 34.
                                        selectIds.split(",").forEach {
                                            SnapManager.send(it.toLong(), 6, chatJsonMessage) { _, _ -> }
                                        }
                                        manager.reset()
                                        // The toast follows the loop without waiting for the send
                                        // callbacks, whose results are ignored.
                                        ToastUtils.show(R.string.toast_share_success)
                                    }
                                }
                                return true
                            }
                        })
                    }

                // The poster option is shown only when a channel is given.
                if (channel != null) {
                    contentView.findViewById<LinearLayout>(R.id.pannel_share_to_generate)!!.run {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            panel.dismiss()
                            ShareChannelPosterActivity.LAUNCHER.start(activity, channel, shareInfo.targetUrl, showLive)
                        }
                    }
                } else {
                    contentView.findViewById<LinearLayout>(R.id.pannel_share_to_generate)!!.visibility = View.GONE
                }
            }

            override fun onBackPressed(panel: CommonPanel): Boolean {
                // Returning false lets CommonPanel dismiss the sheet on back.
                return false
            }

        })
        rootView.show()
    }
}
