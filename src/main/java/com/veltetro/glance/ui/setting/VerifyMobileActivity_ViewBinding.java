/*
 * Binds the views of a verify-mobile screen into fields of a VerifyMobileActivity and routes
 * clicks on eight of those views to its methods. The constructor looks up each view in source by
 * id, casts it where a type is needed, and stores it on the target. For each clickable view it
 * also keeps its own reference and attaches a debouncing listener that calls one target method.
 * The layout has three groups of views: verification code, phone number and password setting.
 * unbind() reverses the constructor and can run once; a second call throws.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.glance.R;

public class VerifyMobileActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding fills. It stays set from construction until unbind(),
   * and null afterwards marks the bindings as cleared.
   */
  private VerifyMobileActivity target;

  /**
   * The fields ending in View hold each clickable view separately from the target's field, because
   * unbind() nulls the target fields before it removes the listeners.
   */
  private View pageBackYanzhengmaView;

  private View resendBtnView;

  private View nextStepYanzhengmaView;

  private View pageBackView;

  private View quhaoView;

  private View nextStepView;

  private View pageBackPswSettingView;

  private View pswNextStepView;

  @UiThread
  public VerifyMobileActivity_ViewBinding(final VerifyMobileActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and the method and appears in the exception if the id is not
    // found in source.
    view = Utils.findRequiredView(source, R.id.page_back_yanzhengma, "field 'pageBackYanzhengma' and method 'pageBackYanzhengMa'");
    // castView checks the found view against ImageView and throws with the field name if it does
    // not match.
    target.pageBackYanzhengma = Utils.castView(view, R.id.page_back_yanzhengma, "field 'pageBackYanzhengma'", ImageView.class);
    // Saved so that unbind() can detach this listener after target.pageBackYanzhengma has been
    // nulled.
    pageBackYanzhengmaView = view;
    // Butterknife's debouncing listener ignores a further click that arrives before the first one
    // is handled, so a double tap calls pageBackYanzhengMa once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pageBackYanzhengMa();
      }
    });
    // Views without a click handler are found and cast in one call, and no extra reference is kept
    // for them.
    target.textViewYanzhengma = Utils.findRequiredViewAsType(source, R.id.textView_yanzhengma, "field 'textViewYanzhengma'", TextView.class);
    target.yanzhengmaSentTo = Utils.findRequiredViewAsType(source, R.id.yanzhengma_sent_to, "field 'yanzhengmaSentTo'", TextView.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", IdentifyingCodeView.class);
    target.captchaLayout = Utils.findRequiredViewAsType(source, R.id.captcha_layout, "field 'captchaLayout'", RelativeLayout.class);
    // Resend, next-step, back and country-code views below follow the same pattern: find, cast,
    // store, keep a reference, then attach a listener.
    view = Utils.findRequiredView(source, R.id.resend_btn, "field 'resendBtn' and method 'resendCode'");
    target.resendBtn = Utils.castView(view, R.id.resend_btn, "field 'resendBtn'", TextView.class);
    resendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step_yanzhengma, "field 'nextStepYanzhengma' and method 'yangzhengmaNextStep'");
    target.nextStepYanzhengma = Utils.castView(view, R.id.next_step_yanzhengma, "field 'nextStepYanzhengma'", ImageView.class);
    nextStepYanzhengmaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yangzhengmaNextStep();
      }
    });
    target.yanzhengmaPage = Utils.findRequiredViewAsType(source, R.id.yanzhengma_page, "field 'yanzhengmaPage'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.page_back, "field 'pageBack' and method 'pageBack'");
    target.pageBack = Utils.castView(view, R.id.page_back, "field 'pageBack'", ImageView.class);
    pageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pageBack();
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quhao, "field 'quhao' and method 'startCountryCode'");
    target.quhao = Utils.castView(view, R.id.quhao, "field 'quhao'", TextView.class);
    quhaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCountryCode();
      }
    });
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.phoneNumberLay = Utils.findRequiredViewAsType(source, R.id.phone_number_lay, "field 'phoneNumberLay'", LinearLayout.class);
    // divider2 is bound as a plain View, so no cast is made and any view class is accepted.
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    // Unlike the other ids here, this one is read from com.veltetro.flash.R. The view in this
    // layout must carry that id, or binding throws.
    view = Utils.findRequiredView(source, com.veltetro.flash.R.id.next_step, "field 'nextStep' and method 'nextStep'");
    target.nextStep = Utils.castView(view, com.veltetro.flash.R.id.next_step, "field 'nextStep'", ImageView.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    // The three ConstraintLayout fields (yanzhengmaPage, phonePage, pswSettingPage) each hold the
    // root of one page group.
    target.phonePage = Utils.findRequiredViewAsType(source, R.id.phone_page, "field 'phonePage'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.page_back_psw_setting, "field 'pageBackPswSetting' and method 'pageBackPsw'");
    target.pageBackPswSetting = Utils.castView(view, R.id.page_back_psw_setting, "field 'pageBackPswSetting'", ImageView.class);
    pageBackPswSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pageBackPsw();
      }
    });
    target.textViewPswSetting = Utils.findRequiredViewAsType(source, R.id.textView_psw_setting, "field 'textViewPswSetting'", TextView.class);
    target.setPswDesc = Utils.findRequiredViewAsType(source, R.id.set_psw_desc, "field 'setPswDesc'", TextView.class);
    target.pwsInput = Utils.findRequiredViewAsType(source, R.id.pws_input, "field 'pwsInput'", EditText.class);
    target.pswInputLay = Utils.findRequiredViewAsType(source, R.id.psw_input_lay, "field 'pswInputLay'", RelativeLayout.class);
    target.pwsReInput = Utils.findRequiredViewAsType(source, R.id.pws_re_input, "field 'pwsReInput'", EditText.class);
    target.pswReinputLay = Utils.findRequiredViewAsType(source, R.id.psw_reinput_lay, "field 'pswReinputLay'", RelativeLayout.class);
    target.pswLayout = Utils.findRequiredViewAsType(source, R.id.psw_layout, "field 'pswLayout'", LinearLayout.class);
    target.forgetPswBtn = Utils.findRequiredViewAsType(source, R.id.forget_psw_btn, "field 'forgetPswBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.psw_next_step, "field 'pswNextStep' and method 'pswNextStep'");
    // Unlike the other next-step views, which are ImageViews, pswNextStep is cast to TextView.
    target.pswNextStep = Utils.castView(view, R.id.psw_next_step, "field 'pswNextStep'", TextView.class);
    pswNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pswNextStep();
      }
    });
    target.pswSettingPage = Utils.findRequiredViewAsType(source, R.id.psw_setting_page, "field 'pswSettingPage'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local first so that it can be cleared before the views are
    // released.
    VerifyMobileActivity target = this.target;
    // A second unbind(), or one that runs after target was cleared, fails here instead of
    // dereferencing null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views after unbinding, so the
    // activity must not touch them afterwards.
    target.pageBackYanzhengma = null;
    target.textViewYanzhengma = null;
    target.yanzhengmaSentTo = null;
    target.captcha = null;
    target.captchaLayout = null;
    target.resendBtn = null;
    target.nextStepYanzhengma = null;
    target.yanzhengmaPage = null;
    target.pageBack = null;
    target.textView = null;
    target.textView2 = null;
    target.quhao = null;
    target.phoneNumber = null;
    target.phoneNumberLay = null;
    target.divider2 = null;
    target.nextStep = null;
    target.phonePage = null;
    target.pageBackPswSetting = null;
    target.textViewPswSetting = null;
    target.setPswDesc = null;
    target.pwsInput = null;
    target.pswInputLay = null;
    target.pwsReInput = null;
    target.pswReinputLay = null;
    target.pswLayout = null;
    target.forgetPswBtn = null;
    target.pswNextStep = null;
    target.pswSettingPage = null;

    // Listeners are removed through the saved references. The target fields are already null, and
    // each removed listener would otherwise still call back into the activity.
    pageBackYanzhengmaView.setOnClickListener(null);
    pageBackYanzhengmaView = null;
    resendBtnView.setOnClickListener(null);
    resendBtnView = null;
    nextStepYanzhengmaView.setOnClickListener(null);
    nextStepYanzhengmaView = null;
    pageBackView.setOnClickListener(null);
    pageBackView = null;
    quhaoView.setOnClickListener(null);
    quhaoView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    pageBackPswSettingView.setOnClickListener(null);
    pageBackPswSettingView = null;
    pswNextStepView.setOnClickListener(null);
    pswNextStepView = null;
  }
}
