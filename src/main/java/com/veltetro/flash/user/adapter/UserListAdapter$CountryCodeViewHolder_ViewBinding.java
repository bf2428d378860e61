/*
 * Binds the six child views of one user row into the fields of a
 * UserListAdapter.CountryCodeViewHolder, and clears them again on unbind. The constructor finds
 * each view by id under source, and the lookup fails at once if an id is absent or the view is of
 * another type. unbind clears its own reference to the holder first, so each binding can be
 * released once; a second call throws.
 */
package com.veltetro.flash.user.adapter;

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
  /**
   * Holder whose fields are filled; it is null once unbind has run, and that marks the binding as
   * released.
   */
  private UserListAdapter.CountryCodeViewHolder target;

  @UiThread
  public UserListAdapter$CountryCodeViewHolder_ViewBinding(UserListAdapter.CountryCodeViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view is of
    // another type.
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", FCHeadImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.signatureText = Utils.findRequiredViewAsType(source, R.id.signature_text, "field 'signatureText'", TextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followBtn'", IconTextBtn.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
    target.selectedIcon = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'selectedIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListAdapter.CountryCodeViewHolder target = this.target;
    // This guard makes unbind usable once per binding.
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
