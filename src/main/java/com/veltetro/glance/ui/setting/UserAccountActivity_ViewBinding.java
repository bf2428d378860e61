/*
 * Connects UserAccountActivity's annotated fields and click methods to views in the inflated
 * layout, and undoes that in unbind. The constructor looks up each required view and casts it to
 * the field's type. For the three row layouts it also attaches a click listener that calls the
 * activity's handler, and it keeps those three views in fields so unbind can remove the listeners.
 * unbind may run only once: it nulls target first, so a second call throws.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.flash.R;

/**
 * Binds the fields and click handlers of UserAccountActivity. Ids come from both
 * com.veltetro.flash.R and com.veltetro.glance.R, and each must match the id named in the activity's
 * annotation for that field.
 */
public class UserAccountActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind, and null marks the bindings as cleared.
   */
  private UserAccountActivity target;

  /**
   * Kept so unbind can detach the click listener set on this view; the two fields below serve the
   * same purpose.
   */
  private View phoneLayoutView;

  private View passwordLayoutView;

  private View bindLayoutView;

  @UiThread
  public UserAccountActivity_ViewBinding(final UserAccountActivity target, View source) {
    this.target = target;

    // Reused for each of the three row layouts, each of which is looked up once, cast into a field
    // and given a listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another
    // class, and the description string names the field in that error.
    target.commonToolbarTitle = Utils.findRequiredViewAsType(source, R.id.common_toolbar_title, "field 'commonToolbarTitle'", TextView.class);
    target.commonToolbar = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    target.commonToolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.common_toolbar_div_line, "field 'commonToolbarDivLine'");
    target.userAccountPhoneArrow = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_phone_arrow, "field 'userAccountPhoneArrow'", ImageView.class);
    target.userAccountPhone = Utils.findRequiredViewAsType(source, R.id.user_account_phone, "field 'userAccountPhone'", TextView.class);
    target.userAccountPasswordArrow = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_password_arrow, "field 'userAccountPasswordArrow'", ImageView.class);
    target.userAccountPassword = Utils.findRequiredViewAsType(source, R.id.user_account_password, "field 'userAccountPassword'", TextView.class);
    target.userAccountBindArrow = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_bind_arrow, "field 'userAccountBindArrow'", ImageView.class);
    target.userAccountBindWB = Utils.findRequiredViewAsType(source, R.id.user_account_bind_WB, "field 'userAccountBindWB'", ImageView.class);
    target.userAccountBindQQ = Utils.findRequiredViewAsType(source, R.id.user_account_bind_QQ, "field 'userAccountBindQQ'", ImageView.class);
    target.userAccountBindWX = Utils.findRequiredViewAsType(source, R.id.user_account_bind_WX, "field 'userAccountBindWX'", ImageView.class);
    // The description names both the field and the method because one lookup serves both.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.user_account_phone_layout, "field 'userAccountPhoneLayout' and method 'setPhoneClickEvent'");
    target.userAccountPhoneLayout = Utils.castView(view, com.veltetro.glance.R.id.user_account_phone_layout, "field 'userAccountPhoneLayout'", RelativeLayout.class);
    phoneLayoutView = view;
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so a double
    // tap opens UserSetPhoneActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPhoneClickEvent();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.user_account_password_layout, "field 'userAccountPasswordLayout' and method 'setPasswordClickEvent'");
    target.userAccountPasswordLayout = Utils.castView(view, com.veltetro.glance.R.id.user_account_password_layout, "field 'userAccountPasswordLayout'", RelativeLayout.class);
    passwordLayoutView = view;
    // Routes taps to setPasswordClickEvent, which decides whether a user is present before showing
    // the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPasswordClickEvent();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.user_account_bind_layout, "field 'userAccountBindLayout' and method 'bindClickEvent'");
    target.userAccountBindLayout = Utils.castView(view, com.veltetro.glance.R.id.user_account_bind_layout, "field 'userAccountBindLayout'", RelativeLayout.class);
    bindLayoutView = view;
    // Routes taps to bindClickEvent, which forwards the activity's current bindInfo, possibly
    // null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClickEvent();
      }
    });
    target.userAccountPasswordTitle = Utils.findRequiredViewAsType(source, R.id.user_account_password_title, "field 'userAccountPasswordTitle'", TextView.class);
    target.wxAccountBindDesc = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.wx_account_bind_desc, "field 'wxAccountBindDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAccountActivity target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view reference so the activity no longer points into the old view tree.
    target.commonToolbarTitle = null;
    target.commonToolbar = null;
    target.commonToolbarDivLine = null;
    target.userAccountPhoneArrow = null;
    target.userAccountPhone = null;
    target.userAccountPasswordArrow = null;
    target.userAccountPassword = null;
    target.userAccountBindArrow = null;
    target.userAccountBindWB = null;
    target.userAccountBindQQ = null;
    target.userAccountBindWX = null;
    target.userAccountPhoneLayout = null;
    target.userAccountPasswordLayout = null;
    target.userAccountBindLayout = null;
    target.userAccountPasswordTitle = null;
    target.wxAccountBindDesc = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    phoneLayoutView.setOnClickListener(null);
    phoneLayoutView = null;
    passwordLayoutView.setOnClickListener(null);
    passwordLayoutView = null;
    bindLayoutView.setOnClickListener(null);
    bindLayoutView = null;
  }
}
