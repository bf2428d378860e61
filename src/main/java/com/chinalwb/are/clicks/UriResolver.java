/*
 * Turns an android Uri into a String through a single resolve method.
 */
package com.chinalwb.are.clicks;

import android.net.Uri;

public interface UriResolver {
    String resolve(Uri value);
}
