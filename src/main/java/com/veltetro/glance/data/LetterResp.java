package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps one Letter so it can be passed as a Parcelable. The parcel holds just that nested object,
 * written with writeParcelable. It is read back with Letter's class loader, so a null letter
 * round-trips as null.
 */
public class LetterResp implements Parcelable {

    private Letter letter;

    public Letter getLetter() {
        return letter;
    }

    public void setLetter(Letter letter) {
        this.letter = letter;
    }

    protected LetterResp(Parcel in) {
        letter = in.readParcelable(Letter.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(letter, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LetterResp> CREATOR = new Creator<LetterResp>() {
        @Override
        public LetterResp createFromParcel(Parcel in) {
            return new LetterResp(in);
        }

        @Override
        public LetterResp[] newArray(int size) {
            return new LetterResp[size];
        }
    };
}
