/*
 * Binds BlcokingListActivity's view fields and click handlers to its layout. The constructor finds
 * each view by id in source and casts it to the field's type. For the right button, the cancel
 * control and the back icon it also installs a click listener that calls the matching activity
 * method. Those three views are kept in their own fields so unbind can remove their listeners
 * after clearing the activity's fields. Every lookup is required, so a missing id fails at bind
 * time.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class BlcokingListActivity_ViewBinding implements Unbinder {
  private BlcokingListActivity target;

  /**
   * Kept only so unbind can detach the listeners set in the constructor.
   */
  private View rightBtnView;
  private View cancleView;
  private View backView;

  @UiThread
  public BlcokingListActivity_ViewBinding(BlcokingListActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the message names both.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onRightBtnClicked'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", TextView.class);
    rightBtnView = view;
    // DebouncingOnClickListener debounces taps, so a rapid double tap does not run
    // onRightBtnClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRightBtnClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.toolbar_div_line, "field 'toolbarDivLine'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.blocking_list, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, com.veltetro.glance.R.id.cancle, "field 'cancle' and method 'onCancleClicked'");
    target.cancle = Utils.castView(view, com.veltetro.glance.R.id.cancle, "field 'cancle'", TextView.class);
    cancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancleClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlcokingListActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightBtn = null;
    target.toolbar = null;
    target.toolbarDivLine = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.cancle = null;
    target.title = null;
    target.back = null;

    // Removing the listeners drops the handlers, which hold a reference to the activity.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    cancleView.setOnClickListener(null);
    cancleView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
