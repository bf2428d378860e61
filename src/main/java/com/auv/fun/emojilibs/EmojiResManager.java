/*
 * Builds a fixed table of named emoji, each a bracketed name such as "[微笑]" paired with a
 * drawable, once per process, and hands it out through a lazily created singleton. The constructor
 * fills a name-keyed map in insertion order and then freezes one category from the map's values.
 * The panel reads that category to lay out its first cells. Text rendering looks up single names
 * in the map.
 */
package com.auv.fun.emojilibs;

import android.content.Context;

import com.auv.fun.emojilibs.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's named emoji: "[name]" in text stands for a picture. One category, the panel's
 * first page.
 */
public class EmojiResManager {

    /** A page of emoji. */
    public static class EmojiCategory {
        private final List<Emojicon> emojiIconValues;

        EmojiCategory(List<Emojicon> values) {
            this.emojiIconValues = values;
        }

        public List<Emojicon> getEmojiIconValues() {
            return emojiIconValues;
        }
    }

    private static EmojiResManager instance;

    /**
     * Insertion order is kept, so the category lists the emoji in the order the constructor adds
     * them. Adding a duplicate name replaces the drawable but keeps its first position.
     */
    private final Map<String, Emojicon> byName = new LinkedHashMap<>();
    private final List<EmojiCategory> categories;

    private EmojiResManager() {
        add("[微笑]", R.drawable.emoji_smile_ownlibs);
        add("[大笑]", R.drawable.emoji_laugh_ownlibs);
        add("[流泪]", R.drawable.emoji_cry_ownlibs);
        add("[生气]", R.drawable.emoji_angry_ownlibs);
        add("[爱心]", R.drawable.emoji_heart_ownlibs);
        add("[赞]", R.drawable.emoji_like_ownlibs);
        add("[惊讶]", R.drawable.emoji_wow_ownlibs);
        add("[再见]", R.drawable.emoji_bye_ownlibs);
        // Runs after every add, so the category holds all eight entries; the list is a copy and
        // does not follow later map changes.
        categories = Collections.singletonList(new EmojiCategory(new ArrayList<>(byName.values())));
    }

    private void add(String name, int drawableId) {
        byName.put(name, new Emojicon(name, drawableId));
    }

    /**
     * Synchronized so that two first callers cannot build two tables.
     */
    public static synchronized EmojiResManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiResManager();
        }
        return instance;
    }

    public List<EmojiCategory> getEmojiCategorys() {
        return categories;
    }

    /** The emoji written as name ("[微笑]"), or null. */
    public Emojicon geItemByEmojiName(String name) {
        return name == null ? null : byName.get(name);
    }
}
