package com.veltetro.flash.pending

import io.reactivex.observers.DisposableObserver

/**
 * Observer of a FlutterSocket request: onSuccess with the answer (null when the request answers
 * nothing), or onFailure with the error's code and message; onFinish after either.
 */
abstract class ResultObserver<T> : DisposableObserver<T>() {

    private var answered = false

    abstract fun onSuccess(t: T?, message: String?)

    open fun onFailure(code: Int, message: String?) {
    }

    open fun onFinish() {
    }

    override fun onNext(t: T & Any) {
        answered = true
        onSuccess(t, null)
    }

    override fun onError(e: Throwable) {
        onFailure((e as? FlutterSocket.RequestError)?.code ?: -1, e.message)
        onFinish()
    }

    override fun onComplete() {
        if (!answered) {
            onSuccess(null, null)
        }
        onFinish()
    }
}
