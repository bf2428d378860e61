/*
 * Kotlin-style one-argument function that ignores the PoiItem it receives and returns Unit.
 */
package com.veltetro.glance.ui.chat.adapter;

import com.amap.api.services.core.PoiItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;


final class NoOpPoiListener extends Lambda<Unit> implements Function1<PoiItem, Unit> {
  public static final NoOpPoiListener INSTANCE = new NoOpPoiListener();

  NoOpPoiListener() {
    // Kotlin's Lambda base takes the function's arity, here one parameter.
    super(1);
  }

  @Override
  public Unit invoke(PoiItem poi) {
    return Unit.INSTANCE;
  }
}
