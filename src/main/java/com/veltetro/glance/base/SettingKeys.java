/*
 * Holds one key string, USER_ACCOUNT_MODE_KEY, as a non-final public static field.
 */
package com.veltetro.glance.base;

public class SettingKeys {
    public static String USER_ACCOUNT_MODE_KEY = "com.veltetro.fun.ui.setting.UserAccountActivity_mode_key";
}
