package common.rx.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Hands work to the main thread.
 */
public class ThreadUtils {

    /**
     * Runs the runnable on the main thread, after the work already queued there.
     */
    public static void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }
}
