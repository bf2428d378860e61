// Stands in for the legacy Weibo SDK 4.x (com.sina.weibo.sdk.utils.LogUtil): the SDK's log switch.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static boolean sIsLogEnable = false;
}
