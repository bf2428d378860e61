/*
 * Shows the app's about screen: the installed version, a rounded logo, and three rows that open
 * the app-market page, the user agreement and the privacy policy. onCreate wires each row and the
 * toolbar to a handler, then calls checkUpdate. checkUpdate reads a stored update level from
 * AppPrefs and, when that level is above zero, opens the update dialog through showUpdateDialog.
 * The dialog is built once and kept in updateDialog, and closing it in any way records in AppPrefs
 * that it was shown.
 */
package com.veltetro.glance.ui.setting;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.PageRouter;

import app.util.CommonUtils;

public class AboutActivity extends AppBaseActivity
{
    @BindView(com.veltetro.flash.R.id.create_circle_toolbar)
    Toolbar createCircleToolbar;
    @BindView(R.id.create_circle_toolbar_div_line)
    View createCircleToolbarDivLine;
    @BindView(R.id.kuaishan_logo)
    ImageView kuaishanLogo;
    @BindView(R.id.app_name)
    View appName;
    @BindView(R.id.user_privacy)
    SettingItemView userPrivacy;
    @BindView(R.id.user_privacy2)
    SettingItemView userPrivacy2;
    @BindView(R.id.go_score)
    SettingItemView go_score;
    @BindView(R.id.setting_1)
    LinearLayout setting1;

    @BindView(R.id.version)
    TextView version;

    /**
     * Null until the first showUpdateDialog call, which builds it; later calls reuse the same
     * dialog.
     */
    private FcCommonDlg updateDialog;

    private void checkUpdate()
    {
        // Zero or less means no prompt is shown. A positive value is passed on as the dialog type,
        // and 2 hides the cancel button and keeps the dialog open after either action.
        int needUpdate = AppPrefs.getAppUpdateNeeded();
        if (needUpdate > 0)
            showUpdateDialog(needUpdate);
    }

    private String getVersionName()
    {
        PackageManager manager = this.getPackageManager();
        // Stays empty if the package lookup throws, so the version line then reads "V " with
        // nothing after it.
        String name = "";
        try
        {
            // Flags of 0 ask for the basic package info, which is enough to read versionName of
            // this app's own package.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            name = info.versionName;
        }
        catch (Exception e)
        {
            Logger.e(Logger.tag, "", e);
        }
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String appVersion = getVersionName();

        go_score.setTitle(getString(R.string.go_score));
        // An icon resource of 0 leaves the row without a leading icon; the same 0 and 36 dp
        // margins are used on all three rows so they line up.
        go_score.setIconRes(0);
        go_score.setTitleStartMargin(dpToPx(36));
        go_score.setRightIconEndMargin(dpToPx(36));
        go_score.setItemClickListener(this::onGoScoreClicked);

        userPrivacy.setTitle(getString(R.string.user_agreement));
        userPrivacy.setIconRes(0);
        userPrivacy.setTitleStartMargin(dpToPx(36));
        userPrivacy.setRightIconEndMargin(dpToPx(36));
        userPrivacy.setItemClickListener(this::onUserAgreementClicked);

        userPrivacy2.setTitle(getString(R.string.privacy_plocy));
        userPrivacy2.setIconRes(0);
        userPrivacy2.setTitleStartMargin(dpToPx(36));
        userPrivacy2.setRightIconEndMargin(dpToPx(36));
        userPrivacy2.setItemClickListener(this::onPrivacyPolicyClicked);

        // The toolbar's navigation icon behaves like the system back key.
        createCircleToolbar.setNavigationOnClickListener(this::onBackClicked);
        version.setText("V " + appVersion);

        // Checked every time the screen is created, so a pending update prompt appears whenever
        // this screen opens.
        checkUpdate();

        // Rounds the logo's corners with a 20 dp radius.
        CommonUtils.clipToRoundRect(kuaishanLogo, dpToPx(20));

        enableSwipeBack();
    }

    private void onGoScoreClicked(View view)
    {
        // Opens the market listing for this app's own package name.
        PageRouter.openMarket(this, getPackageName());
    }

    private void onUserAgreementClicked(View view)
    {
        PageRouter.openH5Page(this, GlanceUrls.getEulaUrl());
    }

    private void onPrivacyPolicyClicked(View view)
    {
        PageRouter.openH5Page(this, GlanceUrls.getPrivacyUrl());
    }

    private void onBackClicked(View view)
    {
        onBackPressed();
    }

    /**
     * type is the stored update level from checkUpdate; only the value 2 changes the dialog's
     * behaviour.
     */
    public void showUpdateDialog(final int type)
    {
        if (updateDialog == null)
        {
            updateDialog = new FcCommonDlg(this);
            // This callback is created only on the first call, so the type its handlers and onShow
            // use is the one passed that first time.
            updateDialog.setContentViewWithCallback(R.layout.app_update_dlg, new FcCommonDlg.DialogCallback2()
            {
                //下载、更新
                private void onDownloadClicked(int type, View view)
                {
                    // For type 2 the dialog is not dismissed, so it stays on screen after the link
                    // opens.
                    if (type != 2 && updateDialog != null)
                        updateDialog.dismiss();
                    // The link comes from AppPrefs and is handed to ToastUtils.openUrl with this
                    // activity as context.
                    String url = AppPrefs.getGlobalCopyLinkUrl();
                    ToastUtils.openUrl(AboutActivity.this, url);
                }

                //应用市场
                private void onMarketClicked(int type, View view)
                {
                    if (type != 2 && updateDialog != null)
                        updateDialog.dismiss();
                    PageRouter.openMarket(AboutActivity.this, getPackageName());
                }

                //取消
                private void onCancelClicked(View view)
                {
                    updateDialog.dismiss();
                }

                @Override
                public void onShow(Dialog dialog)
                {
                    // Listeners are attached in onShow, when the dialog's views can be found by
                    // id.
                    dialog.findViewById(R.id.down_load).setOnClickListener(view -> onDownloadClicked(type, view));
                    dialog.findViewById(R.id.app_market).setOnClickListener(view -> onMarketClicked(type, view));
                    TextView desc = ((TextView) dialog.findViewById(R.id.desc));
                    desc.setText(ToastUtils.formatText(AppPrefs.getAppUpdateDesc()));

                    // The back key and outside taps cannot close the dialog; only its buttons can.
                    updateDialog.setCancelable(false);
                    // For type 2 the cancel button is hidden and given an empty listener, and
                    // neither action dismisses, so this code offers no way to close it.
                    if (type == 2)
                    {
                        updateDialog.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                        updateDialog.findViewById(R.id.cancel_btn).setOnClickListener((v) -> { });
                    }
                    else
                    {
                        updateDialog.findViewById(R.id.cancel_btn).setVisibility(View.VISIBLE);
                        updateDialog.findViewById(R.id.cancel_btn).setOnClickListener(view -> onCancelClicked(view));
                    }
                }

                @Override
                public void onAttach(Dialog dialog)
                {
                }
            });
        }
        // Set on every call, so any dismissal, by cancel or by a download or market click, marks
        // the prompt as shown.
        updateDialog.setOnDismissListener(dialogInterface -> AppPrefs.setAppUpdateDlgShowed(true));
        updateDialog.show();

    }

}
