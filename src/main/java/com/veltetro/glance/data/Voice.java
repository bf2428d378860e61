/*
 * Describes one voice clip by id, duration, URL, MIME type and size, with a getter and setter for
 * each, and carries it across a Parcel through CREATOR.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音封装
 */
public class Voice implements Parcelable {

    private long id;
    private int duration;
    private String voice_url;
    private String mime_type;
    private long size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The public no-argument constructor leaves every field at its default, so a new clip has id 0
     * and a null URL and MIME type until they are set.
     */
    public Voice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, duration, voice_url, mime_type, size, and the Parcel
     * constructor reads them in that same order; a mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.duration);
        dest.writeString(this.voice_url);
        dest.writeString(this.mime_type);
        dest.writeLong(this.size);
    }

    protected Voice(Parcel in) {
        this.id = in.readLong();
        this.duration = in.readInt();
        this.voice_url = in.readString();
        this.mime_type = in.readString();
        this.size = in.readLong();
    }

    public static final Creator<Voice> CREATOR = new Creator<Voice>() {
        @Override
        public Voice createFromParcel(Parcel source) {
            return new Voice(source);
        }

        @Override
        public Voice[] newArray(int size) {
            return new Voice[size];
        }
    };
}
