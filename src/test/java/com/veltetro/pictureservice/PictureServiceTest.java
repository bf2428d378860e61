/*
 * Checks PictureService's URL helpers for image-host thumbnails and its Fresco-backed loading
 * under Robolectric. resizeUrl and thumbnailUrl are pure string functions. The two loading tests
 * need Fresco started through getImageLoader before any view gets a request.
 */
package com.veltetro.pictureservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.veltetro.base.BaseApplication;
import com.veltetro.pictureservice.fresco.FrescoImageLoader;
import com.veltetro.pictureservice.view.FCImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PictureServiceTest {

    @Test
    public void resizeUrlAddsAThumbnailOnlyForImageHostsAndOnlyOnce() {
        String url = "https://x.clouddn.com/a.jpg";
        String resized = PictureService.resizeUrl(url, 100, 80);
        assertEquals(url + "?imageMogr2/thumbnail/100x80", resized);
        // A URL that already carries the thumbnail is returned unchanged, even for another size,
        // so it never gets a second thumbnail.
        assertEquals(resized, PictureService.resizeUrl(resized, 50, 50));
        // Hosts other than clouddn.com pass through unchanged.
        assertEquals("https://other.example/a.jpg", PictureService.resizeUrl("https://other.example/a.jpg", 100, 80));
        // A zero side also leaves the URL untouched.
        assertEquals(url, PictureService.resizeUrl(url, 0, 80));
    }

    @Test
    public void blurIsAddedOnlyToAnImageMogr2Thumbnail() {
        // For an imageMogr2 thumbnail, the blur and png format are appended after the size.
        assertEquals("https://x.clouddn.com/a.jpg?imageMogr2/thumbnail/10x10/blur/50x50/format/png",
                PictureService.thumbnailUrl("https://x.clouddn.com/a.jpg", 10, 10));
        // A vframe URL gets w and h path segments instead, with no blur.
        assertEquals("https://x.clouddn.com/v?vframe/jpg/w/10/h/10",
                PictureService.thumbnailUrl("https://x.clouddn.com/v?vframe/jpg", 10, 10));
    }

    @Test
    public void sizedDisplayLoadsIntoTheViewButAZeroSizeLoadsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PictureService.getImageLoader(); // starts Fresco, as the app does at launch
        FCImageView loaded = new FCImageView(app);
        FCImageView skipped = new FCImageView(app);

        PictureService.displayImageSized("https://x.clouddn.com/a.jpg", loaded, 40, 40);
        // A zero width makes displayImageSized skip the load, so this view never gets a
        // controller.
        PictureService.displayImageSized("https://x.clouddn.com/a.jpg", skipped, 0, 40);

        assertNotNull(loaded.getController());
        assertNull(skipped.getController());
    }

    @Test
    public void requestsResizeOnlyWithBothSidesPositive() {
        FrescoImageLoader loader = (FrescoImageLoader) PictureService.getImageLoader();
        Uri uri = Uri.parse("file:///sdcard/a.jpg");

        // ResizeOptions carry the width and height exactly as given.
        ImageRequest sized = loader.createRequest(uri, 80, 60);
        assertEquals(80, sized.getResizeOptions().width);
        assertEquals(60, sized.getResizeOptions().height);
        // One zero side drops resizing but still builds a request, while a null Uri builds no
        // request.
        assertNull(loader.createRequest(uri, 80, 0).getResizeOptions());
        assertNull(loader.createRequest(null, 80, 60));
    }
}
