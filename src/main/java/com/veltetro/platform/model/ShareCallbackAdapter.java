/*
 * Takes time, result, description and platform values but keeps none of them, and its text form is
 * always an empty string.
 */
package com.veltetro.platform.model;

public class ShareCallbackAdapter {

    public void setTime(long time) { }
    public void setResult(int result) { }
    public void setDescription(String description) { }
    public void setPlatform(int platform) { }

    @Override
    public String toString() {
        String str = "";
        return str;
    }

}
