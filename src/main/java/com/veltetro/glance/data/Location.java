/*
 * Holds one place (name, address, latitude and longitude) and lets Android pass it between
 * components as a Parcel. The Parcel constructor must read the four fields in the same order that
 * writeToParcel writes them, and CREATOR connects that constructor to the platform. Snap keeps one
 * of these for a location message.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place sent in a location message: its name, address and coordinates.
 */
public class Location implements Parcelable {

    private String name;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * Leaves name and address null and both coordinates at 0.0 until the setters run; Gson, which
     * SnapDao uses to store a Location as JSON, can also build instances through it.
     */
    public Location() {
    }

    /**
     * Reads name, address, latitude, longitude, the exact order writeToParcel writes them; moving
     * one read shifts every later value.
     */
    protected Location(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * The platform calls createFromParcel to rebuild a Location and newArray to size typed arrays.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
