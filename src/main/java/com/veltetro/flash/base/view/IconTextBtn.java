/*
 * Shows an optional icon and optional text centred inside a RelativeLayout, configured from the
 * icontext styleable attributes and later through chainable setters. Construction first reads the
 * attributes into fields, then inflates icon_text_btn_item and applies color and size. It finally
 * runs setText, setMarginWidth and setIcon so that the inflated views match the attributes. The
 * magin_view spacer is shown only while an icon is set and is hidden along with it, so text
 * without an icon gets no extra gap.
 */
package com.veltetro.flash.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.flash.R;

import app.util.CommonUtils;

public class IconTextBtn extends RelativeLayout {

    TextView textView;
    ImageView iconView;
    View marginView;
    View itemView;

    private String text;
    private Drawable icon;
    private int marginWidth;
    private int horizontalMargin;
    private int textColor;
    private int textSize;

    public IconTextBtn(Context context) {
        this(context, null, 0);
    }

    /**
     * Attributes must be read before anything else because every field used below comes from them.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        readAttributes(context, attrs, defStyle);

        itemView = LayoutInflater.from(context).inflate(R.layout.icon_text_btn_item, null);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // horizontalMargin, 10 dp unless set, pads the inflated item equally on both sides.
        params.leftMargin = params.rightMargin = horizontalMargin;
        textView = itemView.findViewById(R.id.text);
        iconView = itemView.findViewById(R.id.icon);

        LinearLayout layout = itemView.findViewById(R.id.item_root);

        marginView = itemView.findViewById(R.id.magin_view);

        addView(itemView, params);

        textView.setTextColor(textColor);
        // Pixel units are used because textSize is already a pixel value from
        // getDimensionPixelSize; the default of 24 is raw pixels, not scaled.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // With no text or icon attribute, this hides the text view, the icon and the spacer.
        this.setText(text).setMarginWidth(marginWidth).setIcon(icon);

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStye) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.icontext,
                defStye, 0);
        // The indexes are positions in R.styleable.icontext: 0 icon, 1 spacer width, 2 horizontal
        // margin, 3 text, 4 text color, 5 text size. They must follow that array's order.
        text = typedArray.getString(3);

        marginWidth = typedArray
                .getDimensionPixelSize(1, DensityUtils
                        .dp2px(BaseApplication.getAppContext(), 7.5f));

        horizontalMargin = typedArray
                .getDimensionPixelSize(2, DensityUtils
                        .dp2px(BaseApplication.getAppContext(), 10f));

        icon = typedArray.getDrawable(0);

        textColor = typedArray.getColor(4,
                context.getResources().getColor(R.color.b1));
        textSize = typedArray.getDimensionPixelSize(5, 24);

        typedArray.recycle();
    }

    public IconTextBtn setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
        return this;
    }

    public IconTextBtn setMarginWidth(int w) {
        this.marginWidth = w;
        // Casts to LinearLayout params, so magin_view must sit directly inside a LinearLayout in
        // the inflated layout and already have layout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) marginView.getLayoutParams();
        lp.width = w;
        marginView.setLayoutParams(lp);
        return this;
    }

    public TextView getTextView() {
        return textView;
    }

    public IconTextBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    public IconTextBtn setIconSize(int size) {
        if (iconView != null) {
            CommonUtils.setSize(iconView, size, size);
        }
        return this;
    }

    public IconTextBtn setMarginVisible(boolean vis) {
        if (vis) {
            marginView.setVisibility(VISIBLE);
        } else {
            marginView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Null becomes empty, and empty text hides the text view; the field is only updated when the
     * text view exists.
     */
    public IconTextBtn setText(String text) {

        if (text == null) {
            text = "";
        }

        if (textView != null) {

            if ("".equals(text)) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
            }
            this.text = text;
            textView.setText(text);
        }

        return this;
    }

    public IconTextBtn setTextBold(boolean isBold) {
        if (textView != null) {
            textView.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
        }
        return this;
    }

    /**
     * Unlike setIcon, this does not update the icon field.
     */
    public IconTextBtn setIconResource(int icon) {

        if (iconView != null) {
            if (icon == 0) {
                iconView.setVisibility(GONE);
                setMarginVisible(false);
            } else {
                setMarginVisible(true);
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(icon);
            }
        }
        return this;
    }

    public IconTextBtn setIcon(Drawable icon) {

        if (iconView != null) {
            this.icon = icon;
            if (icon == null) {
                iconView.setVisibility(GONE);
                setMarginVisible(false);
            } else {
                setMarginVisible(true);
                iconView.setVisibility(VISIBLE);
                iconView.setImageDrawable(icon);
            }
        }
        return this;
    }

}
