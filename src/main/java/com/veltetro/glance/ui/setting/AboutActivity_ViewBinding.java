/*
 * Connects AboutActivity's annotated view fields to the views of its inflated layout. The
 * constructor looks each view up by id in source and writes it into the target's field. unbind
 * later clears those fields so the activity no longer holds its views. Every lookup is required,
 * so a layout missing one of these ids fails at bind time instead of leaving a null field.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.glance.base.view.SettingItemView;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the id is absent or the
    // view has the wrong type.
    target.createCircleToolbar = Utils.findRequiredViewAsType(source, R.id.create_circle_toolbar, "field 'createCircleToolbar'", Toolbar.class);
    target.createCircleToolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.create_circle_toolbar_div_line, "field 'createCircleToolbarDivLine'");
    target.kuaishanLogo = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.kuaishan_logo, "field 'kuaishanLogo'", ImageView.class);
    target.appName = Utils.findRequiredView(source, com.veltetro.glance.R.id.app_name, "field 'appName'");
    target.userPrivacy = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_privacy, "field 'userPrivacy'", SettingItemView.class);
    target.userPrivacy2 = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_privacy2, "field 'userPrivacy2'", SettingItemView.class);
    target.go_score = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.go_score, "field 'go_score'", SettingItemView.class);
    target.version = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.version, "field 'version'", TextView.class);
    target.setting1 = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.setting_1, "field 'setting1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails at the null check above.
    this.target = null;

    target.createCircleToolbar = null;
    target.createCircleToolbarDivLine = null;
    target.kuaishanLogo = null;
    target.appName = null;
    target.userPrivacy = null;
    target.userPrivacy2 = null;
    target.go_score = null;
    target.version = null;
    target.setting1 = null;
  }
}
