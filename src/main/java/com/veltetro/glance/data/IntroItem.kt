/*
 * Describes one block of an intro, where type picks text, image or video and content holds that
 * kind's JSON. bindView gets a view containing a text view, an image view and a video player. It
 * shows the one that matches type, hides the other two, then decodes content and sizes and loads
 * it to the given pixel width. The accessor methods decode content again on every call. A type
 * other than the three codes leaves the view untouched.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.veltetro.base.util.JsonUtils
import com.veltetro.glance.R
import com.veltetro.glance.media.video.GeneralVideoPlayer
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.CommonUtils
import kotlinx.android.parcel.Parcelize
import me.nereo.multi_image_selector.utils.ScreenUtils

@SuppressLint("ParcelCreator")
@Parcelize
data class IntroItem(var type: Int = 0, var align: String = "left", var content: String = "") : Parcelable {

    /**
     * Every branch sets the visibility of all three content views, so a view last bound to another
     * type is fully reset.
     */
    fun bindView(itemView: View, width: Int) {
        if (type == TYPE_STRING) {
            val contentText: TextView = itemView.findViewById(R.id.content_text)
            contentText.setVisibility(View.VISIBLE)
            val contentImg: FCImageView = itemView.findViewById(R.id.content_img)
            contentImg.setVisibility(View.GONE)

            val contentVideo: GeneralVideoPlayer = itemView.findViewById(R.id.content_video)
            contentVideo.setVisibility(View.GONE)

            // format styles the text through bindTextView. align maps "right" to END and "center"
            // to CENTER, and any other value, including the default "left", maps to START.
            val string: IntroString = JsonUtils.json2Bean(content, IntroString::class.java)
            string.bindTextView(contentText)
            when (align) {
                "right" -> contentText.setGravity(Gravity.END)
                "center" -> contentText.setGravity(Gravity.CENTER)
                else -> contentText.setGravity(Gravity.START)
            }
        } else if (type == TYPE_IMAGE) {

            val contentText: TextView = itemView.findViewById(R.id.content_text)
            contentText.setVisibility(View.GONE)
            val contentImg: FCImageView = itemView.findViewById(R.id.content_img)
            contentImg.setVisibility(View.VISIBLE)

            val contentVideo: GeneralVideoPlayer = itemView.findViewById(R.id.content_video)
            contentVideo.setVisibility(View.GONE)

            val imageInfo: ImageInfo = JsonUtils.json2Bean(content, ImageInfo::class.java)
            if (imageInfo.width > 0 && imageInfo.height > 0) {
                // Keeps the aspect ratio at the given width, then caps the height at three
                // quarters of the width. With width 600, an 800×400 image gets 300, while a
                // 400×800 image would get 1200 and is capped at 450.
                val filecHeight = imageInfo.height * 1.0f / imageInfo.width * width
                val maxHeight = width * 0.75f
                val realHeight = (if (filecHeight > maxHeight) maxHeight else filecHeight).toInt()
                CommonUtils.setSize(contentImg, width, realHeight)
                PictureService.displayImageSized(
                    imageInfo.img_url, itemView.findViewById(R.id.content_img), width,
                    realHeight
                )
            } else {
                // If either dimension is missing or zero, only the width is fixed and the image is
                // requested at 200dp high.
                CommonUtils.setWidth(itemView.findViewById(R.id.content_img), width)
                PictureService.displayImageSized(
                    imageInfo.img_url, itemView.findViewById(R.id.content_img), width,
                    ScreenUtils.dp2px(200.0f)
                )
            }
        } else if (type == TYPE_VIDEO) {
            // Clips the player to corners with a 12dp radius.
            CommonUtils.clipToRoundRect(itemView.findViewById(R.id.content_video),
                ScreenUtils.dp2px(12.0f))
            val contentText: TextView = itemView.findViewById(R.id.content_text)
            contentText.setVisibility(View.GONE)
            val contentImg: FCImageView = itemView.findViewById(R.id.content_img)
            contentImg.setVisibility(View.GONE)

            val contentVideo: GeneralVideoPlayer = itemView.findViewById(R.id.content_video)
            contentVideo.setVisibility(View.VISIBLE)
            val video: Video = JsonUtils.json2Bean(content, Video::class.java)
            if (video.width > 0 && video.height > 0) {
                // Unlike images, video height is not capped: 1080×1920 at width 600 gives (600 ×
                // 1.777…).toInt() = 1066.
                val filecHeight = (width * (video.height * 1.0f / video.width)).toInt()
                CommonUtils.setSize(contentVideo, width, filecHeight)
                PictureService.displayImageSized(
                    video.cover_url,
                    itemView.findViewById<GeneralVideoPlayer>(R.id.content_video).thumbImageView(),
                    width, filecHeight
                )
            } else {
                CommonUtils.setWidth(itemView.findViewById(R.id.content_img), width)
                PictureService.displayImageSized(
                    video.cover_url,
                    itemView.findViewById<GeneralVideoPlayer>(R.id.content_video).thumbImageView(),
                    width, ScreenUtils.dp2px(200.0f)
                )
            }
            // The URL is handed to the player after the cover has been loaded into its thumbnail
            // view.
            itemView.findViewById<GeneralVideoPlayer>(R.id.content_video).setUp(video.video_url, 0)
        }

    }

    fun isTypeString(): Boolean {
        return type == TYPE_STRING
    }

    /**
     * Being reified, the TypeToken keeps T's full generic type, so lists and the like decode
     * correctly. It uses Gson directly rather than JsonUtils.
     */
    inline fun <reified T> getContentAs(): T {
        val type = object: TypeToken<T>() {}.type
        return Gson().fromJson(content, type)
    }

    fun getStringContent (): String? {
        // Returns only the text and drops the format.
        return JsonUtils.json2Bean(content, IntroString::class.java).text
    }
    fun getImageContent(): ImageInfo {
        return JsonUtils.json2Bean<ImageInfo>(content, ImageInfo::class.java)
    }

    fun isTypeImage(): Boolean {
        return type == TYPE_IMAGE
    }

    fun getVideoContent(): Video {
        return JsonUtils.json2Bean<Video>(content, Video::class.java)
    }

    fun isTypeVideo (): Boolean {
        return type == TYPE_VIDEO
    }

    /**
     * These codes are compared with type in bindView and in the isType checks.
     */
    companion object {
        val TYPE_STRING = 1
        val TYPE_IMAGE = 2
        val TYPE_VIDEO = 3
    }
}
