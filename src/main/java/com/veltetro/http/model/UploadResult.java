package com.veltetro.http.model;

/**
 * The upload result under the name QiniuUploader uses; it is http.upload.UploadResult.
 */
public class UploadResult extends com.veltetro.http.upload.UploadResult {

    public UploadResult(int event) {
        super(event);
    }

    public static UploadResult ofProgress(int progress) {
        UploadResult result = new UploadResult(EVENT_PROGRESS);
        result.setProgress(progress);
        return result;
    }
}
