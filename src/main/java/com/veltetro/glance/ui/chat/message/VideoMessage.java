/*
 * Plain holder for a video message: a message id and a non-null video path, checked through
 * Intrinsics.checkNotNullParameter before any field is assigned.
 */
package com.veltetro.glance.ui.chat.message;

import kotlin.jvm.internal.Intrinsics;


public final class VideoMessage {

    private long messageId;

    private String videoPath = "";

    public final long getMessageId() {
        return this.messageId;
    }

    public final String getVideoPath() {
        return this.videoPath;
    }

    public VideoMessage(long messageId, String videoPath) {

        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        this.messageId = messageId;
        this.videoPath = videoPath;
    }

    /**
     * The id is not set here, so messageId keeps the long default of 0.
     */
    public VideoMessage(String videoPath) {

        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        this.videoPath = videoPath;
    }
}
