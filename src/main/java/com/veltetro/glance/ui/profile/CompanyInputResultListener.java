/*
 * Result handler for the company input screen: an OK result carrying a non-null "text" extra is
 * saved as the company field through updateField, and any other result is dropped.
 */
package com.veltetro.glance.ui.profile;

import android.content.Intent;

import com.veltetro.glance.base.AppBaseActivity;

final class CompanyInputResultListener implements AppBaseActivity.ActivityResultCallback {

  final CompanyClickListener clickListener;

  @Override
  public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is the value of Activity.RESULT_OK.
    if (resultCode == -1 && data != null) {
      String text = data.getStringExtra("text");
      if (text != null) {
        this.clickListener.activity.updateField("company", text, new CompanyUpdateCallback(text, this));
      }
    }

    return true;
  }

  CompanyInputResultListener(CompanyClickListener clickListener) {
    this.clickListener = clickListener;
  }
}
