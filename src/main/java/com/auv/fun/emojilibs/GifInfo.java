package com.auv.fun.emojilibs;

import java.io.Serializable;

/**
 * A GIF of the user's collection (server json: id, img_url, width, height). type 1 marks the
 * "add" tile of the collection screen instead of a GIF.
 */
public class GifInfo implements Serializable {
    public long id;
    public String img_url;
    public int width;
    public int height;
    public int type;

    public GifInfo(int type) {
        this.type = type;
    }

    public GifInfo(long id, String img_url) {
        this.id = id;
        this.img_url = img_url;
    }

    public String getImg_url() {
        return img_url;
    }
}
