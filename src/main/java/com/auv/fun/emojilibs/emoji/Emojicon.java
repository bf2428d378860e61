package com.auv.fun.emojilibs.emoji;

import java.io.Serializable;

/**
 * One emoji of the panel: a character sequence (emoji), or a named emoji "[name]" drawn from a
 * drawable (emojiDrawableId), or, with type 1, a picture file of the maker's own set (lavaEmoji).
 */
public class Emojicon implements Serializable {

    /** A picture of the maker's own set, stored as a file. */
    public static class LavaEmoji implements Serializable {
        public String emojiFilePath;
    }

    public String emoji;
    public int emojiDrawableId;
    public LavaEmoji lavaEmoji;
    public int type;

    public Emojicon() {
    }

    public Emojicon(String emoji, int emojiDrawableId) {
        this.emoji = emoji;
        this.emojiDrawableId = emojiDrawableId;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)), 0);
    }

    public static Emojicon fromCodePoints(int... codePoints) {
        StringBuilder sb = new StringBuilder();
        for (int cp : codePoints) {
            sb.appendCodePoint(cp);
        }
        return new Emojicon(sb.toString(), 0);
    }
}
