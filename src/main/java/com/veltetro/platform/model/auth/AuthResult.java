/*
 * Carries one auth outcome: a platform number, an int result code and several nullable strings,
 * which AuthResultStore reads through the getters when it saves the result.
 */
package com.veltetro.platform.model.auth;

public class AuthResult {

    private int platform;
    /**
     * AuthResultStore treats 0 as success, and only then saves code, openId and accessToken.
     */
    private int resultCode;
    private String resultDescription;
    private String state;
    private String code;
    private String openId;
    private String accessToken;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public String getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Joins the fields in the order platform, resultCode, description, code, openId, accessToken,
     * state, and leaves a null string empty so every comma stays in its place; platform 1, result
     * 0, code abc and all else null gives (1,0,,abc,,,).
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('(').append(platform).append(',').append(resultCode).append(',');
        if(resultDescription != null){
            sb.append(resultDescription);
        }
        sb.append(',');
        if(code != null){
            sb.append(code);
        }
        sb.append(',');
        if(openId != null){
            sb.append(openId);
        }
        sb.append(',');
        if(accessToken != null){
            sb.append(accessToken);
        }
        sb.append(',');
        if(state != null){
            sb.append(state);
        }
        sb.append(')');

        return sb.toString();
    }
}
