package com.veltetro.platform.model;

import android.app.Activity;

/**
 * Share channel of a web page screen: keeps a ShareManager for the Activity and hands every share
 * outcome, including one saved by another screen and picked up in onResume, to the Callback.
 */
public class PlatformPresenter implements ShareManager.ShareCallback {

    public interface Callback {
        void onPayResult(PayResult2 payResult2);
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
    public void onShareResult(PayResult2 payResult2) {
        if (listener != null) {
            listener.onPayResult(payResult2);
        }
    }
}
