/*
 * Keeps the pin switch and the server in step. Each callback re-reads the switch through the
 * activity's cache, calls setStickTop only when its current state differs from the requested one,
 * then forces the requested state.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.R;
import com.veltetro.glance.data.ChatBox;

public final class StickSwitchListener implements IosSwitchView.OnStateChangedListener {
    final ChatBox box;
    final ChatSettingActivity activity;

    StickSwitchListener(ChatBox chatBox, ChatSettingActivity activity) {
        this.box = chatBox;
        this.activity = activity;
    }

    @Override
    public void onSwitchOff(IosSwitchView iosSwitchView) {
        IosSwitchView chat_setting_stick_switch = (IosSwitchView) this.activity.findViewCached(R.id.chat_setting_stick_switch);
        // Unpinning is sent only while the switch still reads opened; in every case it ends
        // closed.
        if (chat_setting_stick_switch.isOpened()) {
            this.activity.setStickTop(this.box.getId(), false);
        }
        chat_setting_stick_switch.setOpened(false);
    }

    @Override
    public void onSwitchOn(IosSwitchView iosSwitchView) {
        IosSwitchView chat_setting_stick_switch = (IosSwitchView) this.activity.findViewCached(R.id.chat_setting_stick_switch);
        if (!chat_setting_stick_switch.isOpened()) {
            this.activity.setStickTop(this.box.getId(), true);
        }
        chat_setting_stick_switch.setOpened(true);
    }
}
