/*
 * Carries a title string and a content string across an Android Parcel, writing and reading them
 * in that order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ApplyMatchMakerRichText(
    var title: String,
    var content: String
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up,
     * and arguments evaluate left to right, so the first read fills title.
     */
    companion object CREATOR : Parcelable.Creator<ApplyMatchMakerRichText> {
        override fun createFromParcel(parcel: Parcel): ApplyMatchMakerRichText {
            return ApplyMatchMakerRichText(
                parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ApplyMatchMakerRichText?> {
            return arrayOfNulls(size)
        }
    }
}
