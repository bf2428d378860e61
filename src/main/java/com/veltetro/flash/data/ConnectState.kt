/*
 * Wraps a single integer connection state so it can be sent through a Parcel; writeToParcel writes
 * that one int and createFromParcel reads it back into a new instance.
 */
package com.veltetro.flash.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ConnectState(var state: Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectState> {
        override fun createFromParcel(source: Parcel): ConnectState {
            return ConnectState(source.readInt())
        }

        override fun newArray(size: Int): Array<ConnectState?> {
            return arrayOfNulls(size)
        }
    }
}
