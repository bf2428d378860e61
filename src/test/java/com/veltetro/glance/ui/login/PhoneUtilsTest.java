/*
 * Tests the PhoneUtils static helpers. They check the country list read from the bundled asset,
 * number formatting for a region code, and masking of a formatted international number.
 */
package com.veltetro.glance.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.data.CountryCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PhoneUtilsTest {

    @Test
    public void theCountryListComesFromTheBundledAsset() {
        List<CountryCode> codes = PhoneUtils.getCountryCodes();

        boolean china = false;
        for (CountryCode code : codes) {
            // The |= keeps the flag true once any entry matches. Code, dialing number and English
            // name must all match in one entry.
            china |= "CN".equals(code.getCode()) && code.getNumber() == 86 && "China".equals(code.getEnglishName());
        }
        // More than 200 entries shows that the whole asset was read, not just a few defaults.
        assertTrue(codes.size() > 200);
        assertTrue(china);
    }

    @Test
    public void aNumberIsFormattedForTheChosenRegionAndBadInputIsKept() {
        assertEquals("+86 138 1234 5678", PhoneUtils.formatPhoneNumber("13812345678", "CN"));
        assertEquals("+1 650-253-0000", PhoneUtils.formatPhoneNumber("6502530000", "US"));
        // Input that cannot be parsed as a number comes back unchanged instead of throwing.
        assertEquals("abc", PhoneUtils.formatPhoneNumber("abc", "CN"));
    }

    @Test
    public void theMiddleDigitsAreMasked() {
        // Only the middle group is replaced: the country code, the first three digits and the last
        // four stay as they are.
        assertEquals("+86 138****5678", PhoneUtils.maskPhoneNumber("+86 138 1234 5678"));
        // Without a leading "+" there is no region to parse against, so the input comes back.
        assertEquals("13812345678", PhoneUtils.maskPhoneNumber("13812345678"));
    }
}
