// Stands in for the zoloz face SDK (com.alipay.mobile.security.bio.workspace.BioAppDescription): what a
// face-verification screen was started with (token, tag, config JSON, extra properties).
package com.alipay.mobile.security.bio.workspace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BioAppDescription implements Serializable {
    private String bistoken;
    private String tag;
    private String cfg;
    private final HashMap<String, String> extProperty = new HashMap<>();

    public String getBistoken() {
        return bistoken;
    }

    public void setBistoken(String bistoken) {
        this.bistoken = bistoken;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCfg() {
        return cfg;
    }

    public void setCfg(String cfg) {
        this.cfg = cfg;
    }

    public Map<String, String> getExtProperty() {
        return extProperty;
    }
}
