/*
 * Holds the Weixin, QQ and Weibo app ids and key as mutable static fields. updateConfig replaces
 * four of them at once. AuthManager reads them when it is constructed, and PayManager reads
 * wxAppId on each Weixin payment.
 */
package com.veltetro.platform.model.d;

public class AuthConfig {

	public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";

	public static String wxAppId = "YOUR_WX_APP_ID";

	public static String wxAppIdBackup = "YOUR_WX_APP_ID";

	public static String qqAppId = "YOUR_QQ_APP_ID";

	/**
	 * Original id of the WeChat mini program that platform-7 shares open.
	 */
	public static String miniProgramId = "YOUR_MINI_PROGRAM_ID";

    /**
     * The arguments come in a different order from the fields, and miniProgramId is left
     * unchanged.
     */
    public static void updateConfig(String wxAppId,String qqAppId,String weiboAppKey,String wxAppIdBackup) {
        AuthConfig.weiboAppKey = weiboAppKey;
        AuthConfig.wxAppId = wxAppId;
        AuthConfig.qqAppId = qqAppId;
        AuthConfig.wxAppIdBackup = wxAppIdBackup;
    }

}
