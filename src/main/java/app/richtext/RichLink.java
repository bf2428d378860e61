/*
 * Parses link markup of the form "(url:color)", optionally preceded by a quoted title, into a
 * title, a URL-encoded URL and an RGBA color. The URL is decoded and the color converted to ARGB
 * lazily, on first getter call, then cached.
 */
package app.richtext;

import android.text.TextUtils;

import app.util.ColorUtils;

import java.net.URLDecoder;
import java.util.regex.Pattern;

public class RichLink {
    private String title = "";
    private String encodedUrl = "";
    private String encodedColor = "";
    private String raw = "";
    private String color = "";
    private String url = "";

    private RichLink() {
    }

    public RichLink(String text) {
        this.parse(text);
    }


    /**
     * Requires a "(" followed by "http", "lavalavago" or ":", then at least one character up to
     * the nearest ")".
     */
    public static final Pattern LINK_PATTERN = Pattern.compile("\\((http|lavalavago|:)+[\\s\\S]{1,}?\\)");


    /**
     * Returns null when the pattern is absent or splitting fails, for example when there is no ":"
     * and parts[1] throws.
     */
    public static RichLink create(String text) {
        if (LINK_PATTERN.matcher(text).find()) {
            try {
                RichLink richLink = new RichLink();
                richLink.splitParts(text);
                return richLink;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.encodedUrl)) {
            try {
                this.url = URLDecoder.decode(this.encodedUrl, "utf-8");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return url;
    }

    public String getColor() {
        if (TextUtils.isEmpty(this.color) && !TextUtils.isEmpty(this.encodedColor)) {
            this.color = ColorUtils.rgbaToArgb(this.encodedColor);
        }
        return this.color;
    }

    public String getRaw() {
        return raw;
    }


    /**
     * For "\"Hi\"(u:c)", title becomes "Hi"; if "(" is missing, substring(-1) throws and the
     * exception is only printed.
     */
    void parse(String text) {
        try {
            int index = text.indexOf("\"", 1);
            if (index > 1) {
                title = text.substring(1, index);
            }
            int start = text.indexOf("(");
            raw = text.substring(start);
            splitParts(text.substring(start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first and last characters and splits on ":", so colons inside the URL must stay
     * percent-encoded. For "(a%3Ab:FF0000FF)" this gives url "a%3Ab" and color "FF0000FF".
     */
    void splitParts(String raw) {
        this.raw = raw;
        String tmp = raw.substring(1, raw.length() - 1);
        String[] parts = tmp.split(":");
        encodedUrl = parts[0];
        encodedColor = parts[1];
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
