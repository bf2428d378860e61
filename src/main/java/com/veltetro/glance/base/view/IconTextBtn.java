/*
 * A layout that centers one row holding an icon view, a spacer view and a text view. It is
 * configured from XML attributes first, then through chainable setters. The constructor reads the
 * attributes into fields, inflates the row and pushes those fields into the child views. The icon
 * and text setters hide their view, and for the icon also the spacer, when given no content, so an
 * empty part takes no space.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.R;

public class IconTextBtn extends RelativeLayout {
    private String text;
    private Drawable icon;
    private int textSize;
    private int textColor;
    /**
     * Width in pixels given to marginView, the gap view, not the size of the icon itself.
     */
    private int iconWidth;
    /**
     * Used as both the left and right margin of the centered row, in pixels.
     */
    private int horizontalMargin;

    View itemView;
    TextView titleView;
    ImageView iconView;
    View marginView;

    public IconTextBtn(Context context) {
        this(context, null);
    }

    public IconTextBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Must run first, because the setter calls at the end of this method apply the fields it
        // fills.
        readAttributes(context, attrs, defStyleAttr);

        itemView = LayoutInflater.from(context).inflate(R.layout.icon_text_btn_item, null);
        // WRAP_CONTENT in both directions, so the row is only as big as its content and sits
        // centered in this layout.
        RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(-2, -2);
        itemParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        itemParam.rightMargin = itemParam.leftMargin = horizontalMargin;

        titleView = itemView.findViewById(R.id.text);
        iconView = itemView.findViewById(R.id.icon);
        LinearLayout ll = itemView.findViewById(R.id.item_root);
        marginView = itemView.findViewById(R.id.magin_view);

        addView(itemView, itemParam);

        titleView.setTextColor(textColor);
        // The size read from attributes is in pixels, hence COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
        setIconWidth(iconWidth);
        setIcon(icon);

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values are read by their index in the icontext styleable array (0 icon, 1 gap, 2 margin,
        // 3 text, 4 color, 5 size), so reordering that declaration changes what each index
        // returns.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.icontext, defStyleAttr, 0);
        //要绘制的文字
        text = ta.getString(3);
        //图标与文字的间距,默认7.5dp
        iconWidth = ta.getDimensionPixelSize(1, DensityUtils.dp2px(BaseApplication.getAppContext(), 7.5f));
        //左右外边距,默认10dp
        horizontalMargin = ta.getDimensionPixelSize(2, DensityUtils.dp2px(BaseApplication.getAppContext(), 10));

        //初始化icon
        icon = ta.getDrawable(0);

        //初始化textColor
        textColor = ta.getColor(4, context.getResources().getColor(R.color.b1));

        // The default of 24 is raw pixels, not dp.
        textSize = ta.getDimensionPixelSize(5, 24);


        //获取完TypedArray后，调用recycle方法会被重用
        ta.recycle();
    }

    /**
     * An id of 0 hides both the icon and the gap so the label sits alone. Unlike setIcon, this
     * does not update the icon field.
     */
    public IconTextBtn setIconRes(int iconId) {
        if (iconView != null) {
            if (iconId == 0) {
                iconView.setVisibility(GONE);
                setIconVisible(false);
            } else {
                setIconVisible(true);
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(iconId);
            }
        }
        return this;
    }

    public IconTextBtn setIconVisible(boolean ishow) {
        if (ishow) {
            marginView.setVisibility(VISIBLE);
        } else {
            marginView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Also stores the drawable in the icon field; null hides both the icon and the gap.
     */
    public IconTextBtn setIcon(Drawable icon) {
        if (iconView != null) {
            this.icon = icon;
            if (icon == null) {
                iconView.setVisibility(GONE);
                setIconVisible(false);
            } else {
                setIconVisible(true);
                iconView.setVisibility(VISIBLE);
                iconView.setImageDrawable(icon);
            }
        }
        return this;
    }

    /**
     * Null counts as empty, and empty text hides the label with GONE so only the icon stays
     * centered.
     */
    public IconTextBtn setText(String text) {
        if (text == null) {
            text = "";
        }
        if (titleView != null) {
            if ("".equals(text)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            this.text = text;
            titleView.setText(text);
        }
        return this;
    }

    public IconTextBtn setTextColor(int textColor) {
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
        return this;
    }

    /**
     * marginView must be non-null and sit inside a LinearLayout, since its layout params are cast
     * to LinearLayout.LayoutParams.
     */
    public IconTextBtn setIconWidth(int width) {
        this.iconWidth = width;
        ViewGroup.LayoutParams layoutParams = marginView.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        linearLayoutParams.width = iconWidth;
        marginView.setLayoutParams(linearLayoutParams);
        return this;
    }

    public TextView getTextView() {
        return this.titleView;
    }

    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels, unlike the pixel
     * size applied at construction.
     */
    public IconTextBtn setTextSize(int textSize) {
        if (titleView != null) {
            titleView.setTextSize(textSize);
        }
        return this;
    }

}
