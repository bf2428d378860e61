/*
 * Callbacks for taps on image, video, at-mention, URL and custom block spans; each gets the
 * Context and the tapped span and returns a boolean.
 */
package com.chinalwb.are.clicks;

import android.content.Context;
import android.text.style.URLSpan;

import com.chinalwb.are.spans.AreAtSpan;
import com.chinalwb.are.spans.AreBlockSpan;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.spans.AreVideoSpan;

public interface ClickStrategy {
        boolean onImageClick(final Context context, final AreImageSpan image);

        boolean onVideoClick(final Context context, final AreVideoSpan video);

        boolean onAtClick(final Context context, final AreAtSpan at);

        /**
         * URL taps arrive as the platform URLSpan, not as one of the library's span types.
         */
        boolean onUrlClick(final Context context, final URLSpan url);

        boolean onCustomClick(final Context context, final AreBlockSpan br);
}
