/*
 * Checks ColorUtils alpha replacement with clamping and the RGBA-to-ARGB rewrite.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void withAlphaReplacesTheAlphaByteAndClampsIt() {
        // 0.5 times 255 is 127.5, truncated to 7F. An alpha of 3 is clamped to FF.
        assertEquals(0x7FFF0000, ColorUtils.withAlpha(0.5f, "#FF0000"));
        assertEquals(0xFF00FF00, ColorUtils.withAlpha(3f, "#8000FF00"));
    }

    @Test
    public void rgbaToArgbMovesOnlyAnEightDigitAlphaToTheFront() {
        // The 0x prefix is dropped and the trailing 44 moves to the front; six digits only gain a
        // #.
        assertEquals("#44112233", ColorUtils.rgbaToArgb("0x11223344"));
        assertEquals("#112233", ColorUtils.rgbaToArgb("112233"));
    }
}
