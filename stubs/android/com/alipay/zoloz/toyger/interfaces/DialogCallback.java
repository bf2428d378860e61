// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.interfaces.DialogCallback): told when an
// alert of the capture screen goes away.
package com.alipay.zoloz.toyger.interfaces;

public interface DialogCallback {
    void onDismiss();
}
