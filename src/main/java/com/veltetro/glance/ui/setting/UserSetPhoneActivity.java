/*
 * Shows the signed-in user's phone number in masked form and lets them start changing it: tapping
 * the fix button opens a confirmation dialog whose OK button launches VerifyMobileActivity in
 * "unbind" mode. onCreate binds the views through ButterKnife, then setupViews reads the user and
 * fills in the toolbar and the number. The dialog is built on first use and then reused, and its
 * texts and listeners are set again on each show. The screen closes itself when an
 * AccountRefreshEvent arrives, which VerifyMobileActivity posts after a new number is bound.
 */
package com.veltetro.glance.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.SettingKeys;
import com.veltetro.glance.base.dlg.FunCenterDialog;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.AccountRefreshEvent;
import com.veltetro.glance.ui.login.PhoneUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class UserSetPhoneActivity extends AppBaseActivity {
    @BindView(R.id.user_setphone_background)
    ImageView userSetphoneBackground;
    @BindView(com.veltetro.flash.R.id.common_toolbar_title)
    TextView commonToolbarTitle;
    @BindView(R.id.common_toolbar)
    Toolbar commonToolbar;
    @BindView(R.id.common_toolbar_div_line)
    View commonToolbarDivLine;
    @BindView(R.id.user_setphone_tip)
    TextView userSetphoneTip;
    @BindView(R.id.user_setphone_number)
    TextView userSetphoneNumber;
    @BindView(R.id.user_setphone_fix)
    TextView userSetphoneFix;

    /**
     * Read once in setupViews. showFixDialog also reads it, which works because onCreate runs
     * setupViews before any tap can arrive.
     */
    private User user;
    /**
     * Created lazily by showFixDialog. The two dialog handlers below can assume it is non-null
     * because they are only ever attached to it.
     */
    private FunCenterDialog dialog;

    private void setupViews(){
        user = GlanceApplication.getApp().getUser2();
        commonToolbar.setNavigationIcon(R.drawable.ic_page_back);
        commonToolbar.setNavigationOnClickListener(v->onBackClick(v));
        commonToolbarTitle.setText(R.string.fix_number);
        commonToolbarTitle.setVisibility(View.GONE);
        commonToolbarDivLine.setVisibility(View.GONE);
        userSetphoneNumber.setText(PhoneUtils.maskPhoneNumber(user.getMobile()));
    }

    private void onBackClick(View v){
        finish();
    }


    private void onConfirmUnbind(View v){
        // Dismiss the dialog before launching so it is not still showing when the user comes back
        // to this screen.
        dialog.cancel();
        gotoVerifyMobile();
    }

    private void onCancelDialog(View v){
        dialog.cancel();
    }

    private void showFixDialog(){
        if (dialog==null){
            dialog = new FunCenterDialog(this);
        }
        dialog.setOkText(R.string.send);
        dialog.setTitleText(R.string.safe_verify);
        dialog.setDescText(getString(R.string.prepare_send_code,PhoneUtils.maskPhoneNumber(user.getMobile())));
        dialog.setDescColor(R.color.app_primary_color);
        dialog.setDescSize(14);
        dialog.setOkClickListener(v->onConfirmUnbind(v));
        dialog.setCancelClickListener(v->onCancelDialog(v));
        dialog.show();
    }

    private void gotoVerifyMobile(){
        Intent intent = new Intent(this, VerifyMobileActivity.class);
        // The "unbind" mode makes the next screen send a code to, and verify, the current number
        // before it asks for the new one.
        intent.putExtra(SettingKeys.USER_ACCOUNT_MODE_KEY, "unbind");
        startActivity(intent);
    }

    @OnClick(R.id.user_setphone_fix)
    void fixNumEvent(){
        showFixDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setphone);
        // Must come before setupViews, which uses the bound view fields and would hit null without
        // this call.
        ButterKnife.bind(this);
        setupViews();
        enableSwipeBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountRefreshEvent event){
        finish();
    }
}
