// Stands in for Tencent TRTC (com.tencent.trtc.TRTCCloudListener): the room's callbacks, each doing
// nothing until overridden.
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }
}
