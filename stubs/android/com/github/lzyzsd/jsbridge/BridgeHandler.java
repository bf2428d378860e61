// Stands in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge.BridgeHandler): a native handler the page's
// JavaScript calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
