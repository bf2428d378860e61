// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.workspace.ToygerFragment), which no registry
// serves: the face-capture step. Plain stand-in for the capture engine and camera: there is no
// engine, so on start it answers its host as a capture the user abandoned (code 205, "user
// cancelled") and leaves keys and focus to the activity.
package com.alipay.zoloz.toyger.workspace;

import android.app.Activity;
import android.view.KeyEvent;

import com.alipay.mobile.security.bio.workspace.BioFragment;
import com.alipay.zoloz.toyger.interfaces.ToygerCallback;
import com.alipay.zoloz.toyger.interfaces.ToygerEvent;

public class ToygerFragment extends BioFragment implements ToygerEvent {
    /** zoloz's result code for a capture the user left. */
    public static final int RESULT_USER_CANCEL = 205;

    @Override
    public void onStart() {
        super.onStart();
        Activity host = getActivity();
        if (host instanceof ToygerCallback && !host.isFinishing()) {
            ((ToygerCallback) host).sendResponse(RESULT_USER_CANCEL, "user cancelled");
        }
    }

    @Override
    public boolean ontActivityEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
