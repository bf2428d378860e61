package app.common.util.gif;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

/**
 * Writes an animated GIF frame by frame (start, setRepeat, setDelay, addFrame, finish): Glide's
 * encoder does the work.
 */
public class GifEncoder extends AnimatedGifEncoder {
}
