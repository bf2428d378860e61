/*
 * Builds the trimmer's frame strip and makes the cut with the platform media classes.
 * shootVideoThumbs samples frames at even time steps and scales them to one width. trim copies the
 * samples of every track from an extractor into a muxer without re-encoding, shifting timestamps
 * so the output starts at zero. Both methods release their media objects in finally blocks.
 */
package com.veltetro.video.trimer.trim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame thumbnails and the cut itself for the video trimmer.
 */
public class TrimVideoUtils {

    /**
     * Width of the frame strip: the screen width less a 20dp margin on each side.
     */
    public static final int VIDEO_FRAMES_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels
            - 2 * (int) (20 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * count frames spread evenly over the video's duration, scaled to thumbWidth wide. Frames
     * that cannot be read are skipped.
     */
    public static List<Bitmap> shootVideoThumbs(Context context, Uri uri, int count, long durationMs, int thumbWidth) {
        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // Microsecond step between samples: a 10000 ms video with count 10 gives 1000000 us,
            // so frames are taken at 0 s, 1 s, up to 9 s. A count of 0 throws ArithmeticException,
            // which the catch below absorbs, giving an empty list.
            long stepUs = durationMs * 1000 / count;
            for (int i = 0; i < count; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                // Height keeps the frame's aspect ratio: a 1920x1080 frame at thumbWidth 100 gives
                // 1080*100/1920 = 56. The Math.max guards prevent division by a zero width and a
                // zero height.
                int height = Math.max(1, frame.getHeight() * thumbWidth / Math.max(1, frame.getWidth()));
                frames.add(Bitmap.createScaledBitmap(frame, thumbWidth, height, false));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return frames;
    }

    /**
     * Copies the part of the video from startMs to endMs into an MP4 file under the cache folder
     * and returns its path. Without re-encoding the cut starts at the key frame before startMs.
     */
    public static String trim(Context context, Uri uri, long startMs, long endMs) throws IOException {
        // The external cache is preferred, with the internal cache used when it is unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, "trim_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, uri, null);
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            int maxInput = 1024 * 1024;
            // Every track is selected and added, so audio and video both reach the output.
            // outTracks maps each extractor track index to its muxer track index for the writes
            // below.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
                // The read buffer must hold the largest sample of any track: it starts at 1 MiB
                // and grows to the biggest KEY_MAX_INPUT_SIZE a track declares.
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxInput = Math.max(maxInput, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // MediaMuxer accepts tracks only before start, so this follows every addTrack.
            muxer.start();
            long startUs = startMs * 1000;
            long endUs = endMs * 1000;
            // Seeking to the previous sync sample makes the copy begin on a decodable key frame.
            // With startMs 5000 and key frames at 4 s and 6 s, the output starts from the 4 s
            // frame.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // A negative size means the extractor has no samples left; a sample past endUs
                // also ends the copy.
                if (info.size < 0 || timeUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.offset = 0;
                // Shifting by the first copied sample's time makes the file start at 0: with the
                // first sample at 4000000 us, one at 4500000 us is written at 500000 us.
                info.presentationTimeUs = timeUs - firstUs;
                // Sync flags are carried over so the muxer marks the output's key frames.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return out.getAbsolutePath();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
