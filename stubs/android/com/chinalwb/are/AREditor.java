// Stand-in for AREditor's com.chinalwb.are.AREditor (library not served): the chat's input
// view, an AREditText without a visible toolbar. getRichText gives the text as the chat sends
// it: plain text in which mentions read "@name(key) " and emoji "[name]".
package com.chinalwb.are;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.chinalwb.are.model.AtItem;
import com.chinalwb.are.spans.TextReplaceSpan;
import com.chinalwb.are.strategies.AtStrategy;
import com.chinalwb.are.styles.ARE_Image;
import com.chinalwb.are.styles.toolbar.ARE_Toolbar;

public class AREditor extends LinearLayout {

    /** Told when a finger goes down on the text field. */
    public interface OnTouchDownListener {
        void onTouchDown();
    }

    private final AREditText are;
    private final ARE_Toolbar toolbar;
    private AtStrategy atStrategy;

    public AREditor(Context context) {
        this(context, null);
    }

    public AREditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AREditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        are = new AREditText(context);
        addView(are, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toolbar = new ARE_Toolbar(new ARE_Image(are));
        are.setOnAtTyped(new Runnable() {
            @Override
            public void run() {
                if (atStrategy != null) {
                    atStrategy.openAtPage();
                }
            }
        });
    }

    public AREditText getAre() {
        return are;
    }

    public ARE_Toolbar getToolbar() {
        return toolbar;
    }

    public void setAtStrategy(AtStrategy atStrategy) {
        this.atStrategy = atStrategy;
    }

    public void setOnTouchDownListener(final OnTouchDownListener listener) {
        are.setOnTouchDown(listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onTouchDown();
            }
        });
    }

    /** Puts the member in unless the @-strategy takes it over. */
    public void insertAt(AtItem item) {
        if (atStrategy != null && atStrategy.onItemSelected(item)) {
            return;
        }
        are.getAtStyle().insertAt(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        toolbar.getImageStyle().onActivityResult(requestCode, resultCode, data);
    }

    /** The text with each mention, link or picture written out as its source text. */
    public String getRichText() {
        Editable text = are.getEditableText();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            TextReplaceSpan replace = null;
            for (TextReplaceSpan span : text.getSpans(i, i + 1, TextReplaceSpan.class)) {
                if (text.getSpanStart(span) == i) {
                    replace = span;
                    break;
                }
            }
            if (replace != null) {
                sb.append(replace.getSourceText());
                i = Math.max(text.getSpanEnd(replace), i + 1);
            } else {
                sb.append(text.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }
}
