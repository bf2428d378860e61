/*
 * Builds an ActivButton directly with the app theme and checks that it starts with the center
 * layout visible. It also checks that resetViews hides every state part except the collect toggle.
 */
package com.veltetro.glance.ui.activ.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BaseApplication is configured as the application, so the view is built without the app's own
 * application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ActivButtonTest {

    @Test
    public void startsInTheApplyStageAndResetHidesEveryStatePart() {
        Context context = ApplicationProvider.getApplicationContext();
        // The theme is set before the view is built so that attributes its layout reads from the
        // theme can resolve.
        context.setTheme(R.style.AppTheme);
        ActivButton button = new ActivButton(context, null);
        assertEquals(View.VISIBLE, button.findViewById(R.id.center_layout).getVisibility());

        // These three parts are made visible first, so the asserts show that resetViews hid them.
        button.findViewById(R.id.right_text_lay).setVisibility(View.VISIBLE);
        button.findViewById(R.id.counttime_layout).setVisibility(View.VISIBLE);
        button.findViewById(R.id.center_text).setVisibility(View.VISIBLE);
        button.resetViews();
        assertEquals(View.GONE, button.findViewById(R.id.center_layout).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.right_text_lay).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.counttime_layout).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.center_text).getVisibility());
        // the collect toggle stays, it is drawn for every state
        assertEquals(View.VISIBLE, button.findViewById(R.id.left_text).getVisibility());
    }
}
