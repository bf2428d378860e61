package com.veltetro.glance.data;

/**
 * Upload tokens for the three media kinds and when they expire (epoch milliseconds).
 */
public class QiNiuToken {

    private String image_token;
    private String video_token;
    private String voice_token;
    private long expire_time;

    public String getImage_token() {
        return image_token;
    }

    public String getVideo_token() {
        return video_token;
    }

    public String getVoice_token() {
        return voice_token;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
