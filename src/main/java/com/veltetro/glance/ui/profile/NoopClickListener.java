/*
 * Shared click listener that does nothing; the industry row uses it, so taps there have no effect.
 */
package com.veltetro.glance.ui.profile;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {

  public static final NoopClickListener INSTANCE = new NoopClickListener();

  @Override
  public final void onClick(View view) {
  }

  NoopClickListener() {
  }
}
