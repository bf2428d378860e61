package com.veltetro.pictureservice.fresco;

import android.content.Context;
import android.util.Log;

import com.veltetro.base.utils.Logger;
import com.veltetro.base.utils.ReflectUtils;

import d.e.d.d.k_2;
import d.e.i.b.q;
import d.e.i.d.i_2;
import d.e.i.d.o;

import java.io.File;

public class FrescoInitializer {

    private static i_2 pipelineConfig;
    private static File cacheDir;
    private static String cacheFolderName;
    private static String smallCacheFolderName;

    public static DecoderWrapper decoderWrapper;

    /**
     * The memory cache budget is a quarter of the heap limit; for example, a 256 MB maximum gives
     * 64 MB.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    public static final int memoryCacheSize = maxMemory / 4;

    private static i_2 createPipelineConfig(Context context) {

        // Both disk caches share cacheDir and differ only in folder name and sizes: 50, 10 and 5
        // MB here, against 50, 30 and 10 MB below.
        d.e.b.b.c_2 mainDiskCacheConfig = d.e.b.b.c_2.m(context)
                .o(cacheDir)
                .n(smallCacheFolderName)
                .p(50 * 1024 * 1024)
                .q(10 * 1024 * 1024)
                .r(5 * 1024 * 1024)
                .m();

        d.e.b.b.c_2 smallDiskCacheConfig = d.e.b.b.c_2.m(context)
                .o(cacheDir)
                .n(cacheFolderName)
                .p(50 * 1024 * 1024)
                .q(30 * 1024 * 1024)
                .r(10 * 1024 * 1024)
                .m();

        // Only the byte size is bounded; the entry and eviction-queue limits are set to
        // Integer.MAX_VALUE.
        int bitmapCacheParamsMaxCacheEntries = Integer.MAX_VALUE;
        int bitmapCacheParamsMaxEvictionQueueSize = Integer.MAX_VALUE;
        int bitmapCacheParamsMaxEvictionQueueEntries = Integer.MAX_VALUE;
        int bitmapCacheParamsMaxCacheSize = memoryCacheSize;

        final q bitmapCacheParams = new q(bitmapCacheParamsMaxCacheSize, bitmapCacheParamsMaxCacheEntries,
                bitmapCacheParamsMaxCacheSize, bitmapCacheParamsMaxEvictionQueueSize,
                bitmapCacheParamsMaxEvictionQueueEntries);

        // Always returns the same params object, so the limits never change at runtime.
        k_2 mSupplier = new k_2<q>() {
            @Override
            public q get() {
                return bitmapCacheParams;
            }
        };

        i_2.b configBuilder = i_2.I(context)
                .I(true)
                .H(mSupplier)
                .J(smallDiskCacheConfig)
                .K(mainDiskCacheConfig);

        return configBuilder.G();
    }

    public static com.facebook.drawee.e.a createHierarchy(Context context) {
        com.facebook.drawee.e.b builder = new com.facebook.drawee.e.b(context.getResources());
        return builder.a();
    }

    /**
     * Built once and reused. Debug logging is switched on only during that first build, so
     * FrescoImageLoader.debugLog must be set before init.
     */
    public static i_2 getPipelineConfig(Context context) {
        if (pipelineConfig == null) {
            pipelineConfig = createPipelineConfig(context);
            if (FrescoImageLoader.debugLog) {
                d.e.d.e.a.n(Log.DEBUG);
            }
        }
        return pipelineConfig;
    }

    /**
     * cacheDir and both folder names must be set before getPipelineConfig builds the disk caches.
     * wrapDecoder must run after the pipeline init whose fields it reads.
     */
    public static void init(Context context, String cachePath, String cacheFolderName, String smallCacheFolderName) {
        cacheDir = new File(cachePath);
        FrescoInitializer.cacheFolderName = cacheFolderName;
        FrescoInitializer.smallCacheFolderName = smallCacheFolderName;
        com.facebook.drawee.backends.pipeline.c_2.c(context, getPipelineConfig(context));
        wrapDecoder();
    }

    // Reaches the pipeline's default decoder through reflection and wraps it so decode errors yield null
    private static void wrapDecoder() {
        // Every reflected field is null-checked. Any failure is logged and leaves decoderWrapper
        // null, in which case requests carry no decoder options.
        try {
            o producerSequenceFactory = (o) ReflectUtils.getFieldValue(com.facebook.drawee.backends.pipeline.c_2.a(), "mProducerSequenceFactory");
            if (producerSequenceFactory != null) {
                d.e.i.d.n producerFactory = (d.e.i.d.n) ReflectUtils.getFieldValue(producerSequenceFactory, "mProducerFactory");
                if (producerFactory != null) {
                    d.e.i.g.c_2 imageDecoder = (d.e.i.g.c_2) ReflectUtils.getFieldValue(producerFactory, "mImageDecoder");
                    if (imageDecoder != null) {
                        d.e.i.g.c_2 defaultDecoder = (d.e.i.g.c_2) ReflectUtils.getFieldValue(imageDecoder, "mDefaultDecoder");
                        if (defaultDecoder != null) {
                            decoderWrapper = new DecoderWrapper(defaultDecoder);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Logger.logException(th);
        }
    }
}
