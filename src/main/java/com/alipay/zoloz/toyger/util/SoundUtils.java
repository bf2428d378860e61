package com.alipay.zoloz.toyger.util;

import sdk.bio.face.core.api.service.BioServiceManager;
import sdk.bio.face.core.api.service.SoundPlayService;

public class SoundUtils {
    /**
     * Looked up on every call rather than cached. Null when BioServiceManager.getCurrentInstance() returns null; then play and
     * stop do nothing and isInitialized reports false.
     */
    private static SoundPlayService getSoundPlayService() {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        return manager != null ? manager.getService(SoundPlayService.class) : null;
    }

    public static boolean isInitialized() {
        SoundPlayService soundPlayService = getSoundPlayService();
        return soundPlayService != null ? soundPlayService.isInitialized() : false;
    }

    public static void play(String str) {
        SoundPlayService soundPlayService = getSoundPlayService();
        if (soundPlayService != null) {
            soundPlayService.playSound(str);
        }
    }

    public static void stop() {
        SoundPlayService soundPlayService = getSoundPlayService();
        if (soundPlayService != null) {
            soundPlayService.release();
        }
    }
}
