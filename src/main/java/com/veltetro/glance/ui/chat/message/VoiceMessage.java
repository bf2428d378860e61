/*
 * Plain holder for a voice message: id, duration, timestamp and a non-null voice path, each read
 * through a getter. The constructors assign only the id and the path.
 */
package com.veltetro.glance.ui.chat.message;

import kotlin.jvm.internal.Intrinsics;


public final class VoiceMessage {

    private long messageId;

    private int duration;

    private long timestamp;

    private String voicePath;

    public final long getMessageId(){
        return this.messageId;
    }

    public final int getDuration(){
        return this.duration;
    }

    public final long getTimestamp(){
        return this.timestamp;
    }

    public final String getVoicePath(){
        return this.voicePath;
    }

    public VoiceMessage(long messageId, String voicePath) {

        Intrinsics.checkNotNullParameter(voicePath, "voicePath");
        this.messageId = messageId;
        this.voicePath = voicePath;
    }

    /**
     * The id is not set here, so messageId keeps the long default of 0.
     */
    public VoiceMessage(String voicePath) {

        Intrinsics.checkNotNullParameter(voicePath, "voicePath");
        this.voicePath = voicePath;
    }
}
