/*
 * Callbacks a trimmer uses to report that a trim started, succeeded with an output path, or was
 * cancelled.
 */
package com.veltetro.video.trimer.interfaces;

public interface OnTrimVideoListener {
    void onTrimStart();

    void onTrimSuccess(String outputVideoPath);

    void onCancel();
}
