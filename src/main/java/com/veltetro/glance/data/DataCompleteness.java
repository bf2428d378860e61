/*
 * Profile completeness figures, all kept as strings, including total_percent, which is text rather
 * than a number. They travel between components as a Parcelable. The only constructor reads a
 * Parcel, in the same order writeToParcel writes the six fields, so the two must change together.
 * Android finds CREATOR to rebuild instances and arrays.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataCompleteness implements Parcelable {

    public String user_attribute;
    public String user_auth_info;
    public String user_basic_info;
    public String user_label_sys;
    public String user_label_personal;

    // 总完整度
    public String total_percent;

    protected DataCompleteness(Parcel in) {
        user_attribute = in.readString();
        user_auth_info = in.readString();
        user_basic_info = in.readString();
        user_label_sys = in.readString();
        user_label_personal = in.readString();
        total_percent = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_attribute);
        dest.writeString(user_auth_info);
        dest.writeString(user_basic_info);
        dest.writeString(user_label_sys);
        dest.writeString(user_label_personal);
        dest.writeString(total_percent);
    }

    public static final Creator<DataCompleteness> CREATOR = new Creator<DataCompleteness>() {
        @Override
        public DataCompleteness createFromParcel(Parcel in) {
            return new DataCompleteness(in);
        }

        @Override
        public DataCompleteness[] newArray(int size) {
            return new DataCompleteness[size];
        }
    };
}
