// Stands in for zzhoujay RichText 2.x (com.zzhoujay.richtext.ImageHolder): one image of the rich text,
// handed to the ImageFixCallback before it is shown.
package com.zzhoujay.richtext;

public class ImageHolder {
    private final String source;
    private boolean autoFix;

    ImageHolder(String source, boolean autoFix) {
        this.source = source;
        this.autoFix = autoFix;
    }

    public String getSource() {
        return source;
    }

    public boolean isAutoFix() {
        return autoFix;
    }

    /** Whether the image is scaled to the text view's width. */
    public void setAutoFix(boolean autoFix) {
        this.autoFix = autoFix;
    }
}
