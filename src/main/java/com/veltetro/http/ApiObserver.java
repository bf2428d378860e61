/*
 * Base RxJava observer for API calls that passes each emission to onSuccess and ends both
 * completion and error in onFinish. Toasts appear only when the callback runs on the main looper;
 * on other threads the messages are skipped.
 */
package com.veltetro.http;

import android.os.Looper;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.http.rsp.BaseResponse;

import io.reactivex.observers.DisposableObserver;

public abstract class ApiObserver<T> extends DisposableObserver<T> {


    public abstract void onSuccess(T response);

    public void onFinish() {
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns true for any non-zero code and false for code 0. The server message is toasted only
     * when it is non-empty and the call is on the main thread.
     */
    protected boolean checkResponseError(BaseResponse response) {
        if (response.getCode() != 0) {
            if (!TextUtils.isEmpty(response.getMsg())
                    && Looper.getMainLooper() == Looper.myLooper()) {
                ToastUtils.show(response.getMsg());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onComplete() {
        Logger.debug("lzf", "onComplete");
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        showToast(BaseApplication.getInstance().getString(R.string.app_net_error));
        Logger.error(e);
        onFinish();
    }

    /**
     * A null response toasts the network error and does not call onSuccess. An exception thrown
     * from onSuccess goes to onError, which toasts, logs and calls onFinish.
     */
    @Override
    public void onNext(T response) {
        try {

            if (response != null) {


                if (response instanceof BaseResponse) {
                    ((BaseResponse) response).getCode();
                }
                onSuccess(response);

            } else {
                // 空
                showToast(BaseApplication.getInstance().getString(R.string.app_net_error));
            }
        } catch (Throwable t) {
            onError(t);
        }
    }

    public void showToast(String toast) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.show(toast);
        }
    }

    // 提示给出的消息，如果没有消息给默认的消息(成功，失败)
    protected void showResponseToast(BaseResponse response) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            // Used only when msg is empty: code 0 picks the success string and any other code
            // picks the failure string.
            ToastUtils.show(TextUtils.isEmpty(response.getMsg()) ? BaseApplication.getInstance().getString(response.getCode()==0? R.string.operate_sucess:R.string.operate_failure) : response.getMsg());
        }
    }


}
