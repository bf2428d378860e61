/*
 * Describes a room scene (id, name and three media URLs), built from a GlanceObject.Scene and
 * passed between components as a Parcelable. The companion converts single scenes or whole lists.
 * writeToParcel and createFromParcel must keep one field order, a long followed by four strings,
 * or every value after the first mismatch is read into the wrong field.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.proto.glance.GlanceObject

@SuppressLint("ParcelCreator")
data class RoomScene(
    var id: Long = 0,
    var name: String = "",
    var small_cover_url: String = "",
    var cover_url: String = "",
    var animation_url: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(small_cover_url)
        parcel.writeString(cover_url)
        parcel.writeString(animation_url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomScene> = Creator()

        /**
         * Copies each field one to one, so the constructor defaults never apply on this path.
         */
        fun newInstance(auvMember: GlanceObject.Scene): RoomScene {
            return RoomScene(
                auvMember.id,
                auvMember.name,
                auvMember.smallCoverUrl,
                auvMember.coverUrl,
                auvMember.animationUrl
            )
        }

        /**
         * A null input yields an empty list rather than null, and the output keeps the input
         * order.
         */
        fun newInstanceList(list: List<GlanceObject.Scene>?): ArrayList<RoomScene> {
            var newList = ArrayList<RoomScene>()
            if (list != null) {
                list.forEach {
                    newList.add(newInstance(it))
                }
            }
            return newList
        }
    }

    class Creator : Parcelable.Creator<RoomScene> {
        override fun newArray(size: Int): Array<RoomScene?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): RoomScene {
            // Reads mirror the write order; the !! holds because writeToParcel only writes the
            // non-null String properties.
            return RoomScene(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
    }
}
