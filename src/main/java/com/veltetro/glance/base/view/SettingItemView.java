/*
 * Builds one settings row by inflating a layout into this RelativeLayout and exposing its icon,
 * title, right icon, right text, switch and divider as public fields. Every setter returns this,
 * so calls can be chained. Each setter changes one child's visibility, content or margins. Hidden
 * children use GONE, so they take no space.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.R;

import app.util.CommonUtils;

public class SettingItemView extends RelativeLayout {

    protected View contentView;
    public ImageView icon;
    public TextView title;
    public ImageView rightIcon;
    public TextView rightText;
    public IosSwitchView switchView;
    public View divider;

    public SettingItemView(Context context) {
        super(context);
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null root drops the XML root's own layout params, so explicit
        // MATCH_PARENT params centred in the parent are supplied when the view is added.
        contentView = LayoutInflater.from(context).inflate(R.layout.setting_item_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon = (ImageView) contentView.findViewById(R.id.setting_icon);
        title = (TextView) contentView.findViewById(R.id.setting_title);
        rightIcon = (ImageView) contentView.findViewById(R.id.setting_right_icon);
        rightText = (TextView) contentView.findViewById(R.id.setting_right_text);
        switchView = (IosSwitchView) contentView.findViewById(R.id.setting_switch);
        divider = contentView.findViewById(R.id.create_circle_toolbar_div_line);
        addView(contentView, lp);
    }


    /**
     * Null is treated as empty. An empty string hides the view as GONE and a non-empty one shows
     * it; the text is set in both cases.
     */
    private void setTextOrHide(TextView view, String text) {
        if (text == null) {
            text = "";
        }
        if ("".equals(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
        view.setText(text);
    }


    public SettingItemView setDividerMargin(int dp) {
        CommonUtils.setMarginStartEnd(divider, dp, dp);
        return this;
    }

    /**
     * The listener goes on the inflated content view, which fills this row, not on the
     * SettingItemView itself.
     */
    public SettingItemView setItemClickListener(OnClickListener listener) {
        contentView.setOnClickListener(listener);
        return this;
    }

    /**
     * Any id of zero or below hides the icon, so 0 works as a "no icon" value.
     */
    public SettingItemView setRightIconRes(int resId) {
        if (resId <= 0) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageResource(resId);
        }
        return this;
    }


    /**
     * Casts to ConstraintLayout.LayoutParams, so the right icon must sit directly inside a
     * ConstraintLayout. The value is in pixels and is written to both the normal and the gone end
     * margin, so it applies whether or not the constraint target is GONE.
     */
    public SettingItemView setRightIconEndMargin(int endMargin) {
        if (rightIcon != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rightIcon.getLayoutParams();
            lp.goneEndMargin = endMargin;
            lp.rightMargin = endMargin;
            rightIcon.setLayoutParams(lp);
        }

        return this;
    }


    public SettingItemView setRightText(String text) {
        setTextOrHide(rightText, text);
        return this;
    }

    /**
     * Takes a color resource id, resolved through BaseApplication, not a color value.
     */
    public SettingItemView setRightTextColor(int resId) {
        if (rightText != null) {
            rightText.setTextColor(BaseApplication.getResColor(resId));
        }
        return this;
    }


    public SettingItemView setIconRes(int resId) {
        if (resId <= 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(resId);
        }
        return this;
    }


    public SettingItemView setSwitchEndMargin(int endMargin) {
        if (switchView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) switchView.getLayoutParams();
            lp.goneEndMargin = endMargin;
            lp.rightMargin = endMargin;
            switchView.setLayoutParams(lp);
        }
        return this;
    }

    public SettingItemView setTitle(String text) {
        setTextOrHide(title, text);
        return this;
    }


    public SettingItemView setTitleStartMargin(int startMargin) {
        if (title != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) title.getLayoutParams();
            lp.goneStartMargin = startMargin;
            lp.leftMargin = startMargin;
            title.setLayoutParams(lp);
        }
        return this;
    }


    public SettingItemView setTitleColor(int resId) {
        if (title != null) {
            title.setTextColor(BaseApplication.getResColor(resId));
        }
        return this;
    }


    public SettingItemView setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * Switch mode hides the right icon and right text. Later setRightText or setRightIconRes calls
     * can still show them beside the switch.
     */
    public SettingItemView showSwitch(IosSwitchView.OnStateChangedListener listener) {
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);
        switchView.setOnStateChangedListener(listener);
        return this;
    }

    public SettingItemView setSwitchChecked(boolean checked) {
        switchView.setOn(checked);
        return this;
    }

}
