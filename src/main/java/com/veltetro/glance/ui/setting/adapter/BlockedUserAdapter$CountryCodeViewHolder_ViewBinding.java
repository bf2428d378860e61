/*
 * Butter Knife binding for BlockedUserAdapter.CountryCodeViewHolder. The constructor finds each of
 * the holder's six views in the item view and assigns them to its fields, and unbind sets those
 * fields back to null. Each lookup is required, so a layout missing one of these ids makes
 * building the binding fail. unbind works only once; a second call throws IllegalStateException.
 */
package com.veltetro.glance.ui.setting.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.pictureservice.view.FCHeadImageView;

public class BlockedUserAdapter$CountryCodeViewHolder_ViewBinding implements Unbinder {
  private BlockedUserAdapter.CountryCodeViewHolder target;

  @UiThread
  public BlockedUserAdapter$CountryCodeViewHolder_ViewBinding(
      BlockedUserAdapter.CountryCodeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class. It fails with the quoted field name if
    // the id is absent or the view is not of the given type.
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", FCHeadImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    // The name and avatar ids come from the com.veltetro.flash R class, and the rest come from
    // com.veltetro.glance.
    target.seletctIcon = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.select_icon, "field 'seletctIcon'", CheckBox.class);
    target.clickLay = Utils.findRequiredView(source, com.veltetro.glance.R.id.click_lay, "field 'clickLay'");
    target.selectLay = Utils.findRequiredView(source, com.veltetro.glance.R.id.select_lay, "field 'selectLay'");
    target.gender = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.gender, "field 'gender'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedUserAdapter.CountryCodeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind hit the check
    // above.
    this.target = null;

    target.userHead = null;
    target.userName = null;
    target.seletctIcon = null;
    target.clickLay = null;
    target.selectLay = null;
    target.gender = null;
  }
}
