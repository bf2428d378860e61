package com.veltetro.html.webview;

import android.net.Uri;

/**
 * Reads query parameters of page and deep-link URLs.
 */
public class UrlParamUtils {

    /**
     * The decoded value of the query parameter key, or "" when the URL is empty, unparsable or
     * lacks it. For example, "veltetro://chat?u=12&c=7" with key "u" gives "12".
     */
    public static String getParam(String url, String key) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
