/*
 * Click listener that dismisses the dialog it holds and ignores which view was clicked.
 */
package com.veltetro.glance.ui.chat.adapter

import android.app.Dialog
import android.view.View

internal class DialogDismissClickListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
