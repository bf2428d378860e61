/*
 * Checks how GlanceUrls compares a shared link with a page's base URL. A link made by appending
 * parameters to a base must match that base. It must not match another page's base, the same path
 * on another host, or an empty string.
 */
package com.veltetro.glance.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltetro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GlanceUrlsTest {

    @Test
    public void aSharedLinkMatchesItsOwnPageOnly() {
        String channelLink = GlanceUrls.getChannelUrl() + "ch=42";

        // The channel base is expected to point at the loopback host with an explicit port.
        assertTrue(channelLink.startsWith("http://127.0.0.1:"));
        assertTrue(GlanceUrls.matchesUrl(channelLink, GlanceUrls.getChannelUrl()));
        assertTrue(GlanceUrls.matchesUrl(GlanceUrls.getHomeUrl() + "&c=AB12", GlanceUrls.getHomeUrl()));
        assertFalse(GlanceUrls.matchesUrl(channelLink, GlanceUrls.getProfileUrl()));
        // The path matches but the host differs, so a match needs more than the path.
        assertFalse(GlanceUrls.matchesUrl("http://other.example/h5/channel?ch=42", GlanceUrls.getChannelUrl()));
        assertFalse(GlanceUrls.matchesUrl("", GlanceUrls.getChannelUrl()));
    }
}
