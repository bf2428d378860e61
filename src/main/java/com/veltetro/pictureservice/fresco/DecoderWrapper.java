package com.veltetro.pictureservice.fresco;

import d.e.i.i.e_2;
import d.e.i.i.j_2;

/**
 * Delegates to the wrapped decoder, printing any Throwable, errors included, and returning null in
 * place of a result.
 */
public class DecoderWrapper implements d.e.i.g.c_2 {

    d.e.i.g.c_2 decoder;

    public DecoderWrapper(d.e.i.g.c_2 decoder) {
        this.decoder = decoder;
    }

    @Override
    public d.e.i.i.c_2 a(e_2 encodedImage, int length, j_2 qualityInfo, d.e.i.c.b options) {
        try {
            return decoder.a(encodedImage, length, qualityInfo, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
