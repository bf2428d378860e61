/*
 * Looks up six child views of a user row by resource id, casts each to its expected type and
 * stores it in the matching field of the given CountryCodeViewHolder. A missing or mistyped view
 * makes construction fail. unbind nulls the same six fields and drops the holder, and works once
 * per binding.
 */
package com.veltetro.glance.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.pictureservice.view.FCHeadImageView;

public class UserListAdapter$CountryCodeViewHolder_ViewBinding implements Unbinder {
  private UserListAdapter.CountryCodeViewHolder target;

  @UiThread
  public UserListAdapter$CountryCodeViewHolder_ViewBinding(UserListAdapter.CountryCodeViewHolder target,
      View source) {
    this.target = target;

    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", FCHeadImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.signatureText = Utils.findRequiredViewAsType(source, R.id.signature_text, "field 'signatureText'", TextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followBtn'", IconTextBtn.class);
    // The last two ids come from the glance R class while the first four use the flash R class;
    // all six must exist in the inflated row layout.
    target.displayName = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.display_name, "field 'displayName'", TextView.class);
    target.selectedIcon = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.selected_icon, "field 'selectedIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListAdapter.CountryCodeViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of touching a
    // holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.name = null;
    target.signatureText = null;
    target.followBtn = null;
    target.displayName = null;
    target.selectedIcon = null;
  }
}
