// Stands in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge.BridgeUtil): the URL scheme the bridge's
// page script signals the native side with, and that script.
package com.github.lzyzsd.jsbridge;

/**
 * This stub keeps the page script as a string constant; JsBridge's BridgeUtil reads that script
 * from the asset file WebViewJavascriptBridge.js instead.
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/_fetchQueue/";
    static final String YY_QUEUE_MESSAGE = YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/";

    /** Defines window.WebViewJavascriptBridge in the page and fires WebViewJavascriptBridgeReady. */
    static final String BRIDGE_SCRIPT = "javascript:(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var f=document.createElement('iframe');f.style.display='none';document.documentElement.appendChild(f);"
            + "var q=[],h={},cb={},uid=1,dh;"
            + "function send(m,c){if(c){var id='cb_'+(uid++)+'_'+Date.now();cb[id]=c;m.callbackId=id;}q.push(m);f.src='" + YY_QUEUE_MESSAGE + "';}"
            + "window.WebViewJavascriptBridge={init:function(d){dh=d;},send:function(d,c){send({data:d},c);},"
            + "registerHandler:function(n,fn){h[n]=fn;},callHandler:function(n,d,c){send({handlerName:n,data:d},c);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='" + YY_RETURN_DATA + "'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=cb[m.responseId];if(c){c(m.responseData);delete cb[m.responseId];}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var fn=m.handlerName?h[m.handlerName]:dh;if(fn){fn(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";
}
