/*
 * Wraps one BaseResp response object in a public field set at construction.
 */
package com.veltetro.glance.data.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class OrdSuccess {

    public BaseResp resp;

    public OrdSuccess(BaseResp resp) {
        this.resp = resp;
    }
}
