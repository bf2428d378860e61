/*
 * Hosts a LiveUserFragment for one room, using the roomId intent extra. With a positive id it sets
 * up the status bar, wires the back button, titles the page and adds the fragment. Otherwise it
 * closes at once.
 */
package com.veltetro.flash.live

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltetro.base.StatusBarUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity

class LiveChatApplyResultActivity : FlashActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_label_activity)

        StatusBarUtils.setupStatusBar(this)
        StatusBarUtils.applyStatusBar(this, findViewById<ConstraintLayout>(R.id.root_view))

        // A missing extra yields 0, which fails the positive check and ends the activity.
        val roomId = intent.getLongExtra("roomId", 0)
        if (roomId > 0) {
            val back: ImageView = findViewById(R.id.back)
            back.setOnClickListener {
                finish()
            }
            val label: TextView = findViewById(R.id.label)
            label.text = "连线排行"

            // The tag embeds roomId, so room 42 gives LiveChatApplyResultActivity:42.
            addFragment(
                LiveUserFragment.newInstance(2, roomId, 3),
                R.id.common_label_ac_fragment_container,
                "LiveChatApplyResultActivity:$roomId"
            )
        } else {
            finish()
        }
    }

    companion object
}
