/*
 * Shows a four-page carousel of verification items (name, head, occupation, education), with a
 * title, description, status and action button beneath it that describe the page in view.
 * initNavigator ties a MagicIndicator line indicator to a ViewPager. refreshVerifyStatus runs on
 * every page selection, on first display and on each AppUserInfoRefreshed event delivered on the
 * main thread; it reads the current user's profile and rewrites those shared views. The action
 * button either opens the matching verification screen or, while an item is under review, is
 * disabled and given a listener that does nothing. Companion exposes the page indices and starts
 * the activity at a chosen page through an "index" extra.
 */
package com.veltetro.glance.ui.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.UserExtend;
import com.veltetro.glance.data.UserProfile;
import com.veltetro.glance.data.event.AppUserInfoRefreshed;

import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The page indices serve both as ViewPager positions and as the cases refreshVerifyStatus switches
 * on, so the order name, head, occupy, education must stay in step with getPageIcon and with the
 * count of 4 in both adapters.
 */
public final class VerifyActivity extends AppBaseActivity {
   /**
    * Lazily created map from a boxed view id to the view found for it; only getCachedView reads or
    * writes it.
    */
   private HashMap viewCache;
   /**
    * Page to show first; it starts at the name page and onCreate replaces it with the "index"
    * intent extra.
    */
   private int currentIndex = INDEX_NAME;

   public static final VerifyActivity.Companion Companion;
   private static final int INDEX_NAME;
   private static final int INDEX_HEAD;
   private static final int INDEX_OCCUPY;
   private static final int INDEX_EDUCATION;

   static {
      // Values run 0 name, 1 head, 2 occupy, 3 education, the same order getPageIcon uses to
      // choose drawables.
      INDEX_EDUCATION = 3;
      INDEX_NAME = 0;
      INDEX_HEAD = 1;
      INDEX_OCCUPY = 2;
      Companion = new VerifyActivity.Companion();
   }

   /**
    * Calls findViewById only on a cache miss. A null result is stored as well, but a stored null
    * also counts as a miss, so an id not in the layout is searched again on every call, and calls
    * made before setContentView return null.
    */
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // The int id is boxed to an Integer key, so equal ids land on the same map entry.
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   // Auth states of a profile item: 0 = not submitted, 1 = under review, 2 = verified, 3 = rejected.
   public final void refreshVerifyStatus(int position) {
      // Rewrites the shared name, description, status and button for the page at position, using
      // the field that page maps to (0 authed_real_name, 1 authed_avatar, 2 authed_work, 3
      // authed_education). The user is read afresh on each call, so a call made after
      // AppUserInfoRefreshed shows the new states.
      User user = GlanceApplication.getInstance().getUser2();
      UserExtend extend = user.getExtend();
      // If there is no extend or no profile, the method returns without touching any view, so the
      // previous page's texts stay on screen.
      if (extend != null) {
         UserProfile profile = extend.getProfile();
         // Status colour and button style are reset to their defaults before any branch runs,
         // because only the verified state (2) recolours them. Without the reset, moving from a
         // verified page to another page would keep the verified colours.
         if (profile != null) {
            ((TextView)this.getCachedView(R.id.verify_status)).setTextColor(this.getColorCompat(R.color.b3));
            ((TextView)this.getCachedView(R.id.verify_opt)).setBackgroundResource(R.drawable.common_btn2);
            ((TextView)this.getCachedView(R.id.verify_opt)).setTextColor(this.getResources().getColorStateList(R.color.common_btn_text3));
            // Holds the chosen item's state for the 0, 2 and 3 checks; state 1 is tested directly
            // on the profile field before this is set.
            int authState;
            // Position 0 falls to the final else branch; a position outside 0 to 3 matches no
            // branch, so only the colour reset applies.
            if (INDEX_NAME != position) {
               if (INDEX_HEAD == position) {
                  TextView itemName = (TextView)this.getCachedView(R.id.verify_item_name);
                  itemName.setText(this.getString(R.string.head_verify));
                  TextView itemDesc = (TextView)this.getCachedView(R.id.verify_item_desc);
                  // The shared description string is formatted with the item's own title; here
                  // that is R.string.head_verify.
                  itemDesc.setText(this.getString(R.string.name_verify_desc, this.getString(R.string.head_verify)));
                  // State 1 (under review): the button is disabled, reads submitted and gets a
                  // listener that does nothing. That listener replaces whatever listener an
                  // earlier page installed, so a click cannot open the head screen.
                  if (profile.authed_avatar == 1) {
                     TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setEnabled(false);
                     opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setText(this.getString(R.string.submited));
                     TextView status = (TextView)this.getCachedView(R.id.verify_status);
                     status.setText(this.getString(R.string.wait_review));
                     ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(HeadSubmittedClickListener.INSTANCE);
                  } else {
                     // Every state other than 1 re-enables the button, since the page shown before
                     // may have disabled it, and makes a click open VerifyHeadActivity.
                     TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setEnabled(true);
                     ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                           VerifyActivity.this.startHeadActivity();
                        }
                     });
                     // Only 0, 2 and 3 set texts; any other value keeps the button and status
                     // texts left by the previous refresh.
                     authState = profile.authed_avatar;
                     if (authState == 0) {
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.start_verify));
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.not_verify_yet));
                     } else if (authState == 2) {
                        // Verified (2): the status takes colour c_8266F4 and the button gets the
                        // app_corners32dp_f6f6fa background with b3 text. The reset at the top
                        // undoes this on the next refresh.
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.verified));
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.modify_info));
                        ((TextView)this.getCachedView(R.id.verify_status)).setTextColor(this.getColorCompat(R.color.c_8266F4));
                        ((TextView)this.getCachedView(R.id.verify_opt)).setBackgroundResource(R.drawable.app_corners32dp_f6f6fa);
                        ((TextView)this.getCachedView(R.id.verify_opt)).setTextColor(this.getColorCompat(R.color.b3));
                     } else if (authState == 3) {
                        // Rejected (3): the default colours stay, the button reads modify info,
                        // and a click still opens VerifyHeadActivity.
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.modify_info));
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.verify_fail));
                     }
                  }
               } else if (INDEX_OCCUPY == position) {
                  // Occupation page: the same state handling as the head page, driven by
                  // authed_work and opening VerifyOccupyActivity.
                  TextView itemName = (TextView)this.getCachedView(R.id.verify_item_name);
                  itemName.setText(this.getString(R.string.occupy_verify));
                  TextView itemDesc = (TextView)this.getCachedView(R.id.verify_item_desc);
                  itemDesc.setText(this.getString(R.string.name_verify_desc, this.getString(R.string.occupy_verify)));
                  if (profile.authed_work == 1) {
                     TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setEnabled(false);
                     opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setText(this.getString(R.string.submited));
                     TextView status = (TextView)this.getCachedView(R.id.verify_status);
                     status.setText(this.getString(R.string.wait_review));
                     ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(OccupySubmittedClickListener.INSTANCE);
                  } else {
                     TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setEnabled(true);
                     ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                           VerifyActivity.this.startOccupyActivity();
                        }
                     });
                     authState = profile.authed_work;
                     if (authState == 0) {
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.start_verify));
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.not_verify_yet));
                     } else if (authState == 2) {
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.verified));
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.modify_info));
                        ((TextView)this.getCachedView(R.id.verify_status)).setTextColor(this.getColorCompat(R.color.c_8266F4));
                        ((TextView)this.getCachedView(R.id.verify_opt)).setBackgroundResource(R.drawable.app_corners32dp_f6f6fa);
                        ((TextView)this.getCachedView(R.id.verify_opt)).setTextColor(this.getColorCompat(R.color.b3));
                     } else if (authState == 3) {
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.modify_info));
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.verify_fail));
                     }
                  }
               } else if (INDEX_EDUCATION == position) {
                  // Education page: the same pattern on authed_education, opening
                  // VerifyEducationActivity; under review it installs
                  // EducationSubmittedClickListener.
                  TextView itemName = (TextView)this.getCachedView(R.id.verify_item_name);
                  itemName.setText(this.getString(R.string.degree_verify));
                  TextView itemDesc = (TextView)this.getCachedView(R.id.verify_item_desc);
                  itemDesc.setText(this.getString(R.string.name_verify_desc, this.getString(R.string.degree_verify)));
                  if (profile.authed_education == 1) {
                     TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setEnabled(false);
                     opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setText(this.getString(R.string.submited));
                     TextView status = (TextView)this.getCachedView(R.id.verify_status);
                     status.setText(this.getString(R.string.wait_review));
                     ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(EducationSubmittedClickListener.INSTANCE);
                  } else {
                     TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setEnabled(true);
                     ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                           VerifyActivity.this.startEducationActivity();
                        }
                     });
                     authState = profile.authed_education;
                     if (authState == 0) {
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.start_verify));
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.not_verify_yet));
                     } else if (authState == 2) {
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.verified));
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.modify_info));
                        ((TextView)this.getCachedView(R.id.verify_status)).setTextColor(this.getColorCompat(R.color.c_8266F4));
                        ((TextView)this.getCachedView(R.id.verify_opt)).setBackgroundResource(R.drawable.app_corners32dp_f6f6fa);
                        ((TextView)this.getCachedView(R.id.verify_opt)).setTextColor(this.getColorCompat(R.color.b3));
                     } else if (authState == 3) {
                        opt = (TextView)this.getCachedView(R.id.verify_opt);
                        opt.setText(this.getString(R.string.modify_info));
                        TextView status = (TextView)this.getCachedView(R.id.verify_status);
                        status.setText(this.getString(R.string.verify_fail));
                     }
                  }
               }
            } else {
               // Name page (position 0): the same pattern on authed_real_name; clicks go through
               // startNameActivity.
               TextView itemName = (TextView)this.getCachedView(R.id.verify_item_name);
               itemName.setText(this.getString(R.string.name_verify));
               TextView itemDesc = (TextView)this.getCachedView(R.id.verify_item_desc);
               itemDesc.setText(this.getString(R.string.name_verify_desc, this.getString(R.string.name_verify)));
               if (profile.authed_real_name == 1) {
                  TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                  opt.setEnabled(false);
                  opt = (TextView)this.getCachedView(R.id.verify_opt);
                  opt.setText(this.getString(R.string.submited));
                  TextView status = (TextView)this.getCachedView(R.id.verify_status);
                  status.setText(this.getString(R.string.wait_review));
                  ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(NameSubmittedClickListener.INSTANCE);
               } else {
                  TextView opt = (TextView)this.getCachedView(R.id.verify_opt);
                  opt.setEnabled(true);
                  ((TextView)this.getCachedView(R.id.verify_opt)).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View view) {
                        VerifyActivity.this.startNameActivity();
                     }
                  });
                  // Example: authed_real_name 3 keeps the default colours, sets the button to
                  // modify info and the status to verify fail, and leaves the button enabled so a
                  // click opens name verification.
                  authState = profile.authed_real_name;
                  if (authState == 0) {
                     opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setText(this.getString(R.string.start_verify));
                     TextView status = (TextView)this.getCachedView(R.id.verify_status);
                     status.setText(this.getString(R.string.not_verify_yet));
                  } else if (authState == 2) {
                     TextView status = (TextView)this.getCachedView(R.id.verify_status);
                     status.setText(this.getString(R.string.verified));
                     opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setText(this.getString(R.string.modify_info));
                     ((TextView)this.getCachedView(R.id.verify_status)).setTextColor(this.getColorCompat(R.color.c_8266F4));
                     ((TextView)this.getCachedView(R.id.verify_opt)).setBackgroundResource(R.drawable.app_corners32dp_f6f6fa);
                     ((TextView)this.getCachedView(R.id.verify_opt)).setTextColor(this.getColorCompat(R.color.b3));
                  } else if (authState == 3) {
                     opt = (TextView)this.getCachedView(R.id.verify_opt);
                     opt.setText(this.getString(R.string.modify_info));
                     TextView status = (TextView)this.getCachedView(R.id.verify_status);
                     status.setText(this.getString(R.string.verify_fail));
                  }
               }
            }
         }
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The layout must be set before any getCachedView call here, because lookups made earlier
      // return null.
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_badge_verify);
      // An intent without the "index" extra opens the name page.
      this.currentIndex = this.getIntent().getIntExtra("index", INDEX_NAME);
      ((ImageView)this.getCachedView(R.id.back)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            VerifyActivity.this.finish();
         }
      });
      // Runs last because it needs currentIndex from the intent to choose and render the first
      // page.
      this.initNavigator();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onEventMainThread(AppUserInfoRefreshed chatBoxSyncDone) {
      // Refreshes whichever page is shown now rather than currentIndex, which only records the
      // page that was opened first.
      ViewPager pager = (ViewPager)this.getCachedView(R.id.view_pager);
      int current = pager.getCurrentItem();
      this.refreshVerifyStatus(current);
   }

   /**
    * Builds the indicator above the pager, attaches the page adapter, routes page selections to
    * refreshVerifyStatus, then shows currentIndex.
    */
   private final void initNavigator() {
      CommonNavigator navigator = new CommonNavigator(this);
      navigator.setAdjustMode(true);
      navigator.setAdapter(new CommonNavigatorAdapter() {
         @Override
         public int getCount() {
            // Four slots, matching VerifyPagerAdapter.getCount; a different count would put the
            // indicator out of step with the pages.
            return 4;
         }

         @Override
         public IPagerIndicator getIndicator(Context context) {
            VerifyLinePagerIndicator indicator = new VerifyLinePagerIndicator(context);
            indicator.setLineHeight(VerifyActivity.this.dpToPx(4.0F));
            indicator.setLineWidth(VerifyActivity.this.dpToPx(24.0F));
            indicator.setColors(Color.parseColor("#8266F4"));
            indicator.setRoundRadius(VerifyActivity.this.dpToPx(2.0F));
            indicator.setMode(2);
            indicator.setXOffset(VerifyActivity.this.dpToPx(4.0F));
            return indicator;
         }

         @Override
         public IPagerTitleView getTitleView(Context context, int index) {
            // Titles are empty placeholders, so the navigator shows only the indicator line;
            // adjust mode spreads the four slots evenly across the width.
            return new DummyPagerTitleView(context);
         }
      });
      MagicIndicator pageIndicator = (MagicIndicator)this.getCachedView(R.id.page_indicator);
      pageIndicator.setNavigator(navigator);
      VerifyActivity.VerifyPagerAdapter adapter = new VerifyActivity.VerifyPagerAdapter(this);
      ViewPager pager = (ViewPager)this.getCachedView(R.id.view_pager);
      pager.setAdapter(adapter);
      ((ViewPager)this.getCachedView(R.id.view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // Every swipe or programmatic page change rewrites the shared status views for the
            // newly selected page.
            VerifyActivity.this.refreshVerifyStatus(position);
         }

         @Override
         public void onPageScrollStateChanged(int state) {
         }
      });
      // Binding forwards the pager's scroll and selection callbacks to the indicator so the line
      // follows the page.
      ViewPagerHelper.bind((MagicIndicator)this.getCachedView(R.id.page_indicator), (ViewPager)this.getCachedView(R.id.view_pager));
      pager = (ViewPager)this.getCachedView(R.id.view_pager);
      // ViewPager calls onPageSelected only when the item actually changes, so for index 0 no
      // callback arrives; the explicit refresh below covers that case, and for other indices it
      // just repeats the refresh.
      pager.setCurrentItem(this.currentIndex);
      this.refreshVerifyStatus(this.currentIndex);
   }

   /**
    * Name verification is started through NameVerifyActivity's Companion.start, unlike the other
    * three, which build an Intent here.
    */
   private final void startNameActivity() {
      Context context = this;
      NameVerifyActivity.Companion.start(context);
   }

   private final void startHeadActivity() {
      this.startActivity(new Intent(this, VerifyHeadActivity.class));
   }

   private final void startOccupyActivity() {
      this.startActivity(new Intent(this, VerifyOccupyActivity.class));
   }

   private final void startEducationActivity() {
      this.startActivity(new Intent(this, VerifyEducationActivity.class));
   }

   /**
    * Supplies one ImageView per page, whose drawable shows whether that item is verified. Icons
    * are chosen only when a page is instantiated; refreshVerifyStatus does not update them.
    */
   public static final class VerifyPagerAdapter extends PagerAdapter {
      private Activity activity;

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         // instantiateItem returns the page view itself, so the object can be removed from the
         // container directly.
         container.removeView((View)object);
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         // A new ImageView is made on each call; -2 in the layout params is WRAP_CONTENT for both
         // width and height.
         ImageView icon = new ImageView(this.activity);
         icon.setImageResource(this.getPageIcon(position));
         container.addView(icon, new ViewGroup.LayoutParams(-2, -2));
         return icon;
      }

      @Override
      public int getCount() {
         return 4;
      }

      /**
       * Maps 0 name, 1 head, 2 work, 3 education to the normal drawable when the user's matching
       * flag is true and to the disabled drawable otherwise; any other position returns 0 instead
       * of a drawable id. Example: position 2 with isWorkAuthed() false gives
       * ic_verify_work_big_disable.
       */
      private final int getPageIcon(int position) {
         if (position != 0) {
            if (position != 1) {
               if (position != 2) {
                  return position != 3 ? 0 : (GlanceApplication.getInstance().getUser2().isEducationAuthed() ? R.drawable.ic_verify_education_big_normle : R.drawable.ic_verify_education_big_disable);
               } else {
                  return GlanceApplication.getInstance().getUser2().isWorkAuthed() ? R.drawable.ic_verify_work_big_normle : R.drawable.ic_verify_work_big_disable;
               }
            } else {
               return GlanceApplication.getInstance().getUser2().isAvataAudit() ? R.drawable.ic_verify_head_big_normle : R.drawable.ic_verify_head_big_disable;
            }
         } else {
            return GlanceApplication.getInstance().getUser2().isRealNameAuthed() ? R.drawable.ic_verify_name_big_normle : R.drawable.ic_verify_name_big_disable;
         }
      }

      @Override
      public boolean isViewFromObject(View view, Object o) {
         boolean same;
         // Each page object is its own view, so an identity comparison is enough to match them.
         if (view == o) {
            same = true;
         } else {
            same = false;
         }

         return same;
      }

      @Override
      public float getPageWidth(int position) {
         // Each page fills the pager's full width.
         return 1.0F;
      }

      public VerifyPagerAdapter(Activity activity) {
         super();
         this.activity = activity;
      }
   }

   /**
    * Holds the page index getters and the starters; the single instance is reached through
    * VerifyActivity.Companion.
    */
   public static final class Companion {
      public final int nameIndex() {
         return INDEX_NAME;
      }

      public final int occupyIndex() {
         return INDEX_OCCUPY;
      }

      public final int headIndex() {
         return INDEX_HEAD;
      }

      public final int educationIndex() {
         return INDEX_EDUCATION;
      }

      /**
       * Puts the page index into the "index" extra that onCreate reads, then hands the intent to
       * PageRouter.startSafely. An index outside 0 to 3 matches no status branch.
       */
      public final void start(Context context, int index) {
         Intent intent = new Intent(context, VerifyActivity.class);
         intent.putExtra("index", index);
         PageRouter.startSafely(context, intent);
      }

      // Falls back to the name page when bit 2 of the mask marks the index as omitted.
      public static void start$default(VerifyActivity.Companion companion, Context context, int index, int mask, Object marker) {
         // Example: start$default(companion, context, 3, 2, null) still opens page 0, because the
         // passed index is replaced by nameIndex().
         if ((mask & 2) != 0) {
            index = companion.nameIndex();
         }

         companion.start(context, index);
      }

      /**
       * Private, so the static Companion field holds the only instance.
       */
      private Companion() {
      }
   }
}
