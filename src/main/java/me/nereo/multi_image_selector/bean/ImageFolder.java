package me.nereo.multi_image_selector.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A directory of the media store and the media found in it; the folder popup lists these.
 * Two folders are the same folder when their paths are.
 */
public class ImageFolder {
    public String name;
    public String path;
    public Media cover;
    public ArrayList<Media> images;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFolder)) return false;
        return TextUtils.equals(path, ((ImageFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
