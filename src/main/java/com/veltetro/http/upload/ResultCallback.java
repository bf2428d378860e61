package com.veltetro.http.upload;

import android.os.Looper;
import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of an upload or download: progress events go to onProgress, the final result to the
 * result callbacks (callers override the one they name), an error to onFailure; onEnd runs last.
 */
public abstract class ResultCallback extends DisposableObserver<UploadResult> {

    public void onProgress(UploadResult result) {
    }

    public void onSuccess(UploadResult result) {
    }

    public void onResult(UploadResult result) {
    }

    public void onCompleted(UploadResult result) {
    }

    public void onUploaded(UploadResult result) {
    }

    public void onUploadResult(UploadResult result) {
    }

    public void onFailure(String msg) {
        if (!TextUtils.isEmpty(msg) && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.showToast(msg);
        }
    }

    public void onEnd() {
    }

    @Override
    public void onNext(UploadResult result) {
        if (result.getEvent() == UploadResult.EVENT_PROGRESS) {
            onProgress(result);
        } else if (result.getEvent() == UploadResult.EVENT_DONE) {
            onSuccess(result);
            onResult(result);
            onCompleted(result);
            onUploaded(result);
            onUploadResult(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
        onFailure(e.getMessage());
        onEnd();
    }

    @Override
    public void onComplete() {
        onEnd();
    }
}
