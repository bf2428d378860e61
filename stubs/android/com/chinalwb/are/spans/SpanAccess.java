// Part of the AREditor stand-in (library not served): lets the parser build spans with what it
// found in the html.
package com.chinalwb.are.spans;

public class SpanAccess {

    public static AreUrlSpan urlSpan(String url, String label, Integer color) {
        AreUrlSpan span = new AreUrlSpan(url, label);
        if (color != null) {
            span.setDrawColor(color);
        }
        return span;
    }
}
