/*
 * Plain holder for one message made of several images: a message id plus the list of image paths,
 * both readable through getters. The path list is required to be non-null through
 * Intrinsics.checkNotNullParameter, and the passed list itself is kept as the field.
 */
package com.veltetro.glance.ui.chat.message;


import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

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

        Intrinsics.checkNotNullParameter(imgPaths, "imgPaths");
        this.messageId = messageId;
        imagePaths = imgPaths;
    }


    /**
     * The id is not set here, so messageId keeps the long default of 0.
     */
    public ImagesMessage(ArrayList<String> imgPaths) {

        Intrinsics.checkNotNullParameter(imgPaths, "imgPaths");
        imagePaths = imgPaths;
    }
}
