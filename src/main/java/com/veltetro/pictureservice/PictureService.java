/*
 * Static entry point for image display. It rewrites image URLs on the configured image hosts so
 * the server returns a thumbnail, then hands display to the Fresco singleton from getImageLoader.
 * Hosts are matched by substring, and the two setters change them for every later call. resizeUrl,
 * thumbnailUrl and blurUrl only build strings, while the display methods build a URL or Uri and
 * call the loader. The sized display paths require positive sizes; otherwise they log an error and
 * display nothing.
 */
package com.veltetro.pictureservice;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.pictureservice.view.FCHeadImageView;
import com.veltetro.pictureservice.fresco.FrescoImageLoader;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.imagepipeline.image.ImageInfo;

@SuppressWarnings("unused")
public class PictureService {
    private static String mainDomain = "photos.example";

    private static String qiniuDomain = "clouddn.com";
    private static String imageHost = "images.photos.example";

    private static String[] thumbnailSuffixes = new String[]{
            "?imageView2",
            "?imageMogr2"
    };

    /**
     * Appends thumbnail parameters only when the URL is non-empty, both sizes are positive, and it
     * contains one of the image hosts. Otherwise the URL is returned unchanged, including URLs
     * that match only mainDomain.
     */
    public static String resizeUrl(String url, int w, int h) {
        if (!TextUtils.isEmpty(url) && w > 0 && h > 0) {
            if (url.contains(qiniuDomain) || url.contains(imageHost)) {
                url = appendThumbnailParams(url, w, h, null);
            } else if (url.contains(mainDomain)) {
            }
        }
        return url;
    }

    /**
     * Same as resizeUrl, but passes the view along so a drawee view rounded as a circle gets PNG
     * output.
     */
    private static String resizeUrlForView(String url, int w, int h, View view) {
        if (!TextUtils.isEmpty(url) && w > 0 && h > 0) {
            if (url.contains(qiniuDomain) || url.contains(imageHost)) {
                url = appendThumbnailParams(url, w, h, view);
            } else if (url.contains(mainDomain)) {
            }
        }
        return url;
    }
    
    public static void displayResId(int resId, ImageView view) {
        Uri uri = Uri.parse("res://" + BaseApplication.getInstance().getPackageName() + "/" + resId);
        String uriString = uri.toString();
        getImageLoader().displayImage(uriString, view);
    }

    public static void displayImage(String url, ImageView imageView) {
        // Head image views always go through the sized path at 80x80, which both rewrites the URL
        // and sets decode resize options.
        if (imageView instanceof FCHeadImageView) {
            displayImageSized(url, imageView, 80, 80);
        } else {
            getImageLoader().displayImage(url, imageView);
        }
    }

    public static void displayImageSized(String url, ImageView imageView, int width, int height) {

        // A zero or negative size only logs; no request is made, and the view keeps whatever it
        // showed before.
        if (width > 0 && height > 0) {
            url = resizeUrlForView(url, width, height, imageView);
            getImageLoader().displayImageSized(url, width, height, imageView);
        } else {
            Logger.error("displayImage width&height cant be zero!");
        }
    }
    
    public static void displayFile(String filePath, ImageView imageView) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        Uri uri;
        if (filePath.contains("://")) {
            uri = Uri.parse(filePath);
        } else {
            uri = Uri.parse("file://" + filePath);
        }
        getImageLoader().displayUri(imageView, uri);
    }

    /**
     * Unlike displayImageSized, this does not rewrite the URL for thumbnails; it only turns it
     * into a Uri, and the size goes into decode resize options.
     */
    public static void displayImageWithListener(String url, int width, int height, ImageView imageView, ControllerListener<ImageInfo> listener) {

        if (width > 0 && height > 0) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Uri uri;
            if (url.contains("://")) {
                uri = Uri.parse(url);
            } else {
                uri = Uri.parse("file://" + url);
            }
            getImageLoader().displayImageWithListener(imageView, width, height, uri, listener);
        } else {
            Logger.error("displayImage width&height cant be zero!");
        }
    }

    /**
     * Thumbnail URL with a fixed blur of 50x50.
     */
    public static String thumbnailUrl(String url, int width, int height) {
        return blurUrl(url, width, height, 50, 50);
    }

    /**
     * Blur is appended only when the URL ends up containing an imageMogr2 query. Example: a host
     * URL at 200x100 becomes url?imageMogr2/thumbnail/200x100/blur/50x50/format/png. A URL
     * carrying imageView2, a ?vframe/ query, or a host that does not match gets no blur.
     */
    public static String blurUrl(String url, int width, int height, int intensity, int pixela) {
        if (TextUtils.isEmpty(url))
            return url;
        url = resizeUrl(url, width, height);
        if (url.contains("?imageMogr2")) {
            url = url + "/blur/" + intensity + "x" + pixela;
            url = url + "/format/png";
        }
        return url;
    }

    /**
     * Each call goes through the synchronized singleton getter, and the first call reads config
     * and initializes Fresco.
     */
    public static ImageLoader getImageLoader() {
        return FrescoImageLoader.getInstance(BaseApplication.getContext());
    }

    /**
     * URLs that already carry imageView2 or imageMogr2 are returned untouched, so parameters are
     * never doubled. URLs containing ?vframe/ get /w/W/h/H appended. All others get
     * ?imageMogr2/thumbnail/WxH, plus /format/png when the view is a drawee rendered as a circle.
     */
    private static String appendThumbnailParams(String url, int w, int h, View view) {
        for (String suffix : thumbnailSuffixes) {
            if (url.contains(suffix)) {
                return url;
            }
        }

        if (url.contains("?vframe/")) {
            url = url + "/w/" + w + "/h/" + h;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("?imageMogr2/thumbnail/").append(w).append("x").append(h);
            if (view instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) view;
                if (draweeView.getHierarchy() != null
                        && draweeView.getHierarchy().getRoundingParams() != null
                        && draweeView.getHierarchy().getRoundingParams().getRoundAsCircle()) {
                    builder.append("/format/png");
                }
            }
            return builder.toString();
        }

        return url;
    }

    /**
     * The host setters are static, so they change matching for all later calls in the process.
     */
    public static void setQiniuDomain(String qiniuDomain) {
        PictureService.qiniuDomain = qiniuDomain;
    }

    public static void setImageHost(String imageHost) {
        PictureService.imageHost = imageHost;
    }
}
