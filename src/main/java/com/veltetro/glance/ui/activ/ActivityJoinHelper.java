/*
 * Runs the join flow for one event on an AppBaseActivity. signUp asks the server whether the user
 * may join, and on code 0 showPayPanel opens a panel whose confirm button calls signUpWithPanel to
 * register. A successful registration dismisses the panel, sets has_signed to 1 and invokes
 * callBack. Other server codes lead to showCompleteDialog, which sends the user to the profile or
 * verification screens, or to payForActivity, whose RESULT_OK handler ends the same way. The panel
 * field, set by showPayPanel, is what lets that payment result close the panel.
 */
package com.veltetro.glance.ui.activ;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CalendarHelper;
import app.util.CommonUtils;

import com.alibaba.fastjson.JSON;
import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.CommonPanel;
import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.data.IntroItem;
import com.veltetro.glance.ui.adapter.IntroAdapter;
import com.veltetro.glance.ui.pay.PayHandlerAc;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.Locale;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public final class ActivityJoinHelper {
    /**
     * Latest panel opened by showPayPanel; null until one is shown, and read by the payment result
     * handler to dismiss it.
     */
    private CommonPanel panel;

    private AppBaseActivity activity;
    private ActivityData activityData;

    /**
     * Invoked after a successful sign-up or payment, once has_signed has already been set to 1.
     */
    private Function0<Unit> callBack;

    public ActivityJoinHelper(AppBaseActivity activity, ActivityData activityData, Function0<Unit> callBack) {
        this.activity = activity;
        this.activityData = activityData;
        this.callBack = callBack;
    }

    public final ActivityData getActivityData() {
        return activityData;
    }

    public final Function0<Unit> getCallBack() {
        return callBack;
    }

    public final CommonPanel getPanel() {
        return panel;
    }

    public final AppBaseActivity getActivity() {
        return activity;
    }


    /**
     * Only checks eligibility through checkActivityJoin and never registers the user; registration
     * happens later from the panel that code 0 opens.
     */
    public final void signUp() {
        ResponseObserver<CommonRsp> observer = new ResponseObserver<CommonRsp>() {
            @Override
            public void onSuccess(CommonRsp resp) {
                int code = resp.getCode();
                if (code == 0) {
                    showPayPanel();
                } else if (code == 20012) {
                    // basic profile info has to be completed first
                    showCompleteDialog(1);
                } else if (code == 20006) {
                    // verification has to be completed first
                    showCompleteDialog(2);
                } else {
                    // Any other code goes to showResponseMessage without opening a panel or
                    // changing has_signed.
                    showResponseMessage(resp);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                activity.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                activity.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        };
        // Subscribes on the io scheduler and delivers on the main thread, so the callbacks above
        // may touch views.
        GlanceApplication.getInstance().getUserApi().checkActivityJoin(activityData.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);

        // Registers the observer with the activity through CommonUtils; the cast needs
        // ResponseObserver to be a Disposable, or it throws ClassCastException.
        CommonUtils.addDisposable(activity, (Disposable) observer);
    }

    public final void payForActivity() {
        // The local shadows the activity field with the event data, while this.activity below is
        // still the screen; a null event makes the whole call a no-op.
        ActivityData activity = this.activityData;
        if (activity != null)
            PayHandlerAc.companion.start(this.activity, activity.getCost(), activity.getId(), 1000, new AppBaseActivity.ActivityResultCallback() {
                @Override
                public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only RESULT_OK counts, so a cancelled payment leaves the panel open and
                    // has_signed untouched. The panel is read at result time, so it is whatever
                    // showPayPanel stored last, or null if none was shown.
                    if (resultCode == Activity.RESULT_OK) {
                        CommonPanel panel = getPanel();
                        if (panel != null)
                            panel.dismiss();
                        ActivityJoinHelper.this.getActivityData().setHas_signed(1);
                        getCallBack().invoke();
                    }
                    return true;
                }
            });
    }

    /**
     * Performs the actual registration through signActivity. The panel may be null and is
     * dismissed only on code 0; on code 20011 payForActivity takes over and closes the stored
     * panel field instead.
     */
    public final void signUpWithPanel(CommonPanel panel) {
        ResponseObserver<CommonRsp> observer = new ResponseObserver<CommonRsp>() {
            @Override
            public void onSuccess(CommonRsp resp) {
                int code = resp.getCode();
                if (code == 0) {
                    // Only code 0 reaches this, so the calendar entry is added just for confirmed
                    // sign-ups, with the event title, an empty description and the start time.
                    CalendarHelper.addEvent(activity, activityData.getTitle(), "", activityData.getAcStartTime(), 15);
                    if (panel != null)
                        panel.dismiss();
                    // Updates the shared ActivityData in place before the callback runs, so the
                    // callback sees has_signed as 1.
                    ActivityJoinHelper.this.getActivityData().setHas_signed(1);
                    getCallBack().invoke();
                } else if (code == 20012) {
                    showCompleteDialog(1);
                } else if (code == 20006) {
                    showCompleteDialog(2);
                } else if (code == 20011) {
                    // the activity has to be paid for
                    payForActivity();
                } else {
                    showResponseMessage(resp);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                activity.showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                activity.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }
        };
        GlanceApplication.getInstance().getUserApi().signActivity(this.activityData.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);

        CommonUtils.addDisposable(activity, (Disposable) observer);
    }

    /**
     * Type 1 asks for basic profile info and type 2 for verification. Title and description start
     * as the basic-info texts, and only type 2 replaces them.
     */
    public final void showCompleteDialog(final int type) {
        String title = this.activity.getString(R.string.complete_basic_info);
        String desc = this.activity.getString(R.string.complete_basic_desc);
        if (type == 2) {
            title = this.activity.getString(R.string.complete_verify_info);
            StringBuilder verifyTextBuilder = new StringBuilder();
            ActivityData activityData = this.activityData;
            if (activityData != null) {
                // Each verification whose flag on the event equals 1 is added as a colored
                // fragment followed by the separator; CompleteDialogListener later renders the
                // text through Html.fromHtml.
                if (activityData.getAuthed_avatar() == 1)
                    verifyTextBuilder.append(CommonUtils.colorHtml(this.activity.getString(R.string.head_verify), R.color.b1)).append("、");
                if (activityData.getAuthed_real_name() == 1)
                    verifyTextBuilder.append(CommonUtils.colorHtml(this.activity.getString(R.string.name_verify), R.color.b1)).append("、");
                if (activityData.getAuthed_work() == 1)
                    verifyTextBuilder.append(CommonUtils.colorHtml(this.activity.getString(R.string.occupy_verify), R.color.b1)).append("、");
                if (activityData.getAuthed_education() == 1)
                    verifyTextBuilder.append(CommonUtils.colorHtml(this.activity.getString(R.string.degree_verify), R.color.b1)).append("、");
            }
            // drop the trailing separator
            String verifyText = verifyTextBuilder.length() > 0 ? verifyTextBuilder.substring(0, verifyTextBuilder.length() - 1) : "";
            desc = this.activity.getString(R.string.complete_verify_desc, new Object[]{verifyText});
        }

        final FcCommonDlg dlg = new FcCommonDlg(this.activity);
        dlg.setContentViewWithCallback(R.layout.dlg_join_activity_complete, new CompleteDialogListener(this, title, desc, type));

        dlg.show();
    }


    public final void showPayPanel() {
        CommonPanel panel = new CommonPanel(this.activity, null);
        panel.setContentLayout(R.layout.panel_pay_activity, new CommonPanel.PanelCallback() {
            @Override
            public void onShow(CommonPanel panel) {
                Logger.log("beforeShowing");
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onCreateView(View panelView, final CommonPanel panel) {
                ((ImageView) panelView.findViewById(R.id.panel_pay_activity_close)).setOnClickListener(new PanelCloseListener(panel));
                ActivityData activity = ActivityJoinHelper.this.getActivityData();
                if (activity != null) {
                    TextView tv = (TextView) panelView.findViewById(R.id.panel_pay_activity_title);
                    tv.setText(activity.getTitle());
                    TextView end = (TextView) panelView.findViewById(R.id.panel_pay_activity_sign_end_time);
                    StringBuilder sb = new StringBuilder();
                    // getSignup_end_time is boxed into a Long and formatted as epoch milliseconds
                    // in the device time zone; for example, 0 in a UTC+8 zone gives 01月01日 08:00
                    // after the prefix.
                    sb.append("报名截止 ").append((new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)).format(Long.valueOf(activity.getSignup_end_time())));
                    end.setText(sb.toString());
                    // Requests the image at 76dp on each side, converted to pixels for the screen
                    // density.
                    PictureService.displayImageSized(activity.getImg_path(), (FCImageView) panelView.findViewById(R.id.panel_pay_activity_img), me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(76.0F), me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(76.0F));
                    TextView start = (TextView) panelView.findViewById(R.id.panel_pay_activity_start_time);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                    start.setText(sdf.format(Long.valueOf(activity.getAcStartTime())));
                    TextView cost = (TextView) panelView.findViewById(R.id.panel_pay_activity_price);
                    float price = activity.getCost();
                    // Concatenating a float prints its Java form, so a cost of 50 shows as ￥50.0
                    // and 9.9 as ￥9.9.
                    cost.setText("￥" + price);
                    ((TextView) panelView.findViewById(R.id.panel_pay_activity_confirm_pay)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Hands this panel to signUpWithPanel, which dismisses it only when
                            // the registration succeeds.
                            signUpWithPanel(panel);
                        }
                    });
                    // A cost of exactly 0.0 marks a free event: the button is relabeled and the
                    // second cancellation rule is shown. Any other cost keeps the pay label and
                    // shows the first rule.
                    if (activity.getCost() == 0.0F) {
                        TextView pay = (TextView) panelView.findViewById(R.id.panel_pay_activity_confirm_pay);
                        pay.setText("报名");
                        TextView rule = (TextView) panelView.findViewById(R.id.cance_rule_desc);
                        rule.setText(ActivityJoinHelper.this.getActivity().getString(R.string.cance_rule_desc2));
                    } else {
                        TextView rule = (TextView) panelView.findViewById(R.id.cance_rule_desc);
                        rule.setText(ActivityJoinHelper.this.getActivity().getString(R.string.cance_rule_desc1));
                    }

                    IntroAdapter adapter = new IntroAdapter(ActivityJoinHelper.this.getActivity(), IntroAdapter.companion.getModeCompact(), false, 4, null);
                    RecyclerView rv = (RecyclerView) panelView.findViewById(R.id.matched_rule_list);
                    rv.setLayoutManager(new LinearLayoutManager(ActivityJoinHelper.this.getActivity()));
                    rv = (RecyclerView) panelView.findViewById(R.id.matched_rule_list);
                    rv.setAdapter(adapter);
                    ((RecyclerView) panelView.findViewById(R.id.matched_rule_list)).addItemDecoration(new SpacingItemDecoration());
                    // The rule field holds a JSON array of IntroItem; null or empty text skips
                    // parsing.
                    CharSequence ruleText = activity.getRule();
                    boolean ruleEmpty;
                    if (ruleText != null && ruleText.length() != 0) {
                        ruleEmpty = false;
                    } else {
                        ruleEmpty = true;
                    }

                    if (!ruleEmpty) {
                        try {
                            // Malformed JSON is logged and swallowed, so the panel still opens,
                            // with no items set by this call.
                            adapter.setItems(JSON.parseArray(activity.getRule(), IntroItem.class));
                        } catch (Exception e) {
                            Logger.logException(e);
                        }

                    }
                }
            }

            @Override
            public boolean onBackPressed(CommonPanel panel) {
                return false;
            }


        });

        // Stored only after show, replacing any earlier panel, so payForActivity's result handler
        // dismisses the latest one.
        panel.show();
        this.panel = panel;
    }
}
