/*
 * Click listener that does nothing, whatever view is clicked.
 */
package com.veltetro.glance.ui.chat.adapter

import android.view.View

internal object NoOpClickListenerOO : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
