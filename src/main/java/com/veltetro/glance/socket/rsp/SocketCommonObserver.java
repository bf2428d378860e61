/*
 * Adapts an RxJava DisposableObserver into success, failure and end callbacks. Non-null items go
 * to onSuccess, while null items and errors go to onFailure with the app's network-error string.
 * Error and completion both finish with onEnd, so subclasses must implement onSuccess and may
 * override the empty onFailure and onEnd hooks.
 */
package com.veltetro.glance.socket.rsp;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.R;

import io.reactivex.observers.DisposableObserver;

/**
 * 封装Observer正常回调
 */
public abstract class SocketCommonObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        if (t != null) {
            onSuccess(t);
        } else {
            onFailure(BaseApplication.getInstance().getString(R.string.app_net_error));
        }
    }

    @Override
    public void onError(Throwable e) {
        // 处理错误
        onFailure(BaseApplication.getInstance().getString(R.string.app_net_error));

        Logger.log("dev","onError");
        // onEnd runs after onFailure, so cleanup code in subclasses sees the failure first.
        onEnd();
    }

    @Override
    public void onComplete() {
        // 当请求结束后的动作
        Logger.log("dev","onComplete");
        onEnd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 成功会回调
     */
    public abstract void onSuccess(T t);

    /**
     * 失败会回调
     */
    public  void onFailure(String msg) {

    }

    public  void onEnd() {

    }

}
