/*
 * User profile model with plain getters and setters, plus a free-form extend field kept as raw
 * JSON. The three extend accessors read that field in different ways: as a typed object through
 * JsonUtils, as JSON text, or as a single string value by key. Each accessor returns its own
 * result when extend is absent.
 */
package com.veltetro.http.model;

import com.veltetro.base.util.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommonUser {

    private long uid;
    private int ucode;
    private int gender;
    private String nick_name;
    private String birthday;
    private String cover_url;
    private String avatar_url;
    private String constellation;
    private String area;
    private String signature;
    private int status;

    /**
     * Kept unparsed so its shape can differ from caller to caller; only the extend accessors read
     * it.
     */
    private JsonElement extend;

    private String mobile;// 手机号码

    private long avatar_id;// 头像 id

    public String getArea() {
        return area;
    }

    public long getAvatar_id() {
        return avatar_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getCover_url() {
        return cover_url;
    }


    public <T> T getExtend(Class<T> clazz) {
        // Passes null to JsonUtils when extend is absent, so the result then depends on how
        // JsonUtils handles null.
        return JsonUtils.fromJson(extend != null ? extend.toString() : null, clazz);
    }

    // 获取扩展字段的原 json
    public String getExtendJson() {
        // Returns an empty string rather than null when extend is absent.
        return extend != null ? extend.toString() : "";
    }
    // 只从扩展字段中提取某个value
    public String getExtendValueByKey(String key) {

        // Returns "" when extend is missing, is not a JSON object, or lacks the key; with extend
        // {"k": 5}, key k gives "5".
        if (extend != null && extend.isJsonObject()) {
            JsonObject object = extend.getAsJsonObject();
            if (object != null && object.has(key)) {
                // getAsString only succeeds for primitive values; an object, a JSON null or a
                // multi-element array under the key makes Gson throw.
                return object.get(key).getAsString();
            }
        }
        return "";
    }

    public int getGender() {
        return gender;
    }


    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public int getUcode() {
        return ucode;
    }

    public long getUid() {
        return uid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatar_id(long avatar_id) {
        this.avatar_id = avatar_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUcode(int ucode) {
        this.ucode = ucode;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


}
