/*
 * Holds the title, description, thumbnail URI and URL used for sharing, as a Parcelable whose
 * strings are written and read in that same order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ShareInfo(var shareTitle: String = "",
                     var shareDesc: String = "",
                     var shareThumbnailUri: String = "",
                     var shareUrl: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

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
        val CREATOR: Parcelable.Creator<ShareInfo> = Creator()
    }


    class Creator : Parcelable.Creator<ShareInfo> {
        override fun newArray(size: Int): Array<ShareInfo?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ShareInfo {
            // A null string from the Parcel is replaced by an empty string, matching the
            // constructor defaults, so every field stays non-null.
            return ShareInfo(source.readString() ?: "",
                    source.readString() ?: "",
                    source.readString() ?: "",
                    source.readString() ?: "")
        }

    }
}
