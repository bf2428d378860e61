/*
 * Binds the panel's views by id for ButterKnife. The constructor finds each required view in
 * source, failing when one is missing or of the wrong type, and stores it in the target's matching
 * package-visible field. unbind() nulls every one of those fields and drops the target; a second
 * call throws IllegalStateException.
 */
package com.veltetro.flash.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.flash.R;

public class LiveThemeSelectPanel_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), and it also serves as the already-unbound marker.
   */
  private LiveThemeSelectPanel target;

  @UiThread
  public LiveThemeSelectPanel_ViewBinding(LiveThemeSelectPanel target, View source) {
    this.target = target;

    target.themeTitle = Utils.findRequiredViewAsType(source, R.id.theme_title, "field 'themeTitle'", TextView.class);
    target.skillList = Utils.findRequiredViewAsType(source, R.id.skill_list, "field 'skillList'", RecyclerView.class);
    target.vipPriceTitle = Utils.findRequiredViewAsType(source, R.id.vip_price_title, "field 'vipPriceTitle'", TextView.class);
    target.vipPriceDesc = Utils.findRequiredViewAsType(source, R.id.vip_price_desc, "field 'vipPriceDesc'", TextView.class);
    target.vipPriceList = Utils.findRequiredViewAsType(source, R.id.vip_price_list, "field 'vipPriceList'", RecyclerView.class);
    target.privateRoom = Utils.findRequiredViewAsType(source, R.id.private_room, "field 'privateRoom'", TextView.class);
    target.privateCodeSwitch = Utils.findRequiredViewAsType(source, R.id.private_code_switch, "field 'privateCodeSwitch'", IosSwitchView.class);
    target.privateCode = Utils.findRequiredViewAsType(source, R.id.private_code, "field 'privateCode'", IdentifyingCodeView.class);
    target.privateCodeLay = Utils.findRequiredViewAsType(source, R.id.private_code_lay, "field 'privateCodeLay'", LinearLayout.class);
    // These two fields are plain View, so no type check is made on them.
    target.contentLay = Utils.findRequiredView(source, R.id.content_lay, "field 'contentLay'");
    target.outmostContainer = Utils.findRequiredView(source, R.id.outmost_container, "field 'outmostContainer'");
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that the field can be cleared before the target's views are released.
    LiveThemeSelectPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeTitle = null;
    target.skillList = null;
    target.vipPriceTitle = null;
    target.vipPriceDesc = null;
    target.vipPriceList = null;
    target.privateRoom = null;
    target.privateCodeSwitch = null;
    target.privateCode = null;
    target.privateCodeLay = null;
    target.contentLay = null;
    target.outmostContainer = null;
    target.cancel = null;
    target.okBtn = null;
  }
}
