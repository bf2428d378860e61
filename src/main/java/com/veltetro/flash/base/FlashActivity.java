/*
 * Base for native screens built on BaseActivity, handling what they share. Creating the activity
 * adds it to the application activity stack, sets a translucent status bar with dark text and a
 * translucent navigation bar, and onDestroy undoes the stack entry, the ButterKnife binding, the
 * orientation listener and the held image references. Starting and finishing activities hide the
 * keyboard and apply slide transitions. onActivityResult passes each result to resultHandler and
 * to a one-shot callback set by startActivityWithCallback. Event-bus messages close the screen on
 * session expiry or when returning to the main page, and show call or order popups only while
 * resumed.
 */
package com.veltetro.flash.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.data.OrderPlace;
import com.veltetro.flash.data.User;
import com.veltetro.flash.data.event.BackToMainPage;
import com.veltetro.flash.data.event.OverdueSession;
import com.veltetro.flash.order.OrderNotifier;
import com.veltetro.flash.phone.IncomingCallNotifier;
import com.veltetro.glance.base.CommonPanel;
import com.veltetro.glance.data.ChatCall;
import com.veltetro.platform.model.ShareResult;
import com.veltetro.platform.model.ThirdPartyShareHelper;
import com.veltetro.platform.model.auth.ActivityResultBridge;
import com.facebook.common.references.CloseableReference;

import com.veltetro.base.StatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashActivity extends BaseActivity implements ThirdPartyShareHelper.ShareResultListener {

    /**
     * Gets the next activity result once; the boolean it returns is ignored by onActivityResult.
     */
    public interface ActivityResultCallback {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private Unbinder unbinder;

    /**
     * Android delivers onActivityResult before onResume, so the bridge sees a returning result
     * first and is then released in onResume.
     */
    protected ActivityResultBridge resultHandler;
    protected ThirdPartyShareHelper lifecycleHandler;
    protected OrientationEventListener orientationListener;

    /**
     * One-shot: cleared after it handles the first result that arrives.
     */
    protected ActivityResultCallback activityResultCallback;


    /**
     * Each entry is closed with CloseableReference.closeSafely in onDestroy; the list itself is
     * not cleared.
     */
    protected List<CloseableReference> disposables = new ArrayList<>();

    /**
     * Added through addPanel; hidePanels dismisses each panel but keeps it in the list.
     */
    protected List<CommonPanel> panels = new ArrayList<>();

    public void enableStatusBarTint(){
        StatusBarUtils.setDarkText(this, true);
    }

    public void disableStatusBarTint(){
        StatusBarUtils.setDarkText(this, false);
    }

    /**
     * Disabling and then nulling makes later calls, including the one in onDestroy, do nothing.
     */
    public void disableOrientationListener() {
        if(orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    protected int dpToPx(float value) {
        return DensityUtils.dpToPx(this, value);
    }

    public void addPanel(CommonPanel panel) {
        panels.add(panel);
    }

    public void removePanel(CommonPanel panel) {
        panels.remove(panel);
    }

    public void hidePanels() {
        for (CommonPanel panel: panels) {
            panel.dismiss();
        }
    }

    @Override
    public void finish() {
        try {
            ToastUtils.hideKeyboard(FlashActivity.this, getWindow().getDecorView());
        } catch (Throwable th) {
            Logger.error(th);
        }
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }

        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
            activityResultCallback = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlashApplication.getActivityStack().add(this);
        setupStatusBar();
        enableStatusBarTint();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        FlashApplication.getActivityStack().remove(this);
        disableOrientationListener();
        releaseDisposables();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OverdueSession overdueSession) {
        Logger.print("OverdueSession");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.hideKeyboard(FlashActivity.this, getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (resultHandler != null) {
            resultHandler.release();
        }
        if (lifecycleHandler != null) {
            lifecycleHandler.onResume();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        try {
            ToastUtils.hideKeyboard(FlashActivity.this, getWindow().getDecorView());
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        try {
            ToastUtils.hideKeyboard(FlashActivity.this, getWindow().getDecorView());
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    void releaseDisposables() {
        for (CloseableReference disposable : disposables) {
            CloseableReference.closeSafely(disposable);
        }
    }

    @Override
    public void onResult(ShareResult result) {
    }

    protected void setupStatusBar(){
        StatusBarUtils.setTranslucent(this);
    }

    /**
     * The callback is stored right after the start call because the result comes back later; a
     * second call before then replaces the first callback.
     */
    public void startActivityWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        startActivityForResult(intent, requestCode);
        this.activityResultCallback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackToMainPage event) {
        Logger.print("BackToMainPage");
        finish();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void addDisposable(Disposable d) {
        if(d != null) super.addDisposable(d);
    }

    /**
     * Does nothing when binder is null.
     */
    protected void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatCall  call) {
        Logger.print("ChatCall");
        if (resumed ) {
            Observable<User> observable  = FlashApplication.getInstance().fetchCallUserInfo(call.getFrom()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread());
            DisposableObserver<User> observer = new DisposableObserver<User>() {
                @Override
                public void onNext(User user) {
                    if (user != null) {
                        IncomingCallNotifier.Companion.showIncomingCall(call,FlashActivity.this, user);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(e);
                }
            };
            observable.subscribeWith(observer);
            addDisposable(observer);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        unbinder = ButterKnife.bind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderPlace orderPlace) {
        Logger.print("OrderPlace");
        if (resumed) {
            OrderNotifier.Companion.showOrderNotification(FlashActivity.this, orderPlace);
        }
    }

    /**
     * Requests focus first so that the soft keyboard is shown for this field.
     */
    protected void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
