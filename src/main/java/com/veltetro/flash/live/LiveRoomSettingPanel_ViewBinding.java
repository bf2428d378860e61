/*
 * Connects each @BindView field of LiveRoomSettingPanel to its view. ButterKnife.bind(panel, view)
 * runs the constructor, which looks up every id in the given view and assigns the matching
 * package-private field. Each lookup is required, so a missing id, or a view of the wrong class
 * for a typed field, makes binding throw. unbind() clears the fields again and may run only once
 * per binding.
 */
package com.veltetro.flash.live;

import android.view.View;
import android.widget.EditText;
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

public class LiveRoomSettingPanel_ViewBinding implements Unbinder {
  private LiveRoomSettingPanel target;

  @UiThread
  public LiveRoomSettingPanel_ViewBinding(LiveRoomSettingPanel target, View source) {
    this.target = target;

    // Every id bound in LiveRoomSettingPanel needs a line here, and the string argument names the
    // field in the error raised when the view is absent.
    target.themeTitle = Utils.findRequiredViewAsType(source, R.id.theme_title, "field 'themeTitle'", TextView.class);
    target.skillList = Utils.findRequiredViewAsType(source, R.id.skill_list, "field 'skillList'", RecyclerView.class);
    target.privateRoom = Utils.findRequiredViewAsType(source, R.id.private_room, "field 'privateRoom'", TextView.class);
    target.privateCodeSwitch = Utils.findRequiredViewAsType(source, R.id.private_code_switch, "field 'privateCodeSwitch'", IosSwitchView.class);
    target.privateCode = Utils.findRequiredViewAsType(source, R.id.private_code, "field 'privateCode'", IdentifyingCodeView.class);
    target.privateCodeLay = Utils.findRequiredViewAsType(source, R.id.private_code_lay, "field 'privateCodeLay'", LinearLayout.class);
    // contentLay and outmostContainer are declared as plain View, so no type check is applied to
    // them.
    target.contentLay = Utils.findRequiredView(source, R.id.content_lay, "field 'contentLay'");
    target.outmostContainer = Utils.findRequiredView(source, R.id.outmost_container, "field 'outmostContainer'");
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", TextView.class);
    target.allPeople = Utils.findRequiredViewAsType(source, R.id.all_people, "field 'allPeople'", TextView.class);
    target.whoFollowedMe = Utils.findRequiredViewAsType(source, R.id.who_followed_me, "field 'whoFollowedMe'", TextView.class);
    target.allPeopleForbidden = Utils.findRequiredViewAsType(source, R.id.all_people_forbidden, "field 'allPeopleForbidden'", TextView.class);
    target.liveRoomTitle = Utils.findRequiredViewAsType(source, R.id.live_room_title, "field 'liveRoomTitle'", TextView.class);
    target.liveRoomTitleEdit = Utils.findRequiredViewAsType(source, R.id.live_room_title_edit, "field 'liveRoomTitleEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a second unbind throw instead of running again.
    LiveRoomSettingPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the panel's references to the layout's views.
    target.themeTitle = null;
    target.skillList = null;
    target.privateRoom = null;
    target.privateCodeSwitch = null;
    target.privateCode = null;
    target.privateCodeLay = null;
    target.contentLay = null;
    target.outmostContainer = null;
    target.cancel = null;
    target.okBtn = null;
    target.allPeople = null;
    target.whoFollowedMe = null;
    target.allPeopleForbidden = null;
    target.liveRoomTitle = null;
    target.liveRoomTitleEdit = null;
  }
}
