/*
 * An EditText that blocks a context-menu paste that would push the text past a length limit, and
 * shows a dialog naming the limit instead. The limit is the value from setMaxLengthNoCut, or, when
 * that is 0 or less, the maximum of the first LengthFilter given to setFilters. When both are 0 or
 * less, paste works normally.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.R;

import app.util.CommonUtils;

public class MaxLengthAlertEditText extends AppCompatEditText {
    private Context context;

    private int maxLength;
    private int noCutMaxLength;

    public MaxLengthAlertEditText(Context context) {
        super(context);
        setContext(context);
    }

    public MaxLengthAlertEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MaxLengthAlertEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Created on first use and reused; its text and button are set again on each show, so it
     * always shows the current limit.
     */
    FcRCDlg alertDialog;

    private void dismissAlert(View view) {
        alertDialog.dismiss();
    }

    private void showTooLongAlert() {
        if (alertDialog == null) {
            alertDialog = new FcRCDlg(context);
        }
        alertDialog.setDescText(context.getString(R.string.input_too_long, getRealMaxLength()));
        alertDialog.setOkButton(context.getString(R.string.i_know), (view -> {
            dismissAlert(view);
        }));
        alertDialog.hideCancelButton();
        alertDialog.show();
    }

    protected boolean handlePasteOverflow() {
        if (getRealMaxLength() <= 0) {
            return false;
        }

        final String pastedText = CommonUtils.getClipboardText(context);
        Logger.debug("MaxLengthAlertEditText", "pasterText:" + pastedText);
        Logger.debug("MaxLengthAlertEditText", "maxLength:" + maxLength);
        Logger.debug("MaxLengthAlertEditText", "getCurrLength:" + getCurrTextLength());

        if (pastedText != null) {
            // The whole paste is refused rather than trimmed. With limit 20 and 15 characters
            // present, an 8-character clipboard gives 23 > 20, so the alert shows and true is
            // returned. A 5-character clipboard gives exactly 20 and goes through, as does null
            // clipboard text.
            if (getCurrTextLength() + pastedText.length() > getRealMaxLength()) {
                Logger.debug("MaxLengthAlertEditText", "too long");
                showTooLongAlert();
                return true;
            }
        }
        return false;
    }

    public int getCurrTextLength() {
        return getText() == null ? 0 : getText().length();
    }


    public int getRealMaxLength() {
        return noCutMaxLength <= 0 ? maxLength : noCutMaxLength;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // Returning true marks the item as handled, so the default paste never runs.
            if (handlePasteOverflow()) {
                return true;
            } else {
                return super.onTextContextMenuItem(id);
            }
        } else {
            return super.onTextContextMenuItem(id);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks each ancestor not to intercept on every touch, so a scrolling parent does not take
        // the gesture from the field.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    /**
     * Remembers the limit of the first LengthFilter among the given filters.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);

        try {
            // LengthFilter.getMax exists only from API 21. Below that, or when no LengthFilter is
            // given, maxLength keeps its previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (filters != null) {
                    InputFilter filter;
                    for (int i = 0; i < filters.length; i++) {
                        filter = filters[i];
                        if (filter instanceof InputFilter.LengthFilter) {
                            maxLength = ((InputFilter.LengthFilter) filter).getMax();
                            return;
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * A value above 0 takes priority over the LengthFilter limit; 0 or less falls back to it.
     */
    public void setMaxLengthNoCut(int maxLength) {
        this.noCutMaxLength = maxLength;
    }
}
