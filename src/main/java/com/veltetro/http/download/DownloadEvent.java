/*
 * Message that carries a download's state to DownloadObserver: an event code, a progress value,
 * and optionally an image and a local path. ofProgress builds code 1, which DownloadObserver sends
 * to onProgress; code 2 goes to onDownloaded.
 */
package com.veltetro.http.download;

import com.veltetro.http.model.HttpImage;

import java.io.File;

public class DownloadEvent {

    /**
     * Stays 0 unless the constructor sets it; DownloadObserver ignores every code other than 1 and
     * 2.
     */
    private int event = 0;
    private HttpImage image;
    private int progress = 0;
    private File file;
    private String path = "";


    public DownloadEvent(int event) {
        this.event = event;
    }

    public static DownloadEvent ofProgress(int progress) {
        DownloadEvent event = new DownloadEvent(1);
        event.progress = progress;
        return event;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public HttpImage getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }


    @Override
    public String toString() {
        // When file is null, the file part of the text is empty.
        return "event:" + event + ",progress:" + progress + ",file:" + (file != null ? file.getAbsolutePath() : "");
    }

    public int getEvent() {
        return event;
    }

    public void setImage(HttpImage image) {
        this.image = image;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
