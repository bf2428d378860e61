/*
 * ButterKnife binding for FunNormalCenterDialog. It looks up the title, OK and cancel views,
 * failing if any is missing, and sends cancel clicks to dissmissEvent. unbind nulls those fields,
 * detaches the cancel listener, and must not be called twice.
 */
package com.veltetro.glance.base.dlg;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FunNormalCenterDialog_ViewBinding implements Unbinder {
  private FunNormalCenterDialog target;

  private View view;

  @UiThread
  public FunNormalCenterDialog_ViewBinding(final FunNormalCenterDialog target, View source) {
    this.target = target;

    View view;
    // The title id comes from butterknife.R, matching the dialog's own annotation, while the
    // others come from the app's R.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.okBtnView = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.ok_btn, "field 'okBtnView'", TextView.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.cancel_btn, "field 'cancelBtnView' and method 'dissmissEvent'");
    target.cancelBtnView = Utils.castView(view, com.veltetro.glance.R.id.cancel_btn, "field 'cancelBtnView'", TextView.class);
    // The cancel view is stored so that unbind can later clear its click listener.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dissmissEvent();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FunNormalCenterDialog target = this.target;
    // target is set to null on the first unbind, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.okBtnView = null;
    target.cancelBtnView = null;

    view.setOnClickListener(null);
    view = null;
  }
}
