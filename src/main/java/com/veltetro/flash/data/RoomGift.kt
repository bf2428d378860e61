/*
 * Holds one gift event in a room (how many of which Gift went from one RoomMember to another, with
 * a display time and a creation time) and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: two longs, then the
 * from, to and gift records written inline through their own writeToParcel, then displayTime and
 * create_time. The computed properties derive display text and state from the fields each time
 * they are read.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.base.util.CommonMethods
import com.veltetro.glance.GlanceApplication

@SuppressLint("ParcelCreator")
data class RoomGift(
    var quantity: Long,
    var room_id: Long,
    var from: RoomMember,
    var to: RoomMember,
    var gift: Gift,
    var displayTime: Long = 0,
    var create_time: Long = 0
):Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomGift> = object : Parcelable.Creator<RoomGift> {
            // The nested records are read by calling their CREATOR directly, with no null marker
            // or class name, so they must be written with writeToParcel and never be null.
            override fun createFromParcel(parcel: Parcel): RoomGift {
                return RoomGift(
                    parcel.readLong(),
                    parcel.readLong(),
                    RoomMember.CREATOR.createFromParcel(parcel),
                    RoomMember.CREATOR.createFromParcel(parcel),
                    Gift.CREATOR.createFromParcel(parcel),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }
            override fun newArray(p0: Int): Array<RoomGift?> {
                return arrayOfNulls(p0)
            }
        }
    }

    val createTimeStr:String
        get() {
            return CommonMethods.getHourAndMin(create_time)
        }

    val nameAndQuantity:String
    get() = "${gift.name} x${quantity}"

    /**
     * Multiplies count by unit price, so 3 gifts priced 10 give "30" followed by the unit suffix.
     */
    val value:String
        get() = "${quantity * gift.price}星钻"

    val isBigGift:Boolean
        get() = gift.isBigGift()

    /**
     * The sender comparison uses RoomMember.equals, which matches on ucode only, and a null
     * argument returns false.
     */
    fun isFromSamePersonAndSameGift(gift: RoomGift?):Boolean{
        return gift!=null && this.from == gift.from && this.gift == gift.gift
    }

    /**
     * True only when displayTime is set (positive) and under 30000 ms old; e.g. set 10 s ago gives
     * true, while 0 always gives false.
     */
    val isInDisplayEffectTime:Boolean
        get() = displayTime>0 && System.currentTimeMillis() - displayTime<30000

    val isSendByMe:Boolean
    get() = GlanceApplication.getApp().isCurrentUid(from.uid)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(quantity)
        parcel.writeLong(room_id)
        from.writeToParcel(parcel, 0)
        to.writeToParcel(parcel, 0)
        gift.writeToParcel(parcel, 0)
        parcel.writeLong(displayTime)
        parcel.writeLong(create_time)
    }

    override fun describeContents(): Int {
        return 0
    }
}
