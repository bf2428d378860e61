/*
 * Butter Knife binding for BlockedUserAdapter.HeaderViewHolder. The constructor stores the
 * required header_name TextView in the holder's userHead field, and unbind sets that field back to
 * null. A second unbind throws IllegalStateException.
 */
package com.veltetro.glance.ui.setting.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.glance.R;

public class BlockedUserAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private BlockedUserAdapter.HeaderViewHolder target;

  @UiThread
  public BlockedUserAdapter$HeaderViewHolder_ViewBinding(BlockedUserAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.userHead = Utils.findRequiredViewAsType(source, R.id.header_name, "field 'userHead'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedUserAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
  }
}
