/*
 * Shows the splash layout, registers a JMLink SDK handler for each known route name plus a
 * default, and after one second either hands a veltetro-scheme URI to the SDK router or opens
 * home, then finishes. Every handler forwards to DeepLinkRouter.routeWithParams with its fixed
 * route name and the SDK's parameter map; the default handler uses home. The showGuide flag,
 * cleared when onCreate opens home itself, keeps navigateNext from opening home a second time.
 * Transition animations are turned off both on finish and on starting activities.
 */
package com.veltetro.flash;

import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import com.veltetro.base.ActivityHelper;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.SubscribeObserver;
import com.veltetro.flash.base.FlashActivity;


import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public class SplashActivity extends FlashActivity {
    /**
     * Stays true only while onCreate has not opened home; navigateNext opens home only when it is
     * true.
     */
    private boolean showGuide = true;

    /**
     * The pending one-second navigateNext call, kept so that onDestroy can cancel it.
     */
    private Disposable navigateDelay;

    /**
     * Only a URI whose scheme is exactly "veltetro" counts. A missing data URI or a null scheme
     * gives false.
     */
    private boolean isVeltetroScheme() {

        if (null != getIntent().getData()) {
            String scheme = getIntent().getData().getScheme();
            Logger.log("lzf", "schema:" + scheme);
            if ("veltetro".equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An intent without a veltetro data URI is handled the same way whether the URI is missing or
     * has another scheme: home if showGuide allows, then finish. A veltetro URI goes to the SDK
     * router, whose matching handler calls DeepLinkRouter.
     */
    private void navigateNext() {
        if (getIntent().getData() != null) {
            if (isVeltetroScheme()) {
                JMLinkAPI.getInstance().router(getIntent().getData());
                finish();
            } else {
                if (showGuide) {
                    PageRouter.openHome(SplashActivity.this);
                }
                finish();
            }
        } else {
            if (showGuide) {
                PageRouter.openHome(SplashActivity.this);
            }
            finish();
        }
    }

    void registerRoutes() {
        // The default and home handlers both pass route home, for which scheduleRoute restarts the
        // app but dispatches nothing.
        JMLinkAPI.getInstance().registerDefault((paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "home", paramMap);
        });
        JMLinkAPI.getInstance().register("home", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "home", paramMap);
        });
        JMLinkAPI.getInstance().register("feed", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "feed", paramMap);
        });
        JMLinkAPI.getInstance().register("sysmsg", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "sysmsg", paramMap);
        });
        JMLinkAPI.getInstance().register("topic", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "topic", paramMap);
        });
        JMLinkAPI.getInstance().register("chat", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "chat", paramMap);
        });
        JMLinkAPI.getInstance().register("msg", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "msg", paramMap);
        });
        JMLinkAPI.getInstance().register("theme", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "theme", paramMap);
        });
        JMLinkAPI.getInstance().register("profile", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "profile", paramMap);
        });
        JMLinkAPI.getInstance().register("live", (paramMap, uri) -> {
            DeepLinkRouter.routeWithParams(this, "live", paramMap);
        });
        // Runs last, after every handler above is registered.
        JMLinkAPI.getInstance().deferredRouter();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.init(this);
        registerRoutes();
        // Scheduled before the home check below, but it runs a second later, so showGuide is
        // already settled when navigateNext reads it.
        navigateDelay = Observable.empty().delay(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
            navigateNext();
        }).subscribeWith(new SubscribeObserver());
        // When homeRequested is false, home opens at once, and clearing showGuide stops the
        // delayed step from opening it again.
        if (!PageRouter.homeRequested) {
            PageRouter.openHome(this);
            showGuide = false;
        }
        ActivityHelper.applyInsets(this, findViewById(R.id.main_content));
    }

    @Override
    protected void onDestroy() {
        // Disposing the delay stops navigateNext from running after the activity is destroyed.
        if (navigateDelay != null) {
            navigateDelay.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // The same zero-animation rule applies to every activity this screen starts.
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }
}
