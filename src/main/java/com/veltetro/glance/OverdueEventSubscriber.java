/*
 * Listens on the application event bus for session and socket events and updates app login state
 * on the main thread. It registers itself in the constructor, so an instance starts receiving
 * events as soon as it is created. An expired session logs the user out and resets the session, a
 * socket connect triggers auth, a disconnect sets login status to -1, and a successful auth stores
 * its authType.
 */
package com.veltetro.glance;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.socket.api.ChatboxKeys;
import com.veltetro.glance.socket.api.ConnectionStatusHolder;
import com.veltetro.glance.socket.api.SocketMessages;
import com.veltetro.glance.data.event.OverdueSession;
import com.veltetro.glance.socket.model.SocketAuthSucess;
import com.veltetro.glance.socket.model.TcpAuthEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverdueEventSubscriber {

    public OverdueEventSubscriber() {
        GlanceApplication.getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OverdueSession e) {
        ToastUtils.showText(e.message);
        GlanceApplication.getApp().logout();
        GlanceApplication.getSession().reset();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionStatusHolder holder) {
        Logger.logMessage("FCMessageCenter:" + holder.getState());
        switch (holder.getState()) {
            case CONNECTED:
                // Each new connection re-sends auth, passing true; the TcpAuthEvent path passes
                // false.
                SocketMessages.sendAuthIfNeeded(true);
                break;
            case DISCONNECTED:
                GlanceApplication.getApp().setLoginStatus(-1);
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketAuthSucess e) {
        // The auth type received becomes the login status; only authType 2 also refreshes
        // ChatboxKeys.
        GlanceApplication.getApp().setLoginStatus(e.authType);
        if (e.authType == 2) {
            ChatboxKeys.refresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TcpAuthEvent e) {
        SocketMessages.sendAuthIfNeeded(false);
    }

}
