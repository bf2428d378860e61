// Stand-in for AREditor's com.chinalwb.are.styles.ARE_At (library not served): puts a chosen
// member into the editor as "@name " carrying an AreAtSpan (its text "@name(key) ").
package com.chinalwb.are.styles;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.model.AtItem;
import com.chinalwb.are.model.AtMention;
import com.chinalwb.are.spans.AreAtSpan;

public class ARE_At {
    private final Context context;
    private AREditText editText;

    public ARE_At(Context context) {
        this.context = context;
    }

    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    /**
     * Inserts at the cursor, replacing the "@" just before it if the user typed one.
     */
    public void insertAt(AtItem item) {
        if (editText == null || item == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), start);
        if (start > 0 && editable.charAt(start - 1) == '@') {
            start--;
        }
        String shown = "@" + item.mName;
        AREditText.stopMonitor();
        try {
            editable.replace(start, end, shown + " ");
            editable.setSpan(new AreAtSpan(new AtMention(item)), start, start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } finally {
            AREditText.startMonitor();
        }
        editText.setSelection(start + shown.length() + 1);
    }
}
