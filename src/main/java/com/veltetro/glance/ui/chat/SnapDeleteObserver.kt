/*
 * Observes a delete response, passing a successful response to handleError and adding nothing at
 * the end.
 */
package com.veltetro.glance.ui.chat

import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp

class SnapDeleteObserver : ResponseObserver<CommonRsp<*>>() {

    override fun onSuccess(userCommonRsp: CommonRsp<*>) {
        handleError(userCommonRsp)
    }

    override fun onEnd() {

        super.onEnd()
    }
}
