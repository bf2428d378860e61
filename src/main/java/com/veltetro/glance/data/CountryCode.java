/*
 * Country dialing entry with a code, localized and English names, and a number. It sorts by
 * English name through compareTo and round-trips through a Parcel in the order code, name,
 * name_eng, number. getRegion formats number into text through a string resource.
 */
package com.veltetro.glance.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.veltetro.glance.R;

public class CountryCode implements Comparable<CountryCode>, Parcelable {

    private String code;
    private String name;
    private String name_eng;
    private int number;

    /**
     * Leaves name_eng null, so getEnglishFirst and compareTo throw NullPointerException on such an
     * instance; name_eng has no setter and is set only by the four-argument constructor or the
     * Parcel.
     */
    public CountryCode() {
    }

    public String getCode() {
        return code;
    }

    /**
     * Throws StringIndexOutOfBoundsException when name_eng is empty.
     */
    public char getEnglishFirst() {
        return name_eng.charAt(0);
    }

    public String getEnglishName() {
        return name_eng;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Needs a Context because the format_country_code resource supplies the pattern that number is
     * placed into.
     */
    public String getRegion(Context context) {
        return context.getString(R.string.format_country_code, number);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Reads in the same order writeToParcel writes; both must change together.
     */
    protected CountryCode(Parcel in) {
        code = in.readString();
        name = in.readString();
        name_eng = in.readString();
        number = in.readInt();
    }

    public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
        @Override
        public CountryCode createFromParcel(Parcel in) {
            return new CountryCode(in);
        }

        @Override
        public CountryCode[] newArray(int size) {
            return new CountryCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(name_eng);
        dest.writeInt(number);
    }

    public CountryCode(String code, String name, String name_eng, int number) {
        this.code = code;
        this.name = name;
        this.name_eng = name_eng;
        this.number = number;
    }

    /**
     * Orders by English name, comparing UTF-16 code units up to the shorter length, so case
     * matters. A name that is a prefix of another sorts first: "Niger" against "Nigeria" gives
     * 5 - 7 = -2. "Chad" against "Chile" gives 'a' - 'i' = 97 - 105 = -8.
     */
    @Override
    public int compareTo(CountryCode code) {
        char[] char1 = this.getEnglishName().toCharArray();
        char[] char2 = code.getEnglishName().toCharArray();

        int e = char1.length < char2.length ? char1.length : char2.length;

        for (int i = 0; i < e; i++) {
            if (char1[i] != char2[i]) {
                return (char1[i] - char2[i]);
            }
        }

        return char1.length - char2.length;
    }
}
