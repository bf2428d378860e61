/*
 * Image reference with id, URL and pixel size. equals and hashCode key on id when it is positive,
 * otherwise on img_url, otherwise on object identity. It round-trips through a Parcel as id,
 * img_url, width, height.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
    private long id;

    private String img_url;

    private int width;

    private int height;

    public ImageInfo() {
    }

    public ImageInfo(String url) {
        this.img_url = url;
    }

    public ImageInfo(long id, String url) {
        this.id = id;
        this.img_url = url;
    }

    /**
     * Takes width before height, matching the field and parcel order.
     */
    public ImageInfo(long id, String url, int w, int h) {
        this.id = id;
        this.img_url = url;
        this.height = h;
        this.width = w;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Identity comes from id when either object's id is positive, else from img_url, else from
     * reference equality. Either object's id chooses the branch, so an object with a positive id
     * never matches another by img_url alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ImageInfo)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        if (id > 0 || ((ImageInfo)obj).id > 0) {
            return  id == ((ImageInfo)obj).id;
        }

        if (img_url == null) {
            return super.equals(obj);
        } else {
            return img_url.equals(((ImageInfo)obj).img_url);
        }
    }

    /**
     * Uses id's hash only when this object's own id is positive; otherwise it uses img_url's hash,
     * and with no URL it uses the identity hash.
     */
    @Override
    public int hashCode() {
        if (id > 0) {
            return Long.valueOf(id).hashCode();
        }

        if (img_url == null) {
            return super.hashCode();
        } else {
            return img_url.hashCode();
        }
    }

    /**
     * Reads id, img_url, width, height in writeToParcel's order; change both together.
     */
    protected ImageInfo(Parcel in) {
        id = in.readLong();
        img_url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(img_url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
