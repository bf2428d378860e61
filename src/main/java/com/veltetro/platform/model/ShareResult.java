/*
 * Holds the outcome of one share: a result code, an optional description, a platform number and an
 * optional state string. ShareResultManager fills it from stored preferences, and
 * ThirdPartyShareHelper fills it from QQ and QZone callbacks. Plain setters and getters carry the
 * fields, and toString gives a compact form for logging.
 */
package com.veltetro.platform.model;

public class ShareResult {

    private int resultCode;
    private String description;
    private int platform;
    private String state;

    public int getResultCode() {
        return resultCode;
    }

    public String getDescription() {
        return description;
    }

    public int getPlatform() {
        return platform;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        // Builds "(code,description,platform,state)" and leaves a null text field empty, so code
        // 2, null description, platform 3 and null state give "(2,,3,)".
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        sb.append(this.resultCode);
        sb.append(',');
        if (this.description != null) {
            sb.append(this.description);
        }
        sb.append(',');
        sb.append(this.platform);
        sb.append(',');
        if (this.state != null) {
            sb.append(this.state);
        }
        sb.append(')');
        return sb.toString();
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(String state) {
        this.state = state;
    }
}
