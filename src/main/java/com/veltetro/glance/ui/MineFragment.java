/*
 * Builds the user's own page: avatar, nickname, a matchmaker badge with a published-activities
 * row, and rows that open the profile, feedback, settings, activity lists, followed matchmakers
 * and a friend invite. initView first fills the user fields through refreshUserInfo, then attaches
 * click handlers to views found in getContentView. refreshUserInfo reads the current user from
 * GlanceApplication and runs again whenever an AppUserInfoRefreshed event reaches the main thread,
 * so the header follows profile changes. The invite row goes through inviteFriend to
 * showInviteDialog, which opens a share panel whose action starts ShareAppActivity.
 */
package com.veltetro.glance.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.GlanceBaseFragment;
import com.veltetro.glance.base.WxShareHelper;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.AppUserInfoRefreshed;
import com.veltetro.glance.ui.activ.FollowedMatchMakerListAc;
import com.veltetro.glance.ui.activ.MineActivListAc;
import com.veltetro.glance.ui.activ.adapter.ActivityListAdapter;
import com.veltetro.glance.ui.setting.FeedBackActivity;
import com.veltetro.glance.ui.setting.SettingActivity;
import com.veltetro.glance.ui.share.ShareAppActivity;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.platform.model.ThirdShareProcessor;


import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MineFragment extends GlanceBaseFragment {
   /**
    * Emptied by clearViewCache when the view is destroyed; stays null until something creates it.
    */
   private HashMap viewCache;

   /**
    * Static bridge that the invite row's listener uses to reach the private showInviteDialog.
    */
   public static final void inviteFriend(MineFragment fragment) {
      fragment.showInviteDialog();
   }

   /**
    * Uses the host AppBaseActivity twice, once to build WxShareHelper and once to take its
    * thirdShareProcessor; the checks throw when either is null.
    */
   private final void showInviteDialog() {
      AppBaseActivity activity = this.getBaseActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "appBaseActivity");
      WxShareHelper shareHelper = new WxShareHelper(activity);
      String title = this.getString(R.string.invite_single_friend);
      Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.invite_single_friend)");
      ThirdShareProcessor shareProcessor = this.getBaseActivity().thirdShareProcessor;
      Intrinsics.checkNotNullExpressionValue(shareProcessor, "appBaseActivity.thirdShareProcessor");
      // Zero-argument action returning Unit; when invoked it starts ShareAppActivity from the
      // fragment's activity.
      final class ShareAppAction extends Lambda<Unit> implements Function0<Unit> {
         @Override
         public Unit invoke() {
            MineFragment.this.startActivity(new Intent(MineFragment.this.getActivity(), ShareAppActivity.class));
            return Unit.INSTANCE;
         }

         ShareAppAction() {
            super(0);
         }
      }
      WxShareHelper.showSharePanelWithDefaults(shareHelper, title, shareProcessor, 1, 0L, new ShareAppAction(), 8, null);
   }

   /**
    * Re-reads GlanceApplication.app().getCurrentUser() before each group of updates and fetches
    * views through getContentView each time, so a null app, user or content view throws at the
    * matching check. Each branch below sets both the badge and the published row, so repeated
    * calls replace the earlier state.
    */
   public final void refreshUserInfo() {
      GlanceApplication application = GlanceApplication.app();
      Intrinsics.checkNotNullExpressionValue(application, "GlanceApplication.app()");
      User user = application.getCurrentUser();
      Intrinsics.checkNotNullExpressionValue(user, "GlanceApplication.app().user");
      String avatarUrl = user.getAvatar_url();
      View root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      // The avatar is requested at 80 dp by 80 dp, converted to pixels.
      PictureService.displayImageSized(avatarUrl, (FCImageView)root.findViewById(R.id.user_head), this.dpIntToPx(80), this.dpIntToPx(80));
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      TextView userName = (TextView)root.findViewById(R.id.user_name);
      Intrinsics.checkNotNullExpressionValue(userName, "contentView.user_name");
      application = GlanceApplication.app();
      Intrinsics.checkNotNullExpressionValue(application, "GlanceApplication.app()");
      User nameUser = application.getCurrentUser();
      Intrinsics.checkNotNullExpressionValue(nameUser, "GlanceApplication.app().user");
      userName.setText(nameUser.getNick_name());
      GlanceApplication app = GlanceApplication.app();
      Intrinsics.checkNotNullExpressionValue(app, "GlanceApplication.app()");
      user = app.getCurrentUser();
      Intrinsics.checkNotNullExpressionValue(user, "GlanceApplication.app().user");
      if (user.isMatchMaker()) {
         root = this.getContentView();
         Intrinsics.checkNotNullExpressionValue(root, "contentView");
         ((TextView)root.findViewById(R.id.user_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_matchmaker_flag2, 0);
         root = this.getContentView();
         Intrinsics.checkNotNullExpressionValue(root, "contentView");
         ConstraintLayout publishedLayout = (ConstraintLayout)root.findViewById(R.id.publised_ac);
         Intrinsics.checkNotNullExpressionValue(publishedLayout, "contentView.publised_ac");
         // 0 is View.VISIBLE; the else branch uses 8, View.GONE, which takes the row out of the
         // layout for non-matchmakers.
         publishedLayout.setVisibility(0);
         root = this.getContentView();
         Intrinsics.checkNotNullExpressionValue(root, "contentView");
         ((ConstraintLayout)root.findViewById(R.id.publised_ac)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               MineActivListAc.Companion companion = MineActivListAc.Companion;
               FragmentActivity activity = MineFragment.this.getActivity();
               // Throws NullPointerException if the fragment has no activity when the row is
               // tapped; the participated, collected and followed rows use the same check.
               if (activity == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }
               Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
               companion.start(activity, ActivityListAdapter.Companion.getTypePublished());
            }
         });
      } else {
         root = this.getContentView();
         Intrinsics.checkNotNullExpressionValue(root, "contentView");
         ((TextView)root.findViewById(R.id.user_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         root = this.getContentView();
         Intrinsics.checkNotNullExpressionValue(root, "contentView");
         ConstraintLayout publishedLayout = (ConstraintLayout)root.findViewById(R.id.publised_ac);
         Intrinsics.checkNotNullExpressionValue(publishedLayout, "contentView.publised_ac");
         publishedLayout.setVisibility(8);
      }

   }

   /**
    * Once the fragment is registered on EventBus, each posted AppUserInfoRefreshed reruns
    * refreshUserInfo on the main thread.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onEventMainThread(AppUserInfoRefreshed chatBoxSyncDone) {
      Intrinsics.checkNotNullParameter(chatBoxSyncDone, "chatBoxSyncDone");
      this.refreshUserInfo();
   }

   /**
    * Needs a non-null getContentView; refreshUserInfo runs first so the header is filled before
    * any handler is attached.
    */
   @Override
   protected void initView() {
      this.refreshUserInfo();
      View root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((ConstraintLayout)root.findViewById(R.id.view_profile_lay)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            FragmentActivity activity = MineFragment.this.getActivity();
            GlanceApplication application = GlanceApplication.app();
            Intrinsics.checkNotNullExpressionValue(application, "GlanceApplication.app()");
            // Opens the profile of the logged-in user's id; the activity is passed on as returned,
            // even if null.
            PageRouter.openUserProfileById(activity, application.getUid());
         }
      });
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((ConstraintLayout)root.findViewById(R.id.feedback)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Feedback and settings open by class through PageRouter, with no extra arguments.
            PageRouter.startActivityOfClass(MineFragment.this.getActivity(), FeedBackActivity.class);
         }
      });
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((ConstraintLayout)root.findViewById(R.id.setting)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            PageRouter.startActivityOfClass(MineFragment.this.getActivity(), SettingActivity.class);
         }
      });
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((LinearLayout)root.findViewById(R.id.activities_paticipated)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MineActivListAc.Companion companion = MineActivListAc.Companion;
            FragmentActivity activity = MineFragment.this.getActivity();
            if (activity == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            // The participated and collected rows open the same list screen and differ only in the
            // type constant passed.
            companion.start(activity, ActivityListAdapter.Companion.getTypeParticipated());
         }
      });
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((LinearLayout)root.findViewById(R.id.activities_collected)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            MineActivListAc.Companion companion = MineActivListAc.Companion;
            FragmentActivity activity = MineFragment.this.getActivity();
            if (activity == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            companion.start(activity, ActivityListAdapter.Companion.getTypeCollected());
         }
      });
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((LinearLayout)root.findViewById(R.id.whore_followed)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            FollowedMatchMakerListAc.Companion companion = FollowedMatchMakerListAc.Companion;
            FragmentActivity activity = MineFragment.this.getActivity();
            if (activity == null) {
               Intrinsics.throwNpe();
               throw null;
            }
            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            // Opens the list of followed matchmakers.
            companion.start(activity);
         }
      });
      root = this.getContentView();
      Intrinsics.checkNotNullExpressionValue(root, "contentView");
      ((ConstraintLayout)root.findViewById(R.id.friend_invited)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Routes through the static bridge to show the invite share panel.
            MineFragment.inviteFriend(MineFragment.this);
         }
      });
   }

   /**
    * Does nothing when the map was never created.
    */
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_mine;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Runs after the base class has torn down the view, so cached views are dropped along with
      // it.
      this.clearViewCache();
   }
}
