// Stand-in for AREditor's com.chinalwb.are.spans.AreVideoSpan (library not served): an inline
// video; ClickMovementMethod reports taps on it to ClickStrategy.onVideoClick.
package com.chinalwb.are.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AreVideoSpan extends ImageSpan {

    public AreVideoSpan(Drawable cover, String videoUrl) {
        super(cover, videoUrl);
    }
}
