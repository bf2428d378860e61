/*
 * Carries a user's work verification details (industry, occupation, company and photo) as a
 * Parcelable, and any of the four fields may be null.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class WorkAuthInfo(
    var industry: Industry?,  // 行业
    var occupation: Occupation?, // 职业
    var company: String?,  // 公司
    var image: ImageInfo? // 照片
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the fields in the order createFromParcel reads them. Parcel writes a null marker
        // for a null Parcelable or String, and that marker reads back as null.
        parcel.writeParcelable(industry, flags)
        parcel.writeParcelable(occupation, flags)
        parcel.writeString(company)
        parcel.writeParcelable(image, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkAuthInfo> = Creator()

    }

    class Creator : Parcelable.Creator<WorkAuthInfo> {
        override fun createFromParcel(parcel: Parcel): WorkAuthInfo {
            // There is no !! here, so any field can come back null, which the nullable constructor
            // parameters accept.
            return WorkAuthInfo(
                parcel.readParcelable(WorkAuthInfo::class.java.classLoader),
                parcel.readParcelable(WorkAuthInfo::class.java.classLoader),
                parcel.readString(),
                parcel.readParcelable(WorkAuthInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<WorkAuthInfo?> {
            return arrayOfNulls(size)
        }

    }

}
