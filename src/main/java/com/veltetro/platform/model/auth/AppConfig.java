/*
 * Holds three app IDs as mutable statics, starting as placeholder strings, which configure
 * replaces together.
 */
package com.veltetro.platform.model.auth;

public class AppConfig {

    //微信
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static String qqAppId = "YOUR_QQ_APP_ID";

    public static String thirdPartyAppId = "YOUR_THIRD_PARTY_APP_ID";

    /**
     * Run this before the WeChat entry activities start, since they read wechatAppId when they
     * create their API.
     */
    public static void configure(String wechatAppId, String qqAppId, String thirdPartyAppId){
        AppConfig.thirdPartyAppId = thirdPartyAppId;
        AppConfig.wechatAppId = wechatAppId;
        AppConfig.qqAppId = qqAppId;
    }


}
