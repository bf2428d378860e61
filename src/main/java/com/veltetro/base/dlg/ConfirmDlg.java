/*
 * Confirmation dialog with title, description, OK and cancel buttons from the dialog_confirm
 * layout. The constructor sets the layout, and the setContentView override then looks up the four
 * views and wires cancel to dismiss the dialog. Every setter acts only after that lookup and is
 * skipped when its view is absent from the layout.
 */
package com.veltetro.base.dlg;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.veltetro.commonlib.R;

import app.util.CommonUtils;

public class ConfirmDlg extends FcCommonDlg {
    TextView titleView;
    TextView descView;
    TextView okButton;
    TextView cancelButton;
    private Activity activity;

    public ConfirmDlg(Activity activity) {
        super(activity);
        this.activity = activity;
        initContent();
    }

    private void initContent() {
        setContentView(R.layout.dialog_confirm);
    }


    private void onCancelClick(View view) {
        dissmissEvent();
    }

    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    public void dissmissEvent(){
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public void setOkClickListener(View.OnClickListener listener){
        if (okButton != null){
            okButton.setOnClickListener(listener);
        }
    }

    public void setOkText(String text){
        if (okButton != null){
            okButton.setText(text);
        }
    }

    public void setDescText(String text){
        if (descView != null){
            CommonUtils.setTextOrHide(descView, text);
        }
    }

    public void setDescColor(int colorResId){
        if (descView != null){
            // Takes a color resource id, resolved through the activity's resources.
            descView.setTextColor(activity.getResources().getColor(colorResId));
        }
    }

    public void setDescSize(int size){
        if (descView != null){
            // The value is taken as scaled pixels (sp).
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        }
    }

    public void setTitleText(String text){
        if (titleView != null){
            CommonUtils.setTextOrHide(titleView, text);
        }
    }

    /**
     * Runs for any later layout too, replacing the view references with those found in it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        okButton = findViewById(R.id.ok_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this::onCancelClick);
    }
}
