/*
 * Uploads local files to Qiniu as RxJava Observables, choosing by a type code: 1 is voice, 2 video
 * and 3 image, as the token choice in refreshTokenThenUpload shows. Each public upload first
 * checks the tokens and the shared expiry time cached in AppPrefs. If they are still valid, it
 * calls uploadFile directly. Otherwise it fetches a new token set from the user API, and
 * refreshTokenThenUpload caches that set before uploading. uploadFile emits progress results
 * during the transfer, then one final result with the URL, then completes.
 */
package com.veltetro.glance.base;

import android.text.TextUtils;

import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.data.QiNiuToken;
import com.veltetro.glance.data.UploadJsonResp;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.http.rsp.CommonRsp;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import app.util.BitmapUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class QiniuUploader {

    /**
     * Only type 1, which uploadVoice passes, goes through BitmapUtils.compressImage. Types 2 and 3 upload the
     * file as given.
     */
    private static String resolvePath(String path, int mediaType) {
        return mediaType == 1 ? BitmapUtils.compressImage(path) : path;
    }

    /**
     * The new tokens are stored only when the code is 0 and data is present. Otherwise the upload
     * still goes ahead with whatever token AppPrefs already holds. Type 2 uses the video token and
     * type 3 the image token; any other type uses the voice token, so both 1 and, say, 5 get the
     * voice token.
     */
    public static Function<CommonRsp<QiNiuToken>, Observable<UploadResult>> refreshTokenThenUpload(final String path, final int mediaType) {
        return resp -> {
            if (resp.getCode() == 0) {
                QiNiuToken token = resp.getData();
                if (token != null) {
                    AppPrefs.setUploadImgToken(token.getImage_token());
                    AppPrefs.setUploadVideoToken(token.getVideo_token());
                    AppPrefs.setUploadVoiceToken(token.getVoice_token());
                    AppPrefs.setUploadTokenExpireTime(token.getExpire_time());
                }
            }
            if (mediaType == 2) {
                return uploadFile(path, AppPrefs.getUploadVideoToken(), mediaType);
            } else if (mediaType == 3) {
                return uploadFile(path, AppPrefs.getUploadImgToken(), mediaType);
            } else {
                return uploadFile(path, AppPrefs.getUploadVoiceToken(), mediaType);
            }
        };
    }

    public static Observable<UploadResult> uploadImage(String path) {
        // Both tests must pass to skip the token request. The expiry is compared with
        // System.currentTimeMillis, so it is held in epoch milliseconds, and an empty image token
        // also forces a refresh.
        if (System.currentTimeMillis() < AppPrefs.getUploadTokenExpireTime() && !TextUtils.isEmpty(AppPrefs.getUploadImgToken())) {
            Logger.debug("UploadHelper", "token valid upload directly");
            return uploadFile(path, AppPrefs.getUploadImgToken(), 3);
        } else {
            // Only the refresh path sets subscribeOn(io). The direct branch does its compression
            // and upload setup on whatever thread subscribes.
            return GlanceApplication.getApp().getUserApi().getQiniuToken()
                    .flatMap(QiniuUploader.refreshTokenThenUpload(path, 3))
                    .subscribeOn(Schedulers.io());
        }
    }

    public static Observable<UploadResult> uploadFile(final String path, final String key, final int type) {
        // No work happens until subscription, and each subscription compresses and uploads the
        // file again.
        return Observable.create(e -> {
            String filepath = resolvePath(path, type);
            Logger.debug("UploadHelper", "compress file:" + path + ">>>" + filepath);
            File f = new File(filepath);
            // v is a fraction, scaled to a whole percent by truncation, so 0.456 becomes 45.
            // Emission stops once the subscriber disposes, but logging goes on.
            UploadOptions opt = new UploadOptions(null, null, false, (s1, v) -> {
                if (!e.isDisposed()) {
                    e.onNext(UploadResult.ofProgress((int) (100.0 * v)));
                }
                Logger.debug("UploadHelper", "percent:" + v);
            }, null);
            UploadManager usm = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{GlanceUrls.getUploadHost()})).useHttps(false).build());
            // Callers pass a cached upload token as key, and it goes to put after a null object
            // key.
            usm.put(f, null, key, (r, info, response) -> {
                if (info.isOK() && response != null) {
                    Logger.debug("UploadHelper", "jsondata:" + response + ",filePath=" + filepath);
                    UploadJsonResp resp = JsonUtils.fromJson(response.toString(), UploadJsonResp.class);
                    // The final result has type 2, takes its URL from the response's img field,
                    // and keeps the original path, not the compressed one, as its local path.
                    UploadResult resu = new UploadResult(2);
                    resu.setUrl(resp.getData().getImg());
                    resu.setLocalPath(path);
                    if (!e.isDisposed()) {
                        e.onNext(resu);
                        e.onComplete();
                    }
                } else {
                    if (!e.isDisposed()) {
                        // This branch covers both a non-OK status and an OK status with a null
                        // response.
                        e.onError(new Throwable(info.error));
                    }
                }
            }, opt);
        });
    }

    /**
     * The image upload, under the name some callers use.
     */
    public static Observable<UploadResult> upload(String path) {
        return uploadImage(path);
    }

    /**
     * The voice upload, under the name some callers use.
     */
    public static Observable<UploadResult> uploadAudio(String path) {
        return uploadVoice(path);
    }

    public static Observable<UploadResult> uploadVoice(String path) {
        if (System.currentTimeMillis() < AppPrefs.getUploadTokenExpireTime() && !TextUtils.isEmpty(AppPrefs.getUploadVoiceToken())) {
            Logger.debug("UploadHelper", "token valid upload directly");
            return uploadFile(path, AppPrefs.getUploadVoiceToken(), 1);
        } else {
            return GlanceApplication.getApp().getUserApi().getQiniuToken()
                    .flatMap(QiniuUploader.refreshTokenThenUpload(path, 1))
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * Each path does its own token check, so with an expired token every file sends a token
     * request. Merged results interleave, an error on any one file ends the whole stream, and an
     * empty list completes at once.
     */
    public static Observable<UploadResult> uploadVoiceList(List<String> pathList) {
        List<Observable<UploadResult>> list = new ArrayList<>();
        for (String path : pathList) {
            list.add(uploadVoice(path));
        }
        return Observable.merge(list);
    }

    public static Observable<UploadResult> uploadVideo(String path) {
        // This follows the same pattern as uploadImage, checking the video token and uploading as
        // type 2.
        if (System.currentTimeMillis() < AppPrefs.getUploadTokenExpireTime() && !TextUtils.isEmpty(AppPrefs.getUploadVideoToken())) {
            Logger.debug("UploadHelper", "token valid upload directly");
            return uploadFile(path, AppPrefs.getUploadVideoToken(), 2);
        } else {
            return GlanceApplication.getApp().getUserApi().getQiniuToken()
                    .flatMap(QiniuUploader.refreshTokenThenUpload(path, 2))
                    .subscribeOn(Schedulers.io());
        }
    }
}
