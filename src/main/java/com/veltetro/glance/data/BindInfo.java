/*
 * Carries three account-bind flags between Android components as a Parcelable; with no setters and
 * only the Parcel constructor, its values are fixed once unparcelled.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which third-party accounts are bound: 1 bound, 0 not. Its parcel holds qq, wx, then wb.
 */
public class BindInfo implements Parcelable {

    private int qq;
    private int wx;
    private int wb;

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other swaps the
     * flags.
     */
    protected BindInfo(Parcel in) {
        qq = in.readInt();
        wx = in.readInt();
        wb = in.readInt();
    }

    public int getQq() {
        return qq;
    }

    public int getWx() {
        return wx;
    }

    public int getWb() {
        return wb;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(qq);
        dest.writeInt(wx);
        dest.writeInt(wb);
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no content flags are reported.
        return 0;
    }

    public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
        @Override
        public BindInfo createFromParcel(Parcel in) {
            return new BindInfo(in);
        }

        @Override
        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    };
}
