/*
 * A button-like row of an image and a text separated by a spacer view, inflated from
 * frecso_icon_text_btn_item and centred in this layout with 10 dp margins on both sides. The
 * constructor chain ends in initView, which first finds the inner views, then reads the icontext
 * styled attributes into fields, then pushes those fields through the public setters. The setters
 * keep the fields in step with the views and return the button for chaining. An empty text or a 0
 * icon id hides that part, and images load through PictureService.displayResId.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.R;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

public class FrecsoIconTextBtn extends RelativeLayout {

    TextView textView;
    FCImageView iconView;
    View marginView;
    private int textColor;
    private int textSize;
    private String text;
    private int iconResId;
    private int marginViewWidth;

    public FrecsoIconTextBtn(Context context) {
        this(context, null);
    }

    public FrecsoIconTextBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrecsoIconTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View rootV = LayoutInflater.from(context).inflate(R.layout.frecso_icon_text_btn_item, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 10.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 10.0F);
        textView = rootV.findViewById(R.id.text);
        iconView = rootV.findViewById(R.id.icon);
        marginView = rootV.findViewById(R.id.magin_view);
        addView(rootV, layoutParams);
        // Must follow the findViewById calls, because the setters below act on those views and
        // skip them when null.
        readAttributes(context, attrs, defStyleAttr);
        textView.setTextColor(textColor);
        // textSize is already in pixels, so the raw unit keeps it from being scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
        setMarginViewWidth(marginViewWidth);
        setIconRes(iconResId);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Default spacer width of 7.5 dp, converted with the application context.
        int defWidth = DensityUtils.dip2px(BaseApplication.getAppContext(), 7.5f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.icontext, defStyleAttr, 0);
        // Attributes are read by position in the icontext styleable, so these indices must match
        // the order of its declared attributes.
        this.text = typedArray.getString(3);
        this.marginViewWidth = typedArray.getDimensionPixelSize(1, defWidth);
        this.iconResId = typedArray.getResourceId(0, 0);
        textColor = typedArray.getColor(4, context.getResources().getColor(R.color.b1));
        // The default of 24 is in pixels, the unit getDimensionPixelSize returns.
        textSize = typedArray.getDimensionPixelSize(5, 24);
        // The TypedArray goes back to the system pool and can't be read after this.
        typedArray.recycle();
    }

    public FrecsoIconTextBtn setIconRes(int iconRes) {
        // The id is stored only when the image view exists; an id of 0 hides the image.
        if (iconView != null) {
            this.iconResId = iconRes;
            if (iconRes == 0) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                PictureService.displayResId(iconResId, iconView);
            }
        }
        return this;
    }

    public FrecsoIconTextBtn setText(String text) {
        // Null is treated as empty, which hides the text view and stores "".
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

    public FrecsoIconTextBtn setMarginViewWidth(int marginViewWidth) {
        this.marginViewWidth = marginViewWidth;
        // The cast requires the spacer's parent in the inflated layout to be a LinearLayout, and
        // marginView must already be found, so this only works after initView's lookups.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
        layoutParams.width = marginViewWidth;
        marginView.setLayoutParams(layoutParams);
        return this;
    }
}
