/*
 * Shows the server's message for HTTP replies that handleError does not already deal with.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

public final class CommonRspObserver extends ResponseObserver<CommonRsp> {
    CommonRspObserver() {}

    @Override
    public void onSuccess(CommonRsp commonRsp) {
        if (!handleError(commonRsp)) {
            showResponseMessage(commonRsp);
        }
    }
}
