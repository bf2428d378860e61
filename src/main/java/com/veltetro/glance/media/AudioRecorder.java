/*
 * Records microphone audio to a file as mono AAC in a 3GP container at 44.1 kHz and 192 kbit/s,
 * and reports a loudness estimate while recording. startRecording creates, configures, prepares
 * and starts a new MediaRecorder, and stopRecording stops and releases it. Audio focus is
 * requested on start and abandoned on stop.
 */
package com.veltetro.glance.media;

import android.media.MediaRecorder;

import com.veltetro.base.util.Logger;
import com.veltetro.video.AudioFocusUtils;

public class AudioRecorder {

    public enum RecordState {
        IDLE, RECORDING
    }

    private MediaRecorder recorder;
    private RecordState state = RecordState.IDLE;

    /**
     * Turns the peak amplitude into decibels as 20·log10(amplitude), so 1000 gives 60 and 32767
     * gives about 90; an amplitude of 0 or 1 gives 0.
     */
    public int getDecibelLevel() {
        if (recorder != null && isRecording()) {
            double ratio = recorder.getMaxAmplitude() / 1.0;
            double db = 0;
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            return (int) db;
        } else {
            return 0;
        }
    }

    public boolean isRecording() {
        return recorder != null && state != RecordState.IDLE;
    }

    public void startRecording(String filePath) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(192000);
        try {
            AudioFocusUtils.requestDummyAudioFocus();
            // The state is set before prepare, so isRecording is true once start succeeds; the
            // catch resets it to IDLE, releases the recorder and leaves the field null.
            state = RecordState.RECORDING;
            recorder.prepare();
            recorder.start();
        } catch (Throwable throwable) {
            Logger.d("AudioCapture", "prepare() failed");
            Logger.logThrowable(throwable);
            state = RecordState.IDLE;
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        try {
            AudioFocusUtils.abandonAudioFocus();
            state = RecordState.IDLE;
            if (recorder != null) {
                try {
                    // Release and nulling run in finally, so the recorder is freed even if stop
                    // throws; the outer catch only logs.
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
        }
    }

}
