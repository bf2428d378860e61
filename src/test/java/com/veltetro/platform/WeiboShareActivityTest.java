/*
 * Follows a share on platform 4 from WeiboShareActivity to the listener of a ThirdPartyShareHelper
 * on another activity. The activity stores its result in a process-wide store and finishes. The
 * helper reads that store when resumed and passes the stored result on once. The stores' static
 * instance fields are cleared by reflection first, so a result left by an earlier test can't be
 * delivered here.
 */
package com.veltetro.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.platform.model.ShareResult;
import com.veltetro.platform.model.ThirdPartyShareHelper;
import com.veltetro.platform.model.ThirdShareInfo;
import com.veltetro.platform.result.ShareResultManager;
import com.veltetro.platform.util.ThirdShareResultManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    @Before
    public void resetStores() throws Exception {
        // The stores are process-wide singletons; each test starts with a new application.
        for (Class<?> store : new Class<?>[]{ShareResultManager.class, ThirdShareResultManager.class}) {
            // A missing instance field throws NoSuchFieldException and fails the setup.
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            // A static field is set with null as its target object.
            instance.set(null, null);
        }
    }

    @Test
    public void cancelledWeiboShareReachesTheFlashScreenOnceOnResume() {
        ThirdShareInfo info = new ThirdShareInfo();
        info.setPlatform(4);
        info.setTitle("hello");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WeiboShareActivity.class)
                .putExtra("shareInfo", info);
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class, intent).create().get();
        // Work posted to the main looper runs only when the queue is drained, so it is idled
        // before checking that the activity has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(weibo.isFinishing());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyShareHelper helper = new ThirdPartyShareHelper(screen);
        List<ShareResult> results = new ArrayList<>();
        helper.setListener(results::add);
        helper.onResume();
        // The second onResume must find nothing, because the first one took the result.
        helper.onResume();

        assertEquals(1, results.size());
        // Result code 1 with no description is what this share leaves for the listener.
        assertEquals(1, results.get(0).getResultCode());
        assertNull(results.get(0).getDescription());
    }
}
