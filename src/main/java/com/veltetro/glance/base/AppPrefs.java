/*
 * Static getters and setters over the user-scoped and global SharedPreferences that the
 * application singletons expose. Each write goes through apply(), which commits to memory at once
 * and to disk later, so a read right after a write returns the new value. Id lists are kept as one
 * string in which each id is followed by "&". addToIdList, removeFromIdList and getSplitPref all
 * read and write that format, and the paper-label methods use it through the "user_label_Papers_"
 * key. The session and secret-key accessors work together on logout, where clearCurrentUser blanks
 * them and getSecretKey then falls back to the app key.
 */
package com.veltetro.glance.base;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.data.SysNotifyLatestInfo;
import com.veltetro.glance.data.User;

import app.util.CommonUtils;

public class AppPrefs {

    /**
     * True when no time was ever stored (default 0), or when the stored timestamp is not today per
     * CommonUtils.isToday. If updateNoticeTipsTime is called each time the tips show, they appear
     * at most once per day.
     */
    public static boolean shouldShowNoticeTips() {
        long time = GlanceApplication.getApp().getUserPrefs().getLong("show_notice_tips_flag", 0);
        if (time == 0) {
            return true;
        }
        return !CommonUtils.isToday(time);
    }

    /**
     * Stores the current wall-clock millis that shouldShowNoticeTips compares against today.
     */
    public static void updateNoticeTipsTime() {
        GlanceApplication.getApp().getUserPrefs().edit().putLong("show_notice_tips_flag",
                System.currentTimeMillis()).apply();
    }

    public static void setHasNewMatch(boolean hasNew) {
        GlanceApplication.getApp().getUserPrefs().edit().putBoolean("has_new_match", hasNew).apply();
    }

    public static void removePaperLabel(long label) {
        removeFromIdList("user_label_Papers_", label);
    }

    public static void addPaperLabel(long label) {
        addToIdList("user_label_Papers_", label);
    }

    /**
     * Splits the label list written by addPaperLabel and removePaperLabel; it returns null when no
     * label is stored.
     */
    public static String[] getUserLabels() {
        return getSplitPref("user_label_Papers_");
    }

    /**
     * Appends the id unless it is already present. The leading "&" pad makes the test match whole
     * ids: for ids "12&", the padded "&12&" does not contain "&2&", so adding 2 gives "12&2&". The
     * string is written back even when nothing changed.
     */
    public static void addToIdList(String key, long add) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        String ids = pref.getString(key, "");
        if (!("&" + ids).contains("&" + add + "&")) {
            ids += add + "&";
        }
        pref.edit().putString(key, ids).apply();
    }

    /**
     * Removes every occurrence of the id, and does nothing when the list is empty or absent. The
     * loop is needed because String.replace does not rescan its own output: "&5&5&" becomes "&5&"
     * after one pass and "&" after the second, and substring(1) then drops the pad, leaving "".
     */
    public static void removeFromIdList(String key, long remove) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        String ids = pref.getString(key, "");
        if (!TextUtils.isEmpty(ids)) {
            String padded = "&" + ids;
            while (padded.contains("&" + remove + "&")) {
                padded = padded.replace("&" + remove + "&", "&");
            }
            ids = padded.substring(1);
            pref.edit().putString(key, ids).apply();
        }
    }

    public static void setServiceOffline(boolean offline) {
        SharedPreferences pref = GlanceApplication.getApp().getGlobalPrefs();
        pref.edit().putBoolean("is_service_offline", offline).apply();
    }

    /**
     * Defaults to true, so the service counts as offline until setServiceOffline(false) has been
     * stored.
     */
    public static boolean isServiceOffline() {
        SharedPreferences pref = GlanceApplication.getApp().getGlobalPrefs();
        return pref.getBoolean("is_service_offline", true);
    }

    public static void setAppUpdateDlgShowed(boolean showed) {
        BaseApplication.getInstance().getGlobalPrefs().edit().putBoolean("app_update_dlg_showes", showed).apply();
    }

    public static void setAppUpdateNeeded(int needed) {
        BaseApplication.getInstance().getGlobalPrefs().edit().putInt("app_update_needed", needed).apply();
    }

    /**
     * Returns -1 when nothing has been stored.
     */
    public static int getAppUpdateNeeded() {
        return BaseApplication.getInstance().getGlobalPrefs().getInt("app_update_needed", -1);
    }

    /**
     * The URL and the description use two separate editors, so each apply stands alone and the
     * pair is not written as a single edit.
     */
    public static void setAppUpdateInfo(String url, String desc) {
        BaseApplication.getInstance().getGlobalPrefs().edit().putString("app_update_url", url).apply();
        BaseApplication.getInstance().getGlobalPrefs().edit().putString("app_update_desc", desc).apply();
    }

    public static String getAppUpdateUrl() {
        return BaseApplication.getInstance().getGlobalPrefs().getString("app_update_url", "");
    }

    public static String getAppUpdateDesc() {
        return BaseApplication.getInstance().getGlobalPrefs().getString("app_update_desc", "");
    }

    /**
     * A null user is ignored and leaves any earlier JSON in place; otherwise the user is stored as
     * JsonUtils JSON.
     */
    public static void setCurrentUserInfo(User user) {
        if (user == null) return;
        SharedPreferences pref = GlanceApplication.getApp().getGlobalPrefs();
        pref.edit().putString("curr_user_info", JsonUtils.toJson(user)).apply();
    }

    /**
     * Returns the raw JSON string, or "" when none was saved or after clearCurrentUser.
     */
    public static String getCurrentUserInfo() {
        SharedPreferences pref = GlanceApplication.getApp().getGlobalPrefs();
        return pref.getString("curr_user_info", "");
    }

    public static void setLastAuthAppVersion(String version) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        pref.edit().putString("last_auth_app_version", version).apply();
    }

    /**
     * Blanks the user JSON, the secret key and the session. setSecretKey and setSession apply
     * their own edits before this editor is applied. Because getSecretKey treats "" as missing, it
     * returns GlanceUrls.getAppKey() afterwards.
     */
    public static void clearCurrentUser() {
        SharedPreferences.Editor editor = GlanceApplication.getApp().getGlobalPrefs().edit();
        editor.putString("curr_user_info", "");
        setSecretKey("");
        setSession("");
        editor.apply();
    }

    public static void setSession(String session) {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        pref.edit().putString("session", session).apply();
    }

    public static String getSession() {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        return pref.getString("session", "");
    }

    public static void setSecretKey(String secretKey) {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        pref.edit().putString("secretKey", secretKey).apply();
    }

    /**
     * Falls back to GlanceUrls.getAppKey() both when the key is absent and when an empty string is
     * stored, so it returns "" only if the app key itself is empty.
     */
    public static String getSecretKey() {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        String secretKey = pref.getString("secretKey", GlanceUrls.getAppKey());
        if(TextUtils.isEmpty(secretKey)){
            secretKey=GlanceUrls.getAppKey();
        }
        return secretKey;
    }

    /**
     * Null is stored as "", so a cleared value reads the same as the getter's default.
     */
    public static void setMwKcode(String code) {
        if (code == null) {
            code = "";
        }
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        pref.edit().putString("mw_kcode", code).apply();
    }

    public static String getMwKcode() {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        return pref.getString("mw_kcode", "");
    }

    /**
     * Synchronized on the class, unlike getLongPref; it writes any key name into the per-user
     * store.
     */
    public static synchronized void saveLongPref(String name, long val) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        pref.edit().putLong(name, val).apply();
    }

    public static long getLongPref(String name, long defVal) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        return pref.getLong(name, defVal);
    }

    public static void setAppQaShowed(boolean showed) {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        pref.edit().putBoolean("app_qa_showed", showed).apply();
    }

    public static boolean isAppQaShowed() {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        return pref.getBoolean("app_qa_showed", false);
    }

    public static void setRecChannelPage(boolean isShow) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        pref.edit().putBoolean("RecChannelPage", isShow).apply();
    }

    public static boolean isRecChannelPage() {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        return pref.getBoolean("RecChannelPage", false);
    }

    public static void setUploadTokenExpireTime(long time){
        GlanceApplication.getApp().getUserPrefs().edit().putLong("upload_token_expire_time", time).apply();
    }

    /**
     * Returns 0 when no expiry has been stored.
     */
    public static long getUploadTokenExpireTime(){
        return GlanceApplication.getApp().getUserPrefs().getLong("upload_token_expire_time", 0);
    }

    /**
     * Stores the token after ToastUtils.encode. The matching getter returns that stored string as
     * it is, with no decoding step, and the voice and video tokens follow the same pattern.
     */
    public static void setUploadImgToken(String token) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        pref.edit().putString("upload_img_token", ToastUtils.encode(token)).apply();
    }

    public static String getUploadImgToken() {
        String upimgToken = GlanceApplication.getApp().getUserPrefs().getString("upload_img_token", "");
        return upimgToken;
    }

    public  static void setUploadVoiceToken(String token) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        pref.edit().putString("upload_voice_token", ToastUtils.encode(token)).apply();
    }

    public  static String getUploadVoiceToken() {
        String upvoiceToken = GlanceApplication.getApp().getUserPrefs().getString("upload_voice_token", "");
        return upvoiceToken;
    }

    public  static void setUploadVideoToken(String token) {
        SharedPreferences pref = GlanceApplication.getApp().getUserPrefs();
        pref.edit().putString("upload_video_token", ToastUtils.encode(token)).apply();
    }

    public  static String getUploadVideoToken() {
        String upvideoToken = GlanceApplication.getApp().getUserPrefs().getString("upload_video_token", "");
        return upvideoToken;
    }

    public static void setMsgNotifyVoice(boolean state) {
        GlanceApplication.getApp().getUserPrefs().edit().putBoolean("msg_notify_voice", state).apply();
    }

    /**
     * Off by default.
     */
    public static boolean isMsgNotifyVoice() {
        return GlanceApplication.getApp().getUserPrefs().getBoolean("msg_notify_voice", false);
    }

    public static void setMsgNotifyVibrator(boolean state) {
        GlanceApplication.getApp().getUserPrefs().edit().putBoolean("msg_notify_vibrator", state).apply();
    }

    /**
     * On by default, unlike the voice setting.
     */
    public static boolean isMsgNotifyVibrator() {
        return GlanceApplication.getApp().getUserPrefs().getBoolean("msg_notify_vibrator", true);
    }

    public static void setSysNotifyLastInfo(String json){
        GlanceApplication.getApp().getUserPrefs().edit().putString("sys_notify_last_info", json).apply();
    }

    /**
     * Reads the stored summary JSON, falling back to the R.string.no_notify text when none is
     * stored. It parses that into SysNotifyLatestInfo, sets the unread count to 0 and writes the
     * result back; if parsing yields null, nothing is written.
     */
    public static void clearSysNotifyUnread(){
        SysNotifyLatestInfo info = JsonUtils.fromJson(GlanceApplication.getApp().getUserPrefs().getString("sys_notify_last_info", GlanceApplication.getApp().getString(R.string.no_notify)), SysNotifyLatestInfo.class);
        if(info!=null) {
            info.setUnread_count(0);
            setSysNotifyLastInfo(JsonUtils.toJson(info));
        }
    }

    public static void setSysNotifyMatchMakerLastInfo(String json){
        GlanceApplication.getApp().getUserPrefs().edit().putString("sys_notify_MatchMaker_last_info", json).apply();
    }

    /**
     * Same flow as clearSysNotifyUnread, applied to the matchmaker summary key.
     */
    public static void clearMatchMakerUnread(){
        SysNotifyLatestInfo info = JsonUtils.fromJson(GlanceApplication.getApp().getUserPrefs().getString("sys_notify_MatchMaker_last_info", GlanceApplication.getApp().getString(R.string.no_notify)), SysNotifyLatestInfo.class);
        if(info!=null) {
            info.setUnread_count(0);
            setSysNotifyMatchMakerLastInfo(JsonUtils.toJson(info));
        }
    }

    public static void setSystemNotifyImDraft(String draft){
        GlanceApplication.getApp().getUserPrefs().edit().putString("system_notify_im_draft", draft).apply();
    }

    public static String getSystemNotifyImDraft(){
        return GlanceApplication.getApp().getUserPrefs().getString("system_notify_im_draft", "");
    }

    /**
     * Splits the summary into three keys within one editor, so they are applied together; info
     * must be non-null because its getters are called directly.
     */
    public static void saveMutualNotify(SysNotifyLatestInfo info){
        GlanceApplication.getApp().getUserPrefs().edit()
                .putString("Mutual_notify_title", info.getTitle())
                .putInt("Mutual_notify_unread_count", info.getUnread_count())
                .putLong("Mutual_notify_update_time", info.getUpdate_time()).apply();
    }

    /**
     * Changes only the count, leaving the title and time from the last saveMutualNotify.
     */
    public static void setMutualNotifyUnreadCount(int unread){
        GlanceApplication.getApp().getUserPrefs().edit().putInt("Mutual_notify_unread_count", unread).apply();
    }

    /**
     * Rebuilds a summary from the three keys. With nothing saved, it has the
     * R.string.no_new_notify title, an unread count of 0 and an update time of 0.
     */
    public static SysNotifyLatestInfo getMutualNotify(){
        String title = GlanceApplication.getApp().getUserPrefs().getString("Mutual_notify_title", BaseApplication.getInstance().getString(R.string.no_new_notify));
        long update_time = GlanceApplication.getApp().getUserPrefs().getLong("Mutual_notify_update_time", 0);
        int unread = GlanceApplication.getApp().getUserPrefs().getInt("Mutual_notify_unread_count", 0);
        SysNotifyLatestInfo info = new SysNotifyLatestInfo(title, unread, update_time);
        return info;
    }

    public static int getMutualNotifyUnreadCount(){
        return GlanceApplication.getApp().getUserPrefs().getInt("Mutual_notify_unread_count", 0);
    }

    public static void setSceneRestoreUrl(String url){
        GlanceApplication.getApp().getGlobalPrefs().edit().putString("scene_restore_url", url).apply();
    }

    public static String getSceneRestoreUrl(){
        return GlanceApplication.getApp().getGlobalPrefs().getString("scene_restore_url", "");
    }

    public static void setAppVideoGuideShowed(boolean showed) {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        pref.edit().putBoolean("app_video_guide_showed1", showed).apply();
    }

    public static boolean isAppVideoGuideShowed() {
        SharedPreferences pref = BaseApplication.getInstance().getGlobalPrefs();
        return pref.getBoolean("app_video_guide_showed1", false);
    }

    public static void setCurrTopChatboxId(long curr_top_chatbox_id) {
        GlanceApplication.getApp().getUserPrefs().edit().putLong("curr_top_chatbox_id", curr_top_chatbox_id).apply();
    }

    public static void setPlayVideoAutoType(int play_video_auto_type) {
        GlanceApplication.getApp().getUserPrefs().edit().putInt("play_video_auto_type", play_video_auto_type).apply();
    }

    /**
     * Defaults to 2, so isPlayVideoAutoTypeTwo is true and isPlayVideoAutoTypeOne is false until
     * another value is saved.
     */
    public static int getPlayVideoAutoType() {
        return GlanceApplication.getApp().getUserPrefs().getInt("play_video_auto_type", 2);
    }

    public static boolean isPlayVideoAutoTypeTwo(){
        return getPlayVideoAutoType() == 2;
    }

    public static boolean isPlayVideoAutoTypeOne(){
        return getPlayVideoAutoType() == 1;
    }

    /**
     * putBoolean unboxes the Boolean, so passing null throws a NullPointerException.
     */
    public static void setFloatPermissionShowed(Boolean firstOpen) {
        GlanceApplication.getApp().getUserPrefs().edit().putBoolean("isFloatPermissionShowed", firstOpen).apply();
    }

    public static Boolean isFloatPermissionShowed() {
        return GlanceApplication.getApp().getUserPrefs().getBoolean("isFloatPermissionShowed", false);
    }

    public static String getGlobalCopyLinkUrl() {
        SharedPreferences pref = GlanceApplication.getApp().getGlobalPrefs();
        return pref.getString("global_copy_link_url", "");
    }

    /**
     * Returns null, not an empty array, when the value is empty or absent. String.split drops
     * trailing empty strings, so "12&2&" gives ["12", "2"].
     */
    public static String[] getSplitPref(String name) {
        SharedPreferences prefs = GlanceApplication.getApp().getUserPrefs();
        String groups = prefs.getString(name, "");
        if (!TextUtils.isEmpty(groups)) {
            String[] contactIds = groups.split("&");
            return contactIds;
        }
        return null;
    }


    // The names the socket layer and the notification screen call these by.

    public static String getAuthKey() {
        // Returns the same value as getSecretKey, including its fallback to the app key.
        return getSecretKey();
    }

    public static void setLastAuthVersion(String version) {
        setLastAuthAppVersion(version);
    }

    public static void setNeedUpdate(int needed) {
        setAppUpdateNeeded(needed);
    }

    public static int getNeedUpdate() {
        return getAppUpdateNeeded();
    }

    public static void setUpdateInfo(String url, String desc) {
        setAppUpdateInfo(url, desc);
    }

    /**
     * Zeroes the unread count only when the stored JSON parses to a non-null summary.
     */
    public static void markSysNotifyRead() {
        clearSysNotifyUnread();
    }

    public static void markMatchMakerNotifyRead() {
        clearMatchMakerUnread();
    }

}
