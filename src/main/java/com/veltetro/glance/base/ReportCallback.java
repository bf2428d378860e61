/*
 * When handleError returns false for a report response, the response's message is shown to the
 * user.
 */
package com.veltetro.glance.base;

import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

public final class ReportCallback extends ResponseObserver<CommonRsp<?>> {
    @Override
    public void onSuccess(CommonRsp<?> rsp) {
        if (!handleError(rsp)) {
            showResponseMessage(rsp);
        }
    }
}
