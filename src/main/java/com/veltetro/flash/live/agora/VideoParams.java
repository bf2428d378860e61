/*
 * Holds video width, height, bitrate and frame rate. Only the frame rate can be changed, and it
 * starts at 5; the other three stay 0 because nothing assigns them.
 */
package com.veltetro.flash.live.agora;

public class VideoParams {
    private int width;
    private int height ;
    private int bitrate ;
    private int fps = 5;

    public void setEnabled(boolean b) {
    }

    public void setFps(int i) {
        this.fps = i;
    }

    public int getWidth() {
        return width;
    }
    public int getHeight(){
        return height;
    }
    public int getFps(){
        return fps;
    }
    public int getBitrate(){
        return bitrate;
    }
}
