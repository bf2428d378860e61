/*
 * Dialog on the normal_dlg theme built from the fc_rc_dlg layout, with title, description, an
 * optional text input, OK and cancel buttons. The constructor sets the layout, and the
 * setContentView override reruns the view lookup each time, so the fields refer to the latest
 * layout. Setters skip views the layout lacks, and several return the dialog so calls can be
 * chained before show.
 */
package com.veltetro.base.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltetro.base.util.Logger;
import com.veltetro.commonlib.R;

import app.util.CommonUtils;

public class FcRCDlg extends Dialog {
    TextView titleView;
    TextView descView;
    EditText inputView;

    TextView okButton;
    TextView cancelButton;
    /**
     * Kept to resolve color resources in setDescTextWithColor.
     */
    private Context context;

    public FcRCDlg(Context context) {
        super(context, R.style.normal_dlg);
        this.context = context;
        setContentView(R.layout.fc_rc_dlg);
    }


    private void initViews() {
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        inputView = findViewById(R.id.input);

        okButton = findViewById(R.id.ok_btn);
        TextView okButton2 = findViewById(R.id.ok_btn2);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * Returns an empty string when the layout has no input view.
     */
    public String getInputText() {
        return inputView != null ? inputView.getText().toString() : "";
    }

    /**
     * GONE removes the button from layout, so it takes no space.
     */
    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        Logger.log("BuddyProfileCard:dismiss");
        if (this.isShowing()) {
            super.dismiss();
        }
    }

    public FcRCDlg setDescText(String text) {
        if (descView != null) {
            CommonUtils.setTextOrHide(descView, text);
        }
        return this;
    }

    /**
     * The color is applied only when the description view exists.
     */
    public void setDescTextWithColor(String text, int colorId) {
        if (descView != null) {
            CommonUtils.setTextOrHide(descView, text);
            descView.setTextColor(context.getResources().getColor(colorId));
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            CommonUtils.setTextOrHide(titleView, text);
        }
    }

    /**
     * Replaces both the label and the click listener; setting it adds no dismiss on click.
     */
    public FcRCDlg setOkButton(String text, View.OnClickListener listener) {
        if (okButton != null) {
            okButton.setText(text);
            okButton.setOnClickListener(listener);
        }
        return this;
    }

    public void setInputVisible(boolean visible) {
        if (inputView != null) {
            inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        // A second show while visible is ignored.
        if (!this.isShowing()) {
            super.show();
        }
    }
}
