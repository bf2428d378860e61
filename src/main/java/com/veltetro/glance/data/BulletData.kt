/*
 * Packs a text string and an optional User into an Android Parcel and restores them with CREATOR.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class BulletData(val text: String, var user: User? = null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // writeParcelable records the concrete class name ahead of the data, or a null marker when
        // user is null, and readParcelable later resolves it with this class's loader.
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BulletData> = object : Parcelable.Creator<BulletData> {
            override fun createFromParcel(parcel: Parcel): BulletData {
                return BulletData(parcel.readString()!!, parcel.readParcelable(BulletData::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<BulletData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
