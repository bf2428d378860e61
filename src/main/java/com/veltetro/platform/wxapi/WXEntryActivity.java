/*
 * Receives WeChat responses to auth and share requests, turns each into a stored result and then
 * closes. onCreate builds the API from AppConfig.wechatAppId and hands it the launching intent;
 * onNewIntent does the same for later intents, and the SDK then calls back into onReq or onResp.
 * Auth responses become an AuthResult saved through AuthResultStore, and share responses a
 * ShareResult saved through ShareResultManager, each with its own error-code mapping.
 */
package com.veltetro.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltetro.platform.model.ShareResult;
import com.veltetro.platform.model.auth.AppConfig;
import com.veltetro.platform.model.d.AuthResult;
import com.veltetro.platform.model.d.AuthResultStore;
import com.veltetro.platform.result.ShareResultManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Registers the app ID with the SDK; any Throwable is logged rather than thrown.
     */
    private void initWxApi(){
        try{
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId,true);
            wxApi.registerApp(AppConfig.wechatAppId);

        }catch (Throwable e){
            Log.e(WXEntryActivity.class.getName(), "init wxApi failed", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWxApi();
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the one that first
        // launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are not handled; the activity just closes.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(WXEntryActivity.class.getName(),
                String.format("Received response from Weixin (in WXEntryActivity). type: %s, errCode: %s, errStr: %s",
                        baseResp.getType(), baseResp.errCode, baseResp.errStr));

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            SendAuth.Resp sendAuthResp = (SendAuth.Resp)baseResp;

            AuthResult r = new AuthResult();
            r.setResultCode(mapAuthErrCode(sendAuthResp.errCode));
            // Platform is fixed at 1 for every auth result built here.
            r.setPlatform(1);

            // On success only the auth code is kept; otherwise the description joins the error
            // code and text, so errCode 5 with errStr x gives [5][x].
            if (sendAuthResp.errCode == 0){
                r.setCode(sendAuthResp.code);
            } else {
                r.setDescription(String.format("[%s][%s]", sendAuthResp.errCode, sendAuthResp.errStr));
            }

            r.setState(sendAuthResp.state);

            AuthResultStore.getInstance(getApplicationContext()).saveResult(r);
        }else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            ShareResult shareResult = new ShareResult();
            // Share results use mapPayErrCode and always carry a description, even on success, so
            // errCode 0 with a null errStr gives [0][null].
            shareResult.setResultCode(mapPayErrCode(baseResp.errCode));
            shareResult.setDescription(String.format("[%s][%s]", baseResp.errCode, baseResp.errStr));
            shareResult.setState(baseResp.transaction);
            ShareResultManager.getInstance(getApplicationContext()).saveResult(shareResult);
        }
        // Runs for every response type, including types that neither branch handles.
        finish();
    }

    /**
     * OK maps to 0, user cancel to 1, auth denied to 2, and unsupported or any other code to 3.
     */
    private int mapAuthErrCode(int code){
        switch (code){
            case BaseResp.ErrCode.ERR_OK:
                return 0;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return 1;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                return 2;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                return 3;
            default:
                return 3;
        }
    }

    /**
     * OK maps to 0, user cancel to 1 and every other code to 2.
     */
    private int mapPayErrCode(int code){
        switch (code){
            case BaseResp.ErrCode.ERR_OK:
                return 0;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return 1;
            default:
                return 2;
        }
    }
}
