/*
 * Pairs a user with an optional voice channel for Parcel transfer and builds a one-line
 * description, preferring the channel when one is set.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.veltetro.base.BaseApplication
import com.veltetro.glance.R

import app.util.CommonUtils

@SuppressLint("ParcelCreator")
data class UserAndChannelParams(
    var channel: VoiceChannel?,
    var user: User
):Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 or 0 flag tells the reader whether channel fields follow inline.
        if (channel != null) {
            parcel.writeInt(1)
            channel?.writeToParcel(parcel, 0)
        }
        else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(user, flags)
    }

    companion object CREATOR : Parcelable.Creator<UserAndChannelParams> {
        override fun createFromParcel(parcel: Parcel): UserAndChannelParams {
            return UserAndChannelParams(parcel)
        }

        override fun newArray(size: Int): Array<UserAndChannelParams?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        run {
            if (parcel.readInt() != 0) {
                VoiceChannel.CREATOR.createFromParcel(parcel)
            }
            else {
                null
            }
        },
        parcel.readParcelable(UserAndChannelParams::class.java.classLoader)!!
    )

    fun getChannelDesc():String
    {
        // For example, a channel named Lobby yields "Lobby | " followed by the localized
        // subscribed text with its formatted count.
        if (channel != null) {
           return channel!!.name + " | " + BaseApplication.getInstance().getString(
                R.string.xxx_subscribed,
                CommonUtils.formatCount(channel!!.subscribe_count)
            )
        }
        // Without a channel, user.inWhere() supplies the text.
        return user.inWhere()
    }
}
