// Stands in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge.BridgeWebViewClient): puts the bridge script
// into each loaded page and hands the bridge's yy:// signals to the BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            try {
                webView.handleReturnData(URLDecoder.decode(url.substring(BridgeUtil.YY_RETURN_DATA.length()), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return true;
            }
            return true;
        }
        if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected inline from BRIDGE_SCRIPT. JsBridge loads
        // WebViewJavascriptBridge.js from its assets at this point instead.
        view.loadUrl(BridgeUtil.BRIDGE_SCRIPT);
        webView.onBridgeLoaded();
    }
}
