/*
 * Connects UserBindAccountActivity's annotated fields to views in the inflated layout, and clears
 * them again in unbind. Unlike the account-screen binding, it sets no click listeners, because the
 * switches get theirs in the activity's initViews. unbind may run only once: it nulls target
 * before clearing the fields, so a second call throws.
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
import butterknife.internal.Utils;

import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.flash.R;

public class UserBindAccountActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private UserBindAccountActivity target;

  @UiThread
  public UserBindAccountActivity_ViewBinding(UserBindAccountActivity target, View source) {
    this.target = target;

    target.commonToolbarTitle = Utils.findRequiredViewAsType(source, R.id.common_toolbar_title, "field 'commonToolbarTitle'", TextView.class);
    target.commonToolbar = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    target.commonToolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.common_toolbar_div_line, "field 'commonToolbarDivLine'");
    target.userAccountWx = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_wx, "field 'userAccountWx'", ImageView.class);
    target.userAccountQq = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_qq, "field 'userAccountQq'", ImageView.class);
    target.userAccountWb = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_wb, "field 'userAccountWb'", ImageView.class);
    target.userBindWxSwith = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_bind_wx_swith, "field 'userBindWxSwith'", IosSwitchView.class);
    target.userBindQqSwith = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_bind_qq_swith, "field 'userBindQqSwith'", IosSwitchView.class);
    target.userBindWbSwith = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_bind_wb_swith, "field 'userBindWbSwith'", IosSwitchView.class);
    target.userAccountQqLay = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_account_qq_lay, "field 'userAccountQqLay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserBindAccountActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity no longer points into the old view tree.
    target.commonToolbarTitle = null;
    target.commonToolbar = null;
    target.commonToolbarDivLine = null;
    target.userAccountWx = null;
    target.userAccountQq = null;
    target.userAccountWb = null;
    target.userBindWxSwith = null;
    target.userBindQqSwith = null;
    target.userBindWbSwith = null;
    target.userAccountQqLay = null;
  }
}
