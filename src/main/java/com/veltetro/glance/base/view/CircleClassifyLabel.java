/*
 * Inflates the circle_classify_label layout and adds it as this layout's only child, stretched to
 * fill it and centred in it. All three constructors run the same setup, so the label's content
 * comes entirely from that layout resource.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.glance.R;

public class CircleClassifyLabel extends RelativeLayout {

    protected View contentView;

    public CircleClassifyLabel(Context context) {
        super(context);
        initView(context);
    }

    public CircleClassifyLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CircleClassifyLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the inflated root loses its own layout parameters, so the
        // MATCH_PARENT, centred parameters built next decide its size and place.
        contentView = LayoutInflater.from(context).inflate(R.layout.circle_classify_label, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        ImageView mIcon = contentView.findViewById(R.id.icon);
        TextView mLabel = contentView.findViewById(R.id.label);
        addView(contentView, layoutParams);
    }
}
