/*
 * Shared no-op two-argument callback, the default keyboard listener of AdjustSizeRelativeLayout.
 * The boxed invoke unboxes both arguments, so null arguments throw; otherwise it returns Unit.
 */
package com.veltetro.glance.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class DefaultKeyboardListener extends Lambda<Unit> implements Function2<Boolean, Integer, Unit> {
    public static final DefaultKeyboardListener INSTANCE = new DefaultKeyboardListener();

    @Override
    public Unit invoke(Boolean keyboardShown, Integer heightDiff) {
        invoke(keyboardShown.booleanValue(), heightDiff.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean keyboardShown, int heightDiff) {
    }

    DefaultKeyboardListener() {
        super(2);
    }

}
