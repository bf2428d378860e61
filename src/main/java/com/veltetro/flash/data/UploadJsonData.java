/*
 * Holds the image, video and voice media of an upload, read only through getters.
 */
package com.veltetro.flash.data;

import com.veltetro.http.model.HttpImage;

public class UploadJsonData {

    private HttpImage img;
    private HttpImage video;
    private HttpImage voice;

    /**
     * Checks img, then video, then voice, and returns the first non-null one, or null when none is
     * set.
     */
    public HttpImage getImg() {
        if (img != null) {
            return img;
        }
        if (video != null) {
            return video;
        }

        if (voice != null) {
            return voice;
        }

        return null;
    }

    public HttpImage getVideo() {
        return video;
    }

    public HttpImage getVoice() {
        return voice;
    }
}
