/*
 * Drives a chat's settings screen from a ChatBox row that is loaded from the local database by the
 * intent's id; onCreate runs loadChatBox before setupViews, which reads that box. One-to-one chats
 * show the other user's row and a report entry; group chats show a channel card, a member count
 * and up to eight members. The pin and mute switch listeners call back into setStickTop and
 * setMuted, which send socket requests. Clearing deletes local snaps and posts an event; reporting
 * runs from an action sheet, and for the last option a text dialog, to an HTTP call.
 */
package com.veltetro.glance.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.base.view.dialog.ActionSheet;
import com.veltetro.base.view.dialog.ActionSheetListener;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.view.PileLayout;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.User;
import com.veltetro.glance.greendao.DaoSession;
import com.veltetro.glance.socket.api.ChatboxSnapRequests;
import com.veltetro.glance.socket.model.SnapClearSyncDone;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.glance.ui.chat.adapter.ChatMembersGridAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.model.CommonUser;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.proto.base.AuvCommon;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ChatSettingActivity extends AppBaseActivity {
    /**
     * Built on the first call to showReportDialog and reused on every later call, so its setup and
     * OK listener run only once.
     */
    private FcRCDlg reportDialog;
    /**
     * Maps view ids to views for findViewCached; it stays null until the first lookup.
     */
    private HashMap _$_findViewCache;
    /**
     * Comes from the intent extra, and is 0 when that extra is absent.
     */
    private long chatId;
    /**
     * Null when no database row matches chatId; setupViews then only wires the toolbar and row
     * listeners.
     */
    private ChatBox chatBox;
    private final void setupViews() {
        ((Toolbar) findViewCached(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatSettingActivity.this.finish();
            }
        });
        ((RelativeLayout) findViewCached(R.id.chat_setting_clears)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatSettingActivity.this.clearChatRecords();
            }
        });
        int warningLayoutId = R.id.chat_setting_warning_layout;
        ((RelativeLayout) findViewCached(warningLayoutId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatSettingActivity.this.showReportSheet();
            }
        });
        int userInfoLayoutId = R.id.chat_setting_userinfo_layout;
        ((RelativeLayout) findViewCached(userInfoLayoutId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChatSettingActivity.this.openSingleUserProfile();
            }
        });
        // Returning here skips both branches and the switches, leaving those views in their layout
        // state.
        ChatBox chatBox = this.chatBox;
        if (chatBox == null) {
            return;
        }
        // A single chat fills the user row; any other box is treated as a group.
        if (chatBox.isSingle()) {
            GlanceApplication application = GlanceApplication.getApp();
            // getSingleUser with our own uid picks the other member; when it is null the header
            // stays unfilled, but the visibility toggles below still run.
            User singleUser = chatBox.getSingleUser(application.getUid());
            if (singleUser != null) {
                // The server request is started first, yet its result is observed on the main
                // thread, so it can only replace the local age and area text set below after
                // setupViews returns.
                loadSingleUserInfo(singleUser.getUid());
                PictureService.displayImageSized(singleUser.getAvatar_url(), (FCHeadImageView) findViewCached(R.id.chat_setting_head), dpToPx(50.0F), dpToPx(50.0F));
                TextView chat_setting_name = (TextView) findViewCached(R.id.chat_setting_name);
                chat_setting_name.setText(singleUser.getDisplayNameOrNickName());
                if (singleUser.isMale()) {
                    ((ImageView) findViewCached(R.id.chat_setting_gender)).setImageResource(R.drawable.ic_user_male_small);
                } else {
                    ((ImageView) findViewCached(R.id.chat_setting_gender)).setImageResource(R.drawable.ic_user_female_small);
                }
                TextView chat_setting_constellation = (TextView) findViewCached(R.id.chat_setting_constellation);
                chat_setting_constellation.setText(singleUser.getAgeAreaText());
            }
            RelativeLayout chat_setting_userinfo_layout = (RelativeLayout) findViewCached(userInfoLayoutId);
            // 0 is View.VISIBLE and 8 is View.GONE: single chats show the user and report rows and
            // hide the channel card and member block.
            chat_setting_userinfo_layout.setVisibility(0);
            ConstraintLayout my_channel_lay = (ConstraintLayout) findViewCached(R.id.my_channel_lay);
            my_channel_lay.setVisibility(8);
            ConstraintLayout chat_members_lay = (ConstraintLayout) findViewCached(R.id.chat_members_lay);
            chat_members_lay.setVisibility(8);
            RelativeLayout chat_setting_warning_layout3 = (RelativeLayout) findViewCached(warningLayoutId);
            chat_setting_warning_layout3.setVisibility(0);
        } else {
            // Only group chats change the toolbar title; single chats keep the layout's title.
            TextView textCommonToolbarTitle2 = (TextView) findViewCached(R.id.common_toolbar_title);
            textCommonToolbarTitle2.setText(getString(R.string.group_chat_setting));
            RelativeLayout chat_setting_userinfo_layout2 = (RelativeLayout) findViewCached(userInfoLayoutId);
            chat_setting_userinfo_layout2.setVisibility(8);
            ConstraintLayout my_channel_lay2 = (ConstraintLayout) findViewCached(R.id.my_channel_lay);
            my_channel_lay2.setVisibility(0);
            ConstraintLayout chat_members_lay3 = (ConstraintLayout) findViewCached(R.id.chat_members_lay);
            chat_members_lay3.setVisibility(0);
            RelativeLayout chat_setting_warning_layout4 = (RelativeLayout) findViewCached(warningLayoutId);
            chat_setting_warning_layout4.setVisibility(8);
            PictureService.displayImageSized(chatBox.getCover_url(), (FCImageView) findViewCached(R.id.channel_cover), dpToPx(76.0F), dpToPx(76.0F));
            TextView channel_name = (TextView) findViewCached(R.id.channel_name);
            channel_name.setText(chatBox.getName());
            PileLayout channel_live_members = (PileLayout) findViewCached(R.id.channel_live_members);
            channel_live_members.setVisibility(8);
            ((ImageView) findViewCached(R.id.channel_lay_right_icon)).setImageResource(R.drawable.ic_matchmaker_profile_enter);
            TextView channel_live_member_count = (TextView) findViewCached(R.id.channel_live_member_count);
            // Shows the member count less one, e.g. a count of 12 passes 11 to
            // CommonUtils.formatCount.
            channel_live_member_count.setText(getString(R.string.xxx_subscribed, CommonUtils.formatCount(chatBox.getMember_count() - 1L)));
            ((ConstraintLayout) findViewCached(R.id.my_channel_lay)).setOnClickListener(new ChannelDetailClickListener(chatBox, this));
            int chat_members_count_id = R.id.chat_members_count;
            TextView chatmembersCount = (TextView) findViewCached(chat_members_count_id);
            // This label uses the full count, so for 12 members it shows 12 while the card above
            // shows 11.
            chatmembersCount.setText(getString(R.string.all_xxx_man, Integer.valueOf(chatBox.getMember_count())));
            ((TextView) findViewCached(chat_members_count_id)).setOnClickListener(new ChatMembersClickListener(chatBox, this));
            RecyclerView chat_member_recycler = (RecyclerView) findViewCached(R.id.chat_members_list);
            // Four columns with at most eight users gives at most two rows.
            chat_member_recycler.setLayoutManager(new GridLayoutManager(this, 4));
            ChatMembersGridAdapter adapter = new ChatMembersGridAdapter(this);
            chat_member_recycler.setAdapter(adapter);
            // For 20 users only indices 0 to 7 are shown, as a subList view backed by the box's
            // list; the full list is reached through the member count tap.
            if (chatBox.getUsers().size() > 8) {
                adapter.setUsers(chatBox.getUsers().subList(0, 8));
            } else {
                adapter.setUsers(chatBox.getUsers());
            }
            adapter.setItemClickListener(new BaseViewHolder.ItemClickListener<Object>() {
                @Override
                public final void onItemClick2(int i, Object obj) {
                    if (obj instanceof User) {
                        PageRouter.openUserProfileById(ChatSettingActivity.this, ((User) obj).getUid());
                    }
                }
            });
        }
        // Shared by both chat kinds: a weight above 0 means pinned, so 0 or a negative weight
        // shows the switch off.
        IosSwitchView chat_setting_stick_switch = (IosSwitchView) findViewCached(R.id.chat_setting_stick_switch);
        // The stored state is applied before the listener is attached.
        chat_setting_stick_switch.setOpened(chatBox.getWeight() > 0);
        IosSwitchView chat_setting_stick_switch2 = (IosSwitchView) findViewCached(R.id.chat_setting_stick_switch);
        StickSwitchListener stickSwitchListener = new StickSwitchListener(chatBox, this);
        chat_setting_stick_switch2.setOnStateChangedListener(stickSwitchListener);
        IosSwitchView chat_setting_disturbing_switch = (IosSwitchView) findViewCached(R.id.chat_setting_disturbing_switch);
        // Mute state is taken straight from the box's muted flag.
        chat_setting_disturbing_switch.setOpened(chatBox.getMuted());
        IosSwitchView chat_setting_disturbing_switch2 = (IosSwitchView) findViewCached(R.id.chat_setting_disturbing_switch);
        final DisturbSwitchListener disturbSwitchListener = new DisturbSwitchListener(chatBox, this);
        chat_setting_disturbing_switch2.setOnStateChangedListener(disturbSwitchListener);
    }

    /**
     * Works from chatId rather than chatBox, so it also runs when no box was loaded. The single id
     * is wrapped in a list because the delete call takes many ids; the toast and the
     * SnapClearSyncDone event follow the delete call without checking its outcome.
     */
    private final void clearChatRecords() {
        ArrayList<Long> arrayList = new ArrayList<>();
        arrayList.add(Long.valueOf(this.chatId));
        DatabaseManager.getInstance().deleteSnapsByChatboxIds(arrayList);
        ToastUtils.showToast("清除成功");
        GlanceApplication.getEventBus().post(new SnapClearSyncDone());
    }

    /**
     * Sends a spam report about the other user of a single chat; the mapped type goes through
     * CommonUtils.nextCycle before it is sent, and words is empty for the fixed options.
     */
    private final void submitReport(long chatId2, int reason, String words) {
        // options 0-3 keep their index, anything else is sent as 4
        int type;
        switch (reason) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }
        ChatBox chatBox = this.chatBox;
        User singleUser = chatBox == null ? null : chatBox.getSingleUser(GlanceApplication.app().getUid());
        // suid is 0 when no box was loaded or the other user is not resolved.
        long suid = singleUser == null ? 0 : singleUser.getUid();
        // The request runs on the io scheduler and is observed on the main thread; registering the
        // observer with addDisposable ties it to this activity's disposables.
        CommonRspObserver commonRspObserver = new CommonRspObserver();
        GlanceApplication.getApp().getHttpApi().reportSpamToUser(suid, chatId2, CommonUtils.nextCycle(type), words).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(commonRspObserver);
        addDisposable(commonRspObserver);
    }

    /**
     * Called by DisturbSwitchListener with muted sent as 1 or 0. A reply code of 0 is only logged,
     * other codes are ignored, and the local ChatBox is not updated here; onEnd calls
     * dismissLoading after the base handling.
     */
    final void setMuted(long chatId2, boolean muted) {
        SocketCommonObserver observer = new SocketCommonObserver<SocketRsp>() {
            @Override
            public void onSuccess(SocketRsp data) {
                if (data != null) {
                    AuvCommon.CommonRsp rsp = data.getCommonRsp();
                    if (rsp.getCode() == 0) {
                        Logger.debug("devuser at sign >>> onSuccess() 设置免打扰成功");
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                ChatSettingActivity.this.dismissLoading();
            }
        };
        ChatboxSnapRequests.muteChatbox(chatId2, muted ? 1 : 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Called by StickSwitchListener with the pin state sent as 1 or 0; its reply handling matches
     * setMuted, logging only when the code is 0.
     */
    final void setStickTop(long chatId2, boolean stick) {
        SocketCommonObserver observer = new SocketCommonObserver<SocketRsp>() {
            @Override
            public void onSuccess(SocketRsp data) {
                if (data != null) {
                    AuvCommon.CommonRsp rsp = data.getCommonRsp();
                    if (rsp.getCode() == 0) {
                        Logger.debug("devuser at sign >>> onSuccess() 置顶成功");
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                ChatSettingActivity.this.dismissLoading();
            }
        };
        ChatboxSnapRequests.stickChatbox(chatId2, stick ? 1 : 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Receives the action sheet index: -1 is ignored, 0 to 3 report at once with no words, 4 asks
     * for text, and anything higher or a null box does nothing.
     */
    private final void onReportOptionSelected(int reason) {
        if (reason == -1) {
            return;
        }
        // the first four options report at once, the last one asks for a reason
        if (this.chatBox != null) {
            if (reason < 4) {
                submitReport(this.chatBox.getId(), reason, "");
            } else if (reason == 4) {
                showReportDialog(this.chatBox.getId());
            }
        }
    }

    private final void showReportSheet() {
        // The five labels are in index order 0 to 4, which submitReport maps to report types.
        new ActionSheet(null, null, getString(R.string.cancel), new String[]{getString(R.string.report_saorao), getString(R.string.report_cheat), getString(R.string.report_sex), getString(R.string.report_iligal), getString(R.string.report_other)}, null, this, ActionSheet.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
            @Override
            public final void onItemClick(Object action, int reason) {
                ChatSettingActivity.this.onReportOptionSelected(reason);
            }
        }).showSheet();
    }

    /**
     * Only the first call builds the dialog and its OK listener, so that listener keeps the
     * chatBoxId from that call; later calls just show the same dialog again.
     */
    private final void showReportDialog(final long chatBoxId) {
        if (this.reportDialog == null) {
            FcRCDlg fcRCDlg = new FcRCDlg(this);
            this.reportDialog = fcRCDlg;
            if (fcRCDlg != null) {
                fcRCDlg.setTitleText(getString(R.string.report_reason));
            }
            FcRCDlg fcRCDlg2 = this.reportDialog;
            // Sets the input to 120 dp tall; a null dialog passes null here.
            CommonUtils.setHeightDp(fcRCDlg2 == null ? null : fcRCDlg2.getInputView(), 120.0f);
            FcRCDlg fcRCDlg3 = this.reportDialog;
            if (fcRCDlg3 != null) {
                EditText input = fcRCDlg3.getInputView();
                if (input != null) {
                    input.setHint(R.string.input_resaon);
                }
            }
            FcRCDlg fcRCDlg4 = this.reportDialog;
            if (fcRCDlg4 != null) {
                fcRCDlg4.setInputVisible(true);
            }
            FcRCDlg fcRCDlg5 = this.reportDialog;
            if (fcRCDlg5 != null) {
                fcRCDlg5.setOkButton(getString(R.string.submit), new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        String reason;
                        FcRCDlg dialog = ChatSettingActivity.this.reportDialog;
                        if (dialog == null) {
                            reason = null;
                        } else {
                            reason = dialog.getInputText();
                        }
                        // Empty or null text leaves the dialog open and sends nothing.
                        if (!TextUtils.isEmpty(reason)) {
                            FcRCDlg openDialog = ChatSettingActivity.this.reportDialog;
                            if (openDialog != null) {
                                openDialog.dismiss();
                            }
                            // Free text always goes out as reason 4, the "other" option.
                            ChatSettingActivity.this.submitReport(chatBoxId, 4, reason);
                        }
                    }
                });
            }
        }
        FcRCDlg fcRCDlg6 = this.reportDialog;
        if (fcRCDlg6 != null) {
            fcRCDlg6.show();
        }
    }

    /**
     * Acts only for single chats whose other user resolves; the user is looked up a second time
     * rather than reusing the check.
     */
    private final void openSingleUserProfile() {
        ChatBox chatBox = this.chatBox;
        if (chatBox != null && chatBox.isSingle()) {
            GlanceApplication application = GlanceApplication.getApp();
            if (chatBox.getSingleUser(application.getUid()) != null) {
                GlanceApplication app2 = GlanceApplication.getApp();
                User u = chatBox.getSingleUser(app2.getUid());
                PageRouter.openUserProfile(this, u);
            }
        }
    }

    private final void loadChatBox() {
        // Falls back to 0 when the intent carries no id under this key.
        this.chatId = getIntent().getLongExtra("com.veltetro.fun.ui.circle.fragment.CirclePartyContentFragment_id_key", 0);
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        // A greenDAO load by key returns null when no row matches, leaving chatBox null.
        this.chatBox = daoSession.getChatBoxDao().load(this.chatId);
    }

    /**
     * Fetches the user's detail from the server and only refreshes the age and area text; failures
     * are silently ignored, and non-zero codes keep the local text.
     */
    public final void loadSingleUserInfo(long uid) {
        ResponseObserver<CommonRsp<CommonLoginData>> o = new ResponseObserver<CommonRsp<CommonLoginData>>() {
            @Override
            public void onSuccess(CommonRsp<CommonLoginData> resp) {
                if (resp.getCode() == 0) {
                    CommonUser user = resp.getData().getUser();
                    User singleUser = new User(user);
                    TextView chat_setting_constellation = (TextView) ChatSettingActivity.this.findViewCached(R.id.chat_setting_constellation);
                    chat_setting_constellation.setText(singleUser.getAgeAreaText());
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        GlanceApplication q = GlanceApplication.app();
        q.getUserApi().getUserDetail(uid).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(o);
        addDisposable(o);
    }

    /**
     * The order matters: the layout must be set before findViewCached, and the box must be loaded
     * before setupViews reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settting);
        enableSwipeBack();
        loadChatBox();
        setupViews();
    }

    /**
     * Lazily creates the cache and stores each lookup; a null result is stored too, but get then
     * returns null, so that id is looked up again on every call.
     */
    public View findViewCached(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View it = (View) this._$_findViewCache.get(viewId);
        if (it != null) {
            return it;
        }
        View view = findViewById(viewId);
        this._$_findViewCache.put(viewId, view);
        return view;
    }
}
