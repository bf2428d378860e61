/*
 * Launch screen that routes to home or to a deep link about one second after creation. onCreate
 * registers JMLink handlers, and each one forwards to DeepLinkRouter.routeWithParams with a fixed
 * host. It then starts a one-second delay that calls handleLaunchIntent on the main thread. A
 * "veltetro" URI is handed to JMLinkAPI.router; any other launch opens home, and the activity
 * finishes either way. Screen, finish and start transitions are all set to no animation, and the
 * delay is disposed in onDestroy so routing never runs after the activity is gone.
 */
package com.veltetro.glance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import com.veltetro.base.util.ErrorConsumer;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.event.FloatWindowShow;


import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public class SplashActivity extends AppBaseActivity {

    @BindView(com.veltetro.flash.R.id.root_view)
    View rootView;

    private Disposable splashDelay;

    /**
     * True only for a launch URI whose scheme is exactly "veltetro". A URI without a scheme gives
     * null here, so the result is false.
     */
    private boolean isVeltetroScheme() {
        if (getIntent().getData() != null) {
            String scheme = getIntent().getData().getScheme();
            Logger.log("lzf", "schema:" + scheme);
            return "veltetro".equals(scheme);
        }
        return false;
    }

    private void routeDefault(Map params, Uri uri) {
        if (uri.toString().startsWith(DeepLinkRouter.schemePrefix("channel"))) {
            DeepLinkRouter.routeWithParams(this, "channel", params);
        } else if (uri.toString().startsWith(DeepLinkRouter.schemePrefix("mutual"))) {
            DeepLinkRouter.routeWithParams(this, "mutual", params);
        } else if (uri.toString().startsWith(DeepLinkRouter.schemePrefix("vroom"))) {
            DeepLinkRouter.routeWithParams(this, "vroom", params);
        } else {
            DeepLinkRouter.routeWithParams(this, "home", params);
        }
    }

    private void routeMutual(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "mutual", params);
    }

    private void routeHome(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "home", params);
    }

    private void routeSysMsg(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "sysmsg", params);
    }

    private void routeChat(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "chat", params);
    }

    private void routeMsg(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "msg", params);
    }

    private void routeProfile(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "profile", params);
    }

    private void routeCertBrowser(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "cert_browser", params);
    }

    private void routeChannel(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "channel", params);
    }

    private void routeVroom(Map params, Uri uri) {
        DeepLinkRouter.routeWithParams(this, "vroom", params);
    }


    /**
     * Declared to throw Exception so it fits the RxJava Action used in doOnComplete.
     */
    private void openNextScreen() throws Exception {
        handleLaunchIntent();
    }

    /**
     * Every branch finishes the splash, so it never stays on the back stack. Only "veltetro" URIs
     * reach the link router; any other URI, or none, opens home.
     */
    private void handleLaunchIntent() {
        if (getIntent().getData() != null) {
            if (isVeltetroScheme()) {
                JMLinkAPI.getInstance().router(getIntent().getData());
                finish();
            } else {
                PageRouter.openHome(this);
                finish();
            }
        } else {
            PageRouter.openHome(this);
            finish();
        }
    }


    /**
     * Every handler must be registered before deferredRouter runs, and before router is called
     * from handleLaunchIntent, so that no link arrives with nothing to handle it.
     */
    void registerLinkHandlers() {
        JMLinkAPI.getInstance().registerDefault((params, uri) -> {
            routeDefault(params, uri);
        });

        JMLinkAPI.getInstance().register("home", (params, uri) -> {
            routeHome(params, uri);
        });

        JMLinkAPI.getInstance().register("sysmsg", (params, uri) -> {
            routeSysMsg(params, uri);
        });


        JMLinkAPI.getInstance().register("chat", (params, uri) -> {
            routeChat(params, uri);
        });

        JMLinkAPI.getInstance().register("msg", (params, uri) -> {
            routeMsg(params, uri);
        });

        JMLinkAPI.getInstance().register("profile", (params, uri) -> {
            routeProfile(params, uri);
        });

        JMLinkAPI.getInstance().register("cert_browser", (params, uri) -> {
            routeCertBrowser(params, uri);
        });

        JMLinkAPI.getInstance().register("channel", (params, uri) -> {
            routeChannel(params, uri);
        });

        JMLinkAPI.getInstance().register("vroom", (params, uri) -> {
            routeVroom(params, uri);
        });

        JMLinkAPI.getInstance().register("mutual", (params, uri) -> {
            routeMutual(params, uri);
        });

        JMLinkAPI.getInstance().deferredRouter();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations on both sides, so closing the splash has no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ScreenUtils.init runs here, before anything else in the app can use screen measurements.
        setContentView(R.layout.activity_splash);
        ScreenUtils.init(this);
        registerLinkHandlers();
        // The returned handle is kept so onDestroy can cancel the pending routing.
        splashDelay = Observable.empty()
                .delay(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> openNextScreen())
                .subscribeWith(new ErrorConsumer());
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.log("nav", "splash screenHeight=" + rootView.getHeight() + ",pb=" + rootView.getPaddingBottom());
                // Layout can fire before the view has a height, so the listener waits for a
                // non-zero height and then removes itself so it runs only once. The root's bottom
                // padding and height are stored into the inherited navBarHeight and
                // statusBarHeight2 fields.
                if (rootView.getHeight() > 0) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    navBarHeight = rootView.getPaddingBottom();
                    statusBarHeight2 = rootView.getHeight();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (splashDelay != null) {
            splashDelay.dispose();
        }
        super.onDestroy();
    }

    /**
     * Overrides the base handler without calling super, so this event only logs while the splash
     * is showing.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatWindowShow event) {
        Logger.log("lzf", "FloatWindowShow:");
    }

    /**
     * Both start methods are overridden so every launch from the splash, including the routing,
     * happens without a transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

}
