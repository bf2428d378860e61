// Stands in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.BasePickerView), which no registry
// serves. A bottom panel shown over the activity (or, with isDialog, a dialog): a top bar (id
// rv_topbar: cancel, title, submit) or the builder's custom layout, then the wheels. A tap outside
// the panel dismisses it unless setOutSideCancelable(false).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.veltetro.glance.R;

public abstract class BasePickerView {
    /** The settings the builders collect. */
    public static class Options {
        public final Context context;
        public String titleText;
        public String submitText;
        public int submitColor = Color.BLUE;
        public int cancelColor = Color.BLUE;
        public int titleBgColor = Color.WHITE;
        public boolean outSideCancelable = true;
        public boolean dialog;
        public boolean cyclic;
        public int layoutRes;
        public com.bigkoo.pickerview.listener.CustomListener customListener;
        public int contentTextSize;
        public int option1;

        public Options(Context context) {
            this.context = context;
        }
    }

    protected final Options options;
    protected final FrameLayout rootView;
    protected final LinearLayout contentContainer;
    protected final LinearLayout wheels;
    private OnDismissListener dismissListener;
    private Dialog dialog;

    protected BasePickerView(Options options) {
        this.options = options;
        Context context = options.context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (this.options.outSideCancelable) {
                dismiss();
            }
        });
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            contentContainer.addView(createTopBar(context));
        }
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(-1, -2));
    }

    private View createTopBar(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setId(R.id.rv_topbar);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(options.cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        bar.addView(cancel, lp);
        TextView title = new TextView(context);
        title.setText(options.titleText);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, lp);
        TextView submit = new TextView(context);
        if (options.submitText != null) {
            submit.setText(options.submitText);
        } else {
            submit.setText(android.R.string.ok);
        }
        submit.setTextColor(options.submitColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(submit, lp);
        return bar;
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setWrapSelectorWheel(options.cyclic);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The library's own wheel takes this text size on any API level, but the platform
        // NumberPicker used here only has setTextSize from API 29, so on older devices the size is
        // ignored.
        if (options.contentTextSize > 0 && android.os.Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(options.contentTextSize * options.context.getResources().getDisplayMetrics().scaledDensity);
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        return wheel;
    }

    /** Calls the builder's select listener with the wheels' current values. */
    protected abstract void returnData(View clickView);

    public void returnData() {
        returnData(null);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (options.dialog) {
            if (dialog == null) {
                rootView.removeView(contentContainer);
                dialog = new Dialog(options.context);
                dialog.setContentView(contentContainer);
                dialog.setCanceledOnTouchOutside(options.outSideCancelable);
                dialog.setOnDismissListener(d -> onDismissed());
            }
            dialog.show();
            return;
        }
        Activity activity = activityOf(options.context);
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(rootView, new FrameLayout.LayoutParams(-1, -1));
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            return;
        }
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        onDismissed();
    }

    private void onDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
