package me.nereo.multi_image_selector.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picture or video handed to the image browser (intent extra "media" or
 * MultiImageSelectorFragment.IMAGE_DATA_LIST). Two beans are equal when their paths are.
 */
public class MISImageBean implements Serializable {

    public String path;
    /** Smaller remote copy already shown elsewhere; the browser loads it only once. */
    public String sourceUrl;
    /** Cover of a video, played automatically once present. */
    public String thumbnailPath;
    public boolean isVideo;
    public boolean selected;
    public long selectedTime;

    public MISImageBean() {
    }

    public MISImageBean(String path) {
        this.path = path;
    }

    public MISImageBean(String path, boolean isVideo) {
        this.path = path;
        this.isVideo = isVideo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MISImageBean)) return false;
        return TextUtils.equals(path, ((MISImageBean) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
