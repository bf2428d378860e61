/*
 * Holds one aggregated message record about users and a channel, and moves it between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel form a pair that must
 * keep the same field order. Int flags in that order mark whether the members list and the channel
 * are present. Two computed properties read the members list: one picks its first entry, the other
 * joins nick names up to AGRRCOUNT. The companion also holds plain named integer constants.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.veltetro.glance.CommonUtils

@SuppressLint("ParcelCreator")
data class UserMutualMessage(var id: Long,
                             var uid: Long,
                             var type: Int,
                             var members: ArrayList<User>?,
                             var aggregate_count: Int,
                             var update_time: Long,
                             var channel_name: String?,
                             var target_member: User?,
                             var content: String,
                             var target_uid: Long,
                             var sub_type: Int,
                             var channel: VoiceChannel?) : Parcelable {

    /**
     * Null when members is null or CommonUtils.hasItems rejects it; the !! is only reached after
     * that check passes.
     */
    val firstUser: User?
        get() = if (CommonUtils.hasItems(members)) members!![0] else null

    // Joins at most AGRRCOUNT nick names, separated by an ideographic comma
    val usersName: String
        get() {
            if (CommonUtils.hasItems(members)) {
                val builder = StringBuilder()
                // i counts the names appended so far and drives both the cap and the separator, so
                // with members A, B, C and AGRRCOUNT 2 the result is A, separator, B, and C is
                // skipped.
                var i = 0
                for (user in members!!) {
                    if(i >= AGRRCOUNT){
                        break
                    }
                    if (i > 0) {
                        builder.append("\u3001")
                    }
                    builder.append(user.nick_name)
                    ++i
                }
                return builder.toString()
            }
            // Returns an empty string rather than null when there are no members.
            return ""
        }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the parcel layout; adding, removing or reordering a write without
     * the matching read in createFromParcel shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeLong(this.uid)
        dest.writeInt(this.type)
        // A 1/0 presence flag comes before the list so the reader can tell a null list from an
        // empty one. When the list is present, its size is written before the elements so the
        // reader knows how many to read.
        if (this.members != null) {
            dest.writeInt(1)
            dest.writeInt(this.members!!.size)
            for(user in this.members!!){
                dest.writeParcelable(user,flags)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(this.aggregate_count)
        dest.writeLong(this.update_time)
        dest.writeString(this.channel_name)
        // writeParcelable records the class along with the data and accepts null, so target_member
        // needs no separate presence flag, unlike members and channel.
        dest.writeParcelable(this.target_member, flags)
        dest.writeString(this.content)
        dest.writeLong(this.target_uid)
        dest.writeInt(this.sub_type)
        // The channel is written inline through its own writeToParcel, with no class name, so the
        // reader must call VoiceChannel.CREATOR directly after it sees flag 1.
        if (this.channel != null) {
            dest.writeInt(1)
            this.channel?.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserMutualMessage> = object : Parcelable.Creator<UserMutualMessage> {

            // Each read must match the type and position of the corresponding write in
            // writeToParcel.
            override fun createFromParcel(source: Parcel): UserMutualMessage {
                val id = source.readLong()
                val uid = source.readLong()
                val type = source.readInt()


                var members: ArrayList<User>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    var members_temp: ArrayList<User> = ArrayList(size)
                    // Counts down from size, so a size of 0 gives an empty but non-null list,
                    // which differs from the null list signalled by flag 0.
                    var i = size
                    while (i != 0) {
                        // Uses the class loader that loaded UserMutualMessage to resolve the User
                        // class named in the parcel.
                        members_temp.add(source.readParcelable<User>(UserMutualMessage::class.java.classLoader))
                        i--
                    }
                    members = members_temp


                }

                val aggregate_count = source.readInt()
                val update_time = source.readLong()
                val channel_name = source.readString()
                val target_member = source.readParcelable<User>(UserMutualMessage::class.java.classLoader)
                val content = source.readString()
                val target_uid = source.readLong()
                val sub_type = source.readInt()
                var channel : VoiceChannel? = null
                if(source.readInt() != 0){
                    channel = VoiceChannel.CREATOR.createFromParcel(source)
                }


                return UserMutualMessage(
                        id,
                        uid,
                        type,
                        members,
                        aggregate_count,
                        update_time,
                        channel_name,
                        target_member,
                        content,
                        target_uid,
                        sub_type,
                        channel)
            }

            override fun newArray(size: Int): Array<UserMutualMessage?> {
                return arrayOfNulls(size)
            }
        }
        val TYPE_APPLY_CHANNEL = 0
        val TYPE_APPLY_CHANNEL_SUCCESS = 1
        val TYPE_APPLY_CHANNEL_FAILURE = 2
        val SUSCRBIED_CHANNEL = 3
        val CHANNEL_ANNOUNCE_UPDATE = 5
        val RESULT_AFTER_LIVE = 6
        val RESULT_DATA_WEEEKLY = 7
        val CHANNEL_START_LIVE = 8
        val CHANNEL_REC_MSG = 9
        val USER_REC_MSG = 10
        val FOLLOW = 11
        val CHANNEL_EDIT_FAILURE = 16
        val CHANNEL_EDIT_SUCCESS = 17
        /**
         * Caps how many nick names usersName joins.
         */
        val AGRRCOUNT = 2
    }
}
