/*
 * Holds one chat message of a room, together with the sender as a RoomMember, built from
 * GlanceObject.RoomMessage through newInstance or newInstanceList and passed around as a
 * Parcelable. Equality follows msg_id only. The sender is parceled inline, so both classes' field
 * orders must stay aligned.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.proto.glance.GlanceObject

@SuppressLint("ParcelCreator")
data class RoomMessage(var room_id: Long,
                       var uid: Long,
                       var msg_id: Long,
                       var text_content: String?,
                       var local_id: Long,
                       var member: RoomMember,
                       var create_time: Long,
                       var type: Int
) : Parcelable {

    /**
     * TYPE_TIME_LABEL is -1, so a message with type -1 counts as a time label.
     */
    val isTimeLabel: Boolean
        get() = type == TYPE_TIME_LABEL


    /**
     * Two messages with the same msg_id are equal even if their text or sender differ.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is RoomMessage && (other === this || msg_id == other.msg_id)
    }

    override fun hashCode(): Int {
        return msg_id.hashCode()
    }

    override fun toString(): String {
        return "RoomMessage(room_id=$room_id, uid=$uid, msg_id=$msg_id, text_content=$text_content, local_id=$local_id, member=$member, create_time=$create_time, type=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(room_id)
        parcel.writeLong(uid)
        parcel.writeLong(msg_id)
        parcel.writeString(text_content)
        parcel.writeLong(local_id)
        // The member is written directly rather than through writeParcelable, so no class name or
        // null marker is written; member must therefore be non-null.
        member.writeToParcel(parcel, 0)
        parcel.writeLong(create_time)
        parcel.writeInt(type)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RoomMessage> {
            // Reads the member at its inline position with RoomMember.CREATOR, in step with
            // writeToParcel.
            override fun createFromParcel(parcel: Parcel): RoomMessage {
                return RoomMessage(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong(),
                        RoomMember.CREATOR.createFromParcel(parcel),
                        parcel.readLong(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<RoomMessage?> {
                return arrayOfNulls(size)
            }
        }

        var TYPE_TIME_LABEL: Int = -1
            private set

        /**
         * The sender goes through RoomMember.newInstance, so its age and height are 0 and its user
         * is null.
         */
        fun newInstance(auvMember: GlanceObject.RoomMessage): RoomMessage {
            return RoomMessage(
                    auvMember.roomId,
                    auvMember.uid,
                    auvMember.msgId,
                    auvMember.textContent,
                    auvMember.localId,
                    RoomMember.newInstance(auvMember.member),
                    auvMember.createTime,
                    auvMember.type
            )
        }

        /**
         * A null list gives an empty ArrayList in source order.
         */
        fun newInstanceList(members: List<GlanceObject.RoomMessage>?): ArrayList<RoomMessage> {
            val res = ArrayList<RoomMessage>()
            members?.forEach { member ->
                res.add(newInstance(member))
            }
            return res
        }

    }
}
