/*
 * Connects views of an inflated layout to fields of a LoginActivity and routes their clicks to its
 * methods, in the Butter Knife Unbinder pattern. The constructor looks up each view by id under
 * source, casts it when the field has a specific type, and for each of 18 clickable views stores a
 * private reference and installs a DebouncingOnClickListener calling one target method. unbind()
 * must follow once: it nulls all 28 target fields, then detaches each stored listener and drops
 * the reference. Three page containers share one handler, and five views are bound for clicks
 * only, with no target field.
 */
package com.veltetro.glance.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.flash.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; null after unbind(), which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * These 18 view fields each hold one clickable view so unbind() can remove its listener; five of
   * them have no matching field on the target.
   */
  private View viewLoginWithPhone;

  private View viewQuhao;

  private View viewPhonePage;

  private View viewYanzhengmaPage;

  private View viewPswSettingPage;

  private View viewResendBtn;

  private View viewNextStep;

  private View viewForgetPsw;

  private View viewNextStepYanzhengma;

  private View viewShowHidePsw;

  private View viewPswNextStep;

  private View viewPwsReShowHidePsw;

  private View viewQqLogin;

  private View viewLoginWithWx;

  private View viewWeiboLogin;

  private View viewPageBack;

  private View viewPageBackYanzhengma;

  private View viewPageBackPswSetting;

  /**
   * Runs on the main thread once the layout is inflated under source. A missing id or wrong type
   * makes Utils throw IllegalStateException midway, after earlier target fields and listeners are
   * already set, and no binding is returned to undo them.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    // root_view, and below it next_step and service_offline_online, are resolved through the
    // com.veltetro.flash R class, while the other ids use com.veltetro.glance.R. Fields typed
    // View, such as rootVie, take the lookup result with no cast.
    target.rootVie = Utils.findRequiredView(source, R.id.root_view, "field 'rootVie'");
    // Clicks call loginPhone. The listener captures the constructor's target parameter, not
    // this.target, so clearing this.target alone would not stop it; only removing the listener in
    // unbind() does.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.login_witg_phone, "field 'loginWithPhone' and method 'loginPhone'");
    target.loginWithPhone = view;
    viewLoginWithPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginPhone();
      }
    });
    target.regionText = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.region_text, "field 'regionText'", TextView.class);
    // castView checks that the found view is a TextView and throws IllegalStateException
    // otherwise, naming field 'quhao' from the description string.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.quhao, "field 'quhao' and method 'startCountryCode'");
    target.quhao = Utils.castView(view, com.veltetro.glance.R.id.quhao, "field 'quhao'", TextView.class);
    viewQuhao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startCountryCode();
      }
    });
    target.phoneInput = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.phone_number, "field 'phoneInput'", EditText.class);
    target.pswInput = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.pws_input, "field 'pswInput'", EditText.class);
    target.regPage = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.reg_page, "field 'regPage'", ConstraintLayout.class);
    // All three page containers call emptyClick, so a tap on any page's background goes through
    // one handler; installing a listener also makes each container clickable.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.phone_page, "field 'phonePage' and method 'emptyClick'");
    target.phonePage = Utils.castView(view, com.veltetro.glance.R.id.phone_page, "field 'phonePage'", ConstraintLayout.class);
    viewPhonePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emptyClick();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.yanzhengma_page, "field 'yanzhengmaPage' and method 'emptyClick'");
    target.yanzhengmaPage = Utils.castView(view, com.veltetro.glance.R.id.yanzhengma_page, "field 'yanzhengmaPage'", ConstraintLayout.class);
    viewYanzhengmaPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emptyClick();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.psw_setting_page, "field 'pswSettingPage' and method 'emptyClick'");
    target.pswSettingPage = Utils.castView(view, com.veltetro.glance.R.id.psw_setting_page, "field 'pswSettingPage'", ConstraintLayout.class);
    viewPswSettingPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emptyClick();
      }
    });
    target.yanzhengmaSentTo = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.yanzhengma_sent_to, "field 'yanzhengmaSentTo'", TextView.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.resend_btn, "field 'resendBtn' and method 'resendCode'");
    target.resendBtn = Utils.castView(view, com.veltetro.glance.R.id.resend_btn, "field 'resendBtn'", TextView.class);
    viewResendBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendCode();
      }
    });
    // The field and the handler share the name nextStep: the field holds the view, and the method
    // is what a click calls.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'nextStep'");
    target.nextStep = view;
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep();
      }
    });
    target.textViewYanzhengma = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.textView_yanzhengma, "field 'textViewYanzhengma'", TextView.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.forget_psw_btn, "field 'forgetPsw' and method 'forgetPsw'");
    target.forgetPsw = Utils.castView(view, com.veltetro.glance.R.id.forget_psw_btn, "field 'forgetPsw'", TextView.class);
    viewForgetPsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPsw();
      }
    });
    // captcha must be an IdentifyingCodeView; findRequiredViewAsType casts it and throws if the
    // layout holds another type. It gets no listener here.
    target.captcha = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.captcha, "field 'captcha'", IdentifyingCodeView.class);
    target.captchaLayout = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.captcha_layout, "field 'captchaLayout'", RelativeLayout.class);
    // The handler is named yangzhengmaNextStep while the field is nextStepYanzhengma; both must
    // match the activity's members exactly as written.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.next_step_yanzhengma, "field 'nextStepYanzhengma' and method 'yangzhengmaNextStep'");
    target.nextStepYanzhengma = view;
    viewNextStepYanzhengma = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yangzhengmaNextStep();
      }
    });
    target.textViewPswSetting = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.textView_psw_setting, "field 'textViewPswSetting'", TextView.class);
    target.setPswDesc = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.set_psw_desc, "field 'setPswDesc'", TextView.class);
    // The two show/hide icons call separate toggles: togglePswDisplay here, and toggleRePswDisplay
    // for the re-entry icon bound below.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.show_hide_psw, "field 'showHidePsw' and method 'togglePswDisplay'");
    target.showHidePsw = Utils.castView(view, com.veltetro.glance.R.id.show_hide_psw, "field 'showHidePsw'", ImageView.class);
    viewShowHidePsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togglePswDisplay();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.psw_next_step, "field 'pswNextStep' and method 'pswNextStep'");
    target.pswNextStep = Utils.castView(view, com.veltetro.glance.R.id.psw_next_step, "field 'pswNextStep'", TextView.class);
    viewPswNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pswNextStep();
      }
    });
    target.userAgreement = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.user_agreement, "field 'userAgreement'", TextView.class);
    target.pwsReInput = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.pws_re_input, "field 'pwsReInput'", EditText.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.pws_re_show_hide_psw, "field 'pwsReShowHidePsw' and method 'toggleRePswDisplay'");
    target.pwsReShowHidePsw = Utils.castView(view, com.veltetro.glance.R.id.pws_re_show_hide_psw, "field 'pwsReShowHidePsw'", ImageView.class);
    viewPwsReShowHidePsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleRePswDisplay();
      }
    });
    target.pswReinputLay = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.psw_reinput_lay, "field 'pswReinputLay'", RelativeLayout.class);
    // qqLogin is kept as a plain View on the target and also in viewQqLogin for listener removal.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.qq_login, "field 'qqLogin' and method 'loginQQ'");
    target.qqLogin = view;
    viewQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginQQ();
      }
    });
    target.serviceOfflineOnline = Utils.findRequiredViewAsType(source, R.id.service_offline_online, "field 'serviceOfflineOnline'", TextView.class);
    // login_with_wx, weibo_login and the three page_back ids are click-only: the description names
    // just the method, and the private field is each view's only stored reference.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.login_with_wx, "method 'loginWechat'");
    viewLoginWithWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginWechat();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.weibo_login, "method 'loginWeibo'");
    viewWeiboLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginWeibo();
      }
    });
    // Each page has its own back control with its own handler: pageBack, pageBackYanzhengMa and
    // pageBackPsw.
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.page_back, "method 'pageBack'");
    viewPageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pageBack();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.page_back_yanzhengma, "method 'pageBackYanzhengMa'");
    viewPageBackYanzhengma = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pageBackYanzhengMa();
      }
    });
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.page_back_psw_setting, "method 'pageBackPsw'");
    viewPageBackPswSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pageBackPsw();
      }
    });
  }

  /**
   * Nulls target fields first, then listeners, using a local copy of target because this.target is
   * cleared up front; a second call finds null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Covers every field the constructor assigned on target, 28 in all; a field added to the
    // constructor needs a matching line here to be released.
    target.rootVie = null;
    target.loginWithPhone = null;
    target.regionText = null;
    target.quhao = null;
    target.phoneInput = null;
    target.pswInput = null;
    target.regPage = null;
    target.phonePage = null;
    target.yanzhengmaPage = null;
    target.pswSettingPage = null;
    target.yanzhengmaSentTo = null;
    target.resendBtn = null;
    target.nextStep = null;
    target.textViewYanzhengma = null;
    target.forgetPsw = null;
    target.captcha = null;
    target.captchaLayout = null;
    target.nextStepYanzhengma = null;
    target.textViewPswSetting = null;
    target.setPswDesc = null;
    target.showHidePsw = null;
    target.pswNextStep = null;
    target.userAgreement = null;
    target.pwsReInput = null;
    target.pwsReShowHidePsw = null;
    target.pswReinputLay = null;
    target.qqLogin = null;
    target.serviceOfflineOnline = null;

    // Setting each listener to null stops later clicks on a still-attached view from calling into
    // the unbound activity; each stored view reference is then dropped.
    viewLoginWithPhone.setOnClickListener(null);
    viewLoginWithPhone = null;
    viewQuhao.setOnClickListener(null);
    viewQuhao = null;
    viewPhonePage.setOnClickListener(null);
    viewPhonePage = null;
    viewYanzhengmaPage.setOnClickListener(null);
    viewYanzhengmaPage = null;
    viewPswSettingPage.setOnClickListener(null);
    viewPswSettingPage = null;
    viewResendBtn.setOnClickListener(null);
    viewResendBtn = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    viewForgetPsw.setOnClickListener(null);
    viewForgetPsw = null;
    viewNextStepYanzhengma.setOnClickListener(null);
    viewNextStepYanzhengma = null;
    viewShowHidePsw.setOnClickListener(null);
    viewShowHidePsw = null;
    viewPswNextStep.setOnClickListener(null);
    viewPswNextStep = null;
    viewPwsReShowHidePsw.setOnClickListener(null);
    viewPwsReShowHidePsw = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
    viewLoginWithWx.setOnClickListener(null);
    viewLoginWithWx = null;
    viewWeiboLogin.setOnClickListener(null);
    viewWeiboLogin = null;
    viewPageBack.setOnClickListener(null);
    viewPageBack = null;
    viewPageBackYanzhengma.setOnClickListener(null);
    viewPageBackYanzhengma = null;
    viewPageBackPswSetting.setOnClickListener(null);
    viewPageBackPswSetting = null;
  }
}
