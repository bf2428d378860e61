/*
 * Pairs an id with a name as public mutable fields and passes between components as a Parcelable;
 * toString returns the name, so list adapters that call it show the college.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A college of the college list; a name the user typed has id -1.
 */
public class College implements Parcelable {

    public long id;
    public String name;

    public College(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id then name, the order writeToParcel writes them; both must change together.
     */
    protected College(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<College> CREATOR = new Creator<College>() {
        @Override
        public College createFromParcel(Parcel in) {
            return new College(in);
        }

        @Override
        public College[] newArray(int size) {
            return new College[size];
        }
    };
}
