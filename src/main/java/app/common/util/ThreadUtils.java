package app.common.util;

import com.veltetro.base.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Hands work to a background thread or to the main thread.
 */
public class ThreadUtils {

    public static void runInBackground(Action action) {
        Schedulers.io().scheduleDirect(() -> run(action));
    }

    public static void runAsync(Action action) {
        runInBackground(action);
    }

    public static void execute(Action action) {
        runInBackground(action);
    }

    /**
     * Runs the action on the main thread, after the work already queued there.
     */
    public static void runOnMainThread(Action action) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> run(action));
    }

    public static void post(Action action) {
        runOnMainThread(action);
    }

    private static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
