/*
 * Builds a bottom-anchored dialog from text rows in code: optional title and message rows, one row
 * per item, the destructive items in red, then a separate cancel row. Item rows call choose with a
 * position counted across both arrays. The cancel row, back and a touch outside all go through
 * cancel, and the cancel listener reports -1. The answered flag is reset on every show, so only
 * the first outcome of each showing reaches the listener.
 */
package com.veltetro.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of choices with a cancel row. Choosing an item closes the sheet and reports its
 * index; cancelling (the cancel row, back, a touch outside) reports -1. Destructive items follow
 * the others in red and continue their numbering.
 */
public class ActionSheet extends Dialog {

    public enum ActionSheetStyle {
        ActionSheet
    }

    private final ActionSheetListener listener;
    /**
     * Set by the first answer after a show. Any later answer is ignored until show clears it.
     */
    private boolean answered;

    public ActionSheet(String title, String message, String cancelText, String[] items,
                       String[] destructiveItems, Context context, ActionSheetStyle style,
                       ActionSheetListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFF2F2F2);
        if (!TextUtils.isEmpty(title)) {
            // Title and message rows get no click listener, so tapping them does nothing.
            content.addView(row(context, title, 0xFF999999, 13, density, null));
        }
        if (!TextUtils.isEmpty(message)) {
            content.addView(row(context, message, 0xFF999999, 13, density, null));
        }
        // One counter serves both loops. With items [A, B] and destructiveItems [D], tapping D
        // reports index 2.
        int index = 0;
        if (items != null) {
            for (String item : items) {
                // A fresh final local per row gives each lambda its own position. The lambda could
                // not capture the changing counter.
                final int position = index++;
                content.addView(row(context, item, 0xFF222222, 16, density, v -> choose(position)));
            }
        }
        if (destructiveItems != null) {
            for (String item : destructiveItems) {
                final int position = index++;
                content.addView(row(context, item, 0xFFFF3B30, 16, density, v -> choose(position)));
            }
        }
        // A null or empty cancelText falls back to the literal Cancel.
        TextView cancel = row(context, TextUtils.isEmpty(cancelText) ? "Cancel" : cancelText, 0xFF222222, 16, density,
                v -> cancel());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8dp gap sets the cancel row apart from the last item.
        cancelParams.topMargin = (int) (8 * density);
        content.addView(cancel, cancelParams);

        setContentView(content);
        setCanceledOnTouchOutside(true);
        // Dialog.cancel runs this listener, so the cancel row, back and an outside touch all
        // report -1.
        setOnCancelListener(d -> answer(-1));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the content sit
            // flush with the screen's bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text, int color, int sp, float density,
                                View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        int padding = (int) (14 * density);
        view.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A bottom margin of the density truncated to pixels (3px at density 3) lets the grey
        // container show between the white rows as a divider.
        lp.bottomMargin = (int) density;
        view.setLayoutParams(lp);
        if (click != null) {
            view.setOnClickListener(click);
        }
        return view;
    }

    private void choose(int index) {
        // Reports before dismissing, so the listener runs while the sheet is still showing.
        // Dismiss does not trigger the cancel listener, and answered would block a later -1
        // anyway.
        answer(index);
        dismiss();
    }

    private void answer(int index) {
        if (answered) {
            return;
        }
        answered = true;
        if (listener != null) {
            listener.onItemClick(this, index);
        }
    }

    @Override
    public void show() {
        // Clearing the flag here lets a reused sheet report once for each showing.
        answered = false;
        super.show();
    }

    public void showSheet() {
        show();
    }
}
