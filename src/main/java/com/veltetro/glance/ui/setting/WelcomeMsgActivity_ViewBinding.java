/*
 * Binds WelcomeMsgActivity's views from a layout and sends avatar clicks to its onViewClicked
 * method. The constructor looks up eight views by id and casts them into the activity's fields. It
 * also keeps its own reference to the clickable avatar so that unbind() can remove that listener.
 * unbind() can succeed only once, because the second call throws.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.pictureservice.view.FCImageView;

public class WelcomeMsgActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is null after unbind(), and that null is what blocks a repeat
   * unbind().
   */
  private WelcomeMsgActivity target;

  /**
   * Kept apart from target.adminHead because unbind() clears that field before it removes the
   * listener.
   */
  private View adminHeadView;

  @UiThread
  public WelcomeMsgActivity_ViewBinding(final WelcomeMsgActivity target, View source) {
    this.target = target;

    View view;
    // This file's R is com.veltetro.flash.R. The other ids come from com.veltetro.glance.R, and time
    // comes from butterknife.R. Each must match the id in the layout, or binding throws.
    target.createCircleToolbar = Utils.findRequiredViewAsType(source, R.id.create_circle_toolbar, "field 'createCircleToolbar'", Toolbar.class);
    // Bound as a plain View, so no type check is made on the divider.
    target.createCircleToolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.create_circle_toolbar_div_line, "field 'createCircleToolbarDivLine'");
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.admin_head, "field 'adminHead' and method 'onViewClicked'");
    target.adminHead = Utils.castView(view, com.veltetro.glance.R.id.admin_head, "field 'adminHead'", FCImageView.class);
    adminHeadView = view;
    // The debouncing listener ignores a second tap that comes before the first is handled, so one
    // burst of taps opens the profile at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.adminName = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.admin_name, "field 'adminName'", TextView.class);
    // The time view is only written to when the activity has a positive createTime.
    target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    target.welecomMsg = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.welecom_msg, "field 'welecomMsg'", TextView.class);
    target.spaceName = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.space_name, "field 'spaceName'", TextView.class);
    target.setting1 = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.setting_1, "field 'setting1'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeMsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createCircleToolbar = null;
    target.createCircleToolbarDivLine = null;
    target.adminHead = null;
    target.adminName = null;
    target.time = null;
    target.welecomMsg = null;
    target.spaceName = null;
    target.setting1 = null;

    // The listener is cleared through the saved reference, so the view no longer calls into the
    // activity after unbinding.
    adminHeadView.setOnClickListener(null);
    adminHeadView = null;
  }
}
