/*
 * A zero-argument Kotlin function object that does nothing and returns Unit. ClearChatboxesAdapter
 * installs its shared INSTANCE as the default all-selected listener until setAllListener replaces
 * it.
 */
package com.veltetro.glance.ui.setting.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AllSelectedNoOp extends Lambda<Unit> implements Function0<Unit> {
      public static final AllSelectedNoOp INSTANCE = new AllSelectedNoOp();

      AllSelectedNoOp() {
            super(0);
      }

      @Override
      public Unit invoke() {
            this.doNothing();
            return Unit.INSTANCE;
      }

      public final void doNothing() {
      }
}
