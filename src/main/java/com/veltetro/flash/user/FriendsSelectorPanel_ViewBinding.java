/*
 * Wires FriendsSelectorPanel to an inflated view tree. The constructor looks up each bound view in
 * source by id, casts it to the field's type and stores it in the panel. It also attaches click
 * listeners that forward to onSearch, ok, onCancelSearchBtnClick and emptyClick. The four
 * clickable views are kept in fields here so that unbind can detach their listeners; unbind may
 * run only once after construction, and a second call throws.
 */
package com.veltetro.flash.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.glance.base.view.SafeXEditText;

public class FriendsSelectorPanel_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FriendsSelectorPanel target;

  /**
   * Holds the cancel_search view so unbind can remove its listener.
   */
  private View view2131296454;

  /**
   * Holds the ok view so unbind can remove its listener.
   */
  private View view2131296911;

  /**
   * Holds the search_btn view so unbind can remove its listener.
   */
  private View view2131297055;

  /**
   * Holds the search_area view so unbind can remove its listener.
   */
  private View view2131297052;

  @UiThread
  public FriendsSelectorPanel_ViewBinding(final FriendsSelectorPanel target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing from source or the view is not of the
    // stated type, so a mismatched layout fails here instead of leaving a null field.
    target.h1 = Utils.findRequiredViewAsType(source, R.id.h1, "field 'h1'", Guideline.class);
    target.topHandle = Utils.findRequiredViewAsType(source, R.id.top_handle, "field 'topHandle'", ImageView.class);
    // Looked up as a plain View first, so the same instance can be cast into the field and also
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onSearch'");
    target.searchBtn = Utils.castView(view, R.id.search_btn, "field 'searchBtn'", LinearLayout.class);
    view2131297055 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap calls
    // onSearch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    target.friendContainer = Utils.findRequiredViewAsType(source, R.id.friend_container, "field 'friendContainer'", FrameLayout.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.friends_selector_search_container, "field 'searchContainer'", FrameLayout.class);
    target.outmostContainer = Utils.findRequiredViewAsType(source, R.id.outmost_container, "field 'outmostContainer'", ConstraintLayout.class);
    // The id comes from another module's R class, so the panel's layout has to contain a view with
    // that id.
    target.contentContainer = Utils.findRequiredViewAsType(source, com.auv.fun.emojilibs.R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'ok'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view2131296911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_search, "field 'cancelSearch' and method 'onCancelSearchBtnClick'");
    target.cancelSearch = Utils.castView(view, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelSearchBtnClick();
      }
    });
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", SafeXEditText.class);
    // search_area gets a listener only to route its taps to the empty emptyClick.
    view = Utils.findRequiredView(source, R.id.search_area, "field 'searchArea' and method 'emptyClick'");
    target.searchArea = Utils.castView(view, R.id.search_area, "field 'searchArea'", ConstraintLayout.class);
    view2131297052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emptyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsSelectorPanel target = this.target;
    // Precondition: bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any panel method that touches these views, such as updateOkButton, would throw
    // NullPointerException.
    target.h1 = null;
    target.topHandle = null;
    target.searchBtn = null;
    target.friendContainer = null;
    target.searchContainer = null;
    target.outmostContainer = null;
    target.contentContainer = null;
    target.ok = null;
    target.cancelSearch = null;
    target.editSearch = null;
    target.searchArea = null;

    // Removing the listeners drops the views' references to the panel held through the anonymous
    // listeners.
    view2131297055.setOnClickListener(null);
    view2131297055 = null;
    view2131296911.setOnClickListener(null);
    view2131296911 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131297052.setOnClickListener(null);
    view2131297052 = null;
  }
}
