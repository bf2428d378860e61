/*
 * Sets up the WeChat and QQ SDK handles for sharing and passes share outcomes to one
 * ShareResultListener. Outcomes come in two ways. onResume takes a result that was stored through
 * ShareResultManager, and the QQ and QZone IUiListener callbacks build a ShareResult on the spot.
 * Those callbacks use result code 0 for completion, 1 for cancel and 2 for error, with platform 2
 * for QQ and 3 for QZone. Every path ends in notifyListener, which catches listener failures. The
 * listener has to be set before onResume runs, because reading the stored result also erases it.
 */
package com.veltetro.platform.model;

import android.app.Activity;
import android.util.Log;

import com.veltetro.platform.model.auth.AppConfig;
import com.veltetro.platform.result.ShareResultManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ThirdPartyShareHelper {

    /**
     * Supplies the application context for SDK setup and for reaching the shared result store.
     */
    private Activity activity;

    // 微信
    private IWXAPI wxApi;

    /**
     * May be null, and then notifyListener drops each result without a trace.
     */
    private ShareResultListener listener;

    /**
     * Runs the WeChat setup first and then QQ. Each catches Throwable and only logs it, so a
     * failing SDK never stops construction.
     */
    public ThirdPartyShareHelper(Activity activity) {
        this.activity = activity;
        initWxApi();
        initQqApi();
    }

    private void initQqApi() {
        try {
            Tencent.createInstance(AppConfig.qqAppId, activity.getApplicationContext());
        } catch (Throwable e) {
            Log.e(ThirdPartyShareHelper.class.getName(), "init QQ api for share failed", e);
        }
    }

    private void initWxApi() {
        try {
            // If createWXAPI throws, wxApi stays null. If registerApp throws, wxApi is kept but
            // the app is not registered.
            wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId, true);
            wxApi.registerApp(AppConfig.wechatAppId);
        } catch (Throwable e) {
            Log.e(ThirdPartyShareHelper.class.getName(), "init wxApi for share failed", e);
        }
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    /**
     * Meant to be called from the host activity's resume. When a result is stored, readResult
     * returns it and clears it, so the listener sees each stored result at most once.
     */
    public void onResume() {
        ShareResult result = ShareResultManager.getInstance(activity.getApplicationContext()).readResult();
        if (result != null) {
            ThirdPartyShareHelper.this.notifyListener(result);
        }
    }

    /**
     * Catches Throwable so that a failing listener cannot break onResume or the SDK callback
     * thread that called it.
     */
    private void notifyListener(ShareResult result) {
        if (listener != null) {
            try {
                Log.i(getClass().getName(), "third share callback with result: " + result);

                listener.onResult(result);
            } catch (Throwable e) {
                Log.e(ThirdPartyShareHelper.class.getName(), "third share callback error", e);
            }
        }
    }

    /**
     * Turns QQ share callbacks into ShareResult objects tagged with platform 2. The thread id goes
     * into the log because the callback thread is set by the SDK.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.i(getClass().getName(), String.format("[tid:%s] QQ Share listener [onComplete] with response: %s",
                    Thread.currentThread().getId(), response));
            ShareResult result = new ShareResult();
            result.setResultCode(0);
            result.setPlatform(2);
            notifyListener(result);
        }

        @Override
        public void onError(UiError error) {
            Log.i(getClass().getName(), String.format("[tid:%s] QQ Share listener [onError] with error: [%s][%s][%s]",
                    Thread.currentThread().getId(), error.errorCode, error.errorMessage, error.errorDetail));
            ShareResult result = new ShareResult();
            result.setResultCode(2);
            // Keeps only the code and message. For example, errorCode 100 with message "denied"
            // gives "[100][denied]". errorDetail is only logged.
            result.setDescription(String.format("[%s][%s]", error.errorCode, error.errorMessage));
            result.setPlatform(2);
            notifyListener(result);
        }

        @Override
        public void onCancel() {
            Log.i(getClass().getName(), String.format("[tid:%s] QQ Share listener [onCancel]", Thread.currentThread().getId()));
            ShareResult result = new ShareResult();
            result.setResultCode(1);
            result.setPlatform(2);
            notifyListener(result);
        }
    };

    /**
     * Follows the same code mapping as the QQ listener, but tags results with platform 3.
     */
    private IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.i(getClass().getName(), String.format("[tid:%s] QZone Share listener [onComplete] with response: %s",
                    Thread.currentThread().getId(), response));
            ShareResult result = new ShareResult();
            result.setResultCode(0);
            result.setPlatform(3);
            notifyListener(result);
        }

        @Override
        public void onError(UiError error) {
            Log.i(getClass().getName(), String.format("[tid:%s] QZone Share listener [onError] with error: [%s][%s][%s]",
                    Thread.currentThread().getId(), error.errorCode, error.errorMessage, error.errorDetail));
            ShareResult result = new ShareResult();
            result.setResultCode(2);
            result.setDescription(String.format("[%s][%s]", error.errorCode, error.errorMessage));
            result.setPlatform(3);
            notifyListener(result);
        }

        @Override
        public void onCancel() {
            Log.i(getClass().getName(), String.format("[tid:%s] QZone Share listener [onCancel]", Thread.currentThread().getId()));
            ShareResult result = new ShareResult();
            result.setResultCode(1);
            result.setPlatform(3);
            notifyListener(result);
        }
    };

    public interface ShareResultListener {
        void onResult(ShareResult result);
    }


}
