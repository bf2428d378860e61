/*
 * Streams an OkHttp response body into a file while feeding an RxJava emitter. Each change in the
 * whole percent written becomes a progress event. Once both streams are closed, a done event with
 * the file's absolute path follows.
 */
package com.veltetro.http.transfer;

import com.veltetro.http.upload.UploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.ObservableEmitter;
import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to a file, emitting the percent written (when the length is known)
 * and then a done event carrying the file's path.
 */
public class ResponseWriter {

    private final ObservableEmitter<UploadResult> emitter;
    private final File file;

    public ResponseWriter(ObservableEmitter<UploadResult> emitter, File file) {
        this.emitter = emitter;
        this.file = file;
    }

    public void write(ResponseBody body) throws IOException {
        // contentLength is -1 when the length is unknown, so total > 0 fails and only the done
        // event is sent.
        long total = body.contentLength();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // Multiplying before dividing keeps whole percents without floating point:
                    // 4096 of 16384 bytes gives 25. lastPercent sends an event only when that
                    // number changes.
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent && !emitter.isDisposed()) {
                        lastPercent = percent;
                        emitter.onNext(UploadResult.ofProgress(percent));
                    }
                }
            }
        }
        // Built only after the try block has closed both streams, so the reported path names a
        // fully written file. An IOException skips this step and reaches the caller instead.
        UploadResult done = new UploadResult(UploadResult.EVENT_DONE);
        done.setLocalPath(file.getAbsolutePath());
        if (!emitter.isDisposed()) {
            emitter.onNext(done);
        }
    }
}
