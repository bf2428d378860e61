package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * An industry with its occupations (themselves listed as Industry entries, for the second picker
 * column). Its parcel holds id, name, then the occupations.
 */
public class Industry implements Parcelable {

    public long id;
    public String name;
    public List<Industry> occupations;

    public Industry() {
    }

    protected Industry(Parcel in) {
        id = in.readLong();
        name = in.readString();
        occupations = in.createTypedArrayList(CREATOR);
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
        dest.writeTypedList(occupations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Industry> CREATOR = new Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel in) {
            return new Industry(in);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };
}
