/*
 * Handles WeChat pay callbacks: it builds the API from AppConfig.wechatAppId, passes it the
 * launching intent and any later one, and shows a failure toast when a pay response has a nonzero
 * errCode.
 */
package com.veltetro.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.veltetro.platform.R;
import com.veltetro.platform.model.auth.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Only shows a toast; unlike onResp it does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {

        Toast.makeText(this, R.string.wx_request, Toast.LENGTH_SHORT).show();
    }

    /**
     * A successful payment or any non-pay response closes without a message, because finish runs
     * in every case.
     */
    @Override
    public void onResp(BaseResp resp) {

        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode != 0) {
                Toast.makeText(this, R.string.payfor_fail, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
