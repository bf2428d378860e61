// Stand-in for AREditor's com.chinalwb.are.spans.AreBlockSpan (library not served): marks a
// custom block; ClickMovementMethod reports taps on it to ClickStrategy.onCustomClick.
package com.chinalwb.are.spans;

public interface AreBlockSpan {
}
