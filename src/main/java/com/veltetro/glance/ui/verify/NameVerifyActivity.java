/*
 * Screen where the user submits a real name and an ID code for identity verification. Each input's
 * after-change events are debounced and observed on the main thread, and either one re-checks both
 * fields to decide whether the next-step button is enabled. Tapping the button calls submitVerify,
 * which sends both values to the user API and, on a confirmed result, shows a toast, closes the
 * screen and asks the application to refresh user info. Views are looked up through getCachedView,
 * which keeps each findViewById result in a map for the activity's lifetime.
 */
package com.veltetro.glance.ui.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import com.jakewharton.rxbinding3.widget.RxTextView;
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;

/**
 * 实名认证
 */
public final class NameVerifyActivity extends AppBaseActivity {
    /**
     * Static entry point so callers can open this screen with
     * NameVerifyActivity.Companion.start(context).
     */
    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {
        }
        /**
         * Builds an explicit intent for this activity; the context must not be null, and the check
         * throws before anything is started.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, NameVerifyActivity.class));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Cleared on onNewIntent and consumed in onResume.
     */
    private boolean pendingRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_verify_name);
        StatusBarUtils.setupStatusBar(this);
        // The title bar is adjusted after setupStatusBar so it sits below the status bar area that
        // call sets up.
        ConstraintLayout title_lay = (ConstraintLayout) getCachedView(R.id.title_lay);
        StatusBarUtils.fitTitleBar(this, title_lay);

        ((ImageView) getCachedView(R.id.back)).setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public final void onClick(View it) {
                                                                          onBackPressed();
                                                                      }
                                                                  });
        initViews();
        setupInputWatchers();
    }

    /**
     * Starts with the button disabled, because the debounced streams only update it after text
     * changes.
     */
    private final void setupInputWatchers() {
        TextView next_step = (TextView) getCachedView(R.id.next_step);
        Intrinsics.checkNotNullExpressionValue(next_step, "next_step");
        next_step.setEnabled(false);
        ((TextView) getCachedView(R.id.next_step)).setOnClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public final void onClick(View it) {
                                                                              submitVerify();
                                                                          }
                                                                      });

        // Debounce waits 500 ms after the last change, so typing a name in quick keystrokes
        // triggers one evaluation. Observing on the main thread lets onNext touch the button.
        Observable<TextViewAfterTextChangeEvent> nameObservable = RxTextView.afterTextChangeEvents((EditText) getCachedView(R.id.input_name)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver nameObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            @Override
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Intrinsics.checkNotNullParameter(textViewAfterTextChangeEvent, "textViewAfterTextChangeEvent");
                TextView next_step = (TextView) getCachedView(R.id.next_step);
                Intrinsics.checkNotNullExpressionValue(next_step, "next_step");
                EditText input_name = (EditText) getCachedView(R.id.input_name);
                Intrinsics.checkNotNullExpressionValue(input_name, "input_name");
                boolean z = false;
                if (!TextUtils.isEmpty(input_name.getText())) {
                    EditText input_id_code = (EditText) getCachedView(R.id.input_id_code);
                    Intrinsics.checkNotNullExpressionValue(input_id_code, "input_id_code");
                    if (!TextUtils.isEmpty(input_id_code.getText())) {
                        z = true;
                    }
                }
                next_step.setEnabled(z);
            }
        };
        // The observer is subscribed and then registered with addDisposable alongside the request
        // subscription.
        nameObservable.subscribeWith(nameObserver);
        addDisposable(nameObserver);

        // Same rule as the name stream, so a change in either field re-evaluates both.
        Observable<TextViewAfterTextChangeEvent> idCodeObservable = RxTextView.afterTextChangeEvents((EditText) getCachedView(R.id.input_id_code)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver idCodeObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            @Override
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Intrinsics.checkNotNullParameter(textViewAfterTextChangeEvent, "textViewAfterTextChangeEvent");
                TextView next_step = (TextView) getCachedView(R.id.next_step);
                Intrinsics.checkNotNullExpressionValue(next_step, "next_step");
                EditText input_name = (EditText) getCachedView(R.id.input_name);
                Intrinsics.checkNotNullExpressionValue(input_name, "input_name");
                boolean z = false;
                if (!TextUtils.isEmpty(input_name.getText())) {
                    EditText input_id_code = (EditText) getCachedView(R.id.input_id_code);
                    Intrinsics.checkNotNullExpressionValue(input_id_code, "input_id_code");
                    if (!TextUtils.isEmpty(input_id_code.getText())) {
                        z = true;
                    }
                }
                next_step.setEnabled(z);
            }
        };
        idCodeObservable.subscribeWith(idCodeObserver);
        addDisposable(idCodeObserver);
    }

    /**
     * Repeats the emptiness check because the button state lags edits by the debounce delay. If a
     * field is cleared and tapped within 500 ms, nothing is sent.
     */
    public final void submitVerify() {
        EditText input_name = (EditText) getCachedView(R.id.input_name);
        Intrinsics.checkNotNullExpressionValue(input_name, "input_name");
        if (!TextUtils.isEmpty(input_name.getText())) {
            EditText input_id_code = (EditText) getCachedView(R.id.input_id_code);
            Intrinsics.checkNotNullExpressionValue(input_id_code, "input_id_code");
            if (!TextUtils.isEmpty(input_id_code.getText())) {
                showLoading();
                ApiService apiService = GlanceApplication.getApp().getUserApi();
                EditText input_name1 = (EditText) getCachedView(R.id.input_name);
                Intrinsics.checkNotNullExpressionValue(input_name1, "input_name");
                String realName = input_name1.getText().toString();
                EditText input_id_code1 = (EditText) getCachedView(R.id.input_id_code);
                Intrinsics.checkNotNullExpressionValue(input_id_code1, "input_id_code");
                // The request is made on the io scheduler and results arrive on the main thread,
                // so the callbacks can show toasts and close the screen.
                Observable<CommonRsp<Map<String, String>>> observable = apiService.certifyIdCardRealName(realName, input_id_code1.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
                ResponseObserver<CommonRsp<Map<String, String>>> verifyObserver = (new ResponseObserver<CommonRsp<Map<String, String>>>() {
                    @Override
                    public void onSuccess(CommonRsp<Map<String, String>> t) {
                        // Success requires a non-null response with code 0 and a data map whose
                        // "result" entry is exactly the string "1". Any other result value, such
                        // as "0", counts as a failed verification.
                        if (t != null && t.getCode() == 0) {
                            if ("1".equals((t.getData()).get("result"))) {
                                ToastUtils.showToast(R.string.verify_sucess);
                                dismissLoading();
                                // The order is toast, hide loading, finish, then ask the
                                // application to reload user info, so other screens can pick up
                                // the verified state.
                                finish();
                                GlanceApplication.getInstance().refreshUserInfo();


                            } else {
                                ToastUtils.showMessage(getString(R.string.verify_fail));
                            }
                        } else {
                            // A non-zero code or null response shows the server's message. When
                            // that message is null or empty, it falls back to the generic failure
                            // string.
                            ToastUtils.showMessage((TextUtils.isEmpty(t != null?t.getMsg() : null)) ? getString(R.string.verify_fail) : (t != null?t.getMsg() : null));
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        dismissLoading();

                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtils.showMessage(getString(R.string.verify_fail));

                    }
                });
                observable.subscribeWith(verifyObserver);
                addDisposable(verifyObserver);
            }
        }
    }

    private final void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Logs that a new intent reached this existing instance.
        Logger.log("flutter", "onNewIntent");
        pendingRefresh = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }


    private HashMap viewCache;

    /**
     * Looks the id up in a lazily created map and falls back to findViewById on a miss, storing
     * the result. A null from findViewById is stored too, but get returns null again, so that id
     * is looked up anew each time.
     */
    public View getCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
