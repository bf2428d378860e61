/*
 * Builds AppDrawableView from attributes with a common radius and a top-left radius, then checks
 * the corner radii of the GradientDrawable it sets as its background.
 */
package com.veltetro.ui;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.veltetro.base.BaseApplication;
import com.veltetro.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppDrawableViewTest {

    @Test
    public void aCornerRadiusOverridesTheCommonRadiusOnlyForItsCorner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius, "8px")
                .addAttribute(R.attr.radiusLT, "16px")
                .build();

        AppDrawableView view = new AppDrawableView(activity, attrs);

        float[] radii = ((GradientDrawable) view.getBackground()).getCornerRadii();
        // GradientDrawable radii come as x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the first pair takes 16 and the others keep 8.
        assertArrayEquals(new float[]{16, 16, 8, 8, 8, 8, 8, 8}, radii, 0f);
    }
}
