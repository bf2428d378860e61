/*
 * Shows message notification settings: a mute switch tied to the system notification permission,
 * and voice and vibrate switches stored through AppPrefs. initViews sets titles, margins and
 * listeners once, and refreshSwitchStates sets the switch positions on every onResume, so coming
 * back from the system settings screen shows the current state. All views are fetched through
 * findViewCached, which keeps a map from id to view. The voice and vibrate listeners save their
 * own preference and move their switch; the mute switch only opens the system settings.
 */
package com.veltetro.glance.ui.setting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.view.SettingItemView;


import java.util.HashMap;
import app.util.FormatUtils;

public final class MsgNotifySettingActivity extends AppBaseActivity {

    /**
     * Positions come from the system and AppPrefs rather than from the switches themselves, so
     * calling this at any time resyncs all three.
     */
    public final void refreshSwitchStates() {
        // the mute switch is on when system notifications are disabled
        if (NotificationManagerCompat.from(MsgNotifySettingActivity.this).areNotificationsEnabled()) {
            ((SettingItemView) findViewCached(R.id.open_notify))
                    .setSwitchChecked(false);
        } else {
            ((SettingItemView) findViewCached(R.id.open_notify))
                    .setSwitchChecked(true);
        }
        ((SettingItemView) findViewCached(R.id.msg_notify_vibrator))
                .setSwitchChecked(AppPrefs.isMsgNotifyVibrator());
        ((SettingItemView) findViewCached(R.id.msg_notify_voice))
                .setSwitchChecked(AppPrefs.isMsgNotifyVoice());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_setting);
        this.initViews();
        this.enableSwipeBack();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the initial switch
        // positions are set here and not in initViews.
        this.refreshSwitchStates();
    }

    /**
     * Each of the four items gets the same title, icon and margin setup before its switch listener
     * is attached.
     */
    private final void initViews() {
        StatusBarUtils.fitStatusBar(this, (ConstraintLayout) this.findViewCached(R.id.root));
        ((Toolbar) this.findViewCached(R.id.create_circle_toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MsgNotifySettingActivity.this.onBackPressed();
            }
        });
        ((SettingItemView) this.findViewCached(R.id.open_notify)).setTitle(this.getString(R.string.msg_mute));
        ((SettingItemView) this.findViewCached(R.id.open_notify)).setIconRes(0);
        ((SettingItemView) this.findViewCached(R.id.open_notify)).setTitleStartMargin(0);
        ((SettingItemView) this.findViewCached(R.id.open_notify)).setSwitchEndMargin(0);
        ((SettingItemView) this.findViewCached(R.id.open_notify)).showSwitch(new IosSwitchView.OnSwitchListener() {
            @Override
            public void onSwitchOn(IosSwitchView iosSwitchView) {
                // Switching mute on only calls openNotificationSettings. The switch itself is reset from the system
                // state by refreshSwitchStates on the next resume.
                FormatUtils.helper.openNotificationSettings(MsgNotifySettingActivity.this);
            }

            // Nothing is done when switched off; refreshSwitchStates sets the position again on
            // the next resume.
            @Override
            public void onSwitchOff(IosSwitchView iosSwitchView) {
            }
        });
        ((SettingItemView) this.findViewCached(R.id.notify_show_detail)).setTitle(this.getString(R.string.notify_show_detail));
        ((SettingItemView) this.findViewCached(R.id.notify_show_detail)).setIconRes(0);
        ((SettingItemView) this.findViewCached(R.id.notify_show_detail)).setTitleStartMargin(0);
        ((SettingItemView) this.findViewCached(R.id.notify_show_detail)).setSwitchEndMargin(0);
        ((SettingItemView) this.findViewCached(R.id.notify_show_detail)).showSwitch(new IosSwitchView.OnSwitchListener() {
            // Both directions call onShowDetailChanged, and no preference is written for this
            // item.
            @Override
            public void onSwitchOff(IosSwitchView iosSwitchView) {
                MsgNotifySettingActivity.this.onShowDetailChanged();
            }

            @Override
            public void onSwitchOn(IosSwitchView iosSwitchView) {
                MsgNotifySettingActivity.this.onShowDetailChanged();
            }
        });
        ((SettingItemView) this.findViewCached(R.id.msg_notify_voice)).setTitle(this.getString(R.string.voice));
        ((SettingItemView) this.findViewCached(R.id.msg_notify_voice)).setIconRes(0);
        ((SettingItemView) this.findViewCached(R.id.msg_notify_voice)).setTitleStartMargin(0);
        ((SettingItemView) this.findViewCached(R.id.msg_notify_voice)).setSwitchEndMargin(0);
        ((SettingItemView) this.findViewCached(R.id.msg_notify_voice)).showSwitch(new VoiceSwitchListener());
        ((SettingItemView) this.findViewCached(R.id.msg_notify_vibrator)).setTitle(this.getString(R.string.vibrate));
        ((SettingItemView) this.findViewCached(R.id.msg_notify_vibrator)).setIconRes(0);
        ((SettingItemView) this.findViewCached(R.id.msg_notify_vibrator)).setTitleStartMargin(0);
        ((SettingItemView) this.findViewCached(R.id.msg_notify_vibrator)).setSwitchEndMargin(0);
        ((SettingItemView) this.findViewCached(R.id.msg_notify_vibrator)).showSwitch(new VibrateSwitchListener());
    }

    public final void onShowDetailChanged() {
        this.showLoading();
    }

    public final void initData() {
    }

    /**
     * Creates the map on first use, then returns the stored view for id or looks it up and stores
     * it. A lookup that finds nothing stores null, and because a stored null reads the same as a
     * missing key, the next call searches again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }

        return result;
    }

    /**
     * Raw map from view id to the found view, created by the first findViewCached call.
     */
    private HashMap viewCache;
}
