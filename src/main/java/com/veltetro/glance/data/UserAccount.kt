/*
 * Represents an account entry by id, type code and float amount, parcels those three values in
 * order, and exposes the amount as a display string.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import app.util.FormatUtils

@SuppressLint("ParcelCreator")
data class UserAccount(
    var id: Long,
    var type: Int,
    var amount: Float
): Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        // The amount is written as a Float, so the constructor below must read it with readFloat
        // in this same position.
        parcel.writeFloat(amount)
    }

    companion object CREATOR : Parcelable.Creator<UserAccount> {
        override fun createFromParcel(parcel: Parcel): UserAccount {
            return UserAccount(parcel)
        }

        override fun newArray(size: Int): Array<UserAccount?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readFloat()
    )
    // Formatting is handed entirely to FormatUtils.helper.formatFloat.
    fun getFormatAmount() : String {
        return FormatUtils.helper.formatFloat(amount)
    }
}
