/*
 * Click listener that cancels the FunCenterDialog it was built with; the settings screen uses it
 * as that dialog's cancel handler.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;

import com.veltetro.glance.base.dlg.FunCenterDialog;

final class CancelClickListener implements View.OnClickListener {

      final FunCenterDialog dialog;
  
      CancelClickListener(FunCenterDialog dialog) {
        this.dialog = dialog;
      }
  
      @Override
      public final void onClick(View v) {
        this.dialog.cancel();
      }
}
