/*
 * Connects CountryCodeActivity's fields and handlers to the views of its layout. The constructor
 * looks up each required view by id, routes touches on the letter layout to touchLetters and
 * clicks on the close button to onBackClick. unbind clears the activity's view fields and detaches
 * both listeners; the views holding listeners are kept in fields for that reason. A second unbind
 * throws IllegalStateException.
 */
package com.veltetro.glance.ui.login;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.glance.R;

public class CountryCodeActivity_ViewBinding implements Unbinder {
  private CountryCodeActivity target;

  private View viewLetterLayout;

  private View viewClosePage;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CountryCodeActivity_ViewBinding(final CountryCodeActivity target, View source) {
    this.target = target;

    View view;
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.cursorView = Utils.findRequiredViewAsType(source, R.id.cursor_view, "field 'cursorView'", TextView.class);
    // The same view both fills letterLayout and carries the touch listener, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, com.veltetro.flash.R.id.letter_layout, "field 'letterLayout' and method 'touchLetters'");
    target.letterLayout = Utils.castView(view, com.veltetro.flash.R.id.letter_layout, "field 'letterLayout'", LinearLayout.class);
    // Kept so unbind can remove the touch listener later.
    viewLetterLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's boolean is returned as is, so touchLetters decides whether the touch is
        // consumed.
        return target.touchLetters(p0, p1);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, com.veltetro.flash.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootView = Utils.findRequiredView(source, com.veltetro.flash.R.id.root_view, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.close_page, "method 'onBackClick'");
    viewClosePage = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled, so
    // finish is not reached twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeActivity target = this.target;
    // Clearing target first makes any later call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editSearch = null;
    target.cursorView = null;
    target.letterLayout = null;
    target.recyclerView = null;
    target.rootView = null;

    viewLetterLayout.setOnTouchListener(null);
    viewLetterLayout = null;
    viewClosePage.setOnClickListener(null);
    viewClosePage = null;
  }
}
