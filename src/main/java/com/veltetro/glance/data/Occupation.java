/*
 * Holds an occupation's id and name, passes between Android components as a Parcel, and shows as
 * its name wherever it is turned into a string.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * An occupation of an industry. Its parcel holds id then name.
 */
public class Occupation implements Parcelable {

    private long id;
    private String name;

    /**
     * The only constructor, so instances come from a parcel or from reflection; reads id then
     * name, matching writeToParcel.
     */
    protected Occupation(Parcel in) {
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
        // Returns null when the name is unset.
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

    /**
     * Rebuilds an Occupation through the protected Parcel constructor.
     */
    public static final Creator<Occupation> CREATOR = new Creator<Occupation>() {
        @Override
        public Occupation createFromParcel(Parcel in) {
            return new Occupation(in);
        }

        @Override
        public Occupation[] newArray(int size) {
            return new Occupation[size];
        }
    };
}
