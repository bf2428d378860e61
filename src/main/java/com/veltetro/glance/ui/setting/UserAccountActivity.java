/*
 * Shows the signed-in user's account-security screen: a masked phone number, whether a login
 * password is set, and which social accounts are linked. onCreate sets the layout and calls
 * initToolbar, which calls refreshAccountInfo. That method reads the current user and then asks
 * the server for bind status through loadBindInfo, which stores the answer in bindInfo. The phone
 * and bind rows pass bindInfo to the next screen, and the password row opens a reused confirmation
 * dialog that leads to VerifyMobileActivity. A UserInfoChangeEvent repeats the whole refresh.
 */
package com.veltetro.glance.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.SettingKeys;
import com.veltetro.glance.base.dlg.FunCenterDialog;
import com.veltetro.glance.data.BindInfo;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.UserInfoChangeEvent;
import com.veltetro.glance.ui.login.PhoneUtils;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.Observable;

public class UserAccountActivity extends AppBaseActivity {
    /**
     * The bound fields are package-private so the UserAccountActivity_ViewBinding class in the
     * same package can assign them, and each id here must match the one that class looks up.
     */
    @BindView(R.id.common_toolbar)
    Toolbar commonToolbar;
    @BindView(com.veltetro.flash.R.id.common_toolbar_title)
    TextView commonToolbarTitle;
    @BindView(R.id.common_toolbar_div_line)
    View commonToolbarDivLine;
    @BindView(R.id.user_account_phone_arrow)
    ImageView userAccountPhoneArrow;
    @BindView(com.veltetro.flash.R.id.user_account_phone)
    TextView userAccountPhone;
    @BindView(R.id.user_account_password_arrow)
    ImageView userAccountPasswordArrow;
    @BindView(com.veltetro.flash.R.id.user_account_password)
    TextView userAccountPassword;
    @BindView(R.id.user_account_bind_arrow)
    ImageView userAccountBindArrow;
    @BindView(com.veltetro.flash.R.id.user_account_bind_WB)
    ImageView userAccountBindWB;
    @BindView(com.veltetro.flash.R.id.user_account_bind_QQ)
    ImageView userAccountBindQQ;
    @BindView(com.veltetro.flash.R.id.user_account_bind_WX)
    ImageView userAccountBindWX;
    @BindView(R.id.user_account_phone_layout)
    RelativeLayout userAccountPhoneLayout;
    @BindView(R.id.user_account_password_layout)
    RelativeLayout userAccountPasswordLayout;
    @BindView(R.id.user_account_bind_layout)
    RelativeLayout userAccountBindLayout;
    @BindView(com.veltetro.flash.R.id.user_account_password_title)
    TextView userAccountPasswordTitle;
    @BindView(R.id.wx_account_bind_desc)
    TextView wxAccountBindDesc;

    /**
     * Re-read from the application on every refresh; while it is null, the screen keeps its layout
     * defaults and the password row ignores clicks.
     */
    private User user;
    /**
     * Created on the first password-row click and then reused, so its texts and listeners are set
     * again before each show.
     */
    private FunCenterDialog fundDialog;

    /**
     * Stays null until a successful server answer arrives, and until then the phone and bind rows
     * pass a null extra.
     */
    private BindInfo bindInfo;

    private void initToolbar() {
        commonToolbar.setNavigationIcon(R.drawable.common_back_icon);
        commonToolbar.setNavigationOnClickListener(this::onBackClick);
        commonToolbarTitle.setText(R.string.account_safe);
        refreshAccountInfo();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPasswordDialogConfirm(View v) {
        // Closes the dialog before VerifyMobileActivity starts, so it is not still open when the
        // user comes back.
        fundDialog.cancel();
        openVerifyMobile();
    }

    private void onPasswordDialogCancel(View v) {
        fundDialog.cancel();
    }

    private void loadBindInfo() {
        Observable<CommonRsp<BindInfo>> observation = GlanceApplication.getInstance().glanceApi().getSnsBindInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        ResponseObserver<CommonRsp<BindInfo>> observer = new ResponseObserver<CommonRsp<BindInfo>>() {
            @Override
            public void onSuccess(CommonRsp<BindInfo> rsp) {
                // When handleError returns true, the response is skipped, and bindInfo and the
                // icons keep their previous state.
                if (handleError(rsp)) {
                    return;
                }
                bindInfo = rsp.getData();
                // A flag of 1 means bound, and any other value shows the icon unselected; for
                // example qq=1 and wb=0 selects only the QQ icon.
                userAccountBindQQ.setSelected(bindInfo.getQq() == 1);
                userAccountBindWB.setSelected(bindInfo.getWb() == 1);
                // The WX status is shown as text (R.string.binded or R.string.not_bind), not by
                // selecting userAccountBindWX.
                if (bindInfo.getWx() == 1) {
                    wxAccountBindDesc.setText(R.string.binded);
                } else {
                    wxAccountBindDesc.setText(R.string.not_bind);
                }

            }

            @Override
            public void onEnd() {
                super.onEnd();
                // onStart and onEnd tie the loading indicator to the lifetime of the request.
                dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }
        };
        observation.subscribeWith(observer);
        // The observer is handed to addDisposable so it is tracked with the screen's other
        // subscriptions.
        addDisposable(observer);
    }

    private void refreshAccountInfo() {
        user = GlanceApplication.getInstance().getUser2();
        // With no user, this returns before loadBindInfo, so no request is made.
        if (user == null) {
            return;
        }

        userAccountPhone.setText(PhoneUtils.maskPhoneNumber(user.getMobile()));
        // has_pwd chooses between the modify wording and the set wording, and the value text is
        // cleared when a password exists.
        if (user.isHas_pwd()) {
            userAccountPasswordTitle.setText(R.string.fix_password);
            userAccountPassword.setText("");
        } else {
            userAccountPasswordTitle.setText(R.string.set_psw);
            userAccountPassword.setText(R.string.un_set);
        }
        // Every refresh fetches bind info again, so each event starts a new request and shows the
        // loading indicator.
        loadBindInfo();
    }

    private void openVerifyMobile() {
        Intent intent = new Intent(this, VerifyMobileActivity.class);
        // VerifyMobileActivity receives the value "reset" under SettingKeys.USER_ACCOUNT_MODE_KEY.
        intent.putExtra(SettingKeys.USER_ACCOUNT_MODE_KEY, "reset");
        startActivity(intent);
    }

    @OnClick(R.id.user_account_phone_layout)
    void setPhoneClickEvent() {
        Intent intent = new Intent(this, UserSetPhoneActivity.class);
        // The extra key must match the one UserBindAccountActivity reads, and bindInfo may still
        // be null at this point.
        intent.putExtra("com.veltetro.fun.ui.setting.UserAccountActivity_data_key", bindInfo);
        startActivity(intent);
    }

    @OnClick(R.id.user_account_password_layout)
    void setPasswordClickEvent() {
        // Without a user there is no mobile number for the dialog text, so the click is ignored.
        if (user == null) {
            return;
        }
        if (fundDialog == null) {
            fundDialog = new FunCenterDialog(this);
        }
        fundDialog.setOkText(R.string.send);
        // The title depends on has_pwd, and the description is formatted with the masked mobile
        // number.
        fundDialog.setTitleText(user.isHas_pwd() ? R.string.modify_login_psw : R.string.set_psw_login);
        fundDialog.setDescText(getString(R.string.prepare_send_code, PhoneUtils.maskPhoneNumber(user.getMobile())));
        fundDialog.setOkClickListener(this::onPasswordDialogConfirm);
        fundDialog.setCancelClickListener(this::onPasswordDialogCancel);
        fundDialog.show();
    }

    @OnClick(R.id.user_account_bind_layout)
    void bindClickEvent() {
        Intent intent = new Intent(this, UserBindAccountActivity.class);
        // When this extra is null, UserBindAccountActivity loads bind info itself.
        intent.putExtra("com.veltetro.fun.ui.setting.UserAccountActivity_data_key", bindInfo);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        initToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangeEvent event) {
        refreshAccountInfo();
    }

}
