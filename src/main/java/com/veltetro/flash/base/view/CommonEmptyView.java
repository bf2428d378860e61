/*
 * Builds an empty-state page by inflating common_empty_page into this RelativeLayout at full size
 * and exposing its tips text, icon and action button. The set methods return this so calls can be
 * chained, and each skips any view the layout did not provide.
 */
package com.veltetro.flash.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.flash.R;

public class CommonEmptyView extends RelativeLayout {

    TextView emptyTipsView;
    ImageView emptyIconView;
    TextView actionButton;

    public CommonEmptyView(Context context) {
        this(context, null, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflated without a parent, so the root's own layout attributes are ignored and the
        // MATCH_PARENT params below decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.common_empty_page, null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        emptyTipsView = view.findViewById(R.id.empty_tips);
        emptyIconView = view.findViewById(R.id.empty_icon);
        actionButton = view.findViewById(R.id.action_btn);
        addView(view, params);

    }

    public TextView getActionBtn() {
        return actionButton;
    }

    public ImageView getEmptyIcon() {
        return emptyIconView;
    }

    public TextView getEmptyTips() {
        return emptyTipsView;
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Null tips become an empty string, so the old text is cleared rather than kept.
     */
    public CommonEmptyView setEmptyTips(CharSequence tips) {
        if (tips == null) {
            tips = "";
        }
        if (emptyTipsView != null) {
            emptyTipsView.setText(tips);
        }
        return this;
    }

    /**
     * An icon id of 0 hides the icon instead of setting an image.
     */
    public CommonEmptyView setEmptyIcon(int icon) {
        if (emptyIconView != null) {
            if (icon == 0) {
                emptyIconView.setVisibility(GONE);
            } else {
                emptyIconView.setVisibility(VISIBLE);
                emptyIconView.setImageResource(icon);
            }
        }
        return this;
    }

    /**
     * Empty or null text hides the button, but the listener is set either way, so passing null
     * removes an earlier listener.
     */
    public CommonEmptyView setActionButton(String text, OnClickListener onClickListener) {
        if (actionButton != null) {
            if (TextUtils.isEmpty(text)) {
                actionButton.setVisibility(GONE);
            } else {
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(text);
            }
            actionButton.setOnClickListener(onClickListener);
        }
        return this;
    }
}
