/*
 * Shows a LiveUserFragment for one room under a titled header. start() is the entry point that
 * packs the room id into the intent. onCreate reads the id back with a default of 0 and closes the
 * screen for any id that is not positive.
 */
package com.veltetro.flash.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltetro.base.StatusBarUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity

class LiveContributesActivity : FlashActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_label_activity)

        StatusBarUtils.setupStatusBar(this)
        StatusBarUtils.applyStatusBar(this, findViewById<ConstraintLayout>(R.id.root_view))

        val roomId = intent.getLongExtra("roomId", 0)
        if (roomId > 0) {
            val back: ImageView = findViewById(R.id.back)
            back.setOnClickListener {
                finish()
            }
            val label: TextView = findViewById(R.id.label)
            label.text = "贡献排行"

            // The fragment tag joins the class name and roomId, so room 7 gives
            // LiveContributesActivity:7.
            addFragment(
                LiveUserFragment.newInstance(1, roomId, 2),
                R.id.common_label_ac_fragment_container,
                "LiveContributesActivity:$roomId"
            )
        } else {
            finish()
        }
    }

    companion object {
        /**
         * If context is null, the intent is built but nothing starts. A roomId of 0 or below still
         * launches the activity, which then finishes immediately.
         */
        fun start(context: Context?, roomId: Long) {
            val intent = Intent(context, LiveContributesActivity::class.java)
            intent.putExtra("roomId", roomId)
            context?.startActivity(intent)
        }
    }
}
