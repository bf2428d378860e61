/*
 * Hosts the full-screen voice room screen and the static entry points that open it. Callers go
 * through the Companion: joinRoom and enterRoom first check whether the user is already in a
 * different channel. If so, they show the leave dialog instead of starting the activity; otherwise
 * they pass channel id, owner uid, title and share flag as Intent extras. On creation the activity
 * either takes over the room view the voice room manager is already showing or builds a new one. A
 * new view opens the room from a parcelable "room" extra, or from the id extras when that is
 * absent, and missing permissions are requested afterwards.
 */
package com.veltetro.glance.voiceroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.data.Room;
import com.veltetro.glance.data.VoiceChannel;

import app.util.CommonUtils;

import java.util.HashMap;

public final class LiveVoiceRoomActivity extends AppBaseFitSystemBtmPaddingAc {
   public static final LiveVoiceRoomActivity.Companion Companion = new LiveVoiceRoomActivity.Companion();
   /**
    * Set by setupVoiceRoomView during onCreate; onBackPressed dereferences it, so setup must have
    * run first.
    */
   public VoiceRoomView voiceRoomView;
   /**
    * Lazily created map from view id to view, filled by findViewCached.
    */
   private HashMap _$_findViewCache;

   // Static forms of the Companion's entries for Kotlin callers (LiveVoiceRoomActivity.start(...)).
   public static void start(Context context) { Companion.start(context); }
   public static void enterRoom(Context context, VoiceChannel channel) { Companion.enterRoom(context, channel); }
   public static void joinRoomById(Context context, long channelId) { Companion.joinRoomById(context, channelId); }

   private final void checkPermissions() {
      if (!PermissionUtils.hasPermissions(this)) {
         // The results go to a callback that ignores them, so the screen stays open whether or not
         // the user grants them.
         PermissionUtils.requestPermissions(this, 2, com.veltetro.glance.voiceroom.PermissionCallback.INSTANCE);
      }

   }

   private final void setupVoiceRoomView() {
      // When the manager is showing a room, that same view instance is moved into this screen
      // instead of building a new one.
      if (GlanceApplication.getApp().voiceRoomManager.isShowingRoom()) {
         // reuse the room view that is currently shown as a floating window
         VoiceRoomView sharedView = GlanceApplication.getApp().voiceRoomManager.getVoiceRoomView();
         this.voiceRoomView = sharedView;
         View roomView = this.voiceRoomView;
         // A view can have only one parent, so it must be detached from its current container
         // before being added to this layout.
         CommonUtils.removeFromParent(roomView);
         View rootView = this.findViewCached(R.id.phone_root);
         ((ConstraintLayout)rootView).addView(this.voiceRoomView, new ViewGroup.LayoutParams(-1, -1));
         VoiceRoomView view = this.voiceRoomView;
         view.setModeAndRefresh(1);
         view = this.voiceRoomView;
         view.attachActivity(this);
         // The manager's own presentation is dismissed only after its view has been moved here.
         GlanceApplication.getApp().voiceRoomManager.dismiss();
      } else {
         this.voiceRoomView = new VoiceRoomView(this);
         View rootView = this.findViewCached(R.id.phone_root);
         VoiceRoomView view = this.voiceRoomView;
         ((ConstraintLayout)rootView).addView(view, new ViewGroup.LayoutParams(-1, -1));
         view = this.voiceRoomView;
         view.attachActivity(this);
         // A parcelable room takes precedence; otherwise the extras written by joinRoom or
         // enterRoom are read, with 0 for missing ids, null for a missing title and false for a
         // missing share flag.
         Room room = (Room)this.getIntent().getParcelableExtra("room");
         if (room != null) {
            VoiceRoomView roomView = this.voiceRoomView;
            roomView.openRoom(room);
         } else {
            long channelId = this.getIntent().getLongExtra("channelId", 0L);
            String title = this.getIntent().getStringExtra("title");
            long ownerUid = this.getIntent().getLongExtra("ownerUid", 0L);
            boolean fromShare = this.getIntent().getBooleanExtra("fromShare", false);
            VoiceRoomView roomView = this.voiceRoomView;
            roomView.enterVoiceRoom(channelId, ownerUid, title, fromShare);
         }
      }

   }

   @Override
   public void onBackPressed() {
      VoiceRoomView view = this.voiceRoomView;
      // A true result means the room view consumed the back press; only false lets the activity
      // handle it normally.
      if (!view.onMikeClicked()) {
         super.onBackPressed();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.ac_voice_living);
      this.showDarkStatusBar();
      // Setup runs after setContentView so that phone_root exists.
      this.setupVoiceRoomView();
      this.checkPermissions();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   /**
    * Looks each id up once and remembers the view; a cached null counts as a miss, so ids absent
    * from the layout are looked up again on every call.
    */
   public View findViewCached(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   public static final class Companion {
      private Companion() {
      }

      public final void start(Context context) {
         Intent intent = new Intent(context, LiveVoiceRoomActivity.class);
         context.startActivity(intent);
      }

      // Returns true when the user is already in another room and a confirmation dialog was shown instead.
      public final boolean confirmLeaveOtherRoom(Context context, long channelId, long ownerUid, String title, boolean fromShare) {
         boolean dialogShown;
         // The result is false in two cases: the user is in no room, or is already in the
         // requested channel (e.g. current channel 42, requested 42). In both cases the caller
         // opens the room directly.
         if (VoiceRoomView.Companion.isInRoom()) {
            boolean sameChannel = false;
            Room room = VoiceRoomView.Companion.getCurrentRoom();
            // A null room or channel leaves sameChannel false, so the dialog is shown.
            if (room != null) {
               VoiceChannel channel = room.getChannel();
               if (channel != null) {
                  sameChannel = channel.getId() == channelId;
               }
            }

            if (sameChannel) {
               dialogShown = false;
            } else {
               FcCommonDlg dlg = new FcCommonDlg(context);
               dlg.setContentViewWithCallback(R.layout.dlg_simple_common, new LeaveDialogCallback(context, channelId, ownerUid, title, fromShare));
               dlg.show();
               dialogShown = true;
            }
         } else {
            dialogShown = false;
         }

         return dialogShown;
      }

      public final void joinRoom(Context context, long channelId, long ownerUid, String title, boolean fromShare) {
         // When the dialog is shown, starting the activity is left to LeaveDialogCallback, which
         // calls back into joinRoom after the user confirms.
         if (!this.confirmLeaveOtherRoom(context, channelId, ownerUid, title, fromShare)) {
            Intent intent = new Intent(context, LiveVoiceRoomActivity.class);
            intent.putExtra("channelId", channelId);
            intent.putExtra("ownerUid", ownerUid);
            intent.putExtra("title", title);
            intent.putExtra("fromShare", fromShare);
            PageRouter.startSafely(context, intent);
         }

      }

      /**
       * Applies defaults chosen by mask bits before delegating: bit 8 replaces title with an empty
       * string and bit 16 sets fromShare to false; marker is ignored.
       */
      public static boolean confirmLeaveOtherRoom$default(LiveVoiceRoomActivity.Companion companion, Context context, long channelId, long ownerUid, String title, boolean fromShare, int mask, Object marker) {
         if ((mask & 8) != 0) {
            title = "";
         }

         if ((mask & 16) != 0) {
            fromShare = false;
         }

         return companion.confirmLeaveOtherRoom(context, channelId, ownerUid, title, fromShare);
      }

      public static void joinRoom$default(LiveVoiceRoomActivity.Companion companion, Context context, long channelId, long ownerUid, String title, boolean fromShare, int mask, Object marker) {
         if ((mask & 8) != 0) {
            title = "";
         }

         if ((mask & 16) != 0) {
            fromShare = false;
         }

         companion.joinRoom(context, channelId, ownerUid, title, fromShare);
      }

      public final void enterRoom(Context context, VoiceChannel channel) {
         // Mask 16 makes fromShare false here, and the flag is never put on the Intent, so the
         // activity also reads false.
         if (!confirmLeaveOtherRoom$default(this, context, channel.getId(), channel.getUser().getUid(), channel.getRoom_title(), false, 16, null)) {
            Intent intent = new Intent(context, LiveVoiceRoomActivity.class);
            intent.putExtra("channelId", channel.getId());
            intent.putExtra("ownerUid", channel.getUser().getUid());
            CharSequence roomTitle = channel.getRoom_title();
            boolean noRoomTitle;
            // Falls back to the channel name when the room title is null or empty, e.g. a channel
            // named "Lounge" with no room title opens with title "Lounge".
            if (roomTitle == null || roomTitle.length() == 0) {
               noRoomTitle = true;
            } else {
               noRoomTitle = false;
            }

            String title;
            if (noRoomTitle) {
               title = channel.getName();
            } else {
               title = channel.getRoom_title();
            }

            intent.putExtra("title", title);
            context.startActivity(intent);
         }

      }

      public final void joinRoomById(Context context, long channelId) {
         // Only the id is known here, so the owner uid is 0, the title is empty and fromShare is
         // true.
         this.joinRoom(context, channelId, 0L, "", true);
      }
   }
}
