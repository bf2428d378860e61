// Stands in for zzhoujay RichText 2.x (com.zzhoujay.richtext.callback.OnUrlClickListener).
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    /** @return true when handled; false lets the link open in a browser */
    boolean urlClicked(String url);
}
