/*
 * Plays a frame-by-frame animation from a list of drawable resource ids, decoding the bitmaps on a
 * single background thread so the UI thread only swaps finished bitmaps. A handler tick calls
 * showNextFrame, which displays whatever frame the worker last decoded, advances currentIndex and
 * queues loadFrames, which decodes that frame and preloads the one after it. A generation counter,
 * bumped by reset under frameLock, makes decode tasks queued before a reset discard their results.
 * Callers use setFrames then start; the animation ends through message 2, which runs finish and
 * notifies the complete listener.
 */
package com.veltetro.glance.channel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.veltetro.base.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlanceFrameAnimationDrawabeImageView extends AppCompatImageView {

    /**
     * Resource ids in play order; the worker only reads a copy of this list, never the list
     * itself.
     */
    protected ArrayList<Integer> frameIds = new ArrayList<>();

    /**
     * Index of the frame being loaded, which the next tick will display.
     */
    protected int currentIndex = 0;

    /**
     * Both frames are written by the worker thread inside frameLock and cleared by reset.
     */
    protected Frame currentFrame;
    protected Frame nextFrame;

    // Guards frame writes from decode tasks; each reset starts a new generation.
    private final Object frameLock = new Object();
    private int generation = 0;

    protected class Frame {

        public int index;

        public Bitmap bitmap;

    }

    /**
     * Milliseconds between ticks, because it is passed straight to sendEmptyMessageDelayed.
     */
    protected int frameDelay = 100;
    protected boolean loop = false;

    // Message 1 shows the next frame, message 2 finishes the animation
    protected Handler handler = new FrameHandler();

    protected ExecutorService executor;

    protected Resources resources;

    private boolean running = false;
    private boolean paused = false;

    public GlanceFrameAnimationDrawabeImageView(Context context) {
        super(context);
        initResources(context);
    }


    /**
     * Picks a whole-number downscale factor from the bounds-only decode: outWidth 1080 with
     * reqWidth 400 gives 2.7, truncated to 2. A zero width, as before layout, or a target wider
     * than the image, yields 1 and keeps full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        if (reqWidth == 0) return 1;
        return Math.max((int) (options.outWidth * 1.0f / reqWidth), 1);
    }

    private void initResources(Context context) {
        resources = context.getResources();
    }

    /**
     * Shows the frame decoded during the previous interval, so display runs one load behind the
     * index; if the decode has not finished, the old bitmap stays on screen.
     */
    protected void showNextFrame() {
        Frame frame = currentFrame;
        if (frame != null) {
            Bitmap bitmap = frame.bitmap;
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }

        int nextIndex = getNextFrameIndex();
        if (nextIndex == -1) {
            handler.sendEmptyMessage(2);
        } else {
            currentIndex = nextIndex;
            loadFrames();
            handler.sendEmptyMessageDelayed(1, frameDelay);
        }


    }

    protected Frame createFrame(int index, int rid) {
        Frame frame = new Frame();
        frame.index = index;
        // The measured width is 0 before layout, which makes the frame decode at full size.
        frame.bitmap = decodeFrame(rid, getMeasuredWidth());
        return frame;
    }

    /**
     * Decodes twice: first bounds only to read the size, then the real decode with the computed
     * sample size. An out-of-memory error or exception returns null, and showNextFrame then skips
     * that frame's bitmap.
     */
    public Bitmap decodeFrame(int rid, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, rid, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(resources, rid, options);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    /**
     * With three frames and currentIndex 2, the index becomes 3, which wraps to 0 when looping or
     * gives -1, the stop signal.
     */
    protected int getNextFrameIndex() {
        int nextIndex = currentIndex + 1;
        if (nextIndex >= frameIds.size()) {
            if (loop) {
                nextIndex = 0;
            } else {
                nextIndex = -1;
            }
        }
        return nextIndex;
    }

    /**
     * The listener fires only if start had set running, so repeated finishes notify once; the
     * executor is shut down before reset so no decode overwrites the cleared frames.
     */
    public void finish() {
        shutdownExecutor();
        reset();
        CompleteListener listener = completeListener;
        if (listener != null && running) {
            running = false;
            listener.onComplete();
        } else {
            running = false;
        }
    }

    public void reset() {
        frameIds.clear();
        currentIndex = 0;
        // Only the tick message is removed; a pending finish message still runs.
        handler.removeMessages(1);
        synchronized (frameLock) {
            // Bumping the generation under the lock makes every task queued earlier return without
            // writing a frame.
            generation++;
            currentFrame = null;
            nextFrame = null;
        }
        loop = false;
    }

    public void setFrames(ArrayList<Integer> frames, int frameDelay) {
        reset();
        frameIds.addAll(frames);
        this.frameDelay = frameDelay;
    }

    protected void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            // Interrupts any decode in progress; nulling the field lets ensureExecutor build a
            // fresh pool later.
            executor.shutdownNow();
        }
        executor = null;
    }

    public void start(boolean loop) {
        // With no frames, the call returns without setting running, so no listener will fire.
        if (frameIds.isEmpty()) {
            return;
        }
        this.loop = loop;
        running = true;
        ensureExecutor();
        currentIndex = 0;
        // Starts decoding frame 0 now, so the first tick, one delay later, has it to show.
        loadFrames();
        handler.sendEmptyMessageDelayed(1, frameDelay);
    }

    // Decodes the current frame (reusing the preloaded one if it matches) and preloads the next one
    protected void loadFrames() {
        ExecutorService executor = this.executor;
        if (executor != null) {
            // The ids and loop flag are copied on the calling thread so the worker never touches
            // the live list, which reset can clear at any moment.
            final ArrayList<Integer> ids = new ArrayList<>(frameIds);
            final boolean loopNow = loop;
            final int runGeneration = generation;
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Frame preloaded;
                        int index;
                        synchronized (frameLock) {
                            if (runGeneration != generation) {
                                return;
                            }
                            preloaded = nextFrame;
                            // The index is read when the task runs, not when it was submitted.
                            index = currentIndex;
                        }
                        Frame current;
                        // Reuses the bitmap preloaded by the previous task when it matches the
                        // wanted index, so each frame is usually decoded once.
                        if (preloaded != null && preloaded.index == index) {
                            current = preloaded;
                        } else {
                            current = createFrame(index, ids.get(index));
                        }
                        synchronized (frameLock) {
                            // Checked again after decoding, because a reset may have happened
                            // while the bitmap was being built.
                            if (runGeneration != generation) {
                                return;
                            }
                            currentFrame = current;
                        }
                        // Applies the same wrap rule as getNextFrameIndex, but to the copied ids
                        // and loop flag.
                        int nextIndex = index + 1 < ids.size() ? index + 1 : (loopNow ? 0 : -1);
                        if (nextIndex != -1) {
                            Frame next = createFrame(nextIndex, ids.get(nextIndex));
                            synchronized (frameLock) {
                                if (runGeneration == generation) {
                                    nextFrame = next;
                                }
                            }
                        }
                    }
                });
            } catch (Throwable e) {

            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (running) {
            if (!paused) {
                if (visibility == View.VISIBLE) {
                    Logger.log("onVisibilityChanged:start animation");
                    handler.removeMessages(1);
                    ensureExecutor();
                    handler.sendEmptyMessageDelayed(1, frameDelay);
                } else {
                    Logger.log("onVisibilityChanged:stop animation");
                    handler.removeMessages(1);
                    // Hiding the view finishes the animation, which clears the frames, so becoming
                    // visible again does not resume it.
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticks and decoding stop while detached; attaching again dispatches a visible
        // visibility change, which resumes a running animation.
        handler.removeMessages(1);
        shutdownExecutor();
    }

    class FrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // While paused, both messages are dropped rather than delayed.
            if (paused) {
                return;
            }
            switch (msg.what) {
                case 1:
                    showNextFrame();
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Called from finish when it ends an animation that start had begun.
     */
    public interface CompleteListener {

        void onComplete();

    }

    private CompleteListener completeListener;

    public GlanceFrameAnimationDrawabeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every constructor caches the resources, since decodeFrame needs them before any frame
        // can load.
        initResources(context);
    }


    public GlanceFrameAnimationDrawabeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

}
