/*
 * Success callback for the company save: it ignores the returned user and shows the text that was
 * typed on the company row, reaching the activity through the result listener and its click
 * listener.
 */
package com.veltetro.glance.ui.profile;

import com.veltetro.glance.R;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompanyUpdateCallback implements Function1<User, Unit> {

  /**
   * The value sent as company, shown again once the save succeeds.
   */
  final String text;

  final CompanyInputResultListener resultListener;

  public void applyUser(User user) {
    SettingItemView companyView = (SettingItemView) this.resultListener.clickListener.activity.findViewCached(R.id.company);
    companyView.setRightText(this.text);
  }

  @Override
  public Unit invoke(User user) {
    this.applyUser(user);
    return Unit.INSTANCE;
  }

  CompanyUpdateCallback(String text, CompanyInputResultListener resultListener) {
    this.text = text;
    this.resultListener = resultListener;
  }
}
