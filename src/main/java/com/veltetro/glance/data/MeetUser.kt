/*
 * Carries a user plus two integers, type and count, through Android parcels, and can build a
 * RoomMember from that user's fields. writeToParcel and the CREATOR companion must stay in step:
 * two ints, then the nested User parcelable, read back in that same order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class MeetUser(var type: Int, var count: Int, var user: User): Parcelable {
    /**
     * ucode is passed as its string form, the work area as the living place, and the whole User
     * is kept as user.
     */
    fun toRoomMember(): RoomMember {
        return RoomMember(user.uid,ucode = user.ucode.toString(),nick_name = user.nick_name,age = user.age
            ,avatar_url = user.avatar_url,user_live_place = user.workAreaDesc,user = user)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeParcelable(user,flags)
    }
    companion object CREATOR : Parcelable.Creator<MeetUser> {
        override fun createFromParcel(parcel: Parcel): MeetUser {
            // Kotlin evaluates arguments left to right, so the first readInt fills type and the
            // second fills count; the cast throws if the parcel held a null user.
            return MeetUser(parcel.readInt(),parcel.readInt(),
                parcel.readParcelable(MeetUser::class.java.classLoader) as User)
        }
        override fun newArray(size: Int): Array<MeetUser?> {
            return arrayOfNulls(size)
        }

    }
}
