/*
 * Base RxJava observer for downloads that dispatches each event by its code and ends both
 * completion and error in onFinish.
 */
package com.veltetro.http.download;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.http.R;

public abstract class DownloadObserver extends io.reactivex.observers.DisposableObserver<DownloadEvent> {

    public abstract void showError(String errorText);

    public abstract void onDownloaded(DownloadEvent event);

    public void onFinish() {
    }

    public void onProgress(DownloadEvent event){}


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onComplete() {
        Logger.debug("lzf", "UpDownloadObserver onComplete");
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // Shows the localized download-failure text through showError whatever the throwable was;
        // the throwable itself is not passed on.
        showError(BaseApplication.getInstance().getString(R.string.download_fail));
        Logger.debug("lzf", "onError");
        onFinish();
    }

    @Override
    public void onNext(DownloadEvent event) {
        // Codes other than 1 and 2 are dropped without any callback.
        if (event.getEvent() == 2) {
            onDownloaded(event);
        }else if(event.getEvent() == 1){
            // 进度通知
            onProgress(event);
        }
    }

}
