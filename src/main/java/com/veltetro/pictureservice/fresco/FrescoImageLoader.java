/*
 * Fresco-backed ImageLoader kept as one lazily created instance. The first getInstance call reads
 * config.properties from assets, which decides whether storage stays in the app folder and
 * supplies the root path and cache folder names. It then resolves the picture folder and
 * initializes Fresco through FrescoInitializer. Each display method acts only on SimpleDraweeView
 * targets: it turns its input into a Uri, builds an ImageRequest with createRequest, and sets a
 * new controller on the view. Requests get auto-rotation, the wrapped decoder once it exists, and
 * resize options when both sizes are positive.
 */
package com.veltetro.pictureservice.fresco;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.veltetro.base.util.Logger;
import com.veltetro.pictureservice.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FrescoImageLoader implements ImageLoader {

    /**
     * Root path from getRootPath plus app.pic.path; passed to FrescoInitializer as the base
     * directory for the disk caches.
     */
    String picFolderPath;

    private static FrescoImageLoader instance;

    /**
     * Read only when the pipeline config is first built, so setting it after that has no effect.
     */
    public static boolean debugLog = false;

    private static String rootPath;
    /**
     * Defaults to true, but getInstance overwrites it with whether app.root.folder.location equals
     * APP; a missing property gives false, which allows external storage.
     */
    private static boolean appFolderLocation = true;

    /**
     * Private, so instances come only from getInstance, which sets the picture folder after
     * construction.
     */
    private FrescoImageLoader(Context context) {

    }

    private static void closeQuietly(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses external storage plus rootPath when isExternalStorageUsable allows it. Otherwise it
     * uses the private directory Android creates for the name root (app_root). The directory is
     * created, with failures only printed, and returned with a trailing separator so picPath can
     * be appended directly.
     */
    public static String getRootPath(Context context) {
        String path = null;
        if (isExternalStorageUsable()) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + rootPath;
        } else {
            File cacheDirectory = context.getDir("root", Context.MODE_PRIVATE);
            path = cacheDirectory.getAbsolutePath();
        }

        try {
            ensureDir(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path + File.separator;
    }

    /**
     * Synchronized so two threads cannot both read the config and initialize Fresco. A missing or
     * unreadable config.properties becomes a RuntimeException, and a missing individual key
     * becomes null.
     */
    public synchronized static ImageLoader getInstance(Context context) {

        if (instance != null) {
            return instance;
        }

        InputStream inputStream = null;
        String picPath, cacheFolderName, smallCacheFolderName;
        try {
            inputStream = context.getResources().getAssets().open("config.properties");
            Properties properties = new Properties();
            properties.load(inputStream);

            String location = properties.getProperty("app.root.folder.location");
            appFolderLocation = TextUtils.equals("APP", location);

            picPath = properties.getProperty("app.pic.path");
            rootPath = properties.getProperty("app.root.path");
            cacheFolderName = properties.getProperty("app.pic.fresco.cache.folder.name");
            smallCacheFolderName = properties.getProperty("app.pic.fresco.cache.small.folder.name");

        } catch (IOException e) {
            throw new RuntimeException("config.properties error please check ~/assets/config.properties", e);
        } finally {
            // The stream is closed whether loading succeeded or threw.
            closeQuietly(inputStream);
        }

        instance = new FrescoImageLoader(context);
        // Picture folder is the root path plus app.pic.path, e.g. root/ plus pics gives root/pics.
        // It is set before FrescoInitializer.init receives it.
        instance.picFolderPath = getRootPath(context) + picPath;

        FrescoInitializer.init(context, instance.picFolderPath, cacheFolderName, smallCacheFolderName);
        return instance;
    }

    private Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri;
        if (url.contains("://")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse("file://" + url);
        }

        return uri;
    }

    private static void ensureDir(String path) throws IOException {
        File f = new File(path);
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Internal storage is forced when the config chose APP. Otherwise external storage counts only
     * when mounted, and any exception from the state query counts as unusable.
     */
    private static boolean isExternalStorageUsable() {

        if (appFolderLocation) {
            return false;
        }

        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void displayImageSized(String url, int w, int h, ImageView imageView) {
        Logger.debug("displayImage:" + url);
        if (imageView instanceof SimpleDraweeView) {

            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;

            if (TextUtils.isEmpty(url)) return;

            Uri uri = toUri(url);
            ImageRequest request = createRequest(uri, w, h);
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

            controllerBuilder.setImageRequest(request);
            controllerBuilder.setAutoPlayAnimations(true);
            controllerBuilder.setOldController(draweeView.getController());

            draweeView.setController(controllerBuilder.build());
        }
    }

    /**
     * Unlike the other display methods, this one does not pass the current controller and turns
     * animation auto-play off.
     */
    @Override
    public void displayImageWithListener(ImageView imageView, int w, int h, Uri uri, ControllerListener<ImageInfo> listener) {

        if (imageView instanceof SimpleDraweeView) {

            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;

            if (uri == null) return;

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

            controllerBuilder.setImageRequest(createRequest(uri, w, h));
            controllerBuilder.setAutoPlayAnimations(false);
            controllerBuilder.setControllerListener(listener);

            draweeView.setController(controllerBuilder.build());
        }
    }

    @Override
    public void displayUri(ImageView imageView, Uri uri) {

        if (imageView instanceof SimpleDraweeView) {

            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;

            if (uri == null) return;
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

            controllerBuilder.setImageRequest(createRequest(uri, 0, 0));
            controllerBuilder.setAutoPlayAnimations(true);

            draweeView.setController(controllerBuilder.build());
        }
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        Logger.debug("displayImage:" + url);
        if (imageView instanceof SimpleDraweeView) {

            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;

            if (TextUtils.isEmpty(url)) return;

            Uri uri = toUri(url);

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();

            controllerBuilder.setImageRequest(createRequest(uri, 0, 0));
            controllerBuilder.setAutoPlayAnimations(true);
            controllerBuilder.setOldController(draweeView.getController());

            draweeView.setController(controllerBuilder.build());
        }
    }

    /**
     * Returns null for a null Uri; the display methods check their input before calling.
     */
    public ImageRequest createRequest(Uri uri, int w, int h) {
        return createRequestWithOptions(uri, w, h, null);
    }

    /**
     * Options are added in order. Auto-rotation is always set. The wrapped decoder is added only
     * after FrescoInitializer has found it. Resize is set only when both sizes are positive (80,80
     * yes; 0,80 no). The postprocessor is added when one is given.
     */
    public ImageRequest createRequestWithOptions(Uri uri, int w, int h, Postprocessor listener) {

        if (uri == null) return null;

        ImageRequestBuilder imageRequestbuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        imageRequestbuilder.setRotationOptions(RotationOptions.autoRotate());

        if (FrescoInitializer.decoderWrapper != null) {
            ImageDecodeOptionsBuilder optionsBuilder = ImageDecodeOptions.newBuilder();
            optionsBuilder.setCustomImageDecoder(FrescoInitializer.decoderWrapper);
            imageRequestbuilder.setImageDecodeOptions(optionsBuilder.build());
        }

        if (w > 0 && h > 0) {
            imageRequestbuilder.setResizeOptions(new ResizeOptions(w, h));
        }

        if (listener != null) {
            imageRequestbuilder.setPostprocessor(listener);
        }
        return imageRequestbuilder.build();
    }
}
