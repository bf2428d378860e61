/*
 * Base activity layering shared behavior over BaseActivity: EventBus subscriptions, status bar
 * setup, an empty-state view, notification popups, keyboard hiding, slide transitions, third-party
 * auth and share processors, and a one-shot activity-result callback. onCreate registers on the
 * EventBus and notifies LifecycleListeners. onDestroy unbinds ButterKnife, unregisters, disables
 * the orientation listener, closes the references in disposables2, then notifies and clears the
 * listeners. onActivityResult feeds the auth manager and then the pending callback set by
 * startActivityForCallback. Bus handlers finish the activity on session-expiry or back-to-main
 * events, pad the content for the floating voice-room window, and show bar notifications while
 * resumed.
 */
package com.veltetro.glance.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.ui.view.RelativePopupWindow;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.view.CommonEmptyView;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.glance.data.event.BackToMainPage;
import com.veltetro.glance.data.event.FloatWindowShow;
import com.veltetro.glance.data.event.OverdueSession;
import com.veltetro.glance.data.event.ScreenOrientationEvent;
import com.veltetro.platform.model.ThirdShareResult;
import com.veltetro.platform.model.ShareManager;
import com.veltetro.platform.model.ThirdShareInfo;
import com.veltetro.platform.model.ThirdShareProcessor;
import com.veltetro.platform.model.d.AuthManager;
import com.veltetro.proto.glance.GlanceObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.facebook.common.references.CloseableReference;
import io.reactivex.disposables.Disposable;
import com.veltetro.base.StatusBarUtils;

public class AppBaseActivity extends BaseActivity implements ShareManager.ShareCallback {

    /**
     * Created lazily by showEmptyViewWithAction and then reused; it can be moved from one root to
     * another.
     */
    protected CommonEmptyView emptyView;
    private Unbinder unbinder;
    protected AuthManager thirdPartyAuth;
    public ThirdShareProcessor shareManager;
    /**
     * The same processor as shareManager, under the name the share panels' callers read.
     */
    public ThirdShareProcessor thirdShareProcessor;

    /**
     * Each reference is closed through releaseDisposables2 in onDestroy.
     */
    protected List<CloseableReference> disposables2 = new ArrayList<>();

    protected List<CommonPanel> barNotifyListeners = new ArrayList<>();
    /**
     * Notified in list order on create, resume, pause and destroy, and cleared after destroy. A
     * listener added after super.onCreate has run does not get its onCreate call.
     */
    protected List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Holds at most one pending callback. A second startActivityForCallback before a result
     * arrives replaces the first, and the callback is cleared after one delivery.
     */
    protected ActivityResultCallback activityResultCallback;
    protected OrientationEventListener orientationListener;
    /**
     * Last snapped angle, always 0, 90, 180 or 270. It starts at 0, so the first posted event
     * reports a change from portrait.
     */
    protected int orientation = 0;

    public static int statusBarHeight2;
    /**
     * Shared by all activities and read by applySystemBtmPadding.
     */
    public static int navBarHeight;

    /**
     * Reports BaseActivity's resumed flag, the same flag the BarNotify handler checks.
     */
    public boolean isActive() {
        return resumed;
    }
    /**
     * Creates the listener on first use. disableOrientationListener nulls it, so a later enable
     * builds a fresh one.
     */
    public void enableOrientationListener() {
        initOrientationListener();
        orientationListener.enable();
    }

    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this);
    }

    /**
     * Adds navBarHeight to the decor view's bottom padding so content clears the translucent
     * navigation bar set in onCreate; the white background fills that strip. Each call adds the
     * height again: two calls with a height of 48 add 96.
     */
    protected void applySystemBtmPadding() {
        try {
            View actvRootView = getWindow().getDecorView();
            actvRootView.setPadding(actvRootView.getPaddingLeft(), actvRootView.getPaddingTop(),
                    actvRootView.getPaddingRight(), actvRootView.getPaddingBottom() + navBarHeight);
            actvRootView.setBackgroundResource(R.color.white);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            super.addDisposable(disposable);
        }
    }


    /**
     * Content-view bottom padding saved when the floating window shows and restored when it hides.
     */
    int savedPaddingBottom = 0;

    public void showLightStatusBar() {
        StatusBarUtils.setDarkText(this, true);
    }

    public void showDarkStatusBar() {
        StatusBarUtils.setDarkText(this, false);
    }

    /**
     * Does nothing until initShareManager has created the processor.
     */
    protected void sharePlatformInfo(ThirdShareInfo info) {
        if (shareManager != null)
            shareManager.share(info);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onShareResult(ThirdShareResult result) {

    }

    protected CommonEmptyView showEmptyView(int rootLayoutResId, int iconResId, CharSequence title) {
        ViewGroup root = (ViewGroup) findViewById(rootLayoutResId);
        return showEmptyViewIn(root, iconResId, title);
    }

    protected CommonEmptyView showEmptyViewIn(ViewGroup root, int iconResId, CharSequence title) {
        return showEmptyViewWithAction(root, iconResId, title, null, null);
    }

    /**
     * Keeps one empty view per activity. It is created on first use, reattached if detached, and
     * removed from its old parent before joining a different root, so it never has two parents.
     * Every call resets icon, tips and action button, passing null name and listener straight to
     * setActionBtn, and makes the view visible.
     */
    protected CommonEmptyView showEmptyViewWithAction(ViewGroup root, int iconResId, CharSequence title,
                                                      String actionName, View.OnClickListener clickListener) {
        if (emptyView == null) {
            emptyView = new CommonEmptyView(this);
            attachEmptyView(root);
        } else {
            ViewParent parent = emptyView.getParent();
            if (parent == null) {
                attachEmptyView(root);
            } else if (parent != root) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(emptyView);
                attachEmptyView(root);
            }
        }
        CommonEmptyView emptyContentView = emptyView;
        emptyContentView.setEmptyIcon(iconResId);
        emptyContentView.setEmptyTips(title);
        emptyContentView.setActionBtn(actionName, clickListener);
        emptyContentView.setVisibility(View.VISIBLE);
        return emptyView;
    }

    private void attachEmptyView(ViewGroup root) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added as the last child with MATCH_PARENT, so in a root that stacks its children it
        // draws over the content.
        root.addView(emptyView, root.getChildCount(), layoutParams);
    }


    /**
     * Hides the view but leaves it attached; detachEmptyView removes it and keeps the instance for
     * reuse.
     */
    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void detachEmptyView() {
        if (emptyView != null) {
            ViewParent viewParent = emptyView.getParent();
            if (viewParent != null) {
                ViewGroup root = (ViewGroup) viewParent;
                root.removeView(emptyView);
            }
        }
    }

    /**
     * Hands the inflated item to BaseActivity's showPopupWindow with the status bar height as
     * offset, touch dismissal on and a 3000 ms delay.
     */
    public void showNotifyItem(int iconId, String title) {
        View root = LayoutInflater.from(this).inflate(R.layout.common_notify_item, null);
        IconTextBtn centerBtn = (IconTextBtn) root.findViewById(R.id.center_btn);
        centerBtn.setText(title);
        centerBtn.setIconRes(iconId);

        int statusBarHeight = com.veltetro.base.StatusBarUtils.getStatusBarHeight(this);
        showPopupWindow(root, statusBarHeight, 0, true, 3000);
    }

    public void addBarNotifyListener(CommonPanel listener) {
        barNotifyListeners.add(listener);
    }

    public void removeBarNotifyListener(CommonPanel listener) {
        barNotifyListeners.remove(listener);
    }

    protected void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Wraps root in the notify_msg_lay container and shows it anchored to parent at windowHeight.
     * animStyle 0 selects the default message animation, a positive value is used as a style id,
     * and a negative one leaves the window's own. A dismissDelay above 0 schedules dismissal on
     * the popup view, and the window is returned for earlier dismissal.
     */
    public RelativePopupWindow showNotifyPopup(ViewGroup parent, View root, int windowHeight,
                                               int animStyle, boolean touchDismiss, int dismissDelay) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.notify_msg_lay, null);
        FrameLayout contentView = popupView.findViewById(R.id.notify_msg_root);
        contentView.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativePopupWindow popupWindow = new RelativePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (touchDismiss) {
            // Swipe-up dismissal. MOVE shifts the view up by the upward drag only, and UP
            // dismisses once the drag exceeds a third of the measured height; otherwise the view
            // snaps back. For a 300 px view, 101 px dismisses and 100 px returns it. Returning
            // true consumes every event.
            popupView.setOnTouchListener(new View.OnTouchListener() {
                float touchDownY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float totalY = touchDownY - event.getRawY();
                            Logger.logWithTag("rlee", "totalY:" + totalY);
                            if (totalY > v.getMeasuredHeight() / 3) {
                                Logger.logWithTag("rlee", "dissmissNotification:" + totalY);
                                dismissPopupAsync(popupWindow);
                            } else {
                                v.setTranslationY(0);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float moveY = touchDownY - event.getRawY();
                            if (moveY > 0)
                                v.setTranslationY(-moveY);
                            break;
                        // A cancelled gesture puts the view back in place without dismissing.
                        case MotionEvent.ACTION_CANCEL: {
                            v.setTranslationY(0);
                        }
                    }
                    return true;
                }
            });
        }

        if (animStyle == 0) {
            popupWindow.setAnimationStyle(R.style.msg_popup_window_animation);
        }else if (animStyle > 0) {
            popupWindow.setAnimationStyle(animStyle);
        }

        popupWindow.showOnAnchor(parent, 3, 3, 0, windowHeight, false);
        if (dismissDelay > 0) {
            popupView.postDelayed(() -> {
                dismissPopup2(popupWindow);
            }, dismissDelay);
        }
        return popupWindow;
    }

    /**
     * Stores the callback after starting; the result only arrives later through onActivityResult,
     * so the order loses nothing. The next result of any request code goes to this callback, so it
     * must check the code itself.
     */
    public void startActivityForCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        startActivityForResult(intent, requestCode);
        activityResultCallback = callback;
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    public void finish() {
        try {
            ToastUtils.hideSoftInput(this, getWindow().getDecorView());
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (thirdPartyAuth != null)
            thirdPartyAuth.handleActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
            activityResultCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlanceApplication.getEventBus().register(this);
        setupStatusBar();
        showLightStatusBar();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onCreate();
        }
        // When the floating voice-room window is already up, applies its padding now through the
        // same handler, so a new activity leaves room for it without waiting for another event.
        if (GlanceApplication.getInstance().voiceRoomManager.isShowing()) {
            FloatWindowShow show = new FloatWindowShow();
            show.show = true;
            show.height = GlanceApplication.getInstance().voiceRoomManager.getFloatWindowHeight();
            onEventMainThread(show);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds ButterKnife before unregistering from the bus and releasing resources; listeners
        // are notified last and then dropped.
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        GlanceApplication.getEventBus().unregister(this);
        disableOrientationListener();
        releaseDisposables2();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy();
        }
        lifecycleListeners.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OverdueSession session) {
        Logger.log("OverdueSession");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay up over the next screen.
        ToastUtils.hideSoftInput(this, getWindow().getDecorView());

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auth and share processors resume before the listeners, and only if they were
        // initialised.
        if (thirdPartyAuth != null)
            thirdPartyAuth.resume();
        if (shareManager != null)
            shareManager.onResume();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onResume();
        }
    }

    protected int dpToPx(float value) {
        return DensityUtils.dpToPixel(this, value);
    }


    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run before the auth flow starts, since onActivityResult forwards results only to a
     * non-null thirdPartyAuth.
     */
    protected void initThirdPartyAuth(AuthManager.AuthCallback callback) {
        thirdPartyAuth = new AuthManager(this);
        thirdPartyAuth.setCallback(callback);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    void releaseDisposables2() {
        for (CloseableReference item : disposables2) {
            CloseableReference.closeSafely(item);
        }
    }


    protected void initOrientationListener() {
        if (orientationListener == null) {
            // Snaps raw degrees to 0, 90, 180 or 270 only within 10 of each (exclusive), with 0
            // covering above 350 or below 10. Readings in between, and -1 for an undetermined
            // angle, are ignored and the last angle holds: 85 gives 90, 45 is dropped, 80 is
            // dropped. A ScreenOrientationEvent with the old and new degree is posted only when
            // the snapped angle changes, after which the field is updated.
            orientationListener = new OrientationEventListener(this, 3) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == -1) {
                        return;
                    }
                    int orientation_ = 0;
                    if (orientation > 350 || orientation < 10) {
                        orientation_ = 0;
                    } else if (orientation > 80 && orientation < 100) {
                        orientation_ = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        orientation_ = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        orientation_ = 270;
                    } else {
                        return;
                    }
                    Logger.log("oriention:" + orientation_);
                    if (AppBaseActivity.this.orientation != orientation_) {
                        GlanceApplication.getEventBus().post(
                                new ScreenOrientationEvent(
                                        ScreenOrientationEvent.Degree.get(AppBaseActivity.this.orientation),
                                        ScreenOrientationEvent.Degree.get(orientation_)));
                        AppBaseActivity.this.orientation = orientation_;
                    }
                }
            };
        }
    }

    /**
     * Creates the processor once and publishes it under both field names; later calls do nothing.
     */
    protected void initShareManager() {
        if (shareManager == null) {
            shareManager = new ThirdShareProcessor(this);
            shareManager.init(this);
            thirdShareProcessor = shareManager;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackToMainPage event) {
        Logger.log("BackToMainPage");
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        unbinder = ButterKnife.bind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatWindowShow event) {
        Logger.log("FloatWindowShow:" + event.show);
        try {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            View targetView = rootView.getChildAt(0);
            targetView.post(() -> {
                applyFloatWindowPadding(event, targetView);
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * On show it saves the current bottom padding and adds event.height; on hide it restores the
     * saved value. With padding 20 and height 120, show gives 140 and hide returns 20. Two shows
     * in a row save the already padded 140, so the hide then restores 140.
     */
    private void applyFloatWindowPadding(FloatWindowShow event, View targetView) {
        if (event.show) {
            savedPaddingBottom = targetView.getPaddingBottom();
            Logger.log("FloatWindowShow:" + savedPaddingBottom);
            targetView.setPadding(targetView.getPaddingLeft(), targetView.getPaddingTop()
                    , targetView.getPaddingRight(), savedPaddingBottom + event.height);
        } else {
            targetView.setPadding(targetView.getPaddingLeft(), targetView.getPaddingTop()
                    , targetView.getPaddingRight(), savedPaddingBottom);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        unbinder = ButterKnife.bind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlanceObject.BarNotify barNotify) {
        Logger.log("BarNotify:" + barNotify.getType());
        if (resumed) {
            NotifyBarHelper.Companion.showBarNotify(barNotify, this);
            if (barNotify.getType() == 7 || barNotify.getType() == 11 || barNotify.getType() == 12) {
                GlanceApplication.getInstance().refreshUserInfo();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        try {
            ToastUtils.hideSoftInput(this, getWindow().getDecorView());
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        try {
            ToastUtils.hideSoftInput(this, getWindow().getDecorView());
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
    }

    private void dismissPopup2(RelativePopupWindow popupWindow) {
        dismissPopupAsync(popupWindow);
    }

    /**
     * onDestroy has an empty default, so implementers need only the first three methods.
     */
    public interface LifecycleListener {
        void onCreate();

        void onResume();

        void onPause();

        default void onDestroy() {
        }
    }

    public interface ActivityResultCallback {
        /**
         * onActivityResult in this class ignores the returned boolean.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
