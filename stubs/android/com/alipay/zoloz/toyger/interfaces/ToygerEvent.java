// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.interfaces.ToygerEvent): the host activity's
// key and focus events, passed to the capture fragment.
package com.alipay.zoloz.toyger.interfaces;

import android.view.KeyEvent;

public interface ToygerEvent {
    /** @return true when the fragment handled the key */
    boolean ontActivityEvent(int keyCode, KeyEvent event);

    void onWindowFocusChanged(boolean hasFocus);
}
