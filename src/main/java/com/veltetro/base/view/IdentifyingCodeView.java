/*
 * Takes a 4-digit numeric code through a transparent, cursorless EditText stacked over a row of
 * four bordered boxes, so the boxes alone show the digits. Every text change runs through one
 * watcher. showDigits first copies character i into box i. Then the listener, if set, hears
 * onInputChanged, and also onInputComplete when the length reaches CODE_LENGTH or onInputCleared
 * when it drops to zero. setTexts, clearContent and clearInput write through the EditText, so they
 * take the same watcher path and notify the listener.
 */
package com.veltetro.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Entry for a 4-digit verification code: one box per digit over a hidden EditText that takes
 * the typing. The listener hears every change, the fourth digit and the field becoming empty.
 */
public class IdentifyingCodeView extends RelativeLayout {

    /**
     * All three callbacks have empty defaults, so an implementer overrides only the ones it needs.
     */
    public interface InputCompleteListener {
        default void onInputComplete() {
        }

        default void onInputChanged() {
        }

        default void onInputCleared() {
        }
    }

    /**
     * Sets the number of boxes, the showDigits loop bound and the EditText's LengthFilter, so
     * characters past the fourth are dropped.
     */
    public static final int CODE_LENGTH = 4;

    public final EditText editText;
    /** The same EditText as editText. */
    public final EditText inputEt;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener listener;

    public IdentifyingCodeView(Context context) {
        this(context, null);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            box.setTextColor(0xFF222222);
            GradientDrawable border = new GradientDrawable();
            // The stroke width is the density truncated to int: 1px at density 1.5, 3px at density
            // 3.
            border.setStroke((int) density, 0xFFCCCCCC);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row's width equally among the four boxes. The
            // height is 48dp, which is 144px at density 3.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            lp.leftMargin = lp.rightMargin = (int) (6 * density);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        inputEt = editText;
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Matching the boxes' 48dp height, the EditText covers the row, so a tap on any box
        // focuses it.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed before the listener runs, so a listener that reads them
                // or calls getTextContent sees the new text.
                showDigits(s.toString());
                if (listener == null) {
                    return;
                }
                listener.onInputChanged();
                // Completion fires only at exactly CODE_LENGTH, which the LengthFilter keeps as
                // the maximum. Typing two digits into an empty field fires only onInputChanged.
                if (s.length() == CODE_LENGTH) {
                    listener.onInputComplete();
                } else if (s.length() == 0) {
                    listener.onInputCleared();
                }
            }
        });
    }

    private void showDigits(String text) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // With text "12", boxes 0 and 1 show 1 and 2, and boxes 2 and 3 are blanked, which
            // clears digits left over from a longer earlier text.
            boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getTextContent() {
        return editText.getText().toString();
    }

    public void setTexts(String text) {
        editText.setText(text == null ? "" : text);
        // Puts the caret after the last character so further typing appends. The filter has
        // already cut the text to CODE_LENGTH, so this index matches the stored length.
        editText.setSelection(editText.getText().length());
    }

    public void clearContent() {
        // Runs the watcher, so a set listener hears onInputChanged and then onInputCleared.
        editText.setText("");
    }

    public void clearInput() {
        clearContent();
    }
}
