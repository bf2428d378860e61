/*
 * Receives list tags from RichTextParser; only an opening ol does anything, calling
 * resetListState, whose body is empty, so the output Editable is never changed.
 */
package com.chinalwb.are.render;

import android.text.Editable;

import com.chinalwb.are.parser.html.RichTextParser;

import java.util.Stack;

import org.xml.sax.XMLReader;

public class ListTagHandler implements RichTextParser.TagHandler {
    static {
        new Stack<>();
    }


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tags are compared ignoring case, so OL and ol behave alike; the li and ul branches do
        // nothing.
        if (opening) {
            if (tag.equalsIgnoreCase("ol")) {
                resetListState();
            }
            else if (tag.equalsIgnoreCase("li")) {
            } else if (tag.equalsIgnoreCase("ul")) {
            }
        } else {
            if (tag.equalsIgnoreCase("ol")) {
            }
            else if (tag.equalsIgnoreCase("li")) {
            } else if (tag.equalsIgnoreCase("ul")) {
            }
        }


    }

    private static void resetListState() {

    }
}
