/*
 * Publishes one user label in two steps: the file at uploadFilePath is uploaded, and the label is
 * then saved with the returned image id through the user API, using the video endpoint when type
 * is 2. While it is in flight, the label sits in the static publishingTopics list, in ACache and
 * in AppPrefs, so Companion.loadCachedLabels can rebuild it. Every stage builds or updates a
 * UserLabelPublishProgress and routes it through onPublishProgress. That method drops the list
 * entry on either outcome, clears the cache only on success, shows a toast and then hands the
 * event to the application's event bus.
 */
package com.veltetro.glance.ui.profile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.veltetro.base.ACache;
import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.data.UserLabel;
import com.veltetro.glance.data.event.UserLabelPublishProgress;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 发布纸条
 */
public final class UserLabelPublisher {
    /**
     * Shared by every publisher instance. Entries are removed with ArrayList.remove, which matches
     * by equals and removes a single occurrence.
     */
    private static ArrayList<UserLabel> publishingTopics = new ArrayList<>();
    private UserLabel userLabel;

    public UserLabelPublisher(UserLabel userLabelLocal) {
        this.userLabel = userLabelLocal;
    }

    public final UserLabel getUserLabel() {
        return userLabel;
    }


    /**
     * Registers and caches the label before the upload starts, so an unfinished publish can still
     * be found through loadCachedLabels. Calling it twice adds the label twice, while one
     * completion removes only one entry.
     */
    public final void publish() {
        publishingTopics.add(userLabel);
        Companion.saveToCache(userLabel);
        uploadImage();
    }

    /**
     * Only END_SUCCESS deletes the cached copy; END_FAILURE keeps it in ACache and AppPrefs. A
     * failure toast uses the stage or server message and falls back to publish_failed when that is
     * empty. UPLOADING and PUBLISHING statuses only go to the event bus.
     */
    public final void onPublishProgress(UserLabelPublishProgress feedPublishProgress) {
        if (feedPublishProgress.status == UserLabelPublishProgress.Status.END_SUCCESS) {
            Companion.removeFromCache(userLabel);
            publishingTopics.remove(userLabel);
            ToastUtils.showToast(R.string.publish_success);
        } else if (feedPublishProgress.status == UserLabelPublishProgress.Status.END_FAILURE) {
            publishingTopics.remove(userLabel);
            ToastUtils.showToast(TextUtils.isEmpty(feedPublishProgress.msg) ? BaseApplication.getContext().getString(R.string.publish_failed) : feedPublishProgress.msg);
        }
        GlanceApplication.getEventBus().post(feedPublishProgress);
    }

    @SuppressLint("CheckResult")
    public final void publishWithImageId(long id) {
        // Both requests are built, and the video one replaces the label one when type is 2; only
        // the chosen one is subscribed.
        Observable commonRspObservable = GlanceApplication.getApp().getUserApi().saveUserLabel(userLabel.cate, userLabel.type,
                userLabel.titile, userLabel.text, id);
        if (userLabel.type == 2) {
            commonRspObservable = GlanceApplication.getApp().getUserApi().saveUserLabelVideo(userLabel.cate, userLabel.type,
                    userLabel.titile, userLabel.text, id);
        }
        commonRspObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CommonRsp<Object>>() {
                    @Override
                    public void onSuccess(CommonRsp<Object> topicsListParamsCommonRsp) {
                        UserLabelPublishProgress progress = new UserLabelPublishProgress(getUserLabel());
                        progress.msg = topicsListParamsCommonRsp.getMsg();
                        // A response with a nonzero code is reported as END_FAILURE, carrying the
                        // server's message and code.
                        if (topicsListParamsCommonRsp.getCode() == 0) {
                            progress.status = UserLabelPublishProgress.Status.END_SUCCESS;
                        } else {
                            progress.status = UserLabelPublishProgress.Status.END_FAILURE;
                            progress.msg = topicsListParamsCommonRsp.getMsg();
                            progress.errCode = topicsListParamsCommonRsp.getCode();
                        }
                        onPublishProgress(progress);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A request-level failure ignores msg and reports the generic
                        // publish_failed text.
                        UserLabelPublishProgress progress = new UserLabelPublishProgress(getUserLabel());
                        progress.msg = BaseApplication.getContext().getString(R.string.publish_failed);
                        progress.status = UserLabelPublishProgress.Status.END_FAILURE;
                        onPublishProgress(progress);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        UserLabelPublishProgress progress = new UserLabelPublishProgress(getUserLabel());
                        progress.status = UserLabelPublishProgress.Status.PUBLISHING;
                        progress.msg = BaseApplication.getContext().getString(R.string.publishing);
                        // Reports 95, the value (int) (0.95f * 100) also reached at the end of the
                        // upload stage, leaving the last 5 for the server save.
                        progress.progress = (int) (0.95f * 100);
                        onPublishProgress(progress);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public final void uploadImage() {
        UserLabelPublishProgress publishProgress = new UserLabelPublishProgress(userLabel);
        publishProgress.status = UserLabelPublishProgress.Status.UPLOADING;
        publishProgress.msg = BaseApplication.getContext().getString(R.string.uploading_img);
        publishProgress.progress = 1;
        onPublishProgress(publishProgress);
        Observable<UploadResult> uploadObserver = QiniuUploader.uploadVoice(userLabel.uploadFilePath);
        if (userLabel.type == 2) {
            // For type 2 the video uploader is used and the message becomes uploading_video; the
            // first report above has already gone out with uploading_img.
            uploadObserver = QiniuUploader.uploadVideo(userLabel.uploadFilePath);
            publishProgress.msg = BaseApplication.getContext().getString(R.string.uploading_video);
        }
        uploadObserver.observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultCallback() {
            @Override
            public void onProgress(UploadResult event) {
                super.onProgress(event);
                Logger.debug("CreateProfileActivity", "onProgress:" + event.getProgress());
                publishProgress.status = UserLabelPublishProgress.Status.UPLOADING;
                // Scales upload progress into 0 to 95; for example, 50 becomes (int) 47.5 = 47.
                // This only mutates the shared object, and the new value is seen at the next
                // onPublishProgress call.
                publishProgress.progress = (int) (0.95f * event.getProgress());
            }

            @Override
            public void onResult(UploadResult event) {
                HttpImage image = event.getImage();
                // A result with no image ends the publish as END_FAILURE, and publishWithImageId
                // is never called.
                if (image == null) {
                    publishProgress.status = UserLabelPublishProgress.Status.END_FAILURE;
                    publishProgress.msg = BaseApplication.getContext().getString(R.string.upload_image_fail);
                    onPublishProgress(publishProgress);
                } else {
                    Logger.debug("dev", "imgid=" + image.getId());
                    publishProgress.status = UserLabelPublishProgress.Status.UPLOADING;
                    publishProgress.progress = (int) (0.95f * 100);
                    onPublishProgress(publishProgress);
                    publishWithImageId(image.getId());
                }
            }

            @Override
            public void onFailure(String msg) {
                publishProgress.status = UserLabelPublishProgress.Status.END_FAILURE;
                publishProgress.msg = BaseApplication.getContext().getString(R.string.upload_image_fail);
                onPublishProgress(publishProgress);
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }

            @Override
            protected void onStart() {
                super.onStart();
                onPublishProgress(publishProgress);
            }
        });
    }

    public static final ArrayList getPublishingTopics() {
        return publishingTopics;
    }

    public static final class LabelCache {

        private LabelCache() {
        }

        /**
         * The same key is used for saving, removing and loading; for example, id 42 gives
         * user_label_42.
         */
        public final String cacheKey(long id) {
            return "user_label_" + id;
        }

        /**
         * ACache stores the label object and AppPrefs stores the id list that loadCachedLabels
         * walks, so both are updated together here and in removeFromCache.
         */
        public final void saveToCache(UserLabel userLabel) {
            ACache.get(BaseApplication.getContext()).put(cacheKey(userLabel.id), userLabel);
            AppPrefs.addPaperLabel(userLabel.id);
        }

        public final void removeFromCache(UserLabel userLabel) {
            ACache.get(BaseApplication.getContext()).remove(cacheKey(userLabel.id));
            AppPrefs.removePaperLabel(userLabel.id);
        }

        /**
         * Rebuilds the labels from the ids kept in AppPrefs, in that order. An id that does not
         * parse as a long is skipped after its stack trace is printed.
         */
        public final ArrayList<UserLabel> loadCachedLabels() {
            ArrayList<UserLabel> userLabels = new ArrayList<>();
            ACache aCache = ACache.get(BaseApplication.getContext());
            String[] userLabelIds = AppPrefs.getUserLabels();
            if (userLabelIds != null) {
                for (String it : userLabelIds) {
                    try {
                        Object cached = aCache.getAsBean(cacheKey(Long.parseLong(it)), UserLabel.class);
                        if (cached != null) {
                            userLabels.add((UserLabel) cached);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            return userLabels;
        }

        /**
         * Returns the same static list as getPublishingTopics, so callers see the labels whose
         * publish has not yet ended.
         */
        public final ArrayList<UserLabel> getLabelsInProgress() {
            return UserLabelPublisher.getPublishingTopics();
        }

    }

    /**
     * Shared instance used by publish and onPublishProgress. Companion holds no state, so where
     * this field is placed does not matter.
     */
    public static final LabelCache Companion = new LabelCache();

}
