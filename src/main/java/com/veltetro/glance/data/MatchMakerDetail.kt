/*
 * Parcelable match maker detail: its user, fan count and optional fan avatar URLs.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MatchMakerDetail(
    val fans_count: Long,
    var user: User,
    var fans_avatar_urls: List<String>?
) : Parcelable
