/*
 * Wraps one open SDK BaseResp response object and stores it as given.
 */
package com.veltetro.flash.data.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class OrdSuccess {
    public BaseResp resp;

    public OrdSuccess(BaseResp resp) {
        this.resp = resp;
    }
}
