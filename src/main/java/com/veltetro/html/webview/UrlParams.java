package com.veltetro.html.webview;

/**
 * The name the flash code reads URL parameters by; the same helper as UrlParamUtils.
 */
public class UrlParams extends UrlParamUtils {
}
