/*
 * Shared zero-argument check that always returns true. It is the default of
 * CheckPermissionLinearLayout, so touches pass through until another check is set.
 */
package com.veltetro.glance.ui.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultPermissionCheck extends Lambda<Boolean> implements Function0<Boolean> {
    public static final DefaultPermissionCheck INSTANCE = new DefaultPermissionCheck();

    @Override
    public Boolean invoke() {
        return checkPermission();
    }

    public final boolean checkPermission() {
        return true;
    }

    DefaultPermissionCheck() {
        super(0);
    }

}
