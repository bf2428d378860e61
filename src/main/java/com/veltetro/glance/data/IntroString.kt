/*
 * One styled text run of an intro. bindTextView always sets the text. Format "h1" gives colour b1
 * at 18sp, and "t1", the default, gives b2 at 16sp.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcelable
import android.widget.TextView
import com.veltetro.base.BaseApplication
import com.veltetro.glance.R
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class IntroString(var format: String = "t1", var text: String) : Parcelable {

    fun bindTextView (textView: TextView) {
        textView.setText(text)
        // Any other format keeps the view's current colour and size.
        if ("h1" == format) {
            textView.setTextColor(BaseApplication.getResColor(R.color.b1))
            textView.setTextSize(18f)
        } else if ("t1" == format) {
            textView.setTextColor(BaseApplication.getResColor(R.color.b2))
            textView.setTextSize(16f)
        }
    }
}
