package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Named choice with an id, parcelled as id then name. toString returns name, so printing the
 * object shows that name.
 */
public class Income implements Parcelable {


    public long id;
    /**
     * The "" default applies only when a subclass or the same package constructs it; the Parcel
     * constructor overwrites it with whatever readString returns.
     */
    public String name = "";

    protected Income(Parcel in) {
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

    public static final Creator<Income> CREATOR = new Creator<Income>() {
        @Override
        public Income createFromParcel(Parcel in) {
            return new Income(in);
        }

        @Override
        public Income[] newArray(int size) {
            return new Income[size];
        }
    };
}
