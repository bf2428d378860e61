/*
 * A zero-argument Kotlin function object that does nothing and returns Unit. ClearChatboxesAdapter
 * installs its shared INSTANCE as the default unselected listener until setUnAllListener replaces
 * it.
 */
package com.veltetro.glance.ui.setting.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AllUnselectedNoOp extends Lambda<Unit> implements Function0<Unit> {
      public static final AllUnselectedNoOp INSTANCE = new AllUnselectedNoOp();

      AllUnselectedNoOp() {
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
