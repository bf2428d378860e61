// Stands in for AndroidVideoCache 2.7 (com.danikula.videocache.HttpProxyCacheServer), which no registry
// serves. Instead of a local proxy that caches while streaming: a fully cached video is played from
// its file; otherwise the original URL plays while the video is downloaded into the cache folder
// (video-cache in the app's cache dir) for next time.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"));
    }

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }

    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (url.startsWith("http") && downloading.add(url)) {
            downloader.execute(() -> download(url));
        }
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void shutdown() {
        downloader.shutdownNow();
    }

    private void download(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".download");
        try {
            cacheRoot.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // A finished download becomes the cached file and stays there. The library's default
            // builder caps its cache folder at 512 MB and removes the least recently used files
            // beyond that; this stub has no size limit and never removes cached videos.
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            part.delete();
        } finally {
            downloading.remove(url);
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return new File(cacheRoot, dot > 0 && path.length() - dot <= 5 ? name + path.substring(dot) : name);
    }
}
