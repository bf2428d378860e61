// Stands in for the Alipay identity-verify SDK (com.alipay.mobile.android.verify.sdk.ServiceFactory),
// which no registry serves. Plain stand-in: there is no Alipay client to verify in, so a started
// verification answers resultStatus "6001" (cancelled by the user) through the callback.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private ServiceFactory() {
    }

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** The verification channel to ask the server for: face verification in the Alipay app. */
    public String getBizCode(Context context) {
        return "FACE";
    }

    public void startService(Activity activity, JSONObject params, ICallback callback) {
        if (callback != null) {
            Map<String, String> response = new HashMap<>();
            response.put("resultStatus", "6001");
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
        }
    }
}
