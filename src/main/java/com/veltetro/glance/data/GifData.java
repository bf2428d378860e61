/*
 * Holds one GifInfo and a list of GifInfo, each with a getter and setter, and no other logic.
 */
package com.veltetro.glance.data;

import com.auv.fun.emojilibs.GifInfo;

import java.util.List;

public class GifData {

    private GifInfo image;
    private List<GifInfo> images;

    public GifInfo getImage() {
        return image;
    }

    public List<GifInfo> getImages() {
        return images;
    }

    public void setImage(GifInfo image) {
        this.image = image;
    }

    public void setImages(List<GifInfo> images) {
        this.images = images;
    }
}
