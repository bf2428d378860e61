/*
 * Binds the result RecyclerView and the SmartRefreshLayout around it into UserSearchFragment; the
 * constructor throws if either id is missing or of the wrong type. unbind clears both fields and
 * may run only once, with a second call throwing IllegalStateException. After unbinding, fragment
 * code that touches smartRefreshLayout would throw NullPointerException.
 */
package com.veltetro.flash.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserSearchFragment_ViewBinding implements Unbinder {
  private UserSearchFragment target;

  @UiThread
  public UserSearchFragment_ViewBinding(UserSearchFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.smartRefreshLayout = null;
  }
}
