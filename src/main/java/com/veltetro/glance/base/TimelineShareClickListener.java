/*
 * Click handler for the share panel's timeline entry: it dismisses the panel first, then runs the
 * share2TimeLine callback held by the listener.
 */
package com.veltetro.glance.base;

import android.view.View;

final class TimelineShareClickListener implements View.OnClickListener {
    final WxSharePanelListener listener;
    final CommonPanel panel;

    TimelineShareClickListener(WxSharePanelListener listener, CommonPanel panel) {
        this.listener = listener;
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.panel.dismiss();
        listener.share2TimeLine.invoke();
    }
}
