package com.veltetro.glance.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltetro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * @Parcelize classes get their Parcelable code from the compiler plugin: an intro passed in an
 * Intent comes back whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IntroStringTest {

    @Test
    public void anIntroSurvivesAParcel() throws Exception {
        IntroString intro = new IntroString("h1", "About me");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(intro, 0);
        parcel.setDataPosition(0);

        Parcelable back = parcel.readParcelable(IntroString.class.getClassLoader());

        assertEquals(intro, back);
        parcel.recycle();
    }
}
