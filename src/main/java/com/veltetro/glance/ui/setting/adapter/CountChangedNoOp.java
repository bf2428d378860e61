/*
 * A one-argument Kotlin function object that ignores the count it receives. ClearChatboxesAdapter
 * installs its shared INSTANCE as the default count listener, which selectAll, toggleItem and
 * clearSelection call.
 */
package com.veltetro.glance.ui.setting.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CountChangedNoOp extends Lambda<Unit> implements Function1<Integer, Unit> {
      public static final CountChangedNoOp INSTANCE = new CountChangedNoOp();

      CountChangedNoOp() {
            super(1);
      }

      @Override
      public Unit invoke(Integer value) {
            // Unboxes the Integer and forwards it to the empty primitive overload.
            this.invoke(((Number) value).intValue());
            return Unit.INSTANCE;
      }

      public final void invoke(int it) {
      }
}
