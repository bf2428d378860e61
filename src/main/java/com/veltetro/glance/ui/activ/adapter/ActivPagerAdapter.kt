package com.veltetro.glance.ui.activ.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veltetro.glance.ui.activ.SignedUsersFragment

/**
 * The two pages of ApplyPersonsActivity: the signed-up men (gender 1) and women (gender 2) of one
 * activity. The page count must match ActivNavigatorAdapter's tabs.
 */
class ActivPagerAdapter(fragmentManager: FragmentManager, private val activityId: Long) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = SignedUsersFragment.newInstance(position + 1, activityId)
}
