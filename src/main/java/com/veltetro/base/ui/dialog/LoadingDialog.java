/*
 * Builds a modal progress dialog in code: a rounded, mostly opaque black box with a spinner and an
 * optional line of white text, over a transparent window. Callers set the text and the cancel
 * listener, then pair showDialog with dismissDialog. Both check isShowing, so repeating either
 * call changes nothing.
 */
package com.veltetro.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal spinner with a line of text. Back cancels it and tells the cancel listener; touches
 * outside do not.
 */
public class LoadingDialog {
    private final Context context;
    private final Dialog dialog;
    private final TextView textView;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Being cancelable lets the back key end the dialog and fire the cancel listener, while
        // touches outside the box cannot end it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // Sizes are written in dp and scaled by density. At density 2.0, padding is 40px, the
        // corner radius 16px and the minimum width 240px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.setMinimumWidth((int) (120 * density));

        content.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        content.addView(textView, textParams);

        dialog.setContentView(content);
        // Without this, the window's default background would frame the rounded box; a transparent
        // one leaves only the box visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLoadingText(String text) {
        textView.setText(text);
        // An empty or null text hides the TextView entirely, so its top margin leaves no blank gap
        // under the spinner.
        textView.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void showDialog() {
        // Nothing is shown once the owning activity is finishing, since its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
