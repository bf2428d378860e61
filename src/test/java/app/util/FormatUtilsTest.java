/*
 * Checks formatFloat under the US locale: 3.0 prints 3, 3.456 rounds to 3.46, null prints 0, and
 * -3.5 keeps two places as -3.50.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void formatFloatDropsDecimalsOfWholeValuesOnly() {
        // The default locale decides the decimal separator and is shared across the JVM, so each
        // test sets it itself.
        Locale.setDefault(Locale.US);
        assertEquals("3", FormatUtils.helper.formatFloat(3.0f));
        assertEquals("3.46", FormatUtils.helper.formatFloat(3.456f));
        assertEquals("0", FormatUtils.helper.formatFloat(null));
    }

    @Test
    public void formatFloatKeepsDecimalsOfNegativeValues() {
        Locale.setDefault(Locale.US);
        assertEquals("-3.50", FormatUtils.helper.formatFloat(-3.5f));
    }
}
