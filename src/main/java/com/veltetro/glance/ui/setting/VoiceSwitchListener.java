/*
 * Handles the voice switch: switching on or off sets the switch's open state and saves the same
 * value through AppPrefs.setMsgNotifyVoice, which refreshSwitchStates later reads back.
 */
package com.veltetro.glance.ui.setting;

import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.base.AppPrefs;

public final class VoiceSwitchListener implements IosSwitchView.OnSwitchListener {

    VoiceSwitchListener() {
    }

    @Override
    public void onSwitchOff(IosSwitchView iosSwitchView) {
        iosSwitchView.setOpened(false);
        AppPrefs.setMsgNotifyVoice(false);
    }

    @Override
    public void onSwitchOn(IosSwitchView iosSwitchView) {
        iosSwitchView.setOpened(true);
        AppPrefs.setMsgNotifyVoice(true);
    }
}
