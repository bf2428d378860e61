/*
 * Starts Alipay and Weixin payments. Both run on one single-thread executor, so payment calls
 * execute one at a time in the order they were submitted. An Alipay reply map is turned into a
 * PayResult with platform 1, then posted to the main thread for the callback. A Weixin request is
 * only sent from here, and no result comes back through this class.
 */
package com.veltetro.platform.model.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.veltetro.platform.model.PayResult;
import com.veltetro.platform.model.d.AuthConfig;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayManager {

    public interface PayCallback {

        void onPayResult(PayResult result);
    }

    private Activity activity;
    /**
     * Bound to the main looper, so the callback always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PayCallback callback;
    /**
     * payV2 blocks until the payment finishes, so it runs here instead of on the caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public PayManager(Activity activity) {
        this.activity = activity;
    }

    private void runAlipay(final String orderInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> map = alipay.payV2(orderInfo, true);
                Log.i(getClass().getName(), "result from alipay: " + map);
                final PayResult result = parseAlipayResult(map);
                postResult(result);
            }
        });
    }

    private void postResult(final PayResult result) {
        // The callback is read at dispatch time, not at posting time, so a callback set in between
        // still gets the result.
        handler.post(() -> dispatchResult(result));
    }

    private void dispatchResult(PayResult result) {
        if (callback != null) {
            try {
                Log.i(getClass().getName(), "third pay callback with result: " + result);
                callback.onPayResult(result);
            }catch (Throwable t) {
                Log.e("pay result e rror",t.toString());
            }
        }
    }

    /**
     * "9000" maps to 0, "6001" to 1 and "8000" to 3, and anything else maps to 2, including a
     * missing resultStatus. For example, "6001" gives code 1 and the description
     * "[resultStatus:6001]".
     */
    private PayResult parseAlipayResult(Map<String,String> map) {
        PayResult result = new PayResult();
        result.setPlatform(1);
        String resultStatus = map.get("resultStatus");
        String resultString = map.get("result");
        String memo = map.get("memo");
        AlipayResult alipayResult = null;
        Gson gson = new Gson();
        try {
            // Gson returns null for a null input string, and malformed JSON is caught. Either way
            // alipayResult stays null and no order id is set.
            alipayResult = gson.fromJson(resultString, AlipayResult.class);
        }catch (Exception e) {
            Log.e(PayManager.class.getName(), "parse alipay result error", e);
        }
        if ("9000".equals(resultStatus)) {
            result.setResultCode( 0);
        }else if ("6001".equals(resultStatus)) {
            result.setResultCode(1);
        }else if ("8000".equals(resultStatus)) {
            result.setResultCode(3);
        }else {
            result.setResultCode(2);
        }
        result.setDescription( String.format("[resultStatus:%s]", resultStatus));
        if (alipayResult != null && alipayResult.alipay_trade_app_pay_response != null) {
            try {
                // A non-numeric or missing out_trade_no throws here, and the order id is then left
                // unset.
                result.setOrderId(Long.parseLong(alipayResult.alipay_trade_app_pay_response.out_trade_no));
            }catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The sign argument is passed to payV2 as the whole order-info string.
     */
    public void startAlipay(int rmb, String sign) {
        Log.i(PayManager.class.getName(), "start alipay with order info: " + sign);
        runAlipay(sign);
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void startWeixinPay(PayInfo info) {
        // The API is created with no app id and then registered with AuthConfig.wxAppId as it
        // stands at this call.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(AuthConfig.wxAppId);
        // The request fields are read from info only when the task runs, so changes made to info
        // before then are still sent.
        executor.execute(() -> {
            PayReq req = new PayReq();
            req.appId = info.getAppId();
            req.partnerId = info.getPartnerId();
            req.prepayId = info.getPrepay_id();
            req.nonceStr = info.getNonceStr();
            req.timeStamp = String.valueOf(info.getTimeStamp());
            req.packageValue = info.getPackageValue();
            req.sign = info.getPaySign();
            req.extData = "app data";
            api.sendReq(req);
        });
    }
}
