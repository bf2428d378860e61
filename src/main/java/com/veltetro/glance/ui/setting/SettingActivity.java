/*
 * Settings screen that wires a list of SettingItemView rows in onCreate, each opening another
 * settings activity or a dialog, and shows the signed-in user's masked phone, password state and
 * social bindings. User data flows from GlanceApplication.getUser2 into refreshUserInfo, which
 * then fetches bind info and keeps it in mBindInfo for the bind and phone screens that clickOn
 * opens. One ConfirmDlg is shared by the clear-cache and quit prompts, and cacheSize, filled by
 * refreshCacheSize, decides whether clearing is offered. Logout sends a request and clears the
 * local session. In debug mode an extra row flips the offline service flag, logs out and calls
 * initApi, and sharing copies a logo asset to a temp file and passes a ThirdShareInfo to a share
 * panel.
 */
package com.veltetro.glance.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.dlg.ConfirmDlg;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.ErrorConsumer;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.Analytics;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.base.SettingKeys;
import com.veltetro.glance.base.ShareSelectionPanelFun;
import com.veltetro.glance.base.dlg.FunCenterDialog;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.BindInfo;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.UserInfoChangeEvent;
import com.veltetro.glance.ui.login.PhoneUtils;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.platform.model.ThirdShareInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;


import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Action;

public final class SettingActivity extends AppBaseActivity {

    /**
     * Created lazily by whichever of the clear-cache or quit prompts is shown first, then reused
     * by both, so each prompt resets title, text, style and OK listener before showing.
     */
    private ConfirmDlg dialog;
    /**
     * Size of Fresco's main disk cache as last read by refreshCacheSize; it stays 0 until that
     * read finishes, so an early tap on clear cache reports the cache as already cleared.
     */
    private long cacheSize;
    /**
     * Set by refreshUserInfo; clickOn reads it to build the password dialog.
     */
    private User user;
    /**
     * Last bind info returned by loadBindInfo and passed as an extra to the bind and phone
     * screens; null until the first successful reply.
     */
    private BindInfo mBindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        // Asks the application to reload the user; the views are filled from the current cached
        // user in initViews and filled again on each UserInfoChangeEvent.
        GlanceApplication.getApp().refreshUserInfo();
        initShareManager();
        enableSwipeBack();

    }

    /**
     * Runs on the main thread because it touches views; a null event is ignored, any other
     * re-reads the user and reloads bind info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangeEvent event) {
        if (null == event) {
            return;
        }
        refreshUserInfo();
    }

    /**
     * Wires the toolbar back arrow to onBackPressed and each settings row to its target, then
     * starts the cache size read and fills the account section.
     */
    private void initViews() {
        StatusBarUtils.setupStatusBar(this, findViewById(R.id.root));
        ((Toolbar) findViewById(R.id.create_circle_toolbar)).setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // The msg_notify and msg_notify_new rows both open MsgNotifySettingActivity; they differ
        // only in their icon.
        SettingItemView siv = findViewById(R.id.msg_notify);
        siv.setTitle(getString(R.string.msg_notify));
        siv.setIconRes(0);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(MsgNotifySettingActivity.class);
            }
        });

        siv = findViewById(R.id.clear_cache);
        siv.setTitle(getString(R.string.clear_cache));
        siv.setIconRes(R.drawable.ic_setting_clear_cache);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });

        siv = findViewById(R.id.about);
        siv.setTitle(getString(R.string.about_fun));
        siv.setIconRes(R.drawable.ic_setting_about);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(AboutActivity.class);
            }
        });

        siv = findViewById(R.id.star);
        siv.setTitle(getString(R.string.star_fun));
        siv.setIconRes(0);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppStore();
            }
        });

        siv = findViewById(R.id.clear_chatboxs);
        siv.setTitle(getString(R.string.clear_chatboxes));
        siv.setIconRes(0);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClearChatboxes();
            }
        });

        // Empty right text and zero start and end margins are applied only to the black list row.
        siv = findViewById(R.id.black_list);
        siv.setTitle(getString(R.string.black_list));
        siv.setTitleStartMargin(0);
        siv.setRightIconEndMargin(0);
        siv.setIconRes(0);
        siv.setRightText("");
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(BlcokingListActivity.class);
            }
        });

        siv = findViewById(R.id.recommend_app);
        siv.setTitle(getString(R.string.recommend_app));
        siv.setIconRes(0);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendApp();
            }
        });

        siv = findViewById(R.id.feed_back);
        siv.setTitle(getString(R.string.feed_back));
        siv.setIconRes(0);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(FeedBackActivity.class);
            }
        });

        siv = findViewById(R.id.account_safe_new);
        siv.setTitle(getString(R.string.account_safe));
        siv.setIconRes(R.drawable.ic_setting_account);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(UserAccountActivity.class);
            }
        });
        siv = findViewById(R.id.msg_notify_new);
        siv.setTitle(getString(R.string.msg_notify));
        siv.setIconRes(R.drawable.ic_setting_notify);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(MsgNotifySettingActivity.class);
            }
        });
        siv = findViewById(R.id.general_new);
        siv.setTitle(getString(R.string.general));
        siv.setIconRes(R.drawable.ic_setting_general);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(GeneralSettingActivity.class);
            }
        });
        siv = findViewById(R.id.quit_new);
        siv.setTitle(getString(R.string.quit));
        siv.setIconRes(R.drawable.ic_setting_quit);
        siv.setRightIconRes(0);
        siv.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

        // The offline/online row is visible only in debug mode; its title names the state a tap
        // switches to, so it offers going online while the offline flag is set.
        if (GlanceUrls.isDebugMode()) {
            siv = findViewById(R.id.service_offline_online);
            siv.setVisibility(View.VISIBLE);
            siv.setTitle(
                    getString(
                            AppPrefs.isServiceOffline()
                                    ? R.string.change_to_online
                                    : R.string.change_to_offline));
            siv.setIconRes(0);
            siv.setDividerVisible(false);
            siv.setDividerMargin(dpToPx(15.0F));
            siv.setItemClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the flag, clears the session, then calls initApi; a second tap
                            // flips the flag back.
                            AppPrefs.setServiceOffline(!AppPrefs.isServiceOffline());
                            logout();
                            GlanceApplication.getApp().initApi();
                        }
                    });
        } else {
            siv = findViewById(R.id.service_offline_online);
            siv.setVisibility(View.GONE);
        }

        // Runs after every row is wired, so refreshCacheSize can write into the clear_cache row
        // and refreshUserInfo into the account views.
        refreshCacheSize();
        refreshUserInfo();
    }

    /**
     * Fetches social binding state on the io scheduler and delivers it on the main thread, showing
     * a loading indicator from onStart until onEnd; the observer is registered with addDisposable.
     */
    private void loadBindInfo() {
        Observable<CommonRsp<BindInfo>> ob =
                GlanceApplication.getApp()
                        .getUserApi()
                        .getSnsBindInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        ResponseObserver<CommonRsp<BindInfo>> observer =
                new ResponseObserver<CommonRsp<BindInfo>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onSuccess(CommonRsp<BindInfo> params) {

                        // When handleError returns true the reply counts as an error, so the icons
                        // and mBindInfo keep their previous values.
                        if (handleError(params)) {
                            return;
                        }

                        BindInfo bi = params.getData();
                        if (bi != null) {
                            // A value of 1 marks a platform as bound and selects its icon; any
                            // other value, such as 0, deselects it.
                            mBindInfo = bi;
                            ((ImageView) findViewById(R.id.user_account_bind_QQ))
                                    .setSelected(bi.getQq() == 1);
                            ((ImageView) findViewById(R.id.user_account_bind_WB))
                                    .setSelected(bi.getWb() == 1);
                            ((ImageView) findViewById(R.id.user_account_bind_WX))
                                    .setSelected(bi.getWx() == 1);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        dismissLoading();
                    }
                };
        ob.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Sends the logout request with only an ErrorConsumer, then clears the local session straight
     * away without waiting for the reply and opens the start screens again, which lead to login.
     */
    private void logout() {

        Observable<CommonRsp> ob =
                GlanceApplication.getApp()
                        .getApiService()
                        .logout()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        ErrorConsumer consumer = new ErrorConsumer();
        ob.subscribeWith(consumer);
        addDisposable(consumer);
        GlanceApplication.getApp().logout();
    }

    /**
     * Reads the cached user; uid -1 means no signed-in user, in which case the phone and password
     * rows and the bindings are left untouched and no bind request is sent.
     */
    private void refreshUserInfo() {
        user = GlanceApplication.getApp().getUser2();
        if (user.getUid() == -1) {
            return;
        }
        ((TextView) findViewById(R.id.user_account_phone))
                .setText(PhoneUtils.maskPhoneNumber(user.getMobile()));
        // With a password the row title offers to change it and the value is blank; without one it
        // offers to set it and shows the not-set text.
        if (user.isHas_pwd()) {
            ((TextView) findViewById(R.id.user_account_password_title))
                    .setText(R.string.fix_password);
            ((TextView) findViewById(R.id.user_account_password)).setText("");
        } else {
            ((TextView) findViewById(R.id.user_account_password_title)).setText(R.string.set_psw);
            ((TextView) findViewById(R.id.user_account_password)).setText(R.string.un_set);
        }

        // Every refresh also reloads bindings, so each UserInfoChangeEvent leads to one
        // getSnsBindInfo request.
        loadBindInfo();
    }

    /**
     * A cacheSize of 0 shows the already-cleared toast instead of the prompt.
     */
    private void showClearCacheDialog() {
        if (cacheSize == 0) {
            ToastUtils.showToast(R.string.cache_cleared);
            return;
        }

        if (dialog == null) dialog = new ConfirmDlg(this);

        dialog.setTitleText(getString(R.string.clear_cache));
        dialog.setDescText(getString(R.string.clear_cache_confirm));
        dialog.setDescColor(R.color.b2);
        dialog.setDescSize(14);

        // OK only calls clearAllCache; the shared dialog is dismissed from clearAllCache once the
        // clearing has run, not here.
        dialog.setOkText(getString(R.string.ok));
        dialog.setOkClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearAllCache();
                    }
                });
        dialog.show();
    }

    /**
     * The quit prompt sets its title to a single space, and its OK dismisses the shared dialog
     * before calling logout.
     */
    private void showQuitDialog() {

        if (dialog == null) dialog = new ConfirmDlg(this);

        dialog.setTitleText(" ");
        dialog.setDescColor(R.color.b1a);
        dialog.setDescSize(16);
        dialog.setDescText(getString(R.string.quit_confirm));
        dialog.setOkText(getString(R.string.ok));
        dialog.setOkClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDialog().dismiss();
                        logout();
                    }
                });
        dialog.show();
    }

    /**
     * Shows loading, then through subscribeIo clears Fresco's main disk cache and the app cache
     * directory, hides loading through subscribeMainThread, re-reads the cache size so cacheSize
     * and the row text update, and dismisses the shared dialog.
     */
    private void clearAllCache() {
        showLoading();
        subscribeIo(
                new Action() {
                    @Override
                    public void run() {
                        ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
                        factory.getMainFileCache().clearAll();
                        ToastUtils.clearFiles(AppStorage.getCacheDir(SettingActivity.this));
                        subscribeMainThread(
                                new Action() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                        refreshCacheSize();
                        getDialog().dismiss();
                    }
                });
    }

    /**
     * Reads Fresco's main disk cache size into cacheSize through subscribeIo, logs it, formats it
     * with ToastUtils.formatSize, and posts the text to the clear_cache row through
     * subscribeMainThread.
     */
    private void refreshCacheSize() {
        subscribeIo(
                new Action() {
                    @Override
                    public void run() {
                        ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
                        factory.getMainFileCache().getCount();
                        cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
                        Logger.log("fresco cache" + cacheSize);
                        // Formatted before posting so the posted action only sets text; it is
                        // final so the inner class can capture it.
                        final String sizeText = ToastUtils.formatSize(cacheSize);
                        subscribeMainThread(
                                new Action() {

                                    @Override
                                    public void run() {
                                        ((SettingItemView) findViewById(R.id.clear_cache)).setRightText(sizeText);
                                    }
                                });
                    }
                });
    }

    private void openClearChatboxes() {
        startActivityByClass(ClearChatboxesActivity.class);
    }

    private void openAppStore() {
        CommonUtils.openAppMarket(this, getPackageName());
    }

    /**
     * Handles the account section views by id; any id not listed does nothing.
     */
    public void clickOn(View view) {
        switch (view.getId()) {
            case R.id.user_account_bind_layout:
                Intent intent = new Intent(this, UserBindAccountActivity.class);
                // The bind and phone screens both get mBindInfo under the same key, built from a
                // class name string plus "_data_key"; the value is null if bind info has not
                // loaded yet.
                intent.putExtra(
                        "com.veltetro.fun.ui.setting.UserAccountActivity" + "_data_key", mBindInfo);
                startActivity(intent);
                break;
            case R.id.user_account_phone_layout:
                intent = new Intent(this, UserSetPhoneActivity.class);
                intent.putExtra(
                        "com.veltetro.fun.ui.setting.UserAccountActivity" + "_data_key", mBindInfo);
                startActivity(intent);
                break;
            case R.id.user_account_password_layout:
                // The password row asks before sending a code: the title depends on whether a
                // password exists, the text shows the masked phone, OK closes the dialog and opens
                // the reset flow, and cancel closes it through CancelClickListener.
                final FunCenterDialog funDialog = new FunCenterDialog(this);
                funDialog.setOkText(R.string.send);
                funDialog.setTitleText(
                        user.isHas_pwd() ? R.string.modify_login_psw : R.string.set_psw_login);
                funDialog.setDescText(
                        getString(
                                R.string.prepare_send_code,
                                PhoneUtils.maskPhoneNumber(user.getMobile())));
                funDialog.setDescColor(R.color.app_primary_color);
                funDialog.setOkClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                funDialog.cancel();
                                openPasswordReset();
                            }
                        });
                funDialog.setCancelClickListener(new CancelClickListener(funDialog));
                funDialog.show();
                break;
            case R.id.quit:
                showQuitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until a clear-cache or quit prompt has been shown.
     */
    public ConfirmDlg getDialog() {
        return dialog;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Overwritten again by the next refreshCacheSize read.
     */
    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Opens VerifyMobileActivity with USER_ACCOUNT_MODE_KEY set to "reset".
     */
    private void openPasswordReset() {
        Intent intent = new Intent(this, VerifyMobileActivity.class);
        intent.putExtra(SettingKeys.USER_ACCOUNT_MODE_KEY, "reset");
        startActivity(intent);
    }

    /**
     * Does nothing unless resumed is true; otherwise makes sure the share logo exists as a file,
     * copying the share_logo.png asset into the share temp directory when the file is missing or
     * empty, then opens the share panel with its path.
     */
    public void recommendApp() {
        Logger.log("ShareFeed");
        if (!resumed) {
            return;
        }
        File logoFile = new File(CommonUtils.getShareTempDir(), "share_logo.png");
        if (!logoFile.exists() || logoFile.length() <= 0) {
            AppStorage.copyAsset(this, "share_logo.png", logoFile.getAbsolutePath());
        }
        showSharePanel(logoFile.getAbsolutePath());
    }

    private void showSharePanel(final String imagePath) {
        // Type 0 (web page) with the local image path, which ShareManager reads through
        // getImageUrl for the thumbnail.
        final ThirdShareInfo shareInfo = new ThirdShareInfo();
        shareInfo.setMediaType(0);
        shareInfo.setTargetUrl(GlanceUrls.getHomeUrl());
        shareInfo.setImageUrl(imagePath);
        shareInfo.setTitle(getString(R.string.share_title));
        shareInfo.setDescription(getString(R.string.share_tip_2));
        ShareSelectionPanelFun shareSelectionPanel = new ShareSelectionPanelFun(this);
        shareSelectionPanel.hideToolViews();
        shareSelectionPanel.setOnItemSelectedListener(
                new ShareSelectionPanelFun.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(ShareSelectionPanelFun panel, int position) {
                        // An invite code, when present, is appended to the target URL, so a home
                        // URL U with code AB becomes U&c=AB; the same shareInfo is changed by
                        // every selection made in this panel.
                        final String inviteCode = panel.getInviteCode();
                        if (!TextUtils.isEmpty(inviteCode)) {
                            shareInfo.setTargetUrl(shareInfo.getTargetUrl() + "&c=" + inviteCode);
                        }

                        // Position maps to platform 0 to 4. Positions 1 and 3 move the content into
                        // the title with a full-width comma and clear the content. Position 4
                        // joins them with "/" and keeps the content. Any other position sets no
                        // platform.
                        if (position == 0) {
                            shareInfo.setPlatform(0);
                        } else if (position == 1) {
                            shareInfo.setPlatform(1);
                            shareInfo.setDescription("");
                            shareInfo.setTitle(
                                    getString(R.string.share_title)
                                            + "，"
                                            + getString(R.string.share_tip_2));
                        } else if (position == 2) {
                            shareInfo.setPlatform(2);
                        } else if (position == 3) {
                            shareInfo.setPlatform(3);
                            shareInfo.setDescription("");
                            shareInfo.setTitle(
                                    getString(R.string.share_title)
                                            + "，"
                                            + getString(R.string.share_tip_2));
                        } else if (position == 4) {
                            shareInfo.setTitle(
                                    getString(R.string.share_title)
                                            + "/"
                                            + getString(R.string.share_tip_2));
                            shareInfo.setPlatform(4);
                        }

                        // The choice is reported to Analytics under its channel name with source
                        // "app" before sharePlatformInfo is called with the updated info.
                        Analytics.reportShare(ShareSelectionPanelFun.getChannelName(position), "app");
                        sharePlatformInfo(shareInfo);
                    }
                });

        shareSelectionPanel.show();
    }

    /** Looks up a view by id, caching the result. */
    public View findCachedView(int id) {
        // The map is created on first use.
        if (viewCache == null) viewCache = new HashMap<>();

        View view = (View) viewCache.get(id);
        // A null lookup result is stored too, but get also returns null for it, so the next call
        // for that id looks it up again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Raw map from view id to View, filled only by findCachedView.
     */
    private HashMap viewCache;
}
