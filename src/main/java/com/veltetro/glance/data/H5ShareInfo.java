/*
 * Describes a link shared from a web page. getShareTitle and getShareDesc supply fallbacks for
 * empty fields. The title falls back to the share_link string resource. The description falls back
 * to the host of link_url, or to link_url itself when it cannot be parsed as a URL.
 */
package com.veltetro.glance.data;

import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.R;

import java.net.MalformedURLException;
import java.net.URL;

public class H5ShareInfo {

    public String icon_url;
    public String link_url;
    public String title;
    public String desc;
    public int show_share;
    public String source;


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
     * TextUtils.isEmpty treats null and "" alike. For a link_url with no scheme, the URL
     * constructor throws MalformedURLException, the trace is printed, and the raw link_url is
     * returned.
     */
    public String getShareDesc() {
        if (TextUtils.isEmpty(source)) {
            try {
                URL u = new URL(link_url);
                return u.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return link_url;
        } else {
            return source;
        }

    }

    public String getShareTitle() {
        if (TextUtils.isEmpty(title)) {
            // Reads the resource through the application singleton, so it needs BaseApplication to
            // be initialized.
            return BaseApplication.getInstance().getString(R.string.share_link);
        } else {
            return title;
        }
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
