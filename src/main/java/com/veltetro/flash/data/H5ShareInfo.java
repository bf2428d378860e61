/*
 * Holds share data for a web page as public fields with getters and setters, plus two methods that
 * supply fallbacks for display.
 */
package com.veltetro.flash.data;

import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.flash.R;

import java.net.MalformedURLException;
import java.net.URL;

public class H5ShareInfo {
    public String icon_url;
    public String link_url;
    public String title;
    public String desc;
    public String source;
    /**
     * show_share is kept as an int and is only stored and returned here.
     */
    public int show_share;

    public String getDesc() {
        return desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLink_url() {
        return link_url;
    }

    /**
     * Returns source when set; otherwise it returns the host part of link_url, or link_url
     * unchanged if it cannot be parsed as a URL. The desc field is never consulted here.
     */
    public String getShareDesc() {
        if (TextUtils.isEmpty(source)) {
            try {
                URL url = new URL(link_url);
                return url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return link_url;
        }
        return source;
    }

    /**
     * An empty or null title falls back to the share_link string resource.
     */
    public String getShareTitle() {
        if (TextUtils.isEmpty(title)) {
            return BaseApplication.getAppContext().getString(R.string.share_link);
        }
        return title;
    }

    public int getShow_share() {
        return show_share;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setShow_share(int show_share) {
        this.show_share = show_share;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
