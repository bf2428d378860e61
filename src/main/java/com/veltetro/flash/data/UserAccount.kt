/*
 * Holds an account id, type and amount as a Parcelable, writing and reading the three fields in
 * the same order: long, int, float.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.TimeFormat

@SuppressLint("ParcelCreator")
data class UserAccount(var id: Long, var type: Int, var amount: Float) : Parcelable {

    /**
     * Formats amount through TimeFormat.PaddedNumber on every access; the result is not cached.
     */
    val formatAmount: String
        get() = TimeFormat.PaddedNumber.format(amount)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeFloat(amount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAccount> = object : Parcelable.Creator<UserAccount> {

            override fun createFromParcel(parcel: Parcel): UserAccount {
                // The read order must mirror writeToParcel, or the values land in the wrong
                // fields.
                return UserAccount(parcel.readLong(), parcel.readInt(), parcel.readFloat())
            }

            override fun newArray(size: Int): Array<UserAccount?> {
                return arrayOfNulls(size)
            }
        }
    }

}
