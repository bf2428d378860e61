// Stand-in for AREditor's com.chinalwb.are.model.AtMention (library not served): an @-mention
// as written in message text, "@name(key) ", e.g. "@Ann(0:42) ".
package com.chinalwb.are.model;

public class AtMention {
    private final String source;
    private String name;
    private String key;
    private String color;

    public AtMention(String at) {
        this.source = at;
        String s = at.trim();
        int open = s.lastIndexOf('(');
        if (s.startsWith("@") && open > 0 && s.endsWith(")")) {
            name = s.substring(1, open);
            key = s.substring(open + 1, s.length() - 1);
        } else {
            name = s.startsWith("@") ? s.substring(1) : s;
            key = "";
        }
    }

    public AtMention(AtItem item) {
        this("@" + item.mName + "(" + item.mKey + ") ");
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    /** The text as written: "@name(key) ". */
    public String getSource() {
        return source;
    }

    /** Colour as "#RRGGBB" or as the app writes it, RRGGBBAA without '#'. */
    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
