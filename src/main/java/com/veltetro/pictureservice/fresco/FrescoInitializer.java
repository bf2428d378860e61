/*
 * Configures and starts Fresco when init is called, which FrescoImageLoader.getInstance does on
 * first use. init stores the cache directory and folder names in static fields that
 * createPipelineConfig reads, so they must be set before getPipelineConfig runs. It then
 * initializes Fresco, then the big-image viewer with a Glide loader, and finally wrapDecoder. The
 * pipeline config is built once and cached. If any reflective step in wrapDecoder fails,
 * decoderWrapper stays null and requests use Fresco's default decoding.
 */
package com.veltetro.pictureservice.fresco;

import android.content.Context;
import android.util.Log;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ReflectUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ProducerFactory;
import com.facebook.imagepipeline.core.ProducerSequenceFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

import java.io.File;

public class FrescoInitializer {

    private static ImagePipelineConfig pipelineConfig;
    private static File cacheDir;
    private static String cacheFolderName;
    private static String smallCacheFolderName;

    /**
     * Null until wrapDecoder succeeds; FrescoImageLoader checks it on every request it builds.
     */
    public static DecoderWrapper decoderWrapper;

    /**
     * Heap limit from the runtime; a 256 MB limit gives a 64 MB bitmap memory cache.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    public static final int memoryCacheSize = maxMemory / 4;

    private static ImagePipelineConfig createPipelineConfig(Context context) {

        // Main disk cache under cacheDir: 50 MB normally, 10 MB on low disk space and 5 MB on very
        // low disk space.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(cacheDir)
                .setBaseDirectoryName(smallCacheFolderName)
                .setMaxCacheSize(50 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1024 * 1024)
                .build();

        // Cache for small images in the same base directory: 50 MB, 30 MB and 10 MB for the same
        // three disk states.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(cacheDir)
                .setBaseDirectoryName(cacheFolderName)
                .setMaxCacheSize(50 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024)
                .build();

        // Apart from memoryCacheSize, which is passed twice below, every limit is
        // Integer.MAX_VALUE, so the count limits never bind.
        int bitmapCacheParamsMaxCacheEntries = Integer.MAX_VALUE;
        int bitmapCacheParamsMaxEvictionQueueSize = Integer.MAX_VALUE;
        int bitmapCacheParamsMaxEvictionQueueEntries = Integer.MAX_VALUE;
        int bitmapCacheParamsMaxCacheSize = memoryCacheSize;

        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(bitmapCacheParamsMaxCacheSize, bitmapCacheParamsMaxCacheEntries,
                bitmapCacheParamsMaxCacheSize, bitmapCacheParamsMaxEvictionQueueSize,
                bitmapCacheParamsMaxEvictionQueueEntries);

        // Always returns the same params object, so the memory cache limits are fixed when the
        // config is built.
        Supplier<MemoryCacheParams> mSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        // Downsampling lets Fresco decode large images at the requested resize size rather than at
        // full resolution.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(mSupplier)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setMainDiskCacheConfig(mainDiskCacheConfig);

        return configBuilder.build();
    }

    /**
     * Builds a hierarchy with the library defaults only; no placeholder or scale type is set here.
     */
    public static GenericDraweeHierarchy createHierarchy(Context context) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        return builder.build();
    }

    /**
     * Built lazily once. The debug log level is raised only at that moment, and only if debugLog
     * is already true.
     */
    public static ImagePipelineConfig getPipelineConfig(Context context) {
        if (pipelineConfig == null) {
            pipelineConfig = createPipelineConfig(context);
            if (FrescoImageLoader.debugLog) {
                FLog.setMinimumLoggingLevel(Log.DEBUG);
            }
        }
        return pipelineConfig;
    }

    /**
     * Static fields are set first because getPipelineConfig reads them while building the disk
     * caches. A second init call runs Fresco.initialize again but reuses the first config.
     */
    public static void init(Context context, String cachePath, String cacheFolderName, String smallCacheFolderName) {
        cacheDir = new File(cachePath);
        FrescoInitializer.cacheFolderName = cacheFolderName;
        FrescoInitializer.smallCacheFolderName = smallCacheFolderName;
        Fresco.initialize(context, getPipelineConfig(context));
        // the image browser's BigImageView loads through BigImageViewer's loader
        BigImageViewer.initialize(GlideImageLoader.with(context.getApplicationContext()));
        // Must follow Fresco.initialize, since wrapDecoder reads fields of the live image
        // pipeline.
        wrapDecoder();
    }

    // Reaches the pipeline's default decoder through reflection and wraps it so decode errors yield null
    private static void wrapDecoder() {
        try {
            // Walks private fields by name: pipeline, producer sequence factory, producer factory,
            // its decoder, then that decoder's default decoder. A null at any step leaves
            // decoderWrapper unset.
            ProducerSequenceFactory producerSequenceFactory = (ProducerSequenceFactory) ReflectUtils.getFieldValue(Fresco.getImagePipeline(), "mProducerSequenceFactory");
            if (producerSequenceFactory != null) {
                ProducerFactory producerFactory = (ProducerFactory) ReflectUtils.getFieldValue(producerSequenceFactory, "mProducerFactory");
                if (producerFactory != null) {
                    ImageDecoder imageDecoder = (ImageDecoder) ReflectUtils.getFieldValue(producerFactory, "mImageDecoder");
                    if (imageDecoder != null) {
                        ImageDecoder defaultDecoder = (ImageDecoder) ReflectUtils.getFieldValue(imageDecoder, "mDefaultDecoder");
                        if (defaultDecoder != null) {
                            decoderWrapper = new DecoderWrapper(defaultDecoder);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure, such as a missing field or a failed cast, is logged and ignored.
            Logger.logException(th);
        }
    }
}
