/*
 * Drives ShareManager.share on a plain activity and collects the results passed to the listener
 * given to init. Which apps appear installed decides the path. Without QQ, a result arrives after
 * the main looper runs. Without WeChat, a failure is reported at once. With WeChat installed and a
 * link share, no result is reported.
 */
package com.veltetro.platform.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private final List<ThirdShareResult> results = new ArrayList<>();
    private ShareManager shareManager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shareManager = new ShareManager(activity);
        shareManager.init(results::add);
    }

    @Test
    public void qqShareWithoutQqEndsAsCancelOnPlatform2() {
        ThirdShareInfo info = new ThirdShareInfo();
        info.setPlatform(2);
        info.setTitle("t");
        info.setTargetUrl("https://example.com/a");

        shareManager.share(info);
        // The QQ result is posted, so it only arrives after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getResult());
        // The result names the platform it came from, 2 here.
        assertEquals(2, results.get(0).getSharePlatform());
    }

    @Test
    public void weChatLinkShareWithoutAPictureDoesNotCrash() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A one-byte signature is enough for the shadow package manager to list the package as
        // installed.
        weChat.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ThirdShareInfo info = new ThirdShareInfo();
        info.setPlatform(0);
        info.setTitle("t");
        info.setTargetUrl("https://example.com/a");

        shareManager.share(info);

        // With WeChat present and no picture, share returns without throwing and no result is
        // reported yet.
        assertEquals(0, results.size());
    }

    @Test
    public void weChatShareWithoutWeChatFailsAtOnce() {
        ThirdShareInfo info = new ThirdShareInfo();
        info.setPlatform(1);

        // The looper is not idled here, so the failure must be reported synchronously.
        shareManager.share(info);

        assertEquals(1, results.size());
        // Code 2 comes with a text description, unlike code 1 for the QQ share.
        assertEquals(2, results.get(0).getResult());
        assertEquals("WeChat is not installed", results.get(0).getResultDescription());
    }
}
