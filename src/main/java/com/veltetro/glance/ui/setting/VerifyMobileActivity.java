/*
 * Runs a multi-step phone verification flow on one screen, switching between a code-entry page, a
 * new-phone page and a password page by toggling their visibility. The intent extra sets the mode.
 * In "unbind" mode, a code sent to the current number is verified, then a new number is entered
 * and a "bind" code sent to it is verified, and bindMobile receives both codes. In "reset" mode,
 * the verified code leads to the password page and resetPassword. The steps share fullPhone,
 * action, the stored codes and the countdown fields, so onCreate must load the user, then call
 * setupListeners, then call startFromIntent.
 */
package com.veltetro.glance.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.SettingKeys;
import com.veltetro.glance.data.CountryCode;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.AccountRefreshEvent;
import com.veltetro.glance.ui.login.CountryCodeActivity;
import com.veltetro.glance.ui.login.PhoneUtils;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;


import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subscribers.DisposableSubscriber;
import kotlin.jvm.functions.Function0;

public class VerifyMobileActivity extends AppBaseActivity {
    @BindView(R.id.page_back)
    ImageView pageBack;
    @BindView(com.veltetro.flash.R.id.next_step)
    ImageView nextStep;
    @BindView(R.id.quhao)
    TextView quhao;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.phone_number_lay)
    LinearLayout phoneNumberLay;
    @BindView(R.id.phone_page)
    ConstraintLayout phonePage;

    @BindView(R.id.next_step_yanzhengma)
    ImageView nextStepYanzhengma;
    @BindView(R.id.yanzhengma_sent_to)
    TextView yanzhengmaSentTo;
    @BindView(R.id.captcha)
    IdentifyingCodeView captcha;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.captcha_layout)
    RelativeLayout captchaLayout;
    @BindView(R.id.forget_psw_btn)
    TextView forgetPswBtn;
    @BindView(R.id.resend_btn)
    TextView resendBtn;
    @BindView(R.id.yanzhengma_page)
    ConstraintLayout yanzhengmaPage;
    @BindView(R.id.page_back_yanzhengma)
    ImageView pageBackYanzhengma;

    @BindView(R.id.page_back_psw_setting)
    ImageView pageBackPswSetting;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.textView_yanzhengma)
    TextView textViewYanzhengma;
    @BindView(R.id.textView_psw_setting)
    TextView textViewPswSetting;

    @BindView(R.id.pws_input)
    EditText pwsInput;
    @BindView(R.id.psw_input_lay)
    RelativeLayout pswInputLay;
    @BindView(R.id.pws_re_input)
    EditText pwsReInput;
    @BindView(R.id.psw_reinput_lay)
    RelativeLayout pswReinputLay;
    @BindView(R.id.psw_layout)
    LinearLayout pswLayout;
    @BindView(R.id.psw_setting_page)
    ConstraintLayout pswSettingPage;
    @BindView(R.id.set_psw_desc)
    TextView setPswDesc;

    @BindView(R.id.psw_next_step)
    TextView pswNextStep;

    /**
     * Set to CN/86 each time showPhonePage runs and replaced by the CountryCodeActivity result.
     * nextStep reads it to format the new number.
     */
    private CountryCode countryCode;
    /**
     * The number that codes are sent to and checked against. It starts empty, so the first
     * sendCode fills it with the user's own number. nextStep later overwrites it with the new
     * number, so the later verify and bind calls use that one.
     */
    private String fullPhone;
    /**
     * Decremented once per countdown tick. showCaptchaPage and resendCode set it back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Becomes true only when the countdown reaches zero, and resendCode ignores taps until then.
     */
    private boolean canResend;
    /**
     * The server action for the current code, such as "unbind", "bind" or "reset". verifyCode
     * branches on it after a successful check.
     */
    private String action;
    private User user;
    /**
     * Both countdown fields point at the same subscriber after each start. The new one replaces
     * them, and isDisposed on this field tells showCaptchaPage whether a countdown is still
     * running.
     */
    private DisposableSubscriber<Long> countdownDisposable;
    private DisposableSubscriber<Long> countdownObserver;
    /**
     * The code that verified the old number. bindNewPhone sends it together with the new number's
     * code.
     */
    private String unbindCode;
    private String resetCode;
    /**
     * Set once the new-phone page has been shown, after which the back action returns to that page
     * instead of leaving.
     */
    private boolean hasPhoneStep = false;

    private void startFromIntent() {
        action = getIntent().getStringExtra(SettingKeys.USER_ACCOUNT_MODE_KEY);
        // The no-op callback suffices because setupListeners has already shown the code page for
        // the user's own number.
        sendCode(action, () -> null);
        // Relies on setupListeners having created countdownDisposable first.
        addDisposable(countdownDisposable);
        ToastUtils.showKeyboard(this, captcha.editText);
    }

    private void setupListeners() {
        // interval(0, 1s) emits its first tick at once, so the label drops from 60 to 59
        // immediately. The sixtieth tick, about 59 s later, reaches 0, disposes the subscriber and
        // enables resend.
        countdownObserver = new DisposableSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                Logger.debug("jdoe at sign >>> onNext()" + countdownSeconds);
                countdownSeconds--;
                canResend = false;
                if (countdownSeconds == 0) {
                    dispose();
                    canResend = true;
                    resendBtn.setEnabled(true);
                    resendBtn.setText(getString(R.string.resend));
                    resendBtn.setTextColor(getColorCompat(R.color.app_primary_color));
                } else {
                    resendBtn.setText(getString(R.string.resend2, countdownSeconds + ""));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        };
        Flowable.interval(0L, 1L, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(countdownObserver);
        countdownDisposable = countdownObserver;

        // The countdown started just above is not disposed yet, so showCaptchaPage keeps it
        // instead of starting a second one.
        showCaptchaPage(user.getMobile());

        DisposableObserver<TextViewAfterTextChangeEvent> phoneObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent textChangeEvent) {
                // Debounced by 200 ms, so a burst of typing updates the button once, after the
                // pause.
                nextStep.setEnabled(!TextUtils.isEmpty(phoneNumber.getText().toString()));
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        };
        RxTextView.afterTextChangeEvents(phoneNumber).
                debounce(200L, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(phoneObserver);
        addDisposable((Disposable) phoneObserver);

        DisposableObserver<TextViewAfterTextChangeEvent> pswObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent textChangeEvent) {
                // Either password field changing re-runs the same length check on both fields.
                updatePswButton();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        };
        Observable<TextViewAfterTextChangeEvent> pswChanges = RxTextView.afterTextChangeEvents(pwsInput).
                debounce(200L, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread());
        pswChanges.subscribeWith(pswObserver);
        addDisposable((Disposable) pswObserver);

        DisposableObserver<TextViewAfterTextChangeEvent> pswReObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent textChangeEvent) {
                updatePswButton();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        };
        Observable<TextViewAfterTextChangeEvent> pswReChanges = RxTextView.afterTextChangeEvents(pwsReInput).
                debounce(200L, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread());
        pswReChanges.subscribeWith(pswReObserver);
        addDisposable((Disposable) pswReObserver);
    }

    // 输入验证码
    private Object showBindCaptcha() {
        // Returns null because it serves as the Function0 callback for sendCode. It runs only
        // after the server accepts the bind code for the new number.
        showCaptchaPage(fullPhone);
        return null;
    }

    /**
     * 弹出密码输入键盘
     */
    private void showPswKeyboard() {
        ToastUtils.showKeyboard(this, pwsInput);
    }

    /**
     * 绑定新号码
     *
     * @param code
     */
    private void bindNewPhone(String code) {
        ResponseObserver<RawDataRsp> observer = new ResponseObserver<RawDataRsp>() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(RawDataRsp rawDataRsp) {
                // A non-zero code counts as a rejection, and its message is shown only if
                // non-empty.
                if (rawDataRsp.getCode() == 0) {
                    ToastUtils.showToast(R.string.toast_fix_bind_phone_success);
                    // The event closes UserSetPhoneActivity, and refreshUserInfo reloads the user
                    // so other screens see the new number.
                    GlanceApplication.getEventBus().post(new AccountRefreshEvent());
                    GlanceApplication.getApp().refreshUserInfo();
                    finish();
                } else {
                    String msg = rawDataRsp.getMsg();
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        };
        // Sends the new number, the code that verified the old number, and the code just entered
        // for the new one.
        Observable<RawDataRsp> request = GlanceApplication.getApp().getApiService().bindMobile(fullPhone, unbindCode, code).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io());
        request.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    private void showPswPage() {
        pswSettingPage.setVisibility(View.VISIBLE);
        phonePage.setVisibility(View.GONE);
        yanzhengmaPage.setVisibility(View.GONE);
        // Users who already have a password see wording for changing it instead of setting one.
        if (user.isHas_pwd()) {
            textViewPswSetting.setText(R.string.modify_psw);
            pwsInput.setHint(R.string.input_psw);
            pwsReInput.setHint(R.string.reinput_psw);
        }
        pswNextStep.setText(R.string.save_password);
        // The keyboard is raised 300 ms later, after the page switch.
        pswNextStep.postDelayed(() -> showPswKeyboard(), 300);
    }

    private void showPhonePage() {
        // Resets the country code on every call, including when the back action returns here, so
        // an earlier pick from CountryCodeActivity is replaced by +86.
        setCountryCode(new CountryCode("CN", "中国", "China", 86));
        phonePage.setVisibility(View.VISIBLE);
        textView2.setText(getString(R.string.phone_fix_bind, PhoneUtils.maskPhoneNumber(user.getMobile())));
        yanzhengmaPage.setVisibility(View.GONE);
        pswSettingPage.setVisibility(View.GONE);
        hasPhoneStep = true;
        ToastUtils.showKeyboard(this, phoneNumber);
    }

    private void verifyCode(final String smsCode, final String action) {
        ResponseObserver<RawDataRsp> observer = new ResponseObserver<RawDataRsp>() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(RawDataRsp rawDataRsp) {
                // On success, "unbind" stores the code and moves to the new-phone page, "bind"
                // finishes by calling bindNewPhone, and "reset" stores the code and opens the
                // password page. Any other action does nothing.
                if (rawDataRsp.getCode() == 0) {
                    if (action.equals("unbind")) {
                        if (action.equals("unbind"))
                            unbindCode = smsCode;
                        showPhonePage();
                    } else if (action.equals("bind")){
                        bindNewPhone(smsCode);
                    }else if (action.equals("reset")){
                        resetCode = smsCode;
                        showPswPage();
                    }
                } else {
                    String msg = rawDataRsp.getMsg();
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        };
        // Checks the code against fullPhone, which is the user's number in the first step and the
        // new number after nextStep.
        Observable<RawDataRsp> request = GlanceApplication.getApp().getApiService().checkVerifyCode(fullPhone, action, smsCode).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io());
        request.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    private void showCaptchaPage(String phoneWithoutCountry) {
        yanzhengmaPage.setVisibility(View.VISIBLE);
        phonePage.setVisibility(View.GONE);
        pswSettingPage.setVisibility(View.GONE);
        // Stays disabled here. A complete four-character entry triggers yangzhengmaNextStep
        // through the listener set in sendCode.
        nextStepYanzhengma.setEnabled(false);
        nextStepYanzhengma.setClickable(false);
        captcha.clearInput();
        yanzhengmaSentTo.setText(getString(R.string.yanzhengma_sent_to, PhoneUtils.maskPhoneNumber(phoneWithoutCountry)));
        textViewYanzhengma.setText(R.string.input_yanzhengma);
        // The counter and label are reset even when a countdown is still running. That countdown
        // then continues from 60 instead of from where it was.
        countdownSeconds = 60;
        resendBtn.setEnabled(false);
        resendBtn.setTextColor(getColorCompat(R.color.c1));
        resendBtn.setText(getString(R.string.resend2, countdownSeconds + ""));
        // Starts a new countdown only when the previous one has finished and disposed itself,
        // which avoids two tickers decrementing the same counter.
        if (countdownDisposable.isDisposed())
            startCountdown();
        addDisposable(countdownDisposable);
        ToastUtils.showKeyboard(this, captcha.editText);
    }

    @OnClick(R.id.next_step)
    void nextStep() {
        String phone = phoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.please_enter_your_phone_number));
            return;
        }
        // Combines the typed digits with the selected country code. This replaces fullPhone, so
        // every later send and check targets the new number.
        fullPhone = PhoneUtils.formatPhoneNumber(phone, countryCode.getCode());
        action = "bind";
        // The code page appears only after the server accepts the send request.
        sendCode(action,()->showBindCaptcha());
    }

    private void sendCode(String action,Function0 callback){
        this.action = action;
        // Falls back to the user's own number while no new number has been entered.
        if (TextUtils.isEmpty(fullPhone)){
            // 未输入手机号码，则发送自己的手机号码
            fullPhone = user.getMobile();
        }
        ResponseObserver<RawDataRsp> observer = new ResponseObserver<RawDataRsp>() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(RawDataRsp rawDataRsp) {
                if (rawDataRsp.getCode() == 0) {
                    // The callback runs only when the response code is 0. Otherwise the server
                    // message is shown and the page stays as it is.
                    callback.invoke();
                } else {
                    String msg = rawDataRsp.getMsg();
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        };
        Observable<RawDataRsp> request = GlanceApplication.getApp().getApiService().sendVerifyCode(fullPhone, action).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        request.subscribeWith(observer);
        addDisposable((Disposable) observer);
        // Registered on every send, so entering all the characters submits the code without
        // tapping next.
        captcha.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                yangzhengmaNextStep();
            }

            @Override
            public void onInputChanged() {

            }
        });
    }

    public void setCountryCode(CountryCode code) {
        this.countryCode = code;
        quhao.setText(code.getRegion(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startCountryCode. The result carries the chosen CountryCode under
        // "countryCode".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CountryCode info = data.getParcelableExtra("countryCode");
            setCountryCode(info);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Example: after the bind code has been sent, the code page is showing and the phone page
        // is hidden, so the back action returns to phone entry. Before that step it leaves the
        // screen.
        if (hasPhoneStep && phonePage.getVisibility() == View.GONE) {
            showPhonePage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        // Must be loaded before setupListeners, which reads the user's mobile to show the first
        // code page.
        user = GlanceApplication.getApp().getUser2();
        setupListeners();
        startFromIntent();
        enableSwipeBack();
    }

    @OnClick(R.id.page_back)
    void pageBack(){
        onBackPressed();
    }

    @OnClick(R.id.page_back_psw_setting)
    void pageBackPsw(){
        onBackPressed();
    }

    @OnClick(R.id.page_back_yanzhengma)
    void pageBackYanzhengMa(){
        onBackPressed();
    }

    @OnClick(R.id.psw_next_step)
    void pswNextStep() {
        String psw = pwsInput.getText().toString();
        // An empty password is ignored silently, while a mismatch shows a toast.
        if (TextUtils.isEmpty(psw))
            return;
        if(!psw.equals(pwsReInput.getText().toString())){
            ToastUtils.showToast(R.string.psw_not_equal);
            return;
        }
        ResponseObserver<CommonRsp<CommonLoginData>> observer = new ResponseObserver<CommonRsp<CommonLoginData>>() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(CommonRsp<CommonLoginData> rawDataRsp) {
                if (rawDataRsp.getCode() == 0) {
                    showResponseMessage(rawDataRsp);
                    GlanceApplication.getApp().refreshUserInfo();
                    finish();
                } else {
                    String msg = rawDataRsp.getMsg();
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        };
        // Uses the code stored by verifyCode in "reset" mode together with the same fullPhone it
        // was verified against.
        Observable<CommonRsp<CommonLoginData>> request = GlanceApplication.getApp().getApiService().resetPassword(fullPhone,resetCode,
                psw,1).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        request.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    void updatePswButton() {
        String psw1 = pwsInput.getText().toString();
        String psw2 = pwsReInput.getText().toString();
        // Both fields must be 6 to 16 characters long, inclusive. For example, "abc12" (5
        // characters) keeps the button disabled. Whether the two fields match is checked only when
        // the button is tapped.
        if (TextUtils.isEmpty(psw1) || psw1.length() < 6 || psw1.length() > 16 ||
                TextUtils.isEmpty(psw2) || psw2.length() < 6 || psw2.length() > 16) {
            pswNextStep.setEnabled(false);
            return;
        }
        pswNextStep.setEnabled(true);
    }

    @OnClick(R.id.resend_btn)
    void resendCode() {
        // Taps are ignored until the countdown has reached zero.
        if (!canResend)
            return;
        // Sends a new code for the same action and number as the last send.
        sendCode(action,()->null);
        countdownSeconds = 60;
        resendBtn.setTextColor(getResources().getColor(R.color.c1));
        // The previous countdown disposed itself at zero, so this replaces it without overlap.
        startCountdown();
        addDisposable(countdownDisposable);
    }

    private void startCountdown() {
        // Ticks the same way as the countdown built in setupListeners, and the new subscriber
        // replaces both countdown fields.
        countdownObserver = new DisposableSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                countdownSeconds--;
                canResend = false;
                if (countdownSeconds == 0) {
                    dispose();
                    canResend = true;
                    resendBtn.setEnabled(true);
                    resendBtn.setText(getString(R.string.resend));
                    resendBtn.setTextColor(getColorCompat(R.color.app_primary_color));
                } else {
                    resendBtn.setText(getString(R.string.resend2, countdownSeconds + ""));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        };
        Flowable.interval(0L, 1L, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(countdownObserver);
        countdownDisposable = countdownObserver;
    }

    @OnClick(R.id.quhao)
    void startCountryCode() {
        Intent countrycodeIntent = new Intent(this, CountryCodeActivity.class);
        // Request code 1 is what onActivityResult checks for when reading back the chosen country.
        startActivityForResult(countrycodeIntent, 1);
    }

    @OnClick(R.id.next_step_yanzhengma)
    void yangzhengmaNextStep() {
        String yanzhengma = captcha.getTextContent();
        // Only an entry of exactly four characters is submitted. Anything else is ignored without
        // a message.
        if (TextUtils.isEmpty(yanzhengma) || yanzhengma.length() != 4)
            return;
        // Passes the current action, so the server check and the branch after success match the
        // code that was last sent.
        verifyCode(yanzhengma, action);
    }
}
