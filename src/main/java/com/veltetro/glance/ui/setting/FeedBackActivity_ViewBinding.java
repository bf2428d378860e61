/*
 * Connects FeedBackActivity's annotated fields to the views under a given root and routes clicks
 * on done, clear_img and add_img to onSave, onClearImgClick and onAddImgClick. The constructor
 * performs every lookup up front, and unbind undoes them once, releasing the activity and removing
 * the three click listeners.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltetro.glance.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields; it becomes null after unbind, which marks
     * the binding as used up.
     */
    private FeedBackActivity target;

    /**
     * The views that received click listeners, kept so unbind can remove those listeners later.
     */
    private View doneView;
    private View clearImgView;
    private View addImgView;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id in source makes it throw, with the quoted text
        // naming the field in the message, and a view of the wrong class fails the cast.
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onSave'");
        target.done = Utils.castView(view, R.id.done, "field 'done'", TextView.class);
        doneView = view;

        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap calls onSave only once.
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSave();
            }
        });

        target.imgs = Utils.findRequiredViewAsType(source, R.id.imgs, "field 'imgs'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.clear_img, "field 'clearImg' and method 'onClearImgClick'");
        // clear_img is used as a plain View, so it is stored without a cast.
        target.clearImg = view;
        clearImgView = view;
        clearImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearImgClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.add_img, "field 'addImg' and method 'onAddImgClick'");
        target.addImg = Utils.castView(view, R.id.add_img, "field 'addImg'", ImageView.class);
        addImgView = view;
        addImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddImgClick();
            }
        });

        target.contactUs = Utils.findRequiredViewAsType(source, R.id.contact_us, "field 'contactUs'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.veltetro.flash.R.id.create_circle_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.desc = null;
        target.done = null;
        target.imgs = null;
        target.clearImg = null;
        target.addImg = null;
        target.contactUs = null;
        target.toolbar = null;

        // Removing the listeners stops the views from keeping the activity reachable through their
        // callbacks.
        doneView.setOnClickListener(null);
        doneView = null;
        clearImgView.setOnClickListener(null);
        clearImgView = null;
        addImgView.setOnClickListener(null);
        addImgView = null;
    }
}
