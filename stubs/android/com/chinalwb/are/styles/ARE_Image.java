// Stand-in for AREditor's com.chinalwb.are.styles.ARE_Image (library not served): the picture
// the user chose (answer to request REQUEST_CODE, a content uri) goes into the editor at the
// cursor.
package com.chinalwb.are.styles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spanned;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.render.UrlDrawableLoader;
import com.chinalwb.are.spans.AreImageSpan;

public class ARE_Image {
    public static final int REQUEST_CODE = 1025;

    private final AREditText editText;

    public ARE_Image(AREditText editText) {
        this.editText = editText;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Drawable drawable = new UrlDrawableLoader(editText.getContext(), editText).getDrawable(uri.toString());
        if (drawable == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        int at = Math.max(editText.getSelectionStart(), 0);
        editable.insert(at, "\uFFFC");
        editable.setSpan(new AreImageSpan(editText.getContext(), drawable, uri.toString()), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
