/*
 * Checks CommonUtils duration and count formatting and the one-based month boundaries.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void formatDurationPadsEachField() {
        // Seconds become hh:mm:ss, each field two digits: 3725 is 1 h, 2 min, 5 s.
        assertEquals("00:00:05", CommonUtils.formatDuration(5));
        assertEquals("00:01:15", CommonUtils.formatDuration(75));
        assertEquals("01:02:05", CommonUtils.formatDuration(3725));
    }

    @Test
    public void formatCountSwitchesToTenThousandsAt10000() {
        assertEquals("9999", CommonUtils.formatCount(9999));
        // 12345 divided by 10000 is 1.2345, shown to two decimals with a w suffix.
        assertEquals("1.23w", CommonUtils.formatCount(12345));
    }

    @Test
    public void lastDayOfMonthTakesAOneBasedMonth() {
        Calendar calendar = Calendar.getInstance();
        // Month 2 is February, and 2024 is a leap year, so the last day is the 29th.
        calendar.setTimeInMillis(CommonUtils.getLastDayOfMonthMillis(2024, 2));
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH));
        assertEquals(29, calendar.get(Calendar.DAY_OF_MONTH));

        // Month 12 maps to Calendar.DECEMBER in the same year rather than rolling into the next
        // one.
        calendar.setTimeInMillis(CommonUtils.getFirstDayOfMonthMillis(2024, 12));
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, calendar.get(Calendar.MONTH));
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
