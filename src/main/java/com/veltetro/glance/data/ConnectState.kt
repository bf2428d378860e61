/*
 * ConnectState wraps a single Int connection state as a Parcelable. writeToParcel and
 * createFromParcel move only that one Int, so any field added later needs matching writes and
 * reads.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ConnectState(var state:Int ) : Parcelable {


    override fun describeContents() =  0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state)
    }

    companion object CREATOR : Parcelable.Creator<ConnectState> {
        override fun createFromParcel(parcel: Parcel): ConnectState {
            return ConnectState(parcel.readInt())
        }

        override fun newArray(size: Int): Array<ConnectState?> {
            return arrayOfNulls(size)
        }
    }

}
