/*
 * Dismisses the given CommonPanel on click; showPayPanel attaches it to the close icon, and
 * sign-up state is left unchanged.
 */
package com.veltetro.glance.ui.activ;

import android.view.View;

import com.veltetro.glance.base.CommonPanel;

final class PanelCloseListener implements View.OnClickListener {
    final CommonPanel panel;

    @Override
    public final void onClick(View v) {
        panel.dismiss();
    }

    PanelCloseListener(CommonPanel panel) {
        this.panel = panel;
    }
}
