/*
 * Shared click listener whose onClick ignores every tap it receives.
 */
package com.veltetro.glance.channel

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View?) {

    }
}
