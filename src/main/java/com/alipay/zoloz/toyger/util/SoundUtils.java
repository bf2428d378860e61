package com.alipay.zoloz.toyger.util;

import d.b.d.c.a.i.g_2;
import d.b.d.c.a.i.p;

public class SoundUtils {
    /**
     * Looked up on every call rather than cached. Null when g_2.h() returns null; then play and
     * stop do nothing and isInitialized reports false.
     */
    private static p getSoundPlayService() {
        g_2 manager = g_2.h();
        return manager != null ? manager.f(p.class) : null;
    }

    public static boolean isInitialized() {
        p soundPlayService = getSoundPlayService();
        return soundPlayService != null ? soundPlayService.isInitialized() : false;
    }

    public static void play(String str) {
        p soundPlayService = getSoundPlayService();
        if (soundPlayService != null) {
            soundPlayService.a(str);
        }
    }

    public static void stop() {
        p soundPlayService = getSoundPlayService();
        if (soundPlayService != null) {
            soundPlayService.b();
        }
    }
}
