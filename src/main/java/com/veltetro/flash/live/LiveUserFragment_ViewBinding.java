/*
 * Connects LiveUserFragment's list field to the user_list view in the inflated layout and clears
 * it again on unbind. The constructor fails if that view is missing or is not a RecyclerView.
 * unbind can run only once, and a second call throws.
 */
package com.veltetro.flash.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;

public class LiveUserFragment_ViewBinding implements Unbinder {
  private LiveUserFragment target;

  @UiThread
  public LiveUserFragment_ViewBinding(LiveUserFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.user_list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
