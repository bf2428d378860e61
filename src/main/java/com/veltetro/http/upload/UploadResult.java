package com.veltetro.http.upload;

import com.veltetro.http.download.DownloadEvent;
import com.veltetro.http.model.HttpImage;

/**
 * An upload's (or a download's) events: EVENT_PROGRESS carries the percent, EVENT_DONE the stored
 * image (upload) or the local path (download).
 */
public class UploadResult extends DownloadEvent {

    public static final int EVENT_PROGRESS = 1;
    public static final int EVENT_DONE = 2;

    public UploadResult(int event) {
        super(event);
    }

    public static UploadResult ofProgress(int progress) {
        UploadResult result = new UploadResult(EVENT_PROGRESS);
        result.setProgress(progress);
        return result;
    }

    /**
     * The uploaded file as the server stored it.
     */
    public void setUrl(HttpImage image) {
        setImage(image);
    }

    public HttpImage getHttpImage() {
        return getImage();
    }

    public void setLocalPath(String path) {
        setPath(path);
    }

    public String getLocalPath() {
        return getPath();
    }

    public HttpImage getUnploadedImg() {
        return getImage();
    }

    public String getUploadedLocalPath() {
        return getPath();
    }

    /**
     * The local file that was uploaded.
     */
    public String getSourceUrl() {
        return getPath();
    }
}
