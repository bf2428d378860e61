/*
 * Runs the login screen as a stack of overlaid pages inside one layout: a start page, a
 * phone-number page, an SMS code page and one password page reused for login, new-password and
 * reset modes. Each step makes a network call, and the reply chooses the next page to show and
 * push onto pageStack; onBackPressed pops that stack to go back. Several steps share verifyType,
 * verifyCode, phone, needBind and bindToken, so nextStep must set phone before any code request,
 * and a code must be verified before a bind or reset call. Every successful login path stores the
 * user, session and secret in AppPrefs, opens home, finishes, and then replays any saved deep
 * link.
 */
package com.veltetro.glance.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.model.ClientInfo;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.glance.DeepLinkRouter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.data.CountryCode;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.OverdueSession;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.model.SnsLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;
import com.veltetro.platform.model.d.AuthManager;
import com.veltetro.platform.model.d.AuthResult;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subscribers.DisposableSubscriber;
import app.util.CommonUtils;

public class LoginActivity extends AppBaseFitSystemBtmPaddingAc implements AuthManager.AuthCallback {

    /**
     * Set in onCreate and by the country picker; its code is used to format the phone number in
     * nextStep.
     */
    private CountryCode countryCode;
    /**
     * Tracks whether pswInput shows plain text. Callers set it to true and then call
     * togglePswDisplay, which flips it to false, to force the masked state.
     */
    private boolean pswVisible = false;
    private boolean rePswVisible = false;
    /**
     * Seconds left before the resend button is enabled again. Only the active countdown subscriber
     * changes it, and startResendCountdown resets it to 60.
     */
    private int resendSeconds = 60;
    /**
     * The running resend countdown, disposed when a new one starts.
     */
    private DisposableSubscriber<Long> resendCountdown;
    /**
     * The "status" value from the last successful code request; a value of 1 on a login request
     * sends the user to the password page instead of the code page.
     */
    private int accountStatus = 0;
    /**
     * Normalized number from nextStep, sent with every code, verify, login, reset and bind
     * request.
     */
    private String phone = "";
    /**
     * One of "login", "bind" or "reset". It picks the branch taken after each code request and
     * verification, and whether the password page needs the second field.
     */
    private String verifyType = "login";
    /**
     * The 4-character code the user last submitted. It is cleared when backing out of the code or
     * phone page, so a later password login sends null in its place.
     */
    private String verifyCode = "";

    @BindView(R.id.phone_page)
    ConstraintLayout phonePage;

    @BindView(R.id.reg_page)
    ConstraintLayout regPage;

    @BindView(R.id.phone_number)
    EditText phoneInput;

    @BindView(com.veltetro.flash.R.id.next_step)
    View nextStep;

    @BindView(R.id.quhao)
    TextView quhao;

    @BindView(R.id.region_text)
    TextView regionText;

    /**
     * Code entry page shared by the login, bind and reset flows.
     */
    @BindView(R.id.yanzhengma_page)
    ConstraintLayout yanzhengmaPage;

    @BindView(R.id.yanzhengma_sent_to)
    TextView yanzhengmaSentTo;

    @BindView(R.id.next_step_yanzhengma)
    View nextStepYanzhengma;

    @BindView(R.id.resend_btn)
    TextView resendBtn;

    @BindView(R.id.captcha)
    IdentifyingCodeView captcha;

    @BindView(R.id.textView_yanzhengma)
    TextView textViewYanzhengma;

    /**
     * One layout serving three modes. showLoginPswPage, showPswSettingPage and the reset branch of
     * verifyCaptcha each set its title, button text and second-field visibility.
     */
    @BindView(R.id.psw_setting_page)
    ConstraintLayout pswSettingPage;

    @BindView(R.id.textView_psw_setting)
    TextView textViewPswSetting;

    @BindView(R.id.pws_input)
    EditText pswInput;

    @BindView(R.id.pws_re_input)
    EditText pwsReInput;

    @BindView(R.id.forget_psw_btn)
    TextView forgetPsw;

    @BindView(R.id.psw_next_step)
    TextView pswNextStep;

    @BindView(R.id.show_hide_psw)
    ImageView showHidePsw;

    @BindView(R.id.pws_re_show_hide_psw)
    ImageView pwsReShowHidePsw;

    @BindView(R.id.user_agreement)
    TextView userAgreement;

    @BindView(R.id.login_witg_phone)
    View loginWithPhone;

    @BindView(R.id.qq_login)
    View qqLogin;

    /**
     * Holds the confirm-password field. It is visible only in reset mode, and onBackPressed checks
     * that visibility to know the page was in reset mode.
     */
    @BindView(R.id.psw_reinput_lay)
    RelativeLayout pswReinputLay;

    @BindView(R.id.set_psw_desc)
    TextView setPswDesc;

    @BindView(R.id.captcha_layout)
    RelativeLayout captchaLayout;

    @BindView(com.veltetro.flash.R.id.service_offline_online)
    TextView serviceOfflineOnline;

    @BindView(com.veltetro.flash.R.id.root_view)
    View rootVie;

    /**
     * Set from the social login reply. When it is 1, the next phone submission requests a "bind"
     * code, and the verified code is then sent with bindToken to bindPhone.
     */
    private int needBind = 0;
    /**
     * Token returned by social login when the account must be bound to a phone. It is passed to
     * bindPhone after the code is verified.
     */
    private String bindToken = "";

    // Pages in the order they were opened, used for back navigation
    private Stack<View> pageStack = new Stack<View>();

    /**
     * Same pattern as togglePswDisplay, for the confirm field and its eye icon.
     */
    @OnClick(R.id.pws_re_show_hide_psw)
    void toggleRePswDisplay() {
        rePswVisible = !rePswVisible;
        if (rePswVisible) {
            pwsReInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwsReShowHidePsw.setImageResource(R.drawable.login_set_password_show_icon);
        } else {
            pwsReInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwsReShowHidePsw.setImageResource(R.drawable.login_set_password_hide_icon);
        }
    }

    /**
     * Flips the flag, then applies the matching transformation and icon. Setting pswVisible to
     * true before calling this always leaves the field masked.
     */
    @OnClick(R.id.show_hide_psw)
    void togglePswDisplay() {
        pswVisible = !pswVisible;
        if (pswVisible) {
            pswInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHidePsw.setImageResource(R.drawable.login_set_password_show_icon);
        } else {
            pswInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHidePsw.setImageResource(R.drawable.login_set_password_hide_icon);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        // Pads the root view for the status bar before any page is shown.
        StatusBarUtils.fitStatusBar(this, findViewById(com.veltetro.flash.R.id.root_view));
        // Default region is CN with calling code 86 until the picker returns another one.
        setCountryCode(new CountryCode("CN", "中国", "China", 86));
        Logger.debug("dev", "login");
        bindInputListeners();
        setupUserAgreement();
        // The start page is the bottom of the stack. Popping it in onBackPressed falls through to
        // the default back action, which leaves the activity.
        pushPage(regPage);
        initThirdPartyAuth(this);

        // The online/offline switch appears only in debug builds. Its label names the state a tap
        // will switch to.
        if (GlanceUrls.isDebugMode()) {
            serviceOfflineOnline.setVisibility(View.VISIBLE);
            serviceOfflineOnline.setText(AppPrefs.isServiceOffline() ? R.string.change_to_online : R.string.change_to_offline);
            serviceOfflineOnline.setOnClickListener(this::toggleServiceOnline);
        } else {
            serviceOfflineOnline.setVisibility(View.GONE);
        }
    }

    /**
     * Updates both the calling-code label and the region name, so the two labels always describe
     * the same country.
     */
    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
        quhao.setText(countryCode.getRegion(this));
        regionText.setText(countryCode.getName());
    }

    /**
     * Wires the enable state of each step's button to its input, so a button never accepts a
     * submission its input can't satisfy.
     */
    private void bindInputListeners() {
        DisposableObserver phoneObserver = new DisposableObserver<TextViewAfterTextChangeEvent>(){
            @Override
            public void onNext(TextViewAfterTextChangeEvent textChangeEvent) {
                // Enables the phone step for any non-empty text. Format is checked only later by
                // the server.
                nextStep.setEnabled(!TextUtils.isEmpty(phoneInput.getText().toString()));
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };

        // Debounce waits 200 ms after the last keystroke. Debounce emits on RxJava's computation
        // scheduler, so observeOn is needed before touching views.
        RxTextView.afterTextChangeEvents(phoneInput).debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(phoneObserver);
        addDisposable(phoneObserver);

        // Starts disabled because the code view is empty until the listener below fires.
        nextStepYanzhengma.setEnabled(false);

        captcha.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void onInputCleared() {
                nextStepYanzhengma.setEnabled(false);
            }

            @Override
            public void onInputChanged() {
                String txt = captcha.getTextContent();
                // Exactly four characters enable the button. Three, or any count other than four,
                // disables it.
                if (!TextUtils.isEmpty(txt) && txt.length() == 4) {
                    nextStepYanzhengma.setEnabled(true);
                } else {
                    nextStepYanzhengma.setEnabled(false);
                }
            }
        });

        // Both password fields feed updatePswNextButton, so a change in either re-checks the rules
        // of the current mode.
        DisposableObserver pswObserver = new DisposableObserver<TextViewAfterTextChangeEvent>(){
                    @Override
                    public void onNext(TextViewAfterTextChangeEvent textChangeEvent) {
                        updatePswNextButton();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                };
        RxTextView.afterTextChangeEvents(pswInput).debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(pswObserver);
        addDisposable(pswObserver);

        DisposableObserver rePswObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewAfterTextChangeEvent textViewTextChangeEvent) {
                        updatePswNextButton();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                };

        RxTextView.afterTextChangeEvents(pwsReInput).debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(rePswObserver);
        addDisposable(rePswObserver);
    }

    /**
     * Turns the HTML agreement text into tappable spans that open in-app pages instead of
     * following links.
     */
    private void setupUserAgreement() {
        // Html.fromHtml returns a Spanned with one URLSpan per link. Those spans are read below
        // and replaced.
        userAgreement.setText(Html.fromHtml(getString(R.string.user_agreement2)));
        // Without LinkMovementMethod, a TextView does not send taps to ClickableSpan instances.
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the background tint that would otherwise flash on the tapped span.
        userAgreement.setHighlightColor(getColorCompat(R.color.transparent));
        CharSequence text = userAgreement.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) userAgreement.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Removes every span copied from the HTML, including the URLSpans that would open a
            // browser. Only the AgreementSpans added below remain.
            style.clearSpans();
            for (URLSpan url : urls) {
                AgreementSpan mySpan = new AgreementSpan(url.getURL());
                // Start and end are read from the original Spannable. The builder holds the same
                // characters, so the ranges still match.
                style.setSpan(mySpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            userAgreement.setText(style);
        }
    }

    @OnClick(R.id.page_back)
    void pageBack() {
        onBackPressed();
    }

    /**
     * First step of phone login or binding. It normalizes the entered number and asks the server
     * to send a code.
     */
    @OnClick(R.id.next_step)
    void nextStep() {
        String number = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(getString(R.string.please_enter_your_phone_number));
            return;
        }
        // Stored in the field because every later request for this flow reuses it.
        phone = PhoneUtils.formatPhoneNumber(number, countryCode.getCode());

        // needBind is non-zero only after a social login that requires a phone, so the same page
        // serves both the plain and the bind flow.
        requestSmsCode(needBind == 0 ? "login" : "bind");
    }

    /**
     * Sends an SMS code request and records type as the current flow. The reply then picks the
     * next page: a registered account (status 1) on login skips to the password page, while every
     * other case opens the code page.
     */
    private void requestSmsCode(String type) {
        // Set before the request, so resendCode repeats the same type even if this call fails.
        verifyType = type;
        Logger.debug("getMessageCode:number:" + phone);

        Observable<RawDataRsp> ob = GlanceApplication.getApp().getApiService().sendSmsCode(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        ResponseObserver<RawDataRsp> observer = new ResponseObserver<RawDataRsp>(){

            @Override
            public void onSuccess(RawDataRsp rawDataRsp) {
                if (rawDataRsp.getCode() == 0) {
                    // The phone page is hidden on any success; the code or password page shown
                    // next is pushed, so back can reach the phone page again.
                    phonePage.setVisibility(View.GONE);
                    String status = rawDataRsp.getValueByKey("status");
                    accountStatus = Integer.parseInt(status);
                    if ("login".equals(type)) {
                        if (accountStatus == 1) {
                            showLoginPswPage();
                        } else {
                            startResendCountdown();
                        }
                    } else if ("bind".equals(type)) {
                        startResendCountdown();
                    } else if ("reset".equals(type)) {
                        pswSettingPage.setVisibility(View.GONE);
                        startResendCountdown();
                        textViewYanzhengma.setText(R.string.reset_psw);
                    }
                } else {
                    String msg = rawDataRsp.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                LoginActivity.this.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                LoginActivity.this.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        };

        // Loading is shown in onStart and dismissed in onEnd. Non-zero codes and network failures
        // are shown as a toast.
        ob.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Opens the code page and restarts the resend countdown. The page is pushed only when it is
     * not already on top, so a resend does not push it again.
     */
    private void startResendCountdown() {
        // The peek check keeps a resend from pushing the same page twice. Otherwise one back press
        // would only pop a duplicate.
        if (pageStack.isEmpty() || pageStack.peek() != yanzhengmaPage) {
            pushPage(yanzhengmaPage);
        }
        yanzhengmaPage.setVisibility(View.VISIBLE);
        yanzhengmaSentTo.setText(getString(R.string.yanzhengma_sent_to, phone));
        textViewYanzhengma.setText(R.string.input_yanzhengma);

        // The button first reads 60. interval(0, ...) ticks at once, so it shows 59 right away and
        // reaches 0 about 59 seconds later.
        resendSeconds = 60;
        resendBtn.setEnabled(false);
        resendBtn.setText(getString(R.string.resend2, "" + resendSeconds));
        // Clears any earlier entry so a code for a new request isn't mixed with old characters.
        captcha.clearContent();

        Flowable<Long> o = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());

        DisposableSubscriber<Long> observer = new DisposableSubscriber<Long>(){

            @Override
            public void onNext(Long aLong) {
                // Each tick runs on the main thread, so this counter and the button are changed
                // only there.
                resendSeconds--;
                if (resendSeconds == 0) {
                    // Stops this countdown at zero so the button stays enabled with the plain
                    // resend text.
                    dispose();
                    resendBtn.setEnabled(true);
                    resendBtn.setText(getString(R.string.resend));
                } else {
                    resendBtn.setText(getString(R.string.resend2, "" + resendSeconds));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Any earlier countdown is disposed first. Two live subscribers would both decrement
        // resendSeconds, and the count would run twice as fast.
        if (resendCountdown != null) {
            resendCountdown.dispose();
        }
        resendCountdown = observer;
        o.subscribeWith(observer);
        addDisposable(observer);

        ToastUtils.showKeyboard(this, captcha.editText);
    }

    /**
     * Checks the entered code with the server for the current flow. On success, login opens the
     * new-password page, bind goes straight to bindPhone, and reset turns the password page into
     * reset mode with both fields empty and masked.
     */
    private void verifyCaptcha(String code, final String type) {
        // subscribeOn works wherever it appears in the chain, so the request still runs on the io
        // scheduler while results arrive on the main thread.
        Observable<RawDataRsp> ob = GlanceApplication.getApp().getApiService().verifySmsCode(phone, type, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        ResponseObserver<RawDataRsp> observer =
                new ResponseObserver<RawDataRsp>() {
            // Per-request flag read by onEnd. It is set only when this success hands off to the
            // bind request.
            private boolean bindStarted = false;

            @Override
            public void onSuccess(RawDataRsp rawDataRsp) {
                if (rawDataRsp.getCode() == 0) {
                    if ("login".equals(type)) {
                        yanzhengmaPage.setVisibility(View.GONE);
                        showPswSettingPage();
                    } else if ("bind".equals(type)) {
                        bindStarted = true;
                        loginWithPassword(verifyCode, bindToken);
                    } else if ("reset".equals(type)) {
                        yanzhengmaPage.setVisibility(View.GONE);
                        pswSettingPage.setVisibility(View.VISIBLE);
                        // The password page is pushed again on top of the code page. Stack example
                        // for a reset: start, phone, password, code, password.
                        pushPage(pswSettingPage);
                        textViewPswSetting.setText(R.string.set_news_psw);
                        pswNextStep.setText(R.string.save_psw);
                        pswReinputLay.setVisibility(View.VISIBLE);

                        // No forgot-password link while already resetting.
                        forgetPsw.setVisibility(View.GONE);

                        pswInput.setText("");
                        pswVisible = true;
                        togglePswDisplay();

                        pwsReInput.setText("");
                        rePswVisible = true;
                        toggleRePswDisplay();
                    }
                } else {
                    String msg = rawDataRsp.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                LoginActivity.this.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // When a bind request was started, loginWithPassword has already shown the loading
                // dialog for its own request and dismisses it when that ends, so it stays up here.
                if (!bindStarted) {
                    LoginActivity.this.dismissLoading();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        };

        ob.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Puts the shared page into login mode for an existing account: one field, forgot link shown,
     * login button text, field emptied and masked.
     */
    private void showLoginPswPage() {
        pushPage(pswSettingPage);
        pswSettingPage.setVisibility(View.VISIBLE);
        textViewPswSetting.setText(R.string.input_psw);
        forgetPsw.setVisibility(View.VISIBLE);
        pswNextStep.setText(R.string.login);
        pswReinputLay.setVisibility(View.GONE);
        pswInput.setText("");

        pswVisible = true;
        togglePswDisplay();
        // The keyboard request is delayed 300 ms so the page is on screen before it asks for
        // focus.
        pswInput.postDelayed(this::showPswInputKeyboard, 300);
    }

    private void showPswInputKeyboard() {
        ToastUtils.showKeyboard(this, pswInput);
    }

    /**
     * Puts the shared page into new-password mode after a verified login code. The button reads
     * next step, there is no forgot link, and the single field is emptied and masked.
     */
    private void showPswSettingPage() {
        pushPage(pswSettingPage);
        pswSettingPage.setVisibility(View.VISIBLE);
        textViewPswSetting.setText(R.string.set_psw);
        forgetPsw.setVisibility(View.GONE);
        pswNextStep.setText(R.string.next_step);
        pswReinputLay.setVisibility(View.GONE);
        pswInput.setText("");

        pswVisible = true;
        togglePswDisplay();
        pswInput.postDelayed(this::showPswInputKeyboardDelayed, 300);
    }

    private void showPswInputKeyboardDelayed() {
        ToastUtils.showKeyboard(this, pswInput);
    }

    /**
     * Enables the password button only for lengths 6 to 16. For example, "abc12" (5) stays
     * disabled and "abc123" (6) enables it. In reset mode both fields must pass, but whether they
     * match is checked only on submit.
     */
    void updatePswNextButton() {
        String psw = pswInput.getText().toString();
        if ("reset".equals(verifyType)) {
            String re_psw = pwsReInput.getText().toString();
            if (TextUtils.isEmpty(psw)
                    || psw.length() < 6
                    || psw.length() > 16
                    || TextUtils.isEmpty(re_psw)
                    || re_psw.length() < 6
                    || re_psw.length() > 16) {
                pswNextStep.setEnabled(false);
            } else {
                pswNextStep.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(psw)
                    || psw.length() < 6
                    || psw.length() > 16) {
                pswNextStep.setEnabled(false);
            } else {
                pswNextStep.setEnabled(true);
            }
        }
    }

    /**
     * Resends a code for the flow that last requested one.
     */
    @OnClick({R.id.resend_btn})
    void resendCode() {
        requestSmsCode(verifyType);
    }

    @OnClick(R.id.next_step_yanzhengma)
    void yangzhengmaNextStep() {
        // Same 4-character rule as the code view listener. It guards against the button being
        // tapped while the input is short.
        String txt = captcha.getTextContent();
        if (!TextUtils.isEmpty(txt) && txt.length() == 4) {
            verifyCode = txt;
            verifyCaptcha(txt, verifyType);
        }
    }

    /**
     * Submits the password page. In reset mode the two fields must match and resetPassword is
     * called; otherwise it is a password login. Both replies are handled alike, so a successful
     * reset also signs the user in.
     */
    @OnClick(R.id.psw_next_step)
    void pswNextStep() {
        String loginType = verifyType;
        if (!"reset".equals(verifyType)) {
            // For login, this argument carries the verified code, or null on the status-1 path
            // where no code was entered.
            loginType = TextUtils.isEmpty(verifyCode) ? null : verifyCode;
        }
        String psw = pswInput.getText().toString();
        if (TextUtils.isEmpty(psw)) {
            return;
        }
        Observable<CommonRsp<CommonLoginData>> ob;
        if ("reset".equals(verifyType)) {
            String re_psw = pwsReInput.getText().toString();
            if (!psw.equals(re_psw)) {
                ToastUtils.showToast(R.string.psw_not_equal);
                return;
            }

            ob = GlanceApplication.getApp().getApiService().resetPassword(phone, verifyCode, psw, 1);
        } else {
            // When a stored MwKcode exists, the login goes through getUserApi with that value
            // added, and a successful login clears it.
            if (TextUtils.isEmpty(AppPrefs.getMwKcode())) {
                ob = GlanceApplication.getApp().getApiService().passwordLogin(phone, loginType, psw, ClientInfo.getClientInfo("xiaomi").toJson(), 1);
            } else {
                ob = GlanceApplication.getApp().getUserApi().passwordLogin(phone, loginType, psw, ClientInfo.getClientInfo("xiaomi").toJson(), 1, AppPrefs.getMwKcode());
            }
        }

        ob = ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        ResponseObserver<CommonRsp<CommonLoginData>> observer = new ResponseObserver<CommonRsp<CommonLoginData>>(){
            @Override
            public void onSuccess(CommonRsp<CommonLoginData> tCommonRsp) {
                if (tCommonRsp.getCode() == 0) {
                    // The stored MwKcode is cleared here, so later logins use the plain API again.
                    AppPrefs.setMwKcode("");
                    AppPrefs.setCurrentUserInfo(new User(tCommonRsp.getData().getUser()));
                    AppPrefs.setSession(tCommonRsp.getData().getSession());
                    AppPrefs.setSecretKey(tCommonRsp.getData().getSecret());
                    GlanceApplication.getApp().loadUser();
                    GlanceApplication.getApp().unbindPushAlias();
                    ToastUtils.hideKeyboard(LoginActivity.this, pswInput);
                    LoginActivity.this.dismissLoading();
                    // finish runs before the home page opens. consumePendingRoute then routes any
                    // saved deep link on top of home.
                    finish();
                    PageRouter.openHome(LoginActivity.this);
                    consumePendingRoute();
                } else {
                    String msg = tCommonRsp.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                LoginActivity.this.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                LoginActivity.this.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        };

        ob.subscribeWith(observer);
        addDisposable(observer);
    }

    @OnClick(R.id.forget_psw_btn)
    void forgetPsw() {
        requestSmsCode("reset");
    }

    /**
     * Replays a deep link saved before login. The stored value is cleared before routing, so it is
     * used only once.
     */
    private void consumePendingRoute() {
        String deepLink = AppPrefs.getSceneRestoreUrl();
        if (!TextUtils.isEmpty(deepLink)) {
            AppPrefs.setSceneRestoreUrl("");
            DeepLinkRouter.routeEncodedParams(this, deepLink);
        }
    }

    /**
     * Despite its name, this binds the phone to the social account using the verified code and
     * bind token. On success it logs in the same way as a password login.
     */
    private void loginWithPassword(String verifyCode, String bindToken) {
        // Shown here and not in onStart, because verifyCaptcha's onEnd leaves the dialog up for
        // this request and relies on this observer's onEnd to dismiss it.
        showLoading();

        Observable<CommonRsp<CommonLoginData>> ob = GlanceApplication.getApp().getApiService().bindPhone(
                        phone, verifyCode, bindToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        ResponseObserver<CommonRsp<CommonLoginData>> observer = new ResponseObserver<CommonRsp<CommonLoginData>>() {
            @Override
            public void onSuccess(CommonRsp<CommonLoginData> commonRsp) {
                if (commonRsp.getCode() == 0) {
                    AppPrefs.setCurrentUserInfo(new User(commonRsp.getData().getUser()));
                    AppPrefs.setSession(commonRsp.getData().getSession());
                    AppPrefs.setSecretKey(commonRsp.getData().getSecret());
                    GlanceApplication.getApp().loadUser();
                    GlanceApplication.getApp().unbindPushAlias();
                    finish();
                    PageRouter.openHome(LoginActivity.this);
                    consumePendingRoute();
                } else {
                    String msg = commonRsp.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                LoginActivity.this.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        };

        ob.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Replaces each agreement link. The href text picks the page: "contract" opens the EULA URL,
     * "privacy" opens the privacy URL, and any other value does nothing.
     */
    private class AgreementSpan extends ClickableSpan {
        private String url;

        public AgreementSpan(String u) {
            this.url = u;
        }

        @Override
        public void onClick(View widget) {
            if (url.equals("contract")) {
                PageRouter.openH5Page(LoginActivity.this, GlanceUrls.getEulaUrl());
            } else if (url.equals("privacy")) {
                PageRouter.openH5Page(LoginActivity.this, GlanceUrls.getPrivacyUrl());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(LoginActivity.this.getColorCompat(R.color.c_5A5ADA));
        }
    }

    /**
     * Every page made visible in the flow is pushed here, so onBackPressed can restore the
     * previous one.
     */
    private void pushPage(View page) {
        pageStack.push(page);
    }

    // Consumes clicks on the page backgrounds
    @OnClick({R.id.phone_page, R.id.yanzhengma_page, R.id.psw_setting_page})
    void emptyClick() {

    }

    /**
     * Debug only. It flips the stored offline flag, rebuilds the API clients so requests use the
     * new setting, and then updates the label to name the opposite switch.
     */
    void toggleServiceOnline(View view) {
        AppPrefs.setServiceOffline(!AppPrefs.isServiceOffline());
        GlanceApplication.getApp().initApi();
        serviceOfflineOnline.setText(AppPrefs.isServiceOffline() ? R.string.change_to_online : R.string.change_to_offline);
    }

    /**
     * Leaves the start page for phone entry. The field is cleared so a number from an earlier
     * visit isn't resubmitted.
     */
    @OnClick(R.id.login_witg_phone)
    void loginPhone() {
        regPage.setVisibility(View.GONE);
        phonePage.setVisibility(View.VISIBLE);
        pushPage(phonePage);
        ToastUtils.showKeyboard(this, phoneInput);
        phoneInput.setText("");
    }

    @OnClick(R.id.page_back_psw_setting)
    void pageBackPsw() {
        onBackPressed();
    }

    @OnClick(R.id.page_back_yanzhengma)
    void pageBackYanzhengMa() {
        onBackPressed();
    }

    @OnClick(R.id.qq_login)
    void loginQQ() {
        startQqLogin();
    }

    @OnClick(R.id.login_with_wx)
    void loginWechat() {
        startWechatLogin();
    }

    @OnClick(R.id.weibo_login)
    void loginWeibo() {
        startWeiboLogin();
    }

    /**
     * Callback from the auth manager. A null result is ignored, and all others go to
     * handleAuthResult.
     */
    @Override
    public void onAuthResult(AuthResult result) {
        if (result == null) {
            return;
        }

        handleAuthResult(result);
    }

    /**
     * Platform 1 maps to the wx string in getPlatformName. It is started only when CommonUtils
     * reports that app as installed; otherwise a toast explains and nothing starts.
     */
    protected void startWechatLogin() {
        if (!CommonUtils.isWeChatInstalled(this)) {
            ToastUtils.showToast(R.string.third_login_uninstall_weixin);
            return;
        }

        thirdPartyAuth.startAuth(1);
    }

    protected void startQqLogin() {
        thirdPartyAuth.startAuth(2);
    }

    protected void startWeiboLogin() {
        thirdPartyAuth.startAuth(3);
    }

    /**
     * A result code of 0 means authorization succeeded and the app logs in with it. Any other code
     * shows a long toast naming the platform.
     */
    protected void handleAuthResult(AuthResult result) {
        if (result.getResultCode() == 0) {
            loginWithSns(result);
        } else {
            showThirdAuthFailure(result.getDescription(), result.getPlatform());
        }
    }

    protected void showThirdAuthFailure(String msg, int platform) {
        // With a message, the toast is the platform name followed by the formatted failure text.
        // Without one, it is the name followed by the generic failure text.
        ToastUtils.showToast(getPlatformName(platform)
                        + (msg != null ? String.format(getString(R.string.third_auth_failed_with_msg), msg) : getString(R.string.third_auth_failed)),
                Toast.LENGTH_LONG);
    }

    /**
     * Maps platform 1, 2 and 3 to the wx, qq and wb strings. Any other value yields an empty name.
     */
    String getPlatformName(int platform) {
        String name = "";
        switch (platform) {
            case 1:
                name = getString(R.string.wx);
                break;
            case 2:
                name = getString(R.string.qq);
                break;
            case 3:
                name = getString(R.string.wb);
                break;
        }
        return name;
    }

    /**
     * Exchanges the platform credential for a session. Platform 1 sends an auth code, while 2 and
     * 3 send openId and access token. When a stored MwKcode exists, the same calls go through
     * getUserApi with it added.
     */
    private void loginWithSns(AuthResult result) {
        Observable<CommonRsp<SnsLoginData>> ob = null;
        if (TextUtils.isEmpty(AppPrefs.getMwKcode())) {
            switch (result.getPlatform()) {
                case 1:
                    ob = GlanceApplication.getApp().getApiService().snsLoginWithCode(1, 1, result.getCode(), ClientInfo.getClientInfo("xiaomi").toJson());
                    break;
                case 2:
                    ob = GlanceApplication.getApp().getApiService().snsLoginWithToken(2, 1, result.getOpenId(), result.getAccessToken(), "", ClientInfo.getClientInfo("xiaomi").toJson());
                    break;
                case 3:
                    ob = GlanceApplication.getApp().getApiService().snsLoginWithToken(3, 1, result.getOpenId(), result.getAccessToken(), "", ClientInfo.getClientInfo("xiaomi").toJson());
                    break;
            }
        } else {
            switch (result.getPlatform()) {
                case 1:
                    ob = GlanceApplication.getApp().getUserApi().snsLoginWithCode(1, 1, result.getCode(), ClientInfo.getClientInfo("xiaomi").toJson(), AppPrefs.getMwKcode());
                    break;
                case 2:
                    ob = GlanceApplication.getApp().getUserApi().snsLoginWithToken(2, 1, result.getOpenId(), result.getAccessToken(), "", ClientInfo.getClientInfo("xiaomi").toJson(), AppPrefs.getMwKcode());
                    break;
                case 3:
                    ob = GlanceApplication.getApp().getUserApi().snsLoginWithToken(3, 1, result.getOpenId(), result.getAccessToken(), "", ClientInfo.getClientInfo("xiaomi").toJson(), AppPrefs.getMwKcode());
                    break;
            }
        }

        ob = ob.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        ResponseObserver<CommonRsp<SnsLoginData>> observer = new ResponseObserver<CommonRsp<SnsLoginData>>() {
            @Override
            public void onSuccess(CommonRsp<SnsLoginData> commonRsp) {
                if (commonRsp.getCode() == 0) {
                    AppPrefs.setMwKcode("");
                    // needBind stays set after this reply. It makes the next nextStep request a
                    // "bind" code until back navigation resets it.
                    needBind = commonRsp.getData().getNeed_bind();
                    if (needBind == 1) {
                        bindToken = commonRsp.getData().getBind_token();
                        // The account has no phone yet, so the user is moved from the start page
                        // to phone entry to bind one.
                        regPage.setVisibility(View.GONE);
                        phonePage.setVisibility(View.VISIBLE);
                        pushPage(phonePage);
                        phoneInput.setText("");
                    } else {
                        AppPrefs.setCurrentUserInfo(new User(commonRsp.getData().getUser()));
                        AppPrefs.setSession(commonRsp.getData().getSession());
                        AppPrefs.setSecretKey(commonRsp.getData().getSecret());
                        GlanceApplication.getApp().loadUser();
                        GlanceApplication.getApp().unbindPushAlias();
                        LoginActivity.this.dismissLoading();
                        finish();
                        PageRouter.openHome(LoginActivity.this);
                        consumePendingRoute();
                    }
                } else {
                    String msg = commonRsp.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                LoginActivity.this.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                LoginActivity.this.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        };

        ob.subscribeWith(observer);
        addDisposable(observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startCountryCode. A cancelled picker leaves the current country
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CountryCode country = data.getParcelableExtra("countryCode");
            setCountryCode(country);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the country picker. Its result arrives in onActivityResult under request code 1.
     */
    @OnClick(R.id.quhao)
    void startCountryCode() {
        Intent intent = new Intent(this, CountryCodeActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Fades out when closing, replacing the default close animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Turns off the transition animation for every activity started from here.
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

    /**
     * Walks back through pageStack instead of leaving at once. It leaves only when the stack is
     * empty or the popped page is the start page. Popping the code or phone page drops any bind or
     * reset state, so a new attempt starts as a plain login.
     */
    @Override
    public void onBackPressed() {
        if (pageStack.isEmpty()) {
            super.onBackPressed();
            return;
        }
        View p = pageStack.pop();
        if (p == regPage) {
            super.onBackPressed();
            return;
        }
        p.setVisibility(View.GONE);

        // Leaving the password page in reset mode clears and masks both fields and hides the
        // confirm field. If the page is shown again in another mode, it won't carry the reset
        // entries.
        if (p == pswSettingPage && pswReinputLay.getVisibility() == View.VISIBLE) {
            pswReinputLay.setVisibility(View.GONE);
            pswInput.setText("");
            pswVisible = true;
            togglePswDisplay();
            pwsReInput.setText("");
            rePswVisible = true;
            toggleRePswDisplay();
        }

        if (p == yanzhengmaPage || p == phonePage) {
            verifyType = "login";
            verifyCode = "";
            needBind = 0;
        }

        // The page now on top is the one that was hidden when the popped page was opened, so it is
        // shown again.
        p = pageStack.peek();
        p.setVisibility(View.VISIBLE);
        // Back on the start page there is no input, so the keyboard opened for phone entry is
        // closed.
        if (p == regPage) {
            ToastUtils.hideKeyboard(this, phoneInput);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OverdueSession session) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
