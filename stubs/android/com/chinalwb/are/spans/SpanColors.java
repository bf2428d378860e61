// Part of the AREditor stand-in (library not served): colour strings of the rich-text spans.
package com.chinalwb.are.spans;

class SpanColors {

    /** "#RRGGBB" as is; the app's "RRGGBBAA" (no '#') becomes "#RRGGBB". */
    static String toHtmlColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        if (color.startsWith("#")) {
            return color.length() == 9 ? "#" + color.substring(3) : color;
        }
        return "#" + (color.length() == 8 ? color.substring(0, 6) : color);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An unquoted attribute value: escaped, without spaces. */
    static String attr(String value) {
        return escape(value).replace(" ", "%20");
    }
}
