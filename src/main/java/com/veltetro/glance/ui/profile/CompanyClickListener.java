/*
 * Click handler for the company row: it opens InputTextActivity with the company title and hint,
 * and hands the result to a CompanyInputResultListener that holds this listener, and through it
 * the activity.
 */
package com.veltetro.glance.ui.profile;

import android.view.View;

import com.veltetro.glance.R;
import com.veltetro.glance.ui.InputTextActivity;

final class CompanyClickListener implements View.OnClickListener {

  /**
   * The activity the result chain reaches for updateField and the company row.
   */
  final BasicInfoActivity activity;


  @Override
  public final void onClick(View view) {
    InputTextActivity.InputTextLauncher companion = InputTextActivity.Companion;
    BasicInfoActivity context = this.activity;
    String title = context.getString(R.string.company);
    String hint = this.activity.getString(R.string.company_hint);
    InputTextActivity.InputTextLauncher.start$default(companion, context, title, hint, null, 0, 0,
        new CompanyInputResultListener(this), 0, 184, null);
  }

  CompanyClickListener(BasicInfoActivity activity) {
    this.activity = activity;
  }
}
