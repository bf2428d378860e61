package com.veltetro.glance.ui.chat.adapter;

import com.amap.api.services.core.PoiItem;

import f.s;
import f.y.d.l;

/**
 * Default click handler for search results. It ignores the item.
 */
final class NoOpPoiListener extends l implements f.y.c.l<PoiItem, s> {
  public static final NoOpPoiListener INSTANCE = new NoOpPoiListener();

  NoOpPoiListener() {
    super(1);
  }

  @Override
  public s invoke(PoiItem poi) {
    return s.a;
  }
}
