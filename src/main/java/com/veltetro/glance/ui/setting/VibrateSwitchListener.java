/*
 * Handles the vibrate switch: switching on or off sets the switch's open state and saves the same
 * value through AppPrefs.setMsgNotifyVibrator, which refreshSwitchStates later reads back.
 */
package com.veltetro.glance.ui.setting;

import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.glance.base.AppPrefs;

public final class VibrateSwitchListener implements IosSwitchView.OnSwitchListener {

    VibrateSwitchListener() {
    }

    @Override
    public void onSwitchOff(IosSwitchView iosSwitchView) {
        iosSwitchView.setOpened(false);
        AppPrefs.setMsgNotifyVibrator(false);
    }

    @Override
    public void onSwitchOn(IosSwitchView iosSwitchView) {
        iosSwitchView.setOpened(true);
        AppPrefs.setMsgNotifyVibrator(true);
    }
}
