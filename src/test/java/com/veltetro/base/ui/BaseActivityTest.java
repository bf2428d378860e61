/*
 * Checks BaseActivity's permission callbacks: a callback registered for request code 7 ignores
 * results for other codes and answers only the first result for its own code.
 */
package com.veltetro.base.ui;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import com.veltetro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

    @Test
    public void aPermissionCallbackAnswersOnceForItsOwnRequestCode() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        int[] calls = {0};
        // The second argument is the request code the callback is tied to.
        activity.registerPermissionCallback((permissions, results) -> calls[0]++, 7);

        String[] permissions = {"android.permission.CAMERA"};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(8, permissions, granted);
        assertEquals(0, calls[0]);
        activity.onRequestPermissionsResult(7, permissions, granted);
        // The repeated result for code 7 leaves the count at 1, so a callback is dropped once it
        // has answered.
        activity.onRequestPermissionsResult(7, permissions, granted);
        assertEquals(1, calls[0]);
    }
}
