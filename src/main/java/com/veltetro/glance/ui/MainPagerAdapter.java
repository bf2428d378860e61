/*
 * Supplies four tabs to a ViewPager in order: timeline, activity feed, chat list and the user's
 * own page. Each Fragment is built on demand in getItem.
 */
package com.veltetro.glance.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veltetro.glance.ui.chat.ChatListFragment;
import kotlin.jvm.internal.Intrinsics;


public final class MainPagerAdapter extends FragmentPagerAdapter {
   public MainPagerAdapter(FragmentManager fragmentManager) {
      // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible tab's fragment
      // reaches the resumed state.
      super(fragmentManager, 1);
      Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      Intrinsics.checkNotNullParameter(container, "container");
      Intrinsics.checkNotNullParameter(object, "object");
      super.destroyItem(container, position, object);
   }

   @Override
   public Fragment getItem(int position) {
      Fragment fragment;
      // Since getCount returns 4, the default branch runs only for positions outside 0 to 3, which
      // get a new TimelineFragment.
      switch(position) {
      case 0:
         fragment = new TimelineFragment();
         break;
      case 1:
         fragment = new ActivityFeedFragment();
         break;
      case 2:
         fragment = new ChatListFragment();
         break;
      case 3:
         fragment = new MineFragment();
         break;
      default:
         fragment = new TimelineFragment();
      }

      return fragment;
   }

   @Override
   public int getCount() {
      return 4;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      Intrinsics.checkNotNullParameter(container, "container");
      // The base adapter may reuse a fragment the FragmentManager already holds instead of calling
      // getItem; the check throws if it returns null.
      Object item = super.instantiateItem(container, position);
      Intrinsics.checkNotNullExpressionValue(item, "super.instantiateItem(container, position)");
      return item;
   }
}
