/*
 * Checks that BitmapUtils.compressImage writes a smaller, decodable copy of a picture over 2 MB
 * and returns a GIF's path unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veltetro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BitmapUtilsTest {

    /**
     * Random opaque pixels from a fixed seed leave PNG little to squeeze. At roughly three bytes
     * per pixel, 1000x1000 lands above the 2,097,152-byte threshold every run.
     */
    private static File bigImage(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] pixels = new int[1000 * 1000];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to FF so every pixel is opaque.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, 1000, 0, 0, 1000, 1000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void compressesALargePictureButLeavesAGifAlone() throws Exception {
        File png = bigImage("big.png");
        // Guards the precondition, so a failure here points at the sample picture rather than at
        // compressImage.
        assertTrue("test picture must exceed the 2 MB threshold", png.length() > 2048 * 1024);

        String compressed = BitmapUtils.compressImage(png.getAbsolutePath());
        assertNotEquals(png.getAbsolutePath(), compressed);
        assertTrue(new File(compressed).length() < png.length());
        assertTrue(BitmapFactory.decodeFile(compressed) != null);

        // Same bytes as the PNG, only a .gif name, so the unchanged path shows the file name alone
        // decides that it is skipped.
        File gif = new File(png.getParentFile(), "big.gif");
        java.nio.file.Files.copy(png.toPath(), gif.toPath());
        assertEquals(gif.getAbsolutePath(), BitmapUtils.compressImage(gif.getAbsolutePath()));
    }
}
