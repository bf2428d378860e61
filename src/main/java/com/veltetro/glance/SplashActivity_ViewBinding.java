/*
 * Binds SplashActivity.rootView from root_view when constructed and clears it in unbind.
 * findRequiredView fails when the view is missing. A second unbind throws because the target has
 * already been cleared.
 */
package com.veltetro.glance;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, com.veltetro.flash.R.id.root_view, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
