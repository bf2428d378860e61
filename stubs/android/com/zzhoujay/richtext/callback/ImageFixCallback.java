// Stands in for zzhoujay RichText 2.x (com.zzhoujay.richtext.callback.ImageFixCallback).
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {
    void onFix(ImageHolder holder);
}
