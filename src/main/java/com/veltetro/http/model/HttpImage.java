package com.veltetro.http.model;

/**
 * A file the server stored for an upload: its id (sent back as avatar_id, img_id ...), URL and,
 * for images, its size.
 */
public class HttpImage {

    private long id;
    private String url;
    public int width;
    public int height;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
