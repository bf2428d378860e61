/*
 * Connects UserSetPhoneActivity's annotated view fields to views found under a root view, and
 * routes taps on the fix button to fixNumEvent through a DebouncingOnClickListener, which
 * collapses rapid repeat taps. The constructor fills the fields in one pass and throws if a
 * required view is missing or has the wrong type. unbind nulls the same fields and detaches the
 * click listener, and it can succeed only once per binding.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.flash.R;

public class UserSetPhoneActivity_ViewBinding implements Unbinder {
  private UserSetPhoneActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View fixNumView;

  @UiThread
  public UserSetPhoneActivity_ViewBinding(UserSetPhoneActivity target, View source) {
    this.target = target;

    target.commonToolbarTitle = Utils.findRequiredViewAsType(source, R.id.common_toolbar_title, "field 'commonToolbarTitle'", TextView.class);
    target.commonToolbar = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    target.commonToolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.common_toolbar_div_line, "field 'commonToolbarDivLine'");
    target.userSetphoneBackground = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_setphone_background, "field 'userSetphoneBackground'", ImageView.class);
    target.userSetphoneTip = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_setphone_tip, "field 'userSetphoneTip'", TextView.class);
    target.userSetphoneNumber = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_setphone_number, "field 'userSetphoneNumber'", TextView.class);
    View view;
    // A single lookup serves both the field and the click binding, so its error text names both of
    // them.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.user_setphone_fix, "field 'userSetphoneFix' and method 'fixNumEvent'");
    target.userSetphoneFix = Utils.castView(view, com.veltetro.glance.R.id.user_setphone_fix, "field 'userSetphoneFix'", TextView.class);
    fixNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fixNumEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetPhoneActivity target = this.target;
    // A second call finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbarTitle = null;
    target.commonToolbar = null;
    target.commonToolbarDivLine = null;
    target.userSetphoneBackground = null;
    target.userSetphoneTip = null;
    target.userSetphoneNumber = null;
    target.userSetphoneFix = null;

    // Removing the listener drops the view's reference to the anonymous listener, which captures
    // the activity passed to the constructor.
    fixNumView.setOnClickListener(null);
    fixNumView = null;
  }
}
