/*
 * A placeholder for empty pages that inflates common_empty_page to fill itself and keeps
 * references to its tips text, icon and action button. Callers configure it through setters that
 * each return the view for chaining. The getters hand out the inner views for styling the setters
 * don't cover. All constructors funnel into the three-argument one with a default style of 0.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.glance.R;

public class CommonEmptyView extends RelativeLayout {

    TextView tipsView;
    ImageView iconView;
    TextView actionBtn;
    View rootView;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

    }

    /**
     * The view references are taken from the inflated root before it is added, and the root is
     * kept in rootView.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View rootV = LayoutInflater.from(context).inflate(R.layout.common_empty_page, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tipsView = rootV.findViewById(R.id.empty_tips);
        iconView = rootV.findViewById(R.id.empty_icon);
        actionBtn = rootV.findViewById(R.id.action_btn);
        addView(rootV, layoutParams);
        this.rootView = rootV;
    }

    public CommonEmptyView setActionBtn(String text, OnClickListener listener) {
        if (actionBtn != null) {

            // An empty or null label hides the button; any other text shows it with that text.
            if (!TextUtils.isEmpty(text)) {
                actionBtn.setVisibility(VISIBLE);
                actionBtn.setText(text);
            } else {
                actionBtn.setVisibility(GONE);
            }
            // The listener is set even when the button is hidden, and a null listener clears any
            // earlier one.
            actionBtn.setOnClickListener(listener);

        }
        return this;
    }


    public TextView getActionBtn() {
        return actionBtn;
    }

    public CommonEmptyView setEmptyIcon(int iconRes) {
        if (iconView != null) {
            // A resource id of 0 means no icon and hides the image view.
            if (iconRes == 0) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(iconRes);
            }
        }
        return this;
    }

    public ImageView getEmptyIcon() {
        return iconView;
    }

    public CommonEmptyView setEmptyTips(CharSequence emptyTips) {
        // Null becomes an empty string so the tips view is cleared rather than left with old text.
        if (emptyTips == null) {
            emptyTips = "";
        }
        if (tipsView != null) {
            tipsView.setText(emptyTips);
        }
        return this;
    }

    public TextView getEmptyTips() {
        return tipsView;
    }
}
