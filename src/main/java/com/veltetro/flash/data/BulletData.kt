/*
 * Carries a bullet's text plus an optional user through an Android Parcel, written and read back
 * in the same order: text first, then user.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class BulletData(
    val text: String,
    var user: User? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeParcelable(user, flags)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that the Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<BulletData> {
        override fun createFromParcel(parcel: Parcel): BulletData {
            return BulletData(parcel.readString(), parcel.readParcelable(BulletData::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<BulletData?> {
            return arrayOfNulls(size)
        }
    }
}
