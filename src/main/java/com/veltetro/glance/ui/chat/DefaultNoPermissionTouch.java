/*
 * Shared no-op zero-argument callback, the default touch-down handler of
 * CheckPermissionLinearLayout; invoke does nothing and returns Unit.
 */
package com.veltetro.glance.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultNoPermissionTouch extends Lambda<Unit> implements Function0<Unit> {
    public static final DefaultNoPermissionTouch INSTANCE = new DefaultNoPermissionTouch();

    @Override
    public Unit invoke() {
        onTouchDown();
        return Unit.INSTANCE;
    }

    public final void onTouchDown() {
    }

    DefaultNoPermissionTouch() {
        super(0);
    }

}
