/*
 * EducationAuthInfo bundles three nullable Parcelables: education, college and image. It writes
 * them in order with writeParcelable and reads them back in the same order, so their order must
 * not change.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class EducationAuthInfo(var education: Education?, var college: College?, var image: ImageInfo?) : Parcelable {

    override fun describeContents() =  0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(education, flags)
        parcel.writeParcelable(college, flags)
        parcel.writeParcelable(image, flags)
    }

    companion object CREATOR : Parcelable.Creator<EducationAuthInfo> {
        override fun createFromParcel(parcel: Parcel): EducationAuthInfo {
            // Each nested read uses this class's class loader to find the concrete class. A field
            // written as null comes back as null.
            return EducationAuthInfo(parcel.readParcelable(EducationAuthInfo::class.java
                    .classLoader), parcel.readParcelable(EducationAuthInfo::class.java.classLoader),
                    parcel.readParcelable(EducationAuthInfo::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<EducationAuthInfo?> {
            return arrayOfNulls(size)
        }
    }

}
