/*
 * Checks how CountryCodeAdapter turns a country list into rows: it inserts one letter header
 * before each group and counts headers in getItemCount. getPositionForLetter gives the row of a
 * letter's header, and getItemViewType tells headers from country rows.
 */
package com.veltetro.glance.ui.login;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.data.CountryCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CountryCodeAdapterTest {

    @Test
    public void eachLetterGetsOneHeaderAtTheRowTheSideBarScrollsTo() {
        CountryCodeAdapter adapter = new CountryCodeAdapter(ApplicationProvider.getApplicationContext());

        // Albania and Algeria share A and get one header between them; Belgium opens B. That makes
        // 3 countries plus 2 headers.
        adapter.setCountries(Arrays.asList(
                new CountryCode("AL", "阿尔巴尼亚", "Albania", 355),
                new CountryCode("DZ", "阿尔及利亚", "Algeria", 213),
                new CountryCode("BE", "比利时", "Belgium", 32)));

        // Rows: A, Albania, Algeria, B, Belgium
        assertEquals(5, adapter.getItemCount());
        assertEquals(0, adapter.getPositionForLetter("A"));
        assertEquals(3, adapter.getPositionForLetter("B"));
        // Row 3 is the B header and row 4 is Belgium, so type 0 marks a header and type 1 a
        // country.
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals(1, adapter.getItemViewType(4));
    }
}
