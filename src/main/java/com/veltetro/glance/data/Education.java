/*
 * Represents a degree option that can only be built from a Parcel, since its one constructor takes
 * a Parcel and is protected; the getters expose id and name, and there are no setters.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * An education degree option. Its parcel holds id then name.
 */
public class Education implements Parcelable {

    private long id;
    private String name;

    /**
     * CREATOR is its caller in this file; it reads id then name, matching writeToParcel.
     */
    protected Education(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Shows as its name in the pickers.
     */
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
        // No file descriptors among the fields, so no content flags are reported.
        return 0;
    }

    public static final Creator<Education> CREATOR = new Creator<Education>() {
        @Override
        public Education createFromParcel(Parcel in) {
            return new Education(in);
        }

        @Override
        public Education[] newArray(int size) {
            return new Education[size];
        }
    };
}
