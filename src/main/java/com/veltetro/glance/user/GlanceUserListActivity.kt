/*
 * Shows a following or followers list for one user. launch puts the uid and the source ordinal
 * into the intent. onCreate reads them back, picks the page title from the source, and adds
 * UserListFragment on first creation only.
 */
package com.veltetro.glance.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.veltetro.base.StatusBarUtils
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc
import com.veltetro.glance.user.UserListFragment.Companion.SourceType

/**
 * Hosts UserListFragment for one user's following or followers list.
 */
class GlanceUserListActivity : AppBaseFitSystemBtmPaddingAc() {

    companion object {
        fun launch(context: Context, uid: Long, source: SourceType) {
            val intent = Intent(context, GlanceUserListActivity::class.java)
            intent.putExtra("uid", uid)
            // The source travels as its ordinal and is read back with values(). A missing extra
            // gives 0, which is SOURCE_FOLLOW.
            intent.putExtra("source", source.ordinal)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_glance_user_list)
        StatusBarUtils.fitTitleBar(this, findViewById(R.id.title_bar))
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        val source = SourceType.values()[intent.getIntExtra("source", 0)]
        findViewById<TextView>(R.id.page_title).setText(
            if (source == SourceType.SOURCE_FANS) R.string.user_list_fans else R.string.user_list_follow)
        // After recreation the fragment manager restores the existing fragment, so a second
        // replace is skipped.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.user_list_host, UserListFragment.newInstance(intent.getLongExtra("uid", 0), source))
                .commit()
        }
    }
}
