package async.task.util;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a job on a background thread.
 */
public class TaskRunner {

    /**
     * Runs the action once on the io scheduler; an exception it throws is logged.
     */
    public static void run(Action action) {
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.EMPTY_ACTION, Throwable::printStackTrace);
    }
}
