/*
 * Base RxJava observer that turns API results into toasts and callbacks for subclasses. onNext
 * records the server code from a BaseResponse and calls onSuccess; a null item, an error, or an
 * exception from onSuccess leads to onFailure with the network-error text and code -1. onEnd runs
 * after completion or error, and toasts appear only when called on the main thread.
 */
package com.veltetro.http;

import android.os.Looper;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.http.rsp.BaseResponse;

import io.reactivex.observers.DisposableObserver;

public abstract class ResponseObserver<T> extends DisposableObserver<T> {

    /**
     * Holds -1 after a null item or error, otherwise the code of the last BaseResponse; 0 until
     * then.
     */
    protected int code = 0;

    protected void showResponseMessage(BaseResponse response) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // An empty message falls back to the success text when code is 0 and to the failure
            // text otherwise.
            ToastUtils.showToast(TextUtils.isEmpty(response.getMsg()) ? BaseApplication.getContext().getString(response.getCode() == 0 ? R.string.operate_sucess : R.string.operate_failure) : response.getMsg());
        }
    }

    protected boolean handleError(BaseResponse response) {
        // Returns true for any non-zero code so callers can stop; the toast appears only when a
        // message is present.
        if (response.getCode() != 0) {
            if (!TextUtils.isEmpty(response.getMsg())) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ToastUtils.showToast(response.getMsg());
                }
            }
            return true;
        }
        return false;
    }

    public abstract void onSuccess(T dataRsp);

    public void onEnd() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onComplete() {
        Logger.debug("lzf", "onComplete");
        onEnd();
    }

    @Override
    public void onError(Throwable e) {

        code = -1;
        onFailure(BaseApplication.getContext().getString(R.string.app_net_error));
        Logger.error(e);
        onEnd();
    }

    public void onFailure(String msg) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onNext(T dataRsp) {
        try {
            if (dataRsp == null) {
                onFailure(BaseApplication.getContext().getString(R.string.app_net_error));
                code = -1;
                return;
            }
            if (dataRsp instanceof BaseResponse) {
                this.code = ((BaseResponse) dataRsp).getCode();
            }
            onSuccess(dataRsp);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

}
