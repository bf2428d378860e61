package com.veltetro.glance.ui.chat.message;

import f.y.d.k_2;

import java.util.ArrayList;

public final class ImagesMessage  {

    private long messageId;

    private ArrayList<String> imagePaths = new ArrayList<>();

    public final long getMessageId(){
        return this.messageId;
    }

    public final ArrayList<String> getImagePaths(){
        return this.imagePaths;
    }

    public ImagesMessage(long messageId, ArrayList<String> imgPaths) {

        k_2.c(imgPaths, "imgPaths");
        this.messageId = messageId;
        // The caller's list is stored and returned as is, so a change made through either
        // reference shows in this message.
        imagePaths = imgPaths;
    }


    /**
     * messageId stays 0 with this constructor.
     */
    public ImagesMessage(ArrayList<String> imgPaths) {

        k_2.c(imgPaths, "imgPaths");
        imagePaths = imgPaths;
    }
}
