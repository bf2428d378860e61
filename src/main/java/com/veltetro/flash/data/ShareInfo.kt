/*
 * Bundles the title, description, thumbnail URI and URL for sharing, and passes them through a
 * Parcel as four strings.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ShareInfo(
    var shareTitle: String = "",
    var shareDesc: String = "",
    var shareThumbnailUri: String = "",
    var shareUrl: String = ""
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here (title, description, thumbnail, URL) is the order createFromParcel
     * relies on when reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(shareTitle)
            writeString(shareDesc)
            writeString(shareThumbnailUri)
            writeString(shareUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareInfo> = object : Parcelable.Creator<ShareInfo> {
            override fun createFromParcel(`in`: Parcel): ShareInfo {
                return `in`.let {
                    // All four reads are positional, so swapping two same-typed fields in only one
                    // of the two methods would silently exchange their values.
                    ShareInfo(it.readString(),it.readString(),it.readString(),it.readString())
                }
            }

            override fun newArray(size: Int): Array<ShareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
