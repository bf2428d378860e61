// Stand-in for AREditor's com.chinalwb.are.model.ImageData (library not served): an inline
// picture as written in message text, "[name]" or "[name]()" for an emoji of the app's set,
// "[name](http...)" for a picture on the web.
package com.chinalwb.are.model;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.auv.fun.emojilibs.EmojiResManager;
import com.auv.fun.emojilibs.emoji.Emojicon;

public class ImageData {
    private final Context context;
    private final String source;
    private final String name;
    private final String url;
    private final int size;
    private int drawableId;

    public ImageData(Context context, String source, int lineHeight) {
        this.context = context;
        this.source = source;
        this.size = lineHeight;
        int close = source.indexOf(']');
        String n = close > 0 ? source.substring(0, close + 1) : source;
        String rest = close > 0 ? source.substring(close + 1) : "";
        this.name = n;
        this.url = rest.length() > 2 && rest.startsWith("(") && rest.endsWith(")")
                ? rest.substring(1, rest.length() - 1) : "";
        if (url.isEmpty()) {
            Emojicon emojicon = EmojiResManager.getInstance(context).geItemByEmojiName(name);
            if (emojicon != null) {
                drawableId = emojicon.emojiDrawableId;
            }
        }
    }

    /** A web picture ("[name](http...)"), shown through an img tag. */
    public boolean isImage() {
        return url.startsWith("http");
    }

    public String getUrl() {
        return url;
    }

    /** "[name]" */
    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    /** Drawable resource of the named emoji, 0 when the name is not in the set. */
    public int getDrawableId() {
        return drawableId;
    }

    /** The emoji at line height, or an empty square of that size. */
    public Drawable getDrawable() {
        Drawable d = drawableId != 0 ? context.getResources().getDrawable(drawableId) : new ColorDrawable(0);
        d.setBounds(0, 0, size, size);
        return d;
    }
}
