/*
 * Attaches the six views of a room-user row to a CountryCodeViewHolder and later detaches them.
 * The constructor finds each view in the row's root view by id and casts it to the field's type;
 * unbind sets the same fields back to null so the holder stops referencing the row's views.
 * Construction has to come before unbind, and unbind succeeds once.
 */
package com.veltetro.flash.live.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.pictureservice.view.FCHeadImageView;

public class LiveRoomUserAdapter$CountryCodeViewHolder_ViewBinding implements Unbinder {
   private LiveRoomUserAdapter.CountryCodeViewHolder holder;

   @UiThread
   public LiveRoomUserAdapter$CountryCodeViewHolder_ViewBinding(LiveRoomUserAdapter.CountryCodeViewHolder holder, View source) {
      this.holder = holder;
      // Each lookup throws if the id is missing or the view has another type, so a layout without
      // one of these six views fails here when the holder is created.
      holder.userHead = Utils.findRequiredViewAsType(source, 2131297259, "field 'userHead'", FCHeadImageView.class);
      holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      holder.relation = Utils.findRequiredViewAsType(source, R.id.relation, "field 'relation'", TextView.class);
      holder.inviteBtn = Utils.findRequiredViewAsType(source, R.id.invite_btn, "field 'inviteBtn'", TextView.class);
      holder.contributeValue = Utils.findRequiredViewAsType(source, R.id.contribute_value, "field 'contributeValue'", TextView.class);
      holder.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      LiveRoomUserAdapter.CountryCodeViewHolder holder = this.holder;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing the stored holder first is what makes a second unbind call reach the exception
         // above.
         this.holder = null;
         holder.userHead = null;
         holder.name = null;
         holder.relation = null;
         holder.inviteBtn = null;
         holder.contributeValue = null;
         holder.rank = null;
      }
   }
}
