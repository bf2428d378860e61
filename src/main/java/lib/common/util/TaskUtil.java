package lib.common.util;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs small jobs off the main thread.
 */
public class TaskUtil {

    /**
     * Runs the action once on the io scheduler; an exception it throws is logged.
     */
    public static void execute(Action action) {
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.EMPTY_ACTION, Throwable::printStackTrace);
    }
}
