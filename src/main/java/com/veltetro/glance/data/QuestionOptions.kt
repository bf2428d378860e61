/*
 * Holds one answer option as a key/value pair plus a chose flag, and carries it through Android
 * Parcels; the Parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class QuestionOptions(var key :String, var value:String, var chose:Int):Parcelable
{
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()) {
    }

    // Only a chose value of exactly 1 counts as selected; any other value reads as unselected.
    fun isSelected():Boolean{
        return chose == 1;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        parcel.writeInt(chose)
    }

    override fun describeContents(): Int {
        return  0
    }

    companion object CREATOR : Parcelable.Creator<QuestionOptions> {
        override fun createFromParcel(parcel: Parcel): QuestionOptions {
            return QuestionOptions(parcel)
        }

        override fun newArray(size: Int): Array<QuestionOptions?> {
            return arrayOfNulls(size)
        }
    }
}
