/*
 * Lets the user report another party from an activity. showReportMenu opens an action sheet of
 * five reasons: the first four send a report at once with empty content, and the fifth opens a
 * text dialog whose submitted reason is sent with index 4. sendReport picks the API by type and
 * maps the menu index through CommonUtils.nextCycle. It runs the request on the io scheduler and
 * delivers the result on the main thread to a fresh ReportCallback. The dialog is created on first
 * use and kept in a field, so later reports reuse the same instance.
 */
package com.veltetro.glance.base;

import android.text.TextUtils;
import android.view.View;

import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.base.view.dialog.ActionSheet;
import com.veltetro.base.view.dialog.ActionSheetListener;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;

import app.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReportHelper {

    /**
     * TYPE_REPORT (2) calls reportChannel, TYPE_BLOCK (1) calls reportRoom, and any other value,
     * such as 0, calls reportUser.
     */
    private final void sendReport(long userId, int menuIdx, String content, int type) {
        Observable ob;
        if (type == TYPE_REPORT) {
            ob = GlanceApplication.getApp().getUserApi().reportChannel(userId, CommonUtils.nextCycle(menuIdx), content);
        } else if (type == TYPE_BLOCK) {
            ob = GlanceApplication.getApp().getUserApi().reportRoom(userId, CommonUtils.nextCycle(menuIdx), content);
        } else {
            ob = GlanceApplication.getApp().getUserApi().reportUser(userId, CommonUtils.nextCycle(menuIdx), content);
        }
        ReportCallback callback = new ReportCallback();
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
        // ties the request to the activity's lifecycle
        CommonUtils.addDisposable(activity, (Disposable) callback);
    }

    /**
     * Reapplies the title, the 120dp input, the hint and the submit handler on every call, so the
     * reused dialog's handler captures the current userId and type.
     */
    private final void showReportDialog(long userId, int type) {

        if (this.dialog == null) {
            this.dialog = new FcRCDlg(activity);
        }

        dialog.setTitleText(this.activity.getString(R.string.report_reason));
        dialog.setInputVisible(true);
        CommonUtils.setHeightDp(dialog.getInputView(), 120.0F);
        dialog.getInputView().setHint(R.string.input_resaon);
        dialog.setOkButton(this.activity.getString(R.string.submit), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FcRCDlg dlg = getDialog();
                if (dlg != null) {
                    String reason = dlg.getInputText();
                    // An empty reason returns early and leaves the dialog open for input.
                    if (TextUtils.isEmpty(reason)) {
                        return;
                    }

                    dlg = getDialog();
                    if (dlg != null) {
                        // The dialog is dismissed before sending, and the report carries menu
                        // index 4, the same index as the last menu item.
                        dlg.dismiss();
                        ReportHelper.reportUser(ReportHelper.this, userId, 4, reason, type);
                        return;
                    }
                } else {
                    return;
                }
            }
        });
        dialog.show();
    }

    public final void showReportMenu(long userId, int type) {
        (new ActionSheet(null, null, this.activity.getString(R.string.cancel),
                new String[]{this.activity.getString(R.string.report_saorao),
                        this.activity.getString(R.string.report_cheat), this.activity.getString(R.string.report_sex),
                        this.activity.getString(R.string.report_iligal), this.activity.getString(R.string.report_other)},
                null, this.activity, ActionSheet.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
            @Override
            public final void onItemClick(Object item, int idx) {
                // Indices 0 to 3 send at once with empty content, 4 opens the reason dialog, and
                // any other index does nothing.
                if (0 <= idx && 3 >= idx) {
                    ReportHelper.reportUser(ReportHelper.this, userId, idx, "", type);
                } else {
                    if (4 == idx) {
                        ReportHelper.reportUserWithDialog(ReportHelper.this, userId, type);
                    }

                }
            }
        })).show();
    }

    /**
     * When bit 2 of mask is set, type becomes 0, which sendReport routes to reportUser. For
     * example, mask 2 forces type 0 whatever was passed, while mask 0 keeps the given type. The
     * last argument is ignored.
     */
    public static void showReportMenuDefault(ReportHelper reportHelper,
                                             long userId, int type, int mask, Object unused) {
        if ((mask & 2) != 0) {
            type = 0;
        }
        reportHelper.showReportMenu(userId, type);
    }

    public static final int getTypeReport() {
        return TYPE_REPORT;
    }

    public static final int getTypeBlock() {
        return TYPE_BLOCK;
    }

    public final FcRCDlg getDialog() {
        return dialog;
    }

    /**
     * Static forwarder that takes the instance explicitly; the menu's item listener uses it to
     * reach showReportDialog.
     */
    public static final void reportUserWithDialog(ReportHelper $this, long userId, int type) {
        $this.showReportDialog(userId, type);
    }

    /**
     * Static forwarder to sendReport, called from both the menu listener and the dialog's submit
     * handler.
     */
    public static final void reportUser(ReportHelper $this, long userId, int menuIdx, String content, int type) {
        $this.sendReport(userId, menuIdx, content, type);
    }

    public ReportHelper(AppBaseActivity activity) {
        super();
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        this.activity = activity;
    }

    /**
     * Supplies the strings and the dialog context, and owns the disposables that sendReport
     * registers.
     */
    private AppBaseActivity activity;
    /**
     * Null until the first showReportDialog, then reused.
     */
    private FcRCDlg dialog;
    private static final int TYPE_BLOCK = 1;
    private static final int TYPE_REPORT = 2;
    public static final ReportHelper.Companion Companion = new ReportHelper.Companion(null);

    /**
     * Exposes the two type constants through the shared Companion instance.
     */
    public static final class Companion {
        public final int getTypeReport() {
            return ReportHelper.getTypeReport();
        }

        public final int getTypeBlock() {
            return ReportHelper.getTypeBlock();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
