/*
 * Click handler for the share panel's friends entry: it dismisses the panel, then has the helper
 * share a mini-program using the listener's stored page type and target id.
 */
package com.veltetro.glance.base;

import android.view.View;

final class FriendShareClickListener implements View.OnClickListener {
    final WxSharePanelListener listener;
    final CommonPanel panel;

    FriendShareClickListener(WxSharePanelListener listener, CommonPanel panel) {
        this.listener = listener;
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.panel.dismiss();
        listener.helper.shareMiniProgram(listener.thirdShareProcessor, listener.pageType, listener.targetId);
    }
}
