/*
 * ButterKnife binding for FunCenterDialog. The constructor looks up each view in source, failing
 * if a required one is missing, and wires the cancel button to dissmissEvent. unbind clears the
 * dialog's view fields and the cancel listener, and it may run only once.
 */
package com.veltetro.glance.base.dlg;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FunCenterDialog_ViewBinding implements Unbinder {
  private FunCenterDialog target;

  private View view;

  @UiThread
  public FunCenterDialog_ViewBinding(final FunCenterDialog target, View source) {
    this.target = target;

    View view;
    // This R is butterknife.R, the same one the dialog's title annotation uses; the other ids come
    // from the app's R.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.desc, "field 'descView'", TextView.class);
    target.inputView = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.input, "field 'inputView'", EditText.class);
    target.okBtnView = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.ok_btn, "field 'okBtnView'", TextView.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.cancel_btn, "field 'cancelBtnView' and method 'dissmissEvent'");
    target.cancelBtnView = Utils.castView(view, com.veltetro.glance.R.id.cancel_btn, "field 'cancelBtnView'", TextView.class);
    // The cancel view is kept so that unbind can detach its listener.
    this.view = view;
    // The debouncing listener ignores rapid repeat taps, so a burst of clicks calls dissmissEvent
    // only once.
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
    FunCenterDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descView = null;
    target.inputView = null;
    target.okBtnView = null;
    target.cancelBtnView = null;

    view.setOnClickListener(null);
    view = null;
  }
}
