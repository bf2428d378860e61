/*
 * Holds the state of one live room and converts it to and from an Android Parcel, so that a Room
 * can be passed between components. The app-wide objects (GlanceApplication and FlashApplication)
 * supply the current user's uid, ucode and profile. Methods use these values to find the current
 * user among the creator, the chat list and the chat applies. Other methods build settings, share
 * data and share text from the room's fields. writeToParcel and createFromParcel must read and
 * write the same fields in the same order, because a Parcel holds no field names.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.base.BaseApplication
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.base.GlanceUrls
import com.veltetro.glance.data.RoomShare
import kotlinx.parcelize.parcelableCreator

/**
 * The lint suppression is needed because the companion object named CREATOR implements
 * Parcelable.Creator by hand instead of using a generated one.
 */
@SuppressLint("ParcelCreator")
data class Room(var id: Long,
                var title: String = "",
                var skill: SkillData = SkillData(),
                var cover_url: String = "",
                var creator: RoomMember?,
                var member_list: MutableList<RoomMember>? = null,
                var password: String = "",
                var chat_list: MutableList<RoomMember>? = null,
                var messages: MutableList<RoomMessage>? = null,
                var gifts: MutableList<RoomGift>? = null,
                var chat_applies: MutableList<RoomChatApply>? = null,
                var vip_price: Long = 0,
                var channel_key: String = "",
                var payloadSeq:Long = 0,
                var userSkill: UserSkill? = null,
                var status:Int = 0,
                var is_private:Boolean = false,
                var online_count:Long = 0, // 游客人数
                var speak_scope: Int = 0
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. If one read is added, removed
     * or reordered, every later read shifts and takes the wrong bytes.
     */
    companion object CREATOR : Parcelable.Creator<Room> {
        override fun createFromParcel(parcel: Parcel): Room {
            val id = parcel.readLong()
            // The String fields are non-null, so writeString never writes null for them, and the
            // !! reads depend on that.
            val title = parcel.readString()!!
            val skill = SkillData.CREATOR.createFromParcel(parcel)
            val cover_url = parcel.readString()!!
            // A nullable object is preceded by an int flag: 1 means the object follows, and 0
            // means null with nothing after it.
            val creator = if (parcel.readInt() != 0) RoomMember.CREATOR.createFromParcel(parcel) else null
            // A nullable list is written as a flag, then a count, then that many elements. For
            // example, two members give 1, 2, member, member, while a null list gives only 0. An
            // empty list gives 1, 0, so it comes back empty, not null.
            val member_list: MutableList<RoomMember>? = if (parcel.readInt() != 0) {
                val cnt = parcel.readInt()
                ArrayList<RoomMember>(cnt).apply {
                    for (i in 0 until  cnt) {
                        add(RoomMember.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val password = parcel.readString()!!
            val chat_list: MutableList<RoomMember>? = if (parcel.readInt() != 0) {
                val cnt = parcel.readInt()
                ArrayList<RoomMember>(cnt).apply {
                    for (i in 0 until  cnt) {
                        add(RoomMember.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val messages: MutableList<RoomMessage>? = if (parcel.readInt() != 0) {
                val cnt = parcel.readInt()
                ArrayList<RoomMessage>(cnt).apply {
                    for (i in 0 until  cnt) {
                        add(RoomMessage.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val gifts: MutableList<RoomGift>? = if (parcel.readInt() != 0) {
                val cnt = parcel.readInt()
                ArrayList<RoomGift>(cnt).apply {
                    for (i in 0 until  cnt) {
                        add(RoomGift.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val chat_applies: MutableList<RoomChatApply>? = if (parcel.readInt() != 0) {
                val cnt = parcel.readInt()
                ArrayList<RoomChatApply>(cnt).apply {
                    for (i in 0 until  cnt) {
                        // RoomChatApply is rebuilt through the parcelize creator lookup and not
                        // through a CREATOR field, but it must still read what
                        // RoomChatApply.writeToParcel writes.
                        add(parcelableCreator<RoomChatApply>().createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val vip_price = parcel.readLong()
            val channel_key = parcel.readString()!!
            val payloadSeq = parcel.readLong()
            val userSkill = if (parcel.readInt() != 0) UserSkill.CREATOR.createFromParcel(parcel) else null
            val status = parcel.readInt()
            // A boolean travels as an int, 1 or 0, matching the write of is_private.
            val isPrivate = parcel.readInt() != 0
            val onlineCount = parcel.readLong()
            val speakScope = parcel.readInt()
            // Arguments are passed by position, so they must follow the constructor's parameter
            // order.
            return Room(id, title, skill, cover_url, creator, member_list, password, chat_list, messages, gifts, chat_applies, vip_price, channel_key, payloadSeq, userSkill, status, isPrivate, onlineCount, speakScope)
        }

        override fun newArray(size: Int): Array<Room?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Puts the creator first and then every chat_list entry. Nothing is removed, so a creator who
     * also appears in chat_list is returned twice.
     */
    fun getAllChatMembers():List<RoomMember> {
        val res = mutableListOf<RoomMember>()
        this.creator?.let {
            res.add(it)
        }

        this.chat_list?.let {
            res.addAll(it)
        }
        return res
    }

    /**
     * The int ucode is turned into a string before comparing, because RoomMember keeps ucode as a
     * String. For example, 1234 matches "1234". The creator is checked before chat_list.
     */
    fun getChatMemberByUCode(ucode:Int) : RoomMember? {
        if (this.creator?.ucode == ucode.toString()) {
            return this.creator
        }
        this.chat_list?.let {
            for (member in it) {
                if (member.ucode == ucode.toString()) {
                    return member
                }
            }
        }
        return null
    }

    /**
     * Uses the room's own cover if it is set, and otherwise the creator's avatar. An empty string
     * is returned only when both cover_url and creator are missing.
     */
    fun getCoverUrlOrCreatorHead(): String {
        if (cover_url.isNotEmpty()) {
            return cover_url
        }
        creator?.let {
            // The creator's avatar_url must not be null here, because !! throws on null.
            return it.avatar_url!!
        }
        return ""
    }

    /**
     * Builds a RoomMember for the current user from the app-wide uid, ucode and user profile, tied
     * to this room's id.
     */
    fun getMeAsRoomMember() : RoomMember {
        return RoomMember(GlanceApplication.getApp().uid, id,
            GlanceApplication.getApp().ucode.toString(),
            FlashApplication.getApp().user.nick_name,
            FlashApplication.getApp().user.avatar_url,
            user = FlashApplication.getApp().user)
    }

    fun getMyChatApply():RoomChatApply? {
       chat_applies?.let {
           for (apply in it) {
               if (apply.isMemberMe) {
                   return apply
               }
           }
       }
       return null
    }

    /**
     * The result is 1 if the current user is the creator, or is a chat_list member whose isLiving
     * is true. In every other case it is 2, including a listed member who is not living.
     */
    fun getMyRoomRole() : Int {
        val uid = GlanceApplication.getApp().uid
        var inChatChannel: Boolean = this.creator?.uid == uid
        if (!inChatChannel) {
            this.chat_list?.let {
                for (member in it) {
                    if (member.uid == uid && member.isLiving) {
                        inChatChannel = true
                    }
                }
            }
        }
        return if (inChatChannel) 1 else 2
    }

    fun getRoomSetting(): RoomSetting {
        return RoomSetting(id = id, title =  title, skill =  skill, cover_url =  cover_url, vip_price =  vip_price, is_private =  is_private, speak_scope = speak_scope, password = password)
    }

    fun getRoomShare(): RoomShare {
        // When there is no creator, 0 is used as the owner uid.
        return RoomShare(id, title, 2, getCoverUrlOrCreatorHead(), creator?.uid ?: 0, is_private, password)
    }

    /**
     * Returns the creator's nick_name with a suffix chosen by isMale(). The suffix is added only
     * when the creator has a user. Without a creator, the result is empty, and so getShareTitle
     * and getShareTitleWeibo lose the name part.
     */
    fun getShareNick() : String {
        creator?.let {
            var sex = ""
            it.user?.let {
                sex =  if (it.isMale()) "大神" else "宝宝"
            }
            return it.nick_name + sex
        }
        return ""
    }

    fun getShareTitle() : String {
        return getShareNick() + "的直播间"
    }

    fun getShareTitleWeibo() : String {
        return "我在快闪看${getShareNick()}的直播，火热直播中，快来围观吧！ ${getShareUrl()}"
    }

    fun getShareDesc() : String {
        return "火热直播中，快来围观吧！"
    }

    fun getShareUrl() : String {
        // The query text is appended straight after GlanceUrls.liveUrl with no separator. For
        // example, id 42 in a private room gives liveUrl + "r=42&isPrivate=1&u=" followed by the
        // creator uid.
        return "${GlanceUrls.liveUrl}r=${id}&isPrivate=${if (is_private) 1 else 0}&u=${creator?.uid}"
    }
    
    fun getVipSeatPrice() : String {
        // Formats vip_price into the x_bi_per_min string resource, so the resource must take one
        // numeric argument.
        return BaseApplication.getApp().getString(R.string.x_bi_per_min, vip_price)
    }

    /**
     * A null setting leaves the room unchanged. The fields copied are the same ones getRoomSetting
     * exports, except id, which is never overwritten.
     */
    fun updateSetting(setting: RoomSetting?) {
        if (setting != null) {
            this.title = setting.title
            this.skill = setting.skill
            this.cover_url = setting.cover_url
            this.vip_price = setting.vip_price
            this.is_private = setting.is_private
            this.speak_scope = setting.speak_scope
            this.password = setting.password
        }
    }

    /**
     * Status 0 on the current user's apply is treated as waiting. If there is no apply, the result
     * is false.
     */
    fun isMeHaveWaitingApply(): Boolean {
        val myApply = getMyChatApply()
        return myApply != null && myApply.status == 0
    }

    fun isMeInChatList(): Boolean {
        // Matches by ucode through getChatMemberByUCode, so the creator counts as being in the
        // chat list.
        return getChatMemberByUCode(GlanceApplication.getApp().ucode) != null
    }

    fun isMine() : Boolean {
        val uid = GlanceApplication.getApp().uid
        return this.creator?.uid == uid

    }

    fun isOver() : Boolean {
        // The room counts as over only when status is 0. Any other value counts as not over.
        return status == 0
    }

    /**
     * speak_scope uses 0, 1 and 2 for the three scopes. Any other value makes all three checks
     * return false.
     */
    fun isSpeakAllScope() : Boolean {
        return speak_scope == 0
    }
    fun isSpeakFollowScope() : Boolean {
        return speak_scope == 1
    }
    fun isSpeakNoneScope() : Boolean {
        return speak_scope == 2
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Defines the layout that createFromParcel reads. Nested objects are written with flags 0,
     * whatever flags this call received.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        // skill is non-null, so it is written with no presence flag, and the reader calls
        // SkillData's creator directly.
        skill.writeToParcel(dest,0)
        dest.writeString(cover_url)

        // The flag 1 or 0 comes before the optional creator, and the same pattern is used later
        // for userSkill.
        creator?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
        // Each list is copied into a local val so that the null check and the loop use the same
        // reference, even though the property is a mutable var.
        val listMembers = member_list
        if (listMembers != null) {
            dest.writeInt(1)
            dest.writeInt(listMembers.size)
            for (member in listMembers) {
               member.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(password)
        val chatList = chat_list
        if (chatList != null) {
            dest.writeInt(1)
            dest.writeInt(chatList.size)
            for (member in chatList) {
                member.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

        val mesList = messages
        if (mesList != null) {
            dest.writeInt(1)
            dest.writeInt(mesList.size)
            for (member in mesList) {
                member.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

        val giftList = gifts
        if (giftList != null) {
            dest.writeInt(1)
            dest.writeInt(giftList.size)
            for (member in giftList) {
                member.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

        val chatApplies = chat_applies
        if (chatApplies != null) {
            dest.writeInt(1)
            dest.writeInt(chatApplies.size)
            for (member in chatApplies) {
                member.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeLong(vip_price)
        dest.writeString(channel_key)
        dest.writeLong(payloadSeq)
        userSkill?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeInt(status)
        // Booleans are stored as an int, 1 or 0, because the reader turns any non-zero int back
        // into true.
        dest.writeInt(if (is_private) 1 else 0)
        dest.writeLong(online_count)
        dest.writeInt(speak_scope)
    }

}
