/*
 * An activity with an empty layout that exists only to show a dialog. The intent's "mode" extra
 * picks the dialog: MODE_QUIT shows the quit-confirm dialog, and any other value shows the notify
 * dialog. Callers start it through the Companion's starters, which pack title, desc and the other
 * extras into the intent; the static methods forward to them. The notify dialog's views and
 * buttons are wired by NotifyDialogListener. Both quit-dialog buttons dismiss the dialog and
 * finish the activity.
 */
package com.veltetro.glance.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.voiceroom.VoiceRoomView;

public final class CommonDialogActivity extends AppBaseActivity {
    /**
     * Value of the "mode" extra that selects the quit dialog; any other value, including the
     * default 0, shows the notify dialog.
     */
    private static final int MODE_QUIT = 1;
    
    /**
     * Holds the notify dialog so onDestroy can dismiss it.
     */
    private FcCommonDlg dialog;
    public static final CommonDialogActivity.Companion Companion = new CommonDialogActivity.Companion();

    // Static forms of the Companion's starters for Kotlin callers (the voice room).
    public static void startNotifyDialog(Context context, String title, String desc) { Companion.startNotifyDialog(context, title, desc); }
    public static void startQuitDialog(Context context, String desc, String quitText, String title) { Companion.startQuitDialog(context, desc, quitText, title); }
    
    private final void showActivityDialog() {
        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("desc");
        // The key is spelled "activitId" both here and in startActivityDialog. When the extra is
        // missing the value is 0, which NotifyDialogListener treats as a plain notice with one OK
        // button.
        long activityId = getIntent().getLongExtra("activitId", 0L);
        long roomId = getIntent().getLongExtra("roomId", 0L);
        FcCommonDlg dlg = new FcCommonDlg(this);
        // NotifyDialogListener fills the views and wires the buttons once the dialog attaches this
        // layout.
        dlg.setContentViewWithCallback(R.layout.dlg_simple_common_notify, new NotifyDialogListener(this, title, desc, activityId, roomId));
        dialog = dlg;
        if (dialog != null) {
            dialog.show();
        }
    }
    
    @SuppressLint(value = {"SetTextI18n"})
    public final void showQuitDialog() {
        // All three texts come from startQuitDialog's extras; a missing extra is null and goes to
        // ToastUtils.format unchanged.
        final String title = getIntent().getStringExtra("title");
        final String desc = getIntent().getStringExtra("desc");
        final String quitText = getIntent().getStringExtra("quitText");
        FcCommonDlg dlg = new FcCommonDlg(this);
        dlg.setContentViewWithCallback(R.layout.dlg_cofirm_quit_live, new FcCommonDlg.DialogCallback2() {
            @Override
            public void onAttach(final Dialog attached) {
                if (attached != null) {
                    // Cancel dismisses the dialog and closes the activity without touching the
                    // room.
                    View cancelView = attached.findViewById(com.veltetro.flash.R.id.cancel);
                    if (cancelView != null) {
                        cancelView.setOnClickListener(view -> {
                            if (attached != null) {
                                attached.dismiss();
                            }
                            CommonDialogActivity.this.finish();
                        });
                    }
                }
                if (attached != null) {
                    TextView titleView = (TextView) attached.findViewById(R.id.quit_title);
                    if (titleView != null) {
                        titleView.setText(ToastUtils.format(title));
                    }
                }
                if (attached != null) {
                    TextView descView = (TextView) attached.findViewById(R.id.quit_desc);
                    if (descView != null) {
                        descView.setText(ToastUtils.format(desc));
                    }
                }
                if (attached != null) {
                    // The same ok view gets the quitText label here and its click handler below.
                    TextView okText = (TextView) attached.findViewById(R.id.ok);
                    if (okText != null) {
                        okText.setText(ToastUtils.format(quitText));
                    }
                }
                if (attached != null) {
                    View okView = attached.findViewById(R.id.ok);
                    if (okView != null) {
                        okView.setOnClickListener(view -> {
                            // Ends the current voice room only when the voice room manager holds a
                            // view; in every case the dialog is then dismissed and the activity
                            // finished.
                            VoiceRoomView roomView = GlanceApplication.getInstance().voiceRoomManager.getVoiceRoomView();
                            if (roomView != null) {
                                roomView.endRoomByOwner(null);
                            }
                            attached.dismiss();
                            CommonDialogActivity.this.finish();
                        });
                    }
                }
            }

            @Override
            public void onShow(Dialog detached) {
            }
        });
        dlg.show();
    }
    
    @SuppressLint(value = {"CheckResult"})
    @Override
    protected void onCreate(@org.jetbrains.annotations.Nullable()
    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_empty);
        StatusBarUtils.apply(this);
        // The mode is read once at creation; a missing extra gives 0, which takes the notify path.
        if (getIntent().getIntExtra("mode", 0) == MODE_QUIT) {
            showQuitDialog();
        } else {
            showActivityDialog();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window isn't left attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    public CommonDialogActivity() {
        super();
    }
    
    public static final class Companion {
        
        /**
         * startQuitDialog puts this into the mode extra, and onCreate compares it with MODE_QUIT.
         */
        public final int getModeCode() {
            return MODE_QUIT;
        }
        
        @SuppressLint(value = {"CheckResult"})
        public final void startNotifyDialog(@org.jetbrains.annotations.Nullable()
        Context context, @org.jetbrains.annotations.NotNull()
        String title, @org.jetbrains.annotations.NotNull()
        String desc) {
            // A null context starts nothing. No activity id or mode is set, so the dialog shows a
            // single OK button.
            if (context == null) return;
            Intent intent = new Intent(context, CommonDialogActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("desc", desc);
            if (context != null) {
                context.startActivity(intent);
            }
        }
        
        @SuppressLint(value = {"CheckResult"})
        public final void startQuitDialog(@org.jetbrains.annotations.Nullable()
        Context context, @org.jetbrains.annotations.NotNull()
        String desc, @org.jetbrains.annotations.NotNull()
        String quitText, @org.jetbrains.annotations.NotNull()
        String title) {
            if (context == null) return;
            Intent intent = new Intent(context, CommonDialogActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("desc", desc);
            intent.putExtra("quitText", quitText);
            intent.putExtra("mode", getModeCode());
            if (context != null) {
                context.startActivity(intent);
            }
        }

        /**
         * Takes the notify path with a fixed desc text. A positive activityId turns on the resume
         * and end buttons, and roomId is what the end button sends.
         */
        public final void startActivityDialog(@org.jetbrains.annotations.Nullable()
        Context context, long activityId, long roomId, @org.jetbrains.annotations.NotNull()
        String title) {
            if (context == null) return;
            Intent intent = new Intent(context, CommonDialogActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("desc", "\u6b63\u5728\u6d3b\u52a8\u4e2d\uff0c\u662f\u5426\u8981\u6062\u590d\u6d3b\u52a8?");
            intent.putExtra("activitId", activityId);
            intent.putExtra("roomId", roomId);
            if (context != null) {
                context.startActivity(intent);
            }
        }
        
        private Companion() {
            super();
        }
    }
}
