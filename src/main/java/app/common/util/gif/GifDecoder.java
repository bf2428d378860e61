package app.common.util.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.InputStream;

/**
 * Reads an animated GIF and hands out its frames one by one (read, advance, getFrame): Glide's
 * decoder does the work.
 */
public class GifDecoder {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));

    public int read(InputStream in, int length) {
        return decoder.read(in, length);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /**
     * The delay of the first frame, in milliseconds.
     */
    public int getDelay() {
        return decoder.getDelay(0);
    }

    public void advance() {
        decoder.advance();
    }

    public Bitmap getFrame() {
        return decoder.getNextFrame();
    }
}
