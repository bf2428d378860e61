/*
 * Keeps the mute switch and the server in step. Each callback re-reads the switch through the
 * activity's cache, calls setMuted only when the switch's current state differs from the requested
 * one, and then forces the switch into the requested state.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.R;
import com.veltetro.glance.data.ChatBox;

public final class DisturbSwitchListener implements IosSwitchView.OnStateChangedListener {
    final ChatBox box;
    final ChatSettingActivity activity;

    DisturbSwitchListener(ChatBox chatBox, ChatSettingActivity activity) {
        this.box = chatBox;
        this.activity = activity;
    }

    @Override
    public void onSwitchOff(IosSwitchView iosSwitchView) {
        IosSwitchView chat_setting_disturbing_switch = (IosSwitchView) this.activity.findViewCached(R.id.chat_setting_disturbing_switch);
        // A request goes out only while the switch still reads opened; an already closed switch
        // sends nothing, and either way it ends closed.
        if (chat_setting_disturbing_switch.isOpened()) {
            this.activity.setMuted(this.box.getId(), false);
        }
        chat_setting_disturbing_switch.setOpened(false);
    }

    @Override
    public void onSwitchOn(IosSwitchView iosSwitchView) {
        IosSwitchView chat_setting_disturbing_switch = (IosSwitchView) this.activity.findViewCached(R.id.chat_setting_disturbing_switch);
        if (!chat_setting_disturbing_switch.isOpened()) {
            this.activity.setMuted(this.box.getId(), true);
        }
        chat_setting_disturbing_switch.setOpened(true);
    }
}
