package com.veltetro.base.util;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for fire-and-forget streams: values are ignored and a failure is only logged. It is
 * also the subscription's Disposable.
 */
public class ErrorConsumer extends DisposableObserver<Object> {
    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

    @Override
    public void onComplete() {
    }
}
