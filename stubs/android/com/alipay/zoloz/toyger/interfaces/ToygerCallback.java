// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.interfaces.ToygerCallback): what a capture
// fragment asks of its host activity (alerts, settings, config, retries and the final response).
package com.alipay.zoloz.toyger.interfaces;

import android.app.Dialog;
import android.content.DialogInterface;

import com.alipay.mobile.security.bio.workspace.BioFragmentResponse;
import com.alipay.zoloz.toyger.util.DialogTypeIndex;
import com.alipay.zoloz.toyger.workspace.FaceRemoteConfig;

import sdk.bio.face.core.model.UserVerifyInfo;

/**
 * The host-activity methods a capture fragment calls: alerts, remote config, retry count, camera
 * permission, and four sendResponse overloads for the outcome.
 */
public interface ToygerCallback {
    Dialog alert(DialogTypeIndex type, String content, String title, String message, String positive,
                 DialogInterface.OnClickListener positiveListener, String negative,
                 DialogInterface.OnClickListener negativeListener, boolean outside, boolean showProtocol,
                 DialogCallback callback);

    DialogTypeIndex getAlertTag();

    FaceRemoteConfig getRemoteConfig();

    int getRetryTime();

    void setRetryTime(int retryTime);

    UserVerifyInfo getUserVerifyInfo();

    void gotoSettings();

    boolean haveCameraPermission();

    void setCameraPermission(boolean permission);

    void sendResponse(String jsonSubCode, int code, String reason);

    void sendResponse(int code, String reason);

    void sendResponse(int code, String reason, String jsonSubCode);

    void sendResponse(BioFragmentResponse result);
}
