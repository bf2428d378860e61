package com.veltetro.platform.model;

import android.app.Activity;

/**
 * Share channel of a web page screen: keeps a ShareManager for the Activity and hands every share
 * outcome, including one saved by another screen and picked up in onResume, to the Callback.
 */
public class PlatformPresenter implements ShareManager.ShareCallback {

    public interface Callback {
        void onPayResult(ThirdShareResult result);
    }

    private final ShareManager shareManager;
    private Callback listener;

    public PlatformPresenter(Activity activity) {
        shareManager = new ShareManager(activity);
        shareManager.init(this);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void onResume() {
        shareManager.onResume();
    }

    @Override
    public void onShareResult(ThirdShareResult result) {
        if (listener != null) {
            listener.onPayResult(result);
        }
    }
}
