/*
 * A ViewPager under its own class name for the browser layout; both constructors only pass through
 * to ViewPager.
 */
package me.nereo.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The image browser's pager (layout activity_mis_imagebrowser).
 */
public class MISScrollViewPager extends ViewPager {

    public MISScrollViewPager(Context context) {
        super(context);
    }

    public MISScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
