package com.veltetro.glance.base.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A simple popup menu built from a list of text items separated by thin dividers.
 */
public final class CommonPopup extends PopupWindow {

    /**
     * Number of items added so far. showAbove uses it to estimate the popup width at 50dp per
     * item.
     */
    private int itemCount = 0;
    private Context context;

    public CommonPopup(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.common_popup, null);
        setContentView(view);
        setAnimationStyle(R.style.common_popup);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Outside touches reach here because outside-touchable is set. They dismiss the popup and
        // are consumed.
        setTouchInterceptor((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    /** Adds a 1px wide, 15dp high divider to the popup layout. */
    private void addDivider() {
        View line = new View(context);
        // ARGB white at alpha 0x1A, about 10% opacity.
        line.setBackgroundColor(0x1AFFFFFF);
        ((LinearLayout) getContentView().findViewById(R.id.popup_linear))
                .addView(line, new ViewGroup.LayoutParams(1, dpToPx(15)));
    }

    /** Converts dp to px. */
    private int dpToPx(float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Adds a text item separated by thin dividers.
     *
     * @param text   label
     * @param onClick action invoked when the item is tapped
     */
    public void addItem(String text, final Function0<Unit> onClick) {
        LinearLayout linear = (LinearLayout) getContentView().findViewById(R.id.popup_linear);
        // Dividers go only between items. Three items give two dividers.
        if (linear.getChildCount() > 0) {
            addDivider();
        }
        itemCount++;

        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFFFFFFFF);
        // Unit 2 is scaled pixels, so 12sp.
        tv.setTextSize(2, 12.0f);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The item's action runs before the popup dismisses.
                onClick.invoke();
                CommonPopup.this.dismiss();
            }
        });

        tv.setText(text);
        tv.setText(text);
        // This 50dp minimum matches showAbove's per-item width estimate. Wider labels make that
        // estimate too small.
        tv.setMinWidth(dpToPx(50.0f));
        tv.setPaddingRelative(dpToPx(12.0f), 0, dpToPx(12.0f), 0);
        linear.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the popup above/overlapping the view.
     *
     * @param view anchor view
     */
    public void showAbove(View view) {
        // showAsDropDown measures x from the anchor's left edge. At density 1, width=200 and 2
        // items gives (200-100)/2 = 50.
        int xOffset = (int) ((view.getWidth() - (itemCount * dpToPx(50.0f))) / 2.0f);
        // showAsDropDown measures from the anchor's bottom. This offset puts the popup's top 33dp
        // above the anchor's top.
        int yOffset = -(view.getHeight() + dpToPx(33.0f));
        showAsDropDown(view, xOffset, yOffset);
    }
}
