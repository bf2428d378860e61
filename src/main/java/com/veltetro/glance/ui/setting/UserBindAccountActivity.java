/*
 * Lets the user link or unlink three social platforms, coded 1, 2 and 3, which getPlatformName
 * names wx, qq and wb. Bind status comes from the intent extra set by UserAccountActivity, or from
 * the server when that extra is absent, and sets the three switches. Turning a switch on starts
 * third-party authorization through thirdPartyAuth; the result arrives in onAuthResult and, when
 * successful, bindAccount sends it to the server. Turning a switch off shows a confirmation dialog
 * whose OK button calls unbindAccount. After either server call succeeds, the switch is updated
 * and the app's user info is refreshed.
 */
package com.veltetro.glance.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.BindInfo;
import com.veltetro.glance.data.User;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.platform.model.d.AuthManager;
import com.veltetro.platform.model.d.AuthResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public class UserBindAccountActivity extends AppBaseActivity implements AuthManager.AuthCallback {

    /**
     * Package-private so UserBindAccountActivity_ViewBinding can assign the bound views.
     */
    @BindView(R.id.common_toolbar)
    Toolbar commonToolbar;
    @BindView(com.veltetro.flash.R.id.common_toolbar_title)
    TextView commonToolbarTitle;
    @BindView(R.id.common_toolbar_div_line)
    View commonToolbarDivLine;
    @BindView(R.id.user_account_wx)
    ImageView userAccountWx;
    @BindView(R.id.user_account_qq)
    ImageView userAccountQq;
    @BindView(R.id.user_account_wb)
    ImageView userAccountWb;
    @BindView(R.id.user_bind_wx_swith)
    IosSwitchView userBindWxSwith;
    @BindView(R.id.user_bind_qq_swith)
    IosSwitchView userBindQqSwith;
    @BindView(R.id.user_bind_wb_swith)
    IosSwitchView userBindWbSwith;
    @BindView(R.id.user_account_qq_lay)
    RelativeLayout userAccountQqLay;

    /**
     * Null until the intent or the server supplies it, and updateBindSwitches reads it without a
     * null check, so it may only run after this is set.
     */
    private BindInfo bindInfo;

    /**
     * Created on the first unbind request and reused, and each show replaces its title, text and
     * OK action.
     */
    private FcRCDlg unbindDialog;

    private void initBindInfoFromIntent() {
        // The key must match the one UserAccountActivity writes, and a missing extra (for example
        // when that screen had no bind info yet) triggers a server request instead.
        bindInfo = getIntent().getParcelableExtra("com.veltetro.fun.ui.setting.UserAccountActivity_data_key");
        if (bindInfo == null) {
            loadBindInfo();
        } else {
            updateBindSwitches();
        }
    }

    private void initViews() {
        commonToolbar.setNavigationIcon(R.drawable.ic_page_back);
        commonToolbar.setNavigationOnClickListener(this::onBackClick);
        commonToolbarTitle.setText(R.string.account_bind);

        // Turning the platform 1 switch on does not bind directly: it starts authorization, and
        // bindAccount later turns the switch on from the server response.
        userBindWxSwith.setOnStateChangedListener(new IosSwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(IosSwitchView view) {
                unbindWeixin();
            }

            @Override
            public void onSwitchOff(IosSwitchView view) {
                showUnbindDialog(1);
            }
        });

        userBindQqSwith.setOnStateChangedListener(new IosSwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(IosSwitchView view) {
                unbindQq();
            }

            @Override
            public void onSwitchOff(IosSwitchView view) {
                showUnbindDialog(2);
            }
        });

        userBindWbSwith.setOnStateChangedListener(new IosSwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(IosSwitchView view) {
                unbindWeibo();
            }

            @Override
            public void onSwitchOff(IosSwitchView view) {
                showUnbindDialog(3);
            }
        });

        // Forces the QQ row visible whatever the layout declares.
        userAccountQqLay.setVisibility(View.VISIBLE);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The platform code comes from the lambda in showUnbindDialog, and the request is sent before
     * the dialog closes.
     */
    private void onUnbindConfirm(int platform, View view) {
        unbindAccount(platform);
        unbindDialog.cancel();
    }

    private void loadBindInfo() {

        Observable<CommonRsp<BindInfo>> observation = GlanceApplication.getInstance().glanceApi().getSnsBindInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        ResponseObserver<CommonRsp<BindInfo>> observer = new ResponseObserver<CommonRsp<BindInfo>>() {
            @Override
            public void onSuccess(CommonRsp<BindInfo> rsp) {
                if (handleError(rsp)) {
                    return;
                }
                bindInfo = rsp.getData();
                // A null payload leaves the switches untouched.
                if (bindInfo != null) {
                    updateBindSwitches();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }
        };
        observation.subscribeWith(observer);
        addDisposable(observer);
    }

    private void updateBindSwitches() {
        // Value 1 means bound and anything else shows the switch off; for example qq=0, wx=1, wb=0
        // leaves only the wx switch on.
        userBindQqSwith.setOpened(bindInfo.getQq() == 1);
        userBindWxSwith.setOpened(bindInfo.getWx() == 1);
        userBindWbSwith.setOpened(bindInfo.getWb() == 1);
    }

    private void showUnbindDialog(int platform) {
        if (unbindDialog == null) {
            unbindDialog = new FcRCDlg(this);
        }
        // R.string.unbind_ac is formatted with the platform name; for example platform 2 gives the
        // R.string.qq text, and an unknown code gives an empty name.
        unbindDialog.setTitleText(getString(R.string.unbind_ac, getPlatformName(platform)));
        unbindDialog.setDescTextWithColor(getString(R.string.un_bind_tips), R.color.b2);
        unbindDialog.setOkButton(getString(R.string.un_bind), v -> onUnbindConfirm(platform, v));
        unbindDialog.show();
    }

    private void bindAccount(AuthResult result) {
        // The platform code from the auth result picks the request: platform 1 sends the
        // authorization code, while platforms 2 and 3 send open id and access token to
        // bindSnsAccountByToken.
        int platform = result.getPlatform();
        Observable<CommonRsp<User>> observable = null;
        switch (platform) {
            case 1:
                observable = GlanceApplication.getInstance().glanceApi().bindSnsAccount(1, 1, result.getCode());
                break;
            case 2:
                observable = GlanceApplication.getInstance().glanceApi().bindSnsAccountByToken(2, result.getOpenId(), result.getAccessToken());
                break;
            case 3:
                observable = GlanceApplication.getInstance().glanceApi().bindSnsAccountByToken(3, result.getOpenId(), result.getAccessToken());
                break;
            default:
                break;
        }

        observable = observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        ResponseObserver<CommonRsp<User>> observer = new ResponseObserver<CommonRsp<User>>() {
            @Override
            public void onSuccess(CommonRsp<User> rsp) {
                // Success is judged here by code 0 instead of handleError, and the response
                // message is shown in either case.
                if (rsp.getCode() == 0) {
                    GlanceApplication.getInstance().refreshUserInfo();
                    switch (result.getPlatform()) {
                        case 1:
                            // The switch is turned on only after the server confirms; for example
                            // a platform 2 success turns on userBindQqSwith.
                            userBindWxSwith.setOpened(true);
                            break;
                        case 2:
                            userBindQqSwith.setOpened(true);
                            break;
                        case 3:
                            userBindWbSwith.setOpened(true);
                            break;
                    }
                }
                showResponseMessage(rsp);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                // A failed request shows its message as a toast.
                ToastUtils.showToast(message);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);

    }

    private void unbindAccount(int platform) {
        Observable<CommonRsp> observation = GlanceApplication.getInstance().glanceApi()
                .unbindSnsAccount(platform).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());

        ResponseObserver<CommonRsp> observer = new ResponseObserver<CommonRsp>() {
            @Override
            public void onSuccess(CommonRsp rsp) {
                // On error this returns before touching the switches or the user info.
                if (handleError(rsp)) {
                    return;
                }

                // Turns the matching switch off using the same 1, 2 and 3 mapping to the wx, qq
                // and wb switches as bindAccount.
                switch (platform) {
                    case 1:
                        userBindWxSwith.setOpened(false);
                        break;
                    case 2:
                        userBindQqSwith.setOpened(false);
                        break;
                    case 3:
                        userBindWbSwith.setOpened(false);
                        break;
                }
                GlanceApplication.getInstance().refreshUserInfo();
                showResponseMessage(rsp);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }
        };
        observation.subscribeWith(observer);
        addDisposable(observer);
    }


    protected void handleAuthResult(AuthResult result) {
        // Result code 0 is the only case passed on to bindAccount.
        if (result.getResultCode() == 0) {
            bindAccount(result);
        } else {
            // failed or cancelled authorizations are not handled
            result.getResultCode();
        }
    }

    /**
     * Maps a platform code to its display name, and any other code returns an empty string.
     */
    String getPlatformName(int platform) {
        switch (platform) {
            case 1:
                return getString(R.string.wx);
            case 2:
                return getString(R.string.qq);
            case 3:
                return getString(R.string.wb);
        }
        return "";
    }


    @Override
    public void onAuthResult(AuthResult result) {
        // A null result is ignored.
        if (result == null) {
            return;
        }
        handleAuthResult(result);

    }

    protected void unbindQq() {
        // Starts authorization for platform 2 when the QQ switch is turned on.
        thirdPartyAuth.startAuth(2);
    }

    protected void unbindWeixin() {
        // For platform 1 the install check runs first; if it fails, a toast is shown and no
        // authorization starts.
        if (!CommonUtils.isWeChatInstalled(this)) {
            ToastUtils.showToast(R.string.third_login_uninstall_weixin);
            return;
        }
        thirdPartyAuth.startAuth(1);
    }

    protected void unbindWeibo() {
        // Starts authorization for platform 3 when the wb switch is turned on.
        thirdPartyAuth.startAuth(3);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        initViews();
        // Passes this activity, which implements AuthManager.AuthCallback, so authorization
        // results reach onAuthResult.
        initThirdPartyAuth(this);
        // Runs after initViews, which attaches the switch listeners, so bind status is applied to
        // fully set-up switches.
        initBindInfoFromIntent();
        enableSwipeBack();
    }
}
