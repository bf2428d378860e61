/*
 * Bundles default users and default channels into one Parcelable by writing each list as a count
 * followed by its elements, which createFromParcel reads back in the same order. The element types
 * do their own parcelling through their writeToParcel and CREATOR objects.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class SearchDefaultResult(var default_users: MutableList<UserAndChannelParams>,var default_channels: MutableList<VoiceChannel>) : Parcelable {
    // Parcelable 接口
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Users go first, then channels; reading relies on this order and on each element
            // consuming exactly what it wrote.
            writeInt(default_users.size)
            default_users.forEach {
                it.writeToParcel(parcel,0)
            }
            writeInt(default_channels.size)
            default_channels.forEach {
                it.writeToParcel(parcel,0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchDefaultResult> = Creator()
    }

    class Creator : Parcelable.Creator<SearchDefaultResult> {
        override fun newArray(size: Int): Array<SearchDefaultResult?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): SearchDefaultResult {
            // The count sizes the list and its initializer calls the element CREATOR once per
            // index, so a count of zero gives an empty list.
            var size = source.readInt()
            var default_users = MutableList<UserAndChannelParams>(size){
                UserAndChannelParams.CREATOR.createFromParcel(source)
            }
            size = source.readInt()
            var default_channels = MutableList<VoiceChannel>(size){
                VoiceChannel.CREATOR.createFromParcel(source)
            }
            return SearchDefaultResult(default_users,default_channels)
        }

    }

}
