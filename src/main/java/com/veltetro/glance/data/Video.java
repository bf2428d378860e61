/*
 * Describes one video by id, duration, play URL, cover URL and pixel size, and carries it across a
 * Parcel. width and height have no setters, so they only get values through the Parcel
 * constructor.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频封装
 */
public class Video implements Parcelable{

    private long id;
    private int duration;
    private String video_url;
    private String cover_url;
    private int width;
    private int height;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a long, an int, two strings and two ints in the order the Parcel constructor reads
     * them; both sides must change together, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.duration);
        dest.writeString(this.video_url);
        dest.writeString(this.cover_url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * The only constructor takes a Parcel, so code outside this package and its subclasses obtains
     * instances through CREATOR.
     */
    protected Video(Parcel in) {
        this.id = in.readLong();
        this.duration = in.readInt();
        this.video_url = in.readString();
        this.cover_url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
