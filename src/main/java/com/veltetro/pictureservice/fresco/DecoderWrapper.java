/*
 * Wraps another image decoder so that any Throwable thrown while decoding is printed and turned
 * into a null result instead of propagating. FrescoInitializer builds one around the pipeline's
 * default decoder. FrescoImageLoader then attaches it to each request's decode options.
 */
package com.veltetro.pictureservice.fresco;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

public class DecoderWrapper implements ImageDecoder {

    ImageDecoder decoder;

    public DecoderWrapper(ImageDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        try {
            return decoder.decode(encodedImage, length, qualityInfo, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
