/*
 * Runs third-party sign-in for Weixin, QQ and Weibo and reports each outcome as an AuthResult
 * through a single AuthCallback. The constructor sets up the three SDKs from AuthConfig; a failed
 * setup leaves that SDK's handle null, and startAuth then reports a code-3 "SDK not initialized"
 * result instead of sending a request. QQ and Weibo answers come back through their listeners, fed
 * by handleActivityResult, which the host activity has to call from its own activity-result hook.
 * Weixin requests get no reply here; resume hands over any result waiting in AuthResultStore.
 */
package com.veltetro.platform.model.d;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class AuthManager {

    /**
     * Used for SDK setup, for the QQ login call, and to move Weibo results onto its UI thread.
     */
    private Activity activity;
    /**
     * Each of these three SDK handles stays null if its init method threw; startAuth checks for
     * null before using it.
     */
    private Tencent tencent;
    private SsoHandler ssoHandler;
    private IWXAPI wxApi;
    /**
     * There is a single receiver, and results that arrive while it is null are dropped, not
     * queued.
     */
    private AuthCallback callback;
    /**
     * The same listener handles both tencent.login and the replay in handleActivityResult. Each of its
     * paths sends exactly one result with platform 2.
     */
    private IUiListener qqAuthListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.i(getClass().getName(), String.format("[tid:%s] QQ Auth listener [onCancel]", Thread.currentThread().getId()));
            AuthResult completeResult = new AuthResult();
            completeResult.setPlatform(2);
            completeResult.setResultCode(1);
            notifyCallback(completeResult);
        }

        @Override
        public void onComplete(Object response) {
            Log.i(getClass().getName(), String.format("[tid:%s] QQ Auth listener [onComplete] with response: %s", Thread.currentThread().getId(), response));
            AuthResult completeResult = new AuthResult();
            completeResult.setPlatform(2);
            if (response == null) {
                completeResult.setResultCode(3);
                completeResult.setDescription("NULL response");
                notifyCallback(completeResult);
                return;
            }
            // The cast assumes the QQ SDK hands back a JSONObject; any other type would throw
            // here.
            JSONObject jsonObj = (JSONObject)response;
            if (jsonObj.length() == 0) {
                completeResult.setResultCode(3);
                completeResult.setDescription("Zero-length response");
                notifyCallback(completeResult);
                return;
            }

            // optString returns an empty string for a missing key, so the isEmpty test below
            // treats absent and blank values alike.
            final String accessToken = jsonObj.optString("access_token");
            final String expiresIn = jsonObj.optString("expires_in");
            final String openId = jsonObj.optString("openid");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(openId)) {
                completeResult.setResultCode(3);
                // For example, a reply with openid "abc" but no token gives the description
                // "[abc][][...]", with the expires value third.
                completeResult.setDescription(String.format("[%s][%s][%s]", openId, accessToken, expiresIn));
                notifyCallback(completeResult);
            }else {
                // The token and openid are also stored on the shared Tencent instance, so later
                // calls through it run as this user.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
                completeResult.setResultCode(0);
                completeResult.setOpenId(openId);
                completeResult.setAccessToken(accessToken);
                notifyCallback(completeResult);
            }
        }

        @Override
        public void onError(UiError error) {
            // The error code and message go into the description as "[code][message]", while
            // errorDetail is only logged.
            Log.i(getClass().getName(), String.format("[tid:%s] QQ Auth listener [onError] with error: [%s][%s][%s]", Thread.currentThread().getId(), error.errorCode, error.errorMessage, error.errorDetail));
            AuthResult completeResult = new AuthResult();
            completeResult.setPlatform(2);
            completeResult.setResultCode(3);
            completeResult.setDescription(String.format("[%s][%s]", error.errorCode, error.errorMessage));
            notifyCallback(completeResult);
        }
    };

    /**
     * AuthConfig is read only here, so AuthConfig.updateConfig must run before construction for
     * new ids to take effect.
     */
    public AuthManager(Activity activity) {
        this.activity = activity;
        initWeixin();
        initQq();
        initWeibo();
    }

    public interface AuthCallback {

        void onAuthResult(AuthResult result);
    }

    /**
     * The callback is copied into a local first so that the null check and the call use the same
     * reference. A throwing callback is logged and does not reach the SDK listener that called in.
     */
    private void notifyCallback(AuthResult result) {
        AuthCallback temp = callback;
        if (temp != null) {
            try {
                temp.onAuthResult(result);
            }catch (Throwable t) {
                Log.e(AuthManager.class.getName(), "third auth callback error", t);
            }
        }
    }

    /**
     * The application context is used so the Tencent instance does not hold on to the activity.
     */
    private void initQq() {
        try {
            tencent = Tencent.createInstance(AuthConfig.qqAppId, activity.getApplicationContext());
        }catch (Throwable e) {
            Log.e(AuthManager.class.getName(), "init QQ api failed", e);
        }
    }

    private void initWeibo() {
        try {
            // The app key, a redirect address and a comma-separated list of requested Weibo
            // permissions go into the AuthInfo. WbSdk.install runs before the SsoHandler is
            // created.
            AuthInfo authInfo = new AuthInfo(activity, AuthConfig.weiboAppKey, "http://www.sina.com", "email,friendships_groups_read,statuses_to_me_read,follow_app_official_microblog");
            WbSdk.install(activity, authInfo);
            ssoHandler = new SsoHandler(activity);
        }catch (Throwable e) {
            Log.e(AuthManager.class.getName(), "init Weibo api failed", e);
        }
    }

    private void initWeixin() {
        try {
            // The true argument turns on the SDK's signature check, and the same app id is then
            // registered.
            wxApi = WXAPIFactory.createWXAPI(activity, AuthConfig.wxAppId, true);
            wxApi.registerApp(AuthConfig.wxAppId);
        }catch (Throwable e) {
            Log.e(AuthManager.class.getName(), "init wxApi failed", e);
        }
    }

    /**
     * This sends a code-3 result for the given platform, so a caller always gets an answer even
     * when no request went out.
     */
    private void notifyInitFailed(int platform) {
        AuthResult completeResult = new AuthResult();
        completeResult.setPlatform(platform);
        completeResult.setResultCode(3);
        completeResult.setDescription("SDK not initialized");
        notifyCallback(completeResult);
    }

    /**
     * Returns true only when the ALWAYS_FINISH_ACTIVITIES setting reads exactly 1. A missing
     * setting reads as 0, which gives false.
     */
    private boolean isAlwaysFinishActivities() {
        int alwaysDestory = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysDestory = Settings.System.getInt(activity.getApplicationContext().getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            alwaysDestory = Settings.System.getInt(activity.getApplicationContext().getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        if (alwaysDestory == 1) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * @param platform 1 for Weixin, 2 for QQ, 3 for Weibo
     */
    public void startAuth(int platform) {
        // A platform value outside 1 to 3 matches no branch, so nothing is sent and no callback
        // runs.
        if (platform == 1) {
            SendAuth.Req req = new SendAuth.Req();
            // startAuth calls notifyCallback for Weixin only when its SDK failed to init. The
            // request only carries this scope and state.
            req.scope = "snsapi_userinfo";
            req.state = "com.example.app.auth";
            if (wxApi == null) {
                notifyInitFailed(1);
                return;
            }
            wxApi.sendReq(req);
            Log.i(AuthManager.class.getName(), "Send auth request to Weixin...");
        }else  if (platform == 2) {
            if (tencent == null) {
                notifyInitFailed(2);
                return;
            }
            // The login asks only for the get_simple_userinfo scope, and its outcome arrives at
            // qqAuthListener.
            tencent.login(activity, "get_simple_userinfo", qqAuthListener);
            Log.i(AuthManager.class.getName(), "Send auth request to QQ...");
        }else  if (platform == 3) {
            if (ssoHandler == null) {
                notifyInitFailed(3);
                return;
            }
            // A new listener is made for each request, and its results are posted to the
            // activity's UI thread.
            ssoHandler.authorize(new WeiboAuthListener());
            Log.i(AuthManager.class.getName(), "Send auth request to Weibo...");
        }
    }

    /**
     * Each Weibo request's answer is handled only when the host forwards its activity result here.
     * QQ answers may come this way as well.
     */
    public void handleActivityResult (int requestCode, int resultCode, Intent data) {
        // request codes of the Tencent SDK
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode,resultCode,data,qqAuthListener);
        }

        // The handler is read once into a local, and a null handler means Weibo failed to set up.
        SsoHandler handler = ssoHandler;
        if(handler != null){
            try {
                // This call gets every request code, including the Tencent ones handled above.
                // Exceptions are caught and logged rather than passed to the host.
                handler.authorizeCallBack(requestCode, resultCode, data);
            }catch (Exception e) {
                Log.e(AuthManager.class.getName(), "weibo sso callback exception", e);
                isAlwaysFinishActivities();
            }
        }
    }

    /**
     * readResult clears the stored result whether or not a callback is set, so a result read while
     * callback is null is lost.
     */
    public void resume() {
        AuthResultStore store = AuthResultStore.getInstance(activity.getApplicationContext());
        AuthResult result = store.readResult();
        if (result != null) {
            notifyCallback(result);
        }
    }

    /**
     * Replaces any earlier callback. Null is allowed and silences every later result.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Each Weibo SDK callback builds its AuthResult inside runOnUiThread, so notifyCallback runs
     * on the main thread for Weibo just as for the other paths.
     */
    class WeiboAuthListener implements WbAuthListener {
        @Override
        public void cancel(){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(getClass().getName(), String.format("[tid:%s] Weibo Auth listener [onCancel]", Thread.currentThread().getId()));
                    AuthResult completeResult = new AuthResult();
                    completeResult.setPlatform(3);
                    completeResult.setResultCode(1);
                    notifyCallback(completeResult);
                }
            });
        }

        @Override
        public void onSuccess(final Oauth2AccessToken oauth2Token) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(getClass().getName(), String.format("[tid:%s] Weibo Auth listener [onComplete] with response: %s", Thread.currentThread().getId(), oauth2Token));
                    AuthResult completeResult = new AuthResult();
                    completeResult.setPlatform(3);
                    // Only a valid session yields code 0, with the Weibo uid used as openId.
                    if (oauth2Token.isSessionValid()) {
                        final String openId = oauth2Token.getUid();
                        final String accessToken = oauth2Token.getToken();
                        completeResult.setResultCode(0);
                        completeResult.setOpenId(openId);
                        completeResult.setAccessToken(accessToken);
                    }else {
                        // If the token came back without a session, only the bundle's "code" value
                        // is logged; the result carries code 3 and no code field.
                        String code = oauth2Token.getBundle().getString("code");
                        Log.i(getClass().getName(), String.format("[tid:%s] Weibo Auth listener [onComplete] unexpected with code (no token) received: %s"
                                , Thread.currentThread().getId(), code));
                        completeResult.setResultCode(3);
                        completeResult.setDescription("signature mismatch");
                    }

                    notifyCallback(completeResult);
                }
            });
        }

        @Override
        public void onFailure(final WbConnectErrorMessage wbErrorMessage) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error message's toString text goes both into the log and into the
                    // result's description.
                    Log.i(getClass().getName(), String.format("[tid:%s] Weibo Auth listener [onWeiboException]: %s", Thread.currentThread().getId(), wbErrorMessage.toString()));
                    AuthResult completeResult = new AuthResult();
                    completeResult.setPlatform(3);
                    completeResult.setResultCode(3);
                    completeResult.setDescription(String.format("[WeiboException][%s]", wbErrorMessage.toString()));
                    notifyCallback(completeResult);
                }
            });
        }
    }
}
