/*
 * Holds one voice channel's data as a Parcelable, built either from a GlanceObject.Channel
 * protobuf through newInstance or from a Parcel through Creator. The parcel carries no field
 * names, so writeToParcel and Creator.createFromParcel must keep the same field order. The two
 * optional user lists are framed by a presence flag. The other methods turn stored fields into
 * display values: introduce holds JSON that is parsed for its text, and status fields hold numeric
 * codes.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import app.util.ColorUtils
import com.alibaba.fastjson.JSON
import com.veltetro.base.BaseApplication
import com.veltetro.base.util.JsonUtils
import com.veltetro.base.util.Logger
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.R
import com.veltetro.proto.glance.GlanceObject
import com.veltetro.proto.im.ImObject

/**
 * 频道 class
 *
 */
@SuppressLint("ParcelCreator")
data class VoiceChannel(
    var id: Long,  //频道id
    var user: User,  // 发布频道的用户
    var image: ImageInfo = ImageInfo(""),  // 频道图片
    var name: String,  // 频道名称
    var subscribe_count: Long,  // 订阅数
    var color: String?,  // 色值，封面背景
    var create_time: Long = 0,
    var update_time: Long = 0,
    var introduce: String?,  // 简介
    var announcement: String?, // 公告
    var room_title: String? = "",  // 房间话题
    var room_member_count:Long = 0,  // 语音房成员数量
    var room_members: List<User>? = null,  // 语音房间当前成员列表
    var subscribe_users: List<User>? = null,  // 订阅用户列表
    var chatbox_id: Long = 0,  // 频道群聊id
    var status: Int = 0,   // 频道状态
    var room_status: Int = 0,
    var relation: Int = 0,  // 自己与频道关系
    var edit_status: Int = 0,  // 频道修改审核状态
    var rec_reason: String? = ""// 推荐理由
) : Parcelable {

    companion object {
        /**
         * Copies only id, image, name, subscribe count, color, introduce and announcement from the
         * protobuf. user is a newly constructed User(), and every other field keeps its
         * constructor default, for example room_status 0, so isLiving() is false.
         */
        fun newInstance(auvChannel: GlanceObject.Channel): VoiceChannel {
            return VoiceChannel(
                auvChannel.id, User(),
                ImageInfo(
                    auvChannel.image.id,
                    auvChannel.image.imgUrl,
                    auvChannel.image.weight,
                    auvChannel.image.height
                ),
                auvChannel.name,
                auvChannel.subscribeCount,
                auvChannel.color,
                introduce = auvChannel.introduce,
                announcement = auvChannel.announcement
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VoiceChannel> = Creator()

    }

    /**
     * 获取简介中的text，如果无则取默认值
     */
    fun getChannelDesc(): String {
        if (introduce.isNullOrEmpty()) return ""
        try {
            // introduce is expected to be a JSON array of IntroItem. The content of the first item
            // with type 1 is parsed again as an IntroString, and its text is returned, so later
            // type-1 items are ignored. A null or empty introduce, an array with no type-1 item,
            // or a parse exception all give "".
            val introItems = JSON.parseArray(introduce, IntroItem::class.java)
            if (introItems != null) {
                for (item in introItems) {
                    if (item.type == 1) {
                        val string = JsonUtils.fromJson(item.content, IntroString::class.java)
                        return string.text
                    }
                }
            }
        } catch (e: Exception) {
            // Parse errors are only logged, and the method falls through to the empty result.
            Logger.printException(e)
        }
        return ""
    }

    /**
     * color goes through ColorUtils.rgbaToArgb before Color.parseColor. If either call throws, the
     * cover uses the R.color.black resource.
     */
    fun getCoverColorValue(): Int {
        val res = try {
            Color.parseColor(ColorUtils.rgbaToArgb(color))
        } catch (e: Exception) {
            BaseApplication.getColorById(R.color.black)
        }
        return res
    }


    fun isLiving(): Boolean {
        // Only room_status 1 counts as live, so the default 0 does not.
        return room_status == 1
    }

    /**
     * 是否状态已经审核通过
     */
    fun isStatusReviewed(): Boolean{
        // status 1 means approved and status 0 means in review. Any other value makes both
        // isStatusReviewed and isStatusInReview false.
        return status == 1
    }

    /**
     * 频道当前状态处于审核中
     */
    fun isStatusInReview(): Boolean{
        return status == 0
    }

    /**
     * 判断是否处于频道修改审核中
     */
    fun isInEditReview(): Boolean{
        // edit_status is separate from status, so an approved channel can still have an edit under
        // review.
        return edit_status == 1
    }



    fun isMeSubscribed(): Boolean  {
        // Only relation code 2 means the current user is subscribed.
        return relation == 2
    }


    fun isMine(): Boolean {
        // Compares the publisher's uid with the logged-in uid that GlanceApplication holds, so the
        // result depends on the current session.
        return GlanceApplication.getInstance().isCurrentUid(user.uid)
    }

    class Creator : Parcelable.Creator<VoiceChannel> {
        override fun createFromParcel(parcel: Parcel): VoiceChannel {
            // Reads in the same order that writeToParcel writes. Because of !!, a null user, image
            // or name in the parcel throws NullPointerException.
            return VoiceChannel(
                parcel.readLong(),
                parcel.readParcelable(VoiceChannel::class.java.classLoader)!!,
                parcel.readParcelable(VoiceChannel::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else {
                    // Flag 1 is followed by the count n and then n users. For example, two members
                    // arrive as 1, 2, user, user, and a null list arrives as a single 0. An empty
                    // list comes back as an empty list, not as null.
                    val n = parcel.readInt()
                    val list = ArrayList<User>(n)
                    for (i in 0 until n) {
                        list.add(parcel.readParcelable(VoiceChannel::class.java.classLoader)!!)
                    }
                    list
                },
                if (parcel.readInt() == 0) null else {
                    // subscribe_users uses the same flag, count and items framing.
                    val n = parcel.readInt()
                    val list = ArrayList<User>(n)
                    for (i in 0 until n) {
                        list.add(parcel.readParcelable(VoiceChannel::class.java.classLoader)!!)
                    }
                    list
                },
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VoiceChannel?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Adding, removing or reordering a write here also requires the same change in
        // Creator.createFromParcel. Otherwise every later field is read into the wrong slot.
        parcel.writeLong(id)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(image, flags)
        parcel.writeString(name)
        parcel.writeLong(subscribe_count)
        parcel.writeString(color)
        parcel.writeLong(create_time)
        parcel.writeLong(update_time)
        parcel.writeString(introduce)
        parcel.writeString(announcement)
        parcel.writeString(room_title)
        parcel.writeLong(room_member_count)
        // presence flag, then size and items
        val members = room_members
        if (members != null) {
            parcel.writeInt(1)
            parcel.writeInt(members.size)
            for (member in members) {
                parcel.writeParcelable(member, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        val subscribers = subscribe_users
        if (subscribers != null) {
            parcel.writeInt(1)
            parcel.writeInt(subscribers.size)
            for (subscriber in subscribers) {
                parcel.writeParcelable(subscriber, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(chatbox_id)
        parcel.writeInt(status)
        parcel.writeInt(room_status)
        parcel.writeInt(relation)
        parcel.writeInt(edit_status)
        parcel.writeString(rec_reason)
    }

}
