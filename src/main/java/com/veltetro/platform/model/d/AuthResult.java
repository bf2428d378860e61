/*
 * Plain holder for one sign-in outcome, shared by AuthManager and AuthResultStore. toString joins
 * all fields as "(platform,resultCode,description,code,openId,accessToken,state)" and writes a
 * null field as nothing. For example, a QQ success with openId "o1" and token "t1" prints
 * "(2,0,,,o1,t1,)".
 */
package com.veltetro.platform.model.d;

public class AuthResult {
    /**
     * 0 for success; 1 for cancel; 3 for error.
     */
    private int resultCode;

    /**
     * Describes the error when resultCode==3.
     */
    private String description;

    /**
     * 1 for weixin; 2 for QQ; 3 for weibo.
     */
    private int platform;

    /**
     * valid when resultCode==0.
     */
    private String code;

    /**
     * valid when resultCode==0.
     */
    private String accessToken;

    /**
     * valid when resultCode==0.
     */
    private String openId;

    /**
     * Saved and restored by AuthResultStore. None of AuthManager's listeners set it, and neither
     * do they set code.
     */
    private String state;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCode() {
        return code;
    }

    public String getOpenId() {
        return openId;
    }

    public int getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getDescription() {
        return description;
    }

    public String getState() {
        return state;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * @return serialized auth result
     */
    @Override
    public String toString() {
        // Commas in a value are written as they are, so this output cannot always be split back
        // into its fields.
        StringBuffer buff = new StringBuffer();
        buff.append('(');
        buff.append(platform);
        buff.append(',');
        buff.append(resultCode);
        buff.append(',');
        if (description != null) {
            buff.append(description);
        }
        buff.append(',');
        if (code != null) {
            buff.append(code);
        }
        buff.append(',');
        if (openId != null) {
            buff.append(openId);
        }
        buff.append(',');
        if (accessToken != null) {
            buff.append(accessToken);
        }
        buff.append(',');
        if (state != null) {
            buff.append(state);
        }
        buff.append(')');
        return buff.toString();
    }
}
