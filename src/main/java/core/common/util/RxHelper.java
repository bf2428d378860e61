package core.common.util;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;

/**
 * Small RxJava helpers.
 */
public class RxHelper {

    /**
     * Runs the action once on the scheduler. Disposing the result before it runs cancels it; an
     * exception it throws is logged.
     */
    public static Disposable schedule(Action action, Scheduler scheduler) {
        return Completable.fromAction(action)
                .subscribeOn(scheduler)
                .subscribe(Functions.EMPTY_ACTION, Throwable::printStackTrace);
    }
}
