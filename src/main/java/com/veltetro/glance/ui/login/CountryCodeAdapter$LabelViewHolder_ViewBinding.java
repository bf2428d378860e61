/*
 * Connects a header row holder to its layout: the single text view is found by an id from
 * butterknife.R and assigned to the holder, and unbind clears it again. A second unbind throws
 * IllegalStateException since the target is already null.
 */
package com.veltetro.glance.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CountryCodeAdapter$LabelViewHolder_ViewBinding implements Unbinder {
  private CountryCodeAdapter.LabelViewHolder target;

  @UiThread
  public CountryCodeAdapter$LabelViewHolder_ViewBinding(CountryCodeAdapter.LabelViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeAdapter.LabelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
