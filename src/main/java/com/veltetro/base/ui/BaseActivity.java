/*
 * Base activity that gives each screen a set of RxJava subscriptions, a loading dialog built on
 * first use, a list of shown popup windows, permission callbacks keyed by request code, and
 * optional swipe-back. Short actions are queued by subscribeTask on an IO or main-thread
 * scheduler, and their subscriptions are collected in disposables, which finish and onDestroy
 * release. showPopupWindow records each popup in popupWindows. Dismissal runs on the main thread
 * and removes the popup from that list, and onDestroy dismisses any that remain. enableSwipeBack
 * has to run before onPostCreate, or the SwipeBackHelper post-create hook is skipped.
 */
package com.veltetro.base.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.R;
import com.veltetro.base.ui.dialog.LoadingDialog;
import com.veltetro.base.ui.view.RelativePopupWindow;
import com.veltetro.base.util.ErrorConsumer;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.jude.swipbackhelper.SwipeListener;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set true in onResume and false in onPause, so it tells whether the activity is between those
     * two callbacks.
     */
    protected boolean resumed = false;

    /**
     * Created by the first showLoadingMessage call and reused after that.
     */
    protected LoadingDialog loadingDialog = null;

    /**
     * Filled in onCreate from the window's visible frame, with the system dimension as a fallback.
     */
    protected int statusBarHeight = 0;

    /**
     * Cleared in onResume; nothing in this class sets it true, so subclasses raise it.
     */
    protected boolean needsRefresh = false;

    /**
     * Popups shown through showPopupWindow; each entry is removed when dismissed, and any left are
     * cleared in onDestroy.
     */
    protected List<RelativePopupWindow> popupWindows = new ArrayList<>();

    /**
     * Set only by enableSwipeBack; it gates the SwipeBackHelper calls in onPostCreate and
     * onDestroy.
     */
    protected boolean swipeBackEnabled = false;
    /**
     * Null until addDisposable queues the first subscription.
     */
    private CompositeDisposable disposables;
    /**
     * A later registration with the same request code replaces the earlier callback.
     */
    private HashMap<Integer, PermissionCallback> permissionCallbacks = new HashMap<>();

    /**
     * Receives the raw arrays from onRequestPermissionsResult for the code it was registered
     * under.
     */
    public interface PermissionCallback {
        void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * clear() still runs even when dispose() throws, because that error is only printed.
     */
    private void releaseDisposables() {
        if (disposables != null) {
            try {
                disposables.dispose();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            disposables.clear();
        }
    }

    /**
     * The top of the visible display frame is the space taken by the status bar above the content.
     * When that top is 0 or negative, the platform status_bar_height dimension is used instead.
     */
    private void initStatusBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        if (statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeight();
        }
    }

    /**
     * Once the activity is finishing, the subscription is not tracked, because finish has already
     * released the set.
     */
    public void addDisposable(Disposable disposable) {
        if (isFinishing()) {
            return;
        }

        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The list is emptied only after the loop, so it is never changed while it is being iterated.
     */
    private void dismissAllPopups() throws Exception {
        for (RelativePopupWindow popupWindow : popupWindows) {
            ToastUtils.dismiss(popupWindow);
        }
        popupWindows.clear();
    }

    /**
     * Main-thread wrapper, so callers on any thread can dismiss every tracked popup.
     */
    public void dismissAllPopupsAsync() {
        subscribeMainThread(() -> dismissAllPopups());
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Used by the swipe-up gesture and by the auto-dismiss timer, so removal always happens on the
     * main thread.
     */
    public void dismissPopupAsync(RelativePopupWindow window) {
        subscribeMainThread(() -> dismissPopup(window));
    }

    /**
     * The popup is removed from popupWindows by equality after it is dismissed. A null window goes
     * to ToastUtils.dismiss but is never looked up in the list.
     */
    private void dismissPopup(RelativePopupWindow window) throws Exception {
        ToastUtils.dismiss(window);

        if (window != null) {
            popupWindows.remove(window);
        }
    }

    /**
     * Only reached through registerPermissionCallback on the UI thread, the same thread that
     * delivers onRequestPermissionsResult.
     */
    private void putPermissionCallback(int requestCode, PermissionCallback callback) {
        PermissionCallback oCallback = permissionCallbacks.put(requestCode, callback);
    }

    private void removePopup(RelativePopupWindow window) {
        dismissPopupAsync(window);
    }

    public void setFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * Uses Context.getColor from API 23 and the older Resources.getColor below that, so one color
     * id works on every level.
     */
    public int getColorCompat(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(colorId);
        }
        return getResources().getColor(colorId);
    }

    /**
     * Without an intent the method returns an empty string. Otherwise the extra, null if absent,
     * is passed through ToastUtils.safeString.
     */
    public String getIntentString(String key) {
        if (getIntent() != null) {
            String val = getIntent()
                    .getStringExtra(key);
            return ToastUtils.safeString(val);
        }
        return "";
    }

    /**
     * Looks up the platform dimension by name; returns 0 when the identifier is missing or the
     * lookup throws.
     */
    protected int getStatusBarHeight() {
        int realResult = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                realResult = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return realResult;
    }

    @Override
    public void finish() {
        // Releasing first cancels queued tasks that have not run yet, so they do not act on a
        // closing activity.
        releaseDisposables();
        super.finish();
    }

    /**
     * Runs at once on the UI thread, or is posted there from any other thread. Register before
     * requesting the permission with the same code, so the callback is in the map when the result
     * arrives.
     */
    public void registerPermissionCallback(PermissionCallback callback, int requestCode) {
        runOnUiThread(() -> putPermissionCallback(requestCode, callback));
    }

    // Resets the font scale to the default when the application asks for it
    @Override
    public Resources getResources() {
        if (BaseApplication.getInstance().isFontScaleLocked()) {
            Resources resources = super.getResources();
            // The configuration is only rewritten when the scale is not 1, so later calls at scale
            // 1 return the resources unchanged.
            if (resources.getConfiguration().fontScale != 1) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } else {
            return super.getResources();
        }
    }

    /**
     * Observable.empty completes without emitting, so doOnComplete runs the action exactly once on
     * the given scheduler. The ErrorConsumer subscriber receives any error the action throws. It
     * is stored so that finish or onDestroy can cancel a task that has not run yet.
     */
    protected void subscribeTask(Action runnable, Scheduler scheduler) {
        Observable<Object> observable =
                Observable.empty().observeOn(scheduler).doOnComplete(runnable);
        ErrorConsumer errorConsumer = new ErrorConsumer();
        observable.subscribeWith(errorConsumer);
        addDisposable((Disposable) errorConsumer);
    }

    protected void subscribeIo(Action runnable) {
        subscribeTask(runnable, Schedulers.io());
    }

    protected void subscribeMainThread(Action runnable) {
        subscribeTask(runnable, AndroidSchedulers.mainThread());
    }

    /**
     * Same as addFragmentWithStack without a back-stack entry.
     */
    public void addFragment(Fragment fragment, int containerViewId, String tag) {
        addFragmentWithStack(fragment, containerViewId, tag, false);
    }

    /**
     * Null or already added fragments are skipped. commitAllowingStateLoss lets the add commit
     * even after state is saved, and any failure is logged instead of thrown.
     */
    public void addFragmentWithStack(Fragment fragment, int containerViewId, String tag,
                                     boolean addStack) {
        try {
            if (fragment != null && !fragment.isAdded()) {
                FragmentTransaction trans =
                        getSupportFragmentManager().beginTransaction();
                trans.add(containerViewId, fragment, tag);
                if (addStack) {
                    trans.addToBackStack("");
                }
                trans.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Shows the dialog with the default R.string.app_net_loading text.
     */
    public void showLoading() {
        showLoadingMessage(getString(R.string.app_net_loading));
    }

    /**
     * The dialog and its cancel listener are built once; later calls only change the text and show
     * it again.
     */
    public void showLoadingMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingCancelled();
                }
            });
        }
        loadingDialog.setLoadingText(message);
        loadingDialog.showDialog();
    }

    /**
     * Hook for subclasses, called when the user cancels the loading dialog; empty here.
     */
    protected void onLoadingCancelled() {

    }

    /**
     * style 0 uses the default animation, a positive value is used as the animation style, and a
     * negative one leaves it unset. duration is in milliseconds, and 0 or less means no
     * auto-dismiss. The window is added to popupWindows, so it is dismissed when the activity is
     * destroyed.
     */
    public RelativePopupWindow showPopupWindow(View view,
                                               int height,
                                               int style,
                                               boolean showDismiss,
                                               int duration) {
        // Caller's view is wrapped in the notify_msg_lay container, filling it.
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.notify_msg_lay, null);
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.notify_msg_root);
        container.addView(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        final RelativePopupWindow popupWindow =
                new RelativePopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (showDismiss) {
            // Swiping up by more than a third of the height dismisses the popup
            rootView.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen Y of ACTION_DOWN, the origin for both the move and the up handling.
                float touchStartY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A positive value means the finger moved up. For example, down at 500
                            // and now at 420 gives 80, so the view shifts 80 px up. Downward drags
                            // leave it in place.
                            float movedTotalY = touchStartY - event.getRawY();
                            if (movedTotalY > 0) {
                                v.setTranslationY(-movedTotalY);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setTranslationY(0);
                            break;
                        case MotionEvent.ACTION_UP:

                            float totalY = touchStartY - event.getRawY();
                            Logger.debug("dev", "totalY:" + totalY);
                            // Integer division sets the threshold. A 200 px tall view needs more
                            // than 66 px of upward travel to dismiss; otherwise it snaps back.
                            if (totalY > v.getMeasuredHeight() / 3) {
                                Logger.debug("dev", "dissmissNotification:" + totalY);
                                dismissPopupAsync(popupWindow);
                            } else {
                                v.setTranslationY(0);
                            }
                            break;
                    }
                    // Returning true consumes every event, so the rest of the gesture keeps
                    // arriving here.
                    return true;
                }
            });
        }

        if (style == 0) {
            popupWindow.setAnimationStyle(R.style.msg_popup_window_animation);
        } else if (style > 0) {
            popupWindow.setAnimationStyle(style);
        }
        popupWindow.showOnAnchor(getWindow().getDecorView(), 3, 3, 0, height, false);
        // Tracking the popup lets onDestroy dismiss it if no other path does.
        popupWindows.add(popupWindow);

        if (duration > 0) {
            // Posted on rootView, so removePopup runs on the main thread after duration
            // milliseconds.
            rootView.postDelayed(() -> removePopup(popupWindow), duration);
        }

        return popupWindow;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the scale is locked and the new scale is not 1, calling getResources resets it
        // before the superclass handles the change.
        if (BaseApplication.getInstance().isFontScaleLocked()) {
            Logger.debug("dev", "onConfigurationChanged:" + newConfig.fontScale);
            if (newConfig.fontScale != 1) {
                getResources();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured after super.onCreate, once the window and its decor view exist.
        initStatusBarHeight();
    }

    @Override
    protected void onDestroy() {
        // Tasks are released first, so popups are dismissed directly here rather than through a
        // queued task, which that release would cancel.
        releaseDisposables();
        super.onDestroy();
        try {
            dismissAllPopups();
        } catch (Exception e) {
            Logger.error(e);
        }

        // SwipeBackHelper teardown only runs if enableSwipeBack was called, and errors are logged.
        if (swipeBackEnabled) {
            try {
                SwipeBackHelper.onDestroy(this);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (swipeBackEnabled) {
            try {
                SwipeBackHelper.onPostCreate(this);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback runs once for its code and is then removed; results for unregistered codes
        // are ignored.
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback != null) {
            callback.onPermissionResult(permissions, grantResults);
            permissionCallbacks.remove(requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Only clears the flag; subclasses read it before calling super.onResume or set it again.
        if (needsRefresh) {
            needsRefresh = false;
        }
    }

    /**
     * Swipe hooks forwarded from the listener registered in enableSwipeBack; empty here.
     */
    protected void onSwipeScroll(float swipeBackFraction, int swipeBackFactor) {

    }

    protected void onSwipeFinish() {

    }

    protected void onSwipeEdgeTouch() {

    }

    protected void startActivityByClass(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Called by a subclass at the end of its onCreate, once its views are set up; nothing here.
     */
    protected void afterCreate() {
    }

    /**
     * The guard makes repeat calls do nothing. The listener sends scroll, edge-touch and close
     * events to the three onSwipe hooks. A failure is logged but leaves swipeBackEnabled true.
     */
    protected void enableSwipeBack() {
        if (swipeBackEnabled) {
            return;
        }
        swipeBackEnabled = true;

        try {
            SwipeBackHelper.onCreate(this);
            SwipeBackPage layout = SwipeBackHelper.getCurrentPage(this);
            if (layout != null) {
                layout.setSwipeEdgePercent(0.1f);
                layout.addListener(new SwipeListener() {
                    @Override
                    public void onScroll(float swipeBackFraction, int swipeBackFactor) {
                        BaseActivity.this.onSwipeScroll(swipeBackFraction, swipeBackFactor);
                    }

                    @Override
                    public void onEdgeTouch() {
                        BaseActivity.this.onSwipeEdgeTouch();
                    }

                    @Override
                    public void onScrollToClose() {
                        BaseActivity.this.onSwipeFinish();
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Failures such as no activity matching the intent are printed and not thrown, so the caller
     * gets no signal; the two overloads below do the same.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        try {
            super.startActivity(intent, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
