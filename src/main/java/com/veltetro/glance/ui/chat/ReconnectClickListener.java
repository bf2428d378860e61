/*
 * Shared click listener for the connection status bar. A tap asks the application to connect the
 * socket again, and the resulting state events then update the bar.
 */
package com.veltetro.glance.ui.chat;

import android.view.View;

import com.veltetro.glance.GlanceApplication;

final class ReconnectClickListener implements View.OnClickListener {
    public static final ReconnectClickListener INSTANCE = new ReconnectClickListener();

    @Override
    public final void onClick(View it) {
        GlanceApplication.getInstance().connectSocket();
    }
}
