// Stands in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge.CallBackFunction): the answer to a call
// across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
