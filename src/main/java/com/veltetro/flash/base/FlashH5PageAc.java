/*
 * Shows web pages in a WebView with a JavaScript bridge, adding native sharing, URL routing and
 * cookies. onCreate keeps the share button hidden and disabled, installs a WebViewClient that
 * routes URLs through PageRouter, and registers the native_share_bonus and get_secret handlers.
 * When a page finishes loading, onPageLoaded enables the button and asks the page through
 * h5_config_info whether to show it. A click asks the page for share_info and opens the share
 * screen with the parsed data.
 */
package com.veltetro.flash.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.veltetro.base.util.GsonUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ReflectUtils;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.PageRouter;
import com.veltetro.flash.data.H5ShareInfo;
import com.veltetro.flash.data.event.BackToMainPage;
import com.veltetro.flash.pending.SecretProvider;
import com.veltetro.html.webview.VideoEnableWebViewAc;
import com.veltetro.platform.model.ShareResult;
import com.veltetro.platform.model.ThirdPartyShareHelper;
import com.veltetro.platform.model.ThirdShareInfo;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import app.common.util.StatusBarUtils;
import app.util.UiUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashH5PageAc extends VideoEnableWebViewAc implements ThirdPartyShareHelper.ShareResultListener {

    /**
     * Created once by initShareManager and told about each onResume.
     */
    protected ThirdPartyShareHelper shareManager;
    /**
     * Share data most recently parsed from the page.
     */
    private H5ShareInfo showShareInfo;

    public FlashH5PageAc() {
        new ThirdShareInfo();
    }


    private void onShareButtonClick() {
        fetchShareInfo();
    }


    protected void initShareManager(){
        if (shareManager == null){
            shareManager = new ThirdPartyShareHelper(this);
            shareManager.setListener(this);
        }
    }

    private static String overrideSchema = "yy://";

    protected void registerJsHandlers() {
        // Opens the invite QR page on the UI thread; data is only logged and the callback is never
        // called.
        webView.registerHandler("native_share_bonus", (data, function) -> runOnUiThread(() -> {
            Logger.log("H5", "native_share_bonus:" + data);
            PageRouter.openShareInvitedQrcode(FlashH5PageAc.this);
        }));

        // Answers only when the WebView's current URL is on the cookie domain; otherwise it
        // returns without calling back.
        webView.registerHandler("get_secret", (data, function) -> {
            if (!isCookieDomainPage(webView.getUrl())) {
                Logger.log("H5", "get_secret ignored for page outside cookie domain");
                return;
            }
            function.onCallBack("{\"secret\":" + SecretProvider.getSecret() + "}");
        });
    }

    /**
     * Needs an http or https scheme, a host and a non-empty cookie domain, compared in lower case
     * with a leading dot removed. With ".example.com", "m.example.com" matches through
     * endsWith(".example.com") and "example.com" matches exactly, but "badexample.com" does not,
     * because the dot is required.
     */
    private static boolean isCookieDomainPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String domain = ServerUrls.getCookieDomain();
        if (host == null || TextUtils.isEmpty(domain)
                || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        domain = domain.toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return !domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * Hides the button, then asks the page. A show_share of 0 shows the button and any other value
     * hides it; an empty reply or a finishing activity leaves it hidden.
     */
    protected void refreshShareButtonVisibility(){
        shareButton.setVisibility(View.INVISIBLE);
        webView.callHandler("h5_config_info", "", (data) -> {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    Logger.log("H5", "h5_config_info:" + data);
                    if (!TextUtils.isEmpty(data)) {
                        H5ShareInfo  h5ShareInfo = GsonUtils.fromJson(data, H5ShareInfo.class);
                        shareButton.setVisibility(h5ShareInfo.show_share == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        });
    }

    @Override
    public void onPageLoaded(String url) {
        super.onPageLoaded(url);
        shareButton.setEnabled(true);
        refreshShareButtonVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundView.setBackgroundResource(0);
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener((view) -> {
            onShareButtonClick();
        });
        shareButton.setEnabled(false);

        webView.setDefaultHandler(new DefaultHandler());
        // The schema is read by reflection so that it matches the bridge library's constant.
        Object overrideSchemaObject = ReflectUtils.getStaticField(BridgeUtil.class.getName(),"YY_OVERRIDE_SCHEMA");
        if (overrideSchemaObject instanceof  String) {
            overrideSchema = (String)overrideSchemaObject;
            Logger.log("H5", "YY_OVERRIDE_SCHEMA:" + overrideSchema);
        }

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (PageRouter.handleUrl(FlashH5PageAc.this, url, false)) {
                        finish();
                        return true;
                    }
                    if ( !TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")  && !url.startsWith(overrideSchema) && !url.startsWith("veltetro")) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                }

                @Override
                public void onPageFinished( WebView webView, String url) {
                    super.onPageFinished(webView, url);

                    // Sends message 1101 to the inherited uiHandler, then refreshes the share
                    // button through onPageLoaded.
                    Message message = uiHandler.obtainMessage();
                    message.what = 1101;
                    uiHandler.sendMessage(message);
                    onPageLoaded(url);

                }
        });
        // Ignores empty URLs and URLs whose lower-case form does not contain the cookie domain;
        // otherwise it finishes this page and opens the URL with a browsable ACTION_VIEW intent.
        webView.setDownloadListener( (url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Logger.log("H5", "url" + url);
            if(TextUtils.isEmpty(url)) return;
            if (!url.toLowerCase().contains(ServerUrls.getCookieDomain())) return;
            finish();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });

        if (Build.VERSION.SDK_INT >= 21) {
            // 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE.
            webView.getSettings().setMixedContentMode(2);
        }

        try{
            // Removes the top margin; if the parameters are not RelativeLayout parameters, the
            // cast error is ignored and the layout stays as it was.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.topMargin = 0;
            webView.setLayoutParams(params);
        } catch (Throwable th) {
        }
        webView.getSettings().setUseWideViewPort(true);

        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this,true);
        initShareManager();
        registerJsHandlers();
        FlashApplication.getActivityStack().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FlashApplication.getActivityStack().remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackToMainPage event) {
        Logger.print("BackToMainPage");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shareManager != null) {
            shareManager.onResume();
        }
    }

    @Override
    protected void syncCookies() {
        super.syncCookies();

        UiUtils.setCookies(webView,  ServerUrls.getBaseUrl(), "t=" + FlashUrls.getLiveUrl() + "; Domain=" + ServerUrls.getCookieDomain(), " p=" + getPackageName() + " ; Domain=" + ServerUrls.getCookieDomain() );
    }

    @Override
    public void onResult(ShareResult result) {

    }

    /**
     * Sends "eee" as the payload and passes the reply on with show set to true.
     */
    protected void fetchShareInfo(){
        webView.callHandler("share_info", "eee", (data) -> {
            Logger.log("H5", "getShareInfo:" + data);
            updateShareInfo(true, data);
        });
    }

    /**
     * With show false, share info already parsed is kept; with show true every non-empty reply is
     * parsed and opens the share page, and an empty reply does nothing.
     */
    protected void updateShareInfo(boolean show, String data){
        if (!show && showShareInfo!= null){
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            showShareInfo = GsonUtils.fromJson(data, H5ShareInfo.class);
            PageRouter.shareH5Page(this, showShareInfo);
        }
    }
}
