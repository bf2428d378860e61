/*
 * A single stateless zero-argument callback that returns Unit and does nothing, used as the
 * timeline action when WxShareHelper applies its defaults.
 */
package com.veltetro.glance.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Default timeline-share callback that does nothing. */
final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    NoOpAction() {
        // Arity 0 matches Function0.
        super(0);
    }

    public final void doNothing() {
    }
}
