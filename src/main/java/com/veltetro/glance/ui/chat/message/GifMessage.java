package com.veltetro.glance.ui.chat.message;

import kotlin.jvm.internal.Intrinsics;


/**
 * Immutable after construction: every field is set once in the constructor and only read through
 * getters.
 */
public final class GifMessage  {

    private long messageId;

    private long userId;

    public final long getMessageId(){
        return this.messageId;
    }

    public final long getUserId(){
        return this.userId;
    }

    private String gifUrl;

    public final String getGifUrl()  {
        return this.gifUrl;
    }

    private int height;

    public final int getHeight() {
        return this.height;
    }

    private int width;

    public final int getWidth()  {
        return this.width;
    }

    // The first two values are accepted but not stored.
    public GifMessage(long ignoredFirst, long ignoredSecond, long messageId, long userId, String gifUrl, int width, int height) {

        // gifUrl goes to Intrinsics.checkNotNullParameter with its parameter name before any field is assigned.
        Intrinsics.checkNotNullParameter(gifUrl, "gifUrl");
        this.messageId = messageId;
        this.userId = userId;
        this.gifUrl = gifUrl;
        this.width = width;
        this.height = height;
    }


}
