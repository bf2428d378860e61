package com.veltetro.html.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.veltetro.commonlib.R;

/**
 * Web page screen: a title bar (back, page title, share button), a load progress line and a JS
 * bridge WebView showing the URL in the "webview_url_common_key" extra. HTML5 video can go full
 * screen: the player's view is shown over the page until the page or Back ends it. Subclasses add
 * the bridge handlers, the share flow and their cookies.
 */
public class VideoEnableWebViewAc extends AppCompatActivity {

    /**
     * Message the page's WebViewClient sends to handler when a load has finished.
     */
    private static final int MSG_PAGE_FINISHED = 1101;

    protected BridgeWebView webView;
    /**
     * The page root; backgroundView is the same view.
     */
    protected View contentLayout;
    protected View backgroundView;
    protected View shareButton;
    protected String pageUrl;

    private TextView titleView;
    private ProgressBar progressBar;
    private FrameLayout videoContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Main-thread handler; uiHandler is the same one.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_PAGE_FINISHED) {
            progressBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    });
    protected final Handler uiHandler = handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_page_platform);
        contentLayout = findViewById(R.id.h5_root);
        backgroundView = contentLayout;
        webView = findViewById(R.id.h5_web_view);
        shareButton = findViewById(R.id.h5_share);
        titleView = findViewById(R.id.h5_title);
        progressBar = findViewById(R.id.h5_progress);
        videoContainer = findViewById(R.id.h5_video_container);
        findViewById(R.id.h5_back).setOnClickListener(v -> onBackPressed());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new VideoChromeClient());

        pageUrl = getIntent().getStringExtra("webview_url_common_key");
        initCookies();
        syncCookies();
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * Lets the page keep cookies, its third-party frames too.
     */
    protected void initCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Writes the cookies set so far to storage.
     */
    protected void syncCookies() {
        CookieManager.getInstance().flush();
    }

    /**
     * Called by the page's WebViewClient when a load has finished; shows the page title.
     */
    public void onPageLoaded(String url) {
        String title = webView.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        if (customView != null) {
            hideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        super.onDestroy();
    }

    private void hideCustomView() {
        videoContainer.removeView(customView);
        videoContainer.setVisibility(View.GONE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    private class VideoChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleView.setText(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            videoContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                hideCustomView();
            }
        }
    }
}
