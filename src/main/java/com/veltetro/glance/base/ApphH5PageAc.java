/*
 * Shows an H5 page in a bridge WebView, sets session cookies and links the page to native code
 * through JS bridge handlers. In onCreate it installs a bridge client that sends each URL to
 * PageRouter first and then loads only http(s), bridge-schema and "veltetro" URLs. Downloads
 * inside the cookie domain are handed to an external browser. Each finished page enables the share
 * button and asks the page for h5_config_info, whose show_share flag sets the button's visibility;
 * a share click asks for share_info and stores the reply in shareInfo. The page closes when
 * PageRouter handles its start URL or when a BackToMainPage event arrives.
 */
package com.veltetro.glance.base;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ReflectUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.data.H5ShareInfo;
import com.veltetro.glance.data.event.BackToMainPage;
import com.veltetro.html.webview.VideoEnableWebViewAc;
import com.veltetro.platform.model.ThirdShareResult;
import com.veltetro.platform.model.PlatformPresenter;
import com.veltetro.platform.model.ThirdShareInfo;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import app.util.CommonUtils;
import app.util.WindowUtils;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApphH5PageAc extends VideoEnableWebViewAc implements PlatformPresenter.Callback {

    /**
     * Created once by initPresenter with this activity as its listener; onResume forwards to it
     * only when it exists.
     */
    protected PlatformPresenter presenter;
    /**
     * Latest share data parsed from the page's share_info reply; non-empty replies replace it, and
     * empty ones leave it as it was.
     */
    private H5ShareInfo shareInfo;
    /**
     * Bridge URL prefix that shouldOverrideUrlLoading hands to the bridge client. It is static, so
     * the value read in onCreate from BridgeUtil's YY_OVERRIDE_SCHEMA stays for later instances;
     * the default is kept only when that field isn't a String.
     */
    private static String overrideSchema = "yy://";

    private ThirdShareInfo myShareInfo = new ThirdShareInfo();


    private void onShareInfo(String data) {
        Logger.debug("H5", "getShareInfo:" + data);
        updateShareInfo(true, data);
    }

    private void onH5ConfigInfo(String data) {
        // runOnUiThread runs the change at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> {
            applyShareVisibility(data);
        });
    }

    private void applyShareVisibility(String data) {

        // A reply that arrives after the activity started finishing is dropped.
        if (isFinishing()) {
            return;
        }
        Logger.debug("H5", "h5_config_info:" + data);
        if (!TextUtils.isEmpty(data)) {
            H5ShareInfo info = JsonUtils.fromJson(data, H5ShareInfo.class);

            // show_share 0 shows the button and any other value, such as 1, hides it; empty data
            // leaves it hidden, as registerConfigHandler set it.
            if (info.show_share == 0) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Serves as the WebView download listener; only the URL is read.
     */
    private void openInExternalBrowser(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        Logger.debug("H5", "url" + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The lowercased URL text must contain the cookie domain anywhere, not only in the host.
        // The page is finished first and the VIEW intent is started after; other downloads are
        // ignored.
        if (url.toLowerCase().contains(GlanceUrls.getCookieDomain())) {
            this.finish();

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            Uri content_url = Uri.parse(url);
            intent.setData(content_url);

            startActivity(intent);
        }

    }

    private void onNativeShareBonus(String data, CallBackFunction callback) {
        runOnUiThread(() -> {
            Logger.debug("H5", "native_share_bonus:" + data);
        });
    }

    /**
     * Asking the page for share_info is all this does; the reply only updates shareInfo.
     */
    private void showShareDialog() {
        registerShareHandler();
    }

    private void onShareButtonClick(View view) {
        showShareDialog();
    }

    @Override
    protected void initCookies() {
        super.initCookies();
        // Runs after the base initCookies and sets two cookies on the web base URL: the session as
        // t and the package name as p, each scoped to the cookie domain.
        CommonUtils.syncCookies(webView, GlanceUrls.getWebBaseUrl(),
                "t=" + AppPrefs.getSession() + "; Domain=" + GlanceUrls.getCookieDomain(),
                " p=" + getPackageName() + " ; Domain=" + GlanceUrls.getCookieDomain());
    }

    protected void registerShareHandler() {

        // The reply goes through updateShareInfo with update true, so any non-empty reply
        // overwrites shareInfo.
        webView.callHandler("share_info", "eee", data -> {
            onShareInfo(data);
        });

    }

    protected void registerConfigHandler() {

        // Runs on every page load, so each page starts with the button hidden until its
        // h5_config_info reply says to show it.
        shareButton.setVisibility(View.INVISIBLE);

        webView.callHandler("h5_config_info", "", data -> {
            onH5ConfigInfo(data);
        });

    }

    protected void initPresenter() {
        // The null check keeps a single presenter even if this is called again.
        if (presenter == null) {
            presenter = new PlatformPresenter(this);
            presenter.setListener(this);
        }

    }

    protected void updateShareInfo(boolean update, String data) {
        // With update false an existing shareInfo is kept, so only the first non-empty data fills
        // it; with update true non-empty data overwrites it.
        if (!update && shareInfo != null) {
            return;
        }

        if (!TextUtils.isEmpty(data)) {
            shareInfo = JsonUtils.fromJson(data, H5ShareInfo.class);
        }
    }

    protected void registerNativeHandlers() {
        webView.registerHandler("native_share_bonus", (data, callback) -> {
            onNativeShareBonus(data, callback);
        });

        webView.registerHandler("get_secret", (data, callback) -> {
            // The secret goes back only to pages whose current host is inside the cookie domain;
            // elsewhere the callback is never invoked, so the page gets no reply.
            if (!isCookieDomainPage(webView.getUrl())) {
                Logger.debug("H5", "get_secret ignored for page outside cookie domain");
                return;
            }
            // The reply is JSON of the form {"secret": key}.
            callback.onCallBack(JsonUtils.toJson(Collections.singletonMap("secret", AppPrefs.getSecretKey())));
        });
    }

    /**
     * Matches on the parsed host, not on the full URL. Example: domain ".example.com" becomes
     * "example.com", so host "example.com" or "m.example.com" matches but "myexample.com" does
     * not, because a suffix match must follow a dot. An empty URL, domain or host gives false.
     */
    private boolean isCookieDomainPage(String url) {
        String domain = GlanceUrls.getCookieDomain();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        domain = domain.toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        int sdk = Build.VERSION.SDK_INT;
        // On API 21 and 22 the override configuration is not passed to the base class; every other
        // API level applies it.
        if (sdk != Build.VERSION_CODES.LOLLIPOP && sdk != Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    // 重写webViewClient
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout.setBackgroundResource(0);
        shareButton.setVisibility(View.INVISIBLE);

        shareButton.setOnClickListener(view -> {
            onShareButtonClick(view);
        });

        // Clicks stay disabled until onPageLoaded enables them after a page finishes.
        shareButton.setEnabled(false);

        DefaultHandler defaultHandler = new DefaultHandler();
        webView.setDefaultHandler(defaultHandler);

        // Read by reflection; any non-String result, including null, keeps the current
        // overrideSchema.
        Object schema = ReflectUtils.getStaticField(BridgeUtil.class.getName(), "YY_OVERRIDE_SCHEMA");
        if (schema instanceof String) {
            overrideSchema = (String) schema;
            Logger.debug("H5", "YY_OVERRIDE_SCHEMA:" + overrideSchema);
        }

        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page posts message 1101 to the inherited handler and then runs
                // onPageLoaded.
                Message message = handler.obtainMessage();
                message.what = 1101;
                handler.sendMessage(message);

                ApphH5PageAc.this.onPageLoaded(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(view, webResourceRequest, webResourceError);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // PageRouter decides first; a URL it handles closes this page instead of loading
                // here.
                if (PageRouter.handleUrl(ApphH5PageAc.this, url, false)) {
                    finish();
                    return true;
                }

                // Empty, http/https, bridge-schema and "veltetro" URLs go to the bridge client.
                // Only the "http" test is case-insensitive. Every other scheme is swallowed by
                // returning true.
                if (TextUtils.isEmpty(url) || url.toLowerCase().startsWith("http") ||
                        url.startsWith(overrideSchema) || url.startsWith("veltetro")) {

                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            openInExternalBrowser(url, userAgent, contentDisposition, mimetype, contentLength);
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            // Compatibility mode lets an https page load some http content; below API 21 the
            // WebView default applies.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The cast fails when the params aren't RelativeLayout params, and null params throw too;
        // the error is swallowed and the margin stays as it was.
        try {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.topMargin = 0;
            webView.setLayoutParams(params);
        } catch (Throwable e) {

        }

        webView.getSettings().setUseWideViewPort(true);

        WindowUtils.init(this);
        WindowUtils.setFlag(this, true);

        initPresenter();
        registerNativeHandlers();

        // Registered before the possible finish below, so the unregister in onDestroy always has a
        // matching register.
        GlanceApplication.getEventBus().register(this);

        // If PageRouter handles the start URL, the activity finishes at once.
        if (PageRouter.handleUrl(ApphH5PageAc.this, pageUrl, false)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlanceApplication.getEventBus().unregister(this);
    }

    /**
     * Any BackToMainPage event closes this page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackToMainPage event) {
        Logger.info("BackToMainPage");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPageLoaded(String url) {
        super.onPageLoaded(url);

        shareButton.setEnabled(true);
        registerConfigHandler();
    }

    @Override
    public void onPayResult(ThirdShareResult result) {

    }
}
