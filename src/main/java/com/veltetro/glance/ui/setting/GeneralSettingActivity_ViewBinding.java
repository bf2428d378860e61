/*
 * Looks up GeneralSettingActivity's annotated views under a given root and assigns them to its
 * fields; unbind nulls the same fields and may run only once. No click listeners are attached
 * here, because the activity sets its own on each item.
 */
package com.veltetro.glance.ui.setting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltetro.flash.R;
import com.veltetro.glance.base.view.SettingItemView;

public class GeneralSettingActivity_ViewBinding implements Unbinder {
    private GeneralSettingActivity target;

    @UiThread
    public GeneralSettingActivity_ViewBinding(GeneralSettingActivity target, View source) {
        this.target = target;

        // Each lookup is required and throws when the id is absent from source; the toolbar id
        // comes from the flash R class while the rest come from the glance one.
        target.createCircleToolbar = Utils.findRequiredViewAsType(source, R.id.create_circle_toolbar, "field 'createCircleToolbar'", Toolbar.class);
        target.createCircleToolbarDivLine = Utils.findRequiredView(source, com.veltetro.glance.R.id.create_circle_toolbar_div_line, "field 'createCircleToolbarDivLine'");
        target.play_video_all = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.play_video_all, "field 'play_video_all'", SettingItemView.class);
        target.play_video_wifi = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.play_video_wifi, "field 'play_video_wifi'", SettingItemView.class);
        target.play_video_close = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.play_video_close, "field 'play_video_close'", SettingItemView.class);
        target.setting1 = Utils.findRequiredViewAsType(source, com.veltetro.glance.R.id.setting_1, "field 'setting1'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GeneralSettingActivity target = this.target;
        // A second call throws, since target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.createCircleToolbar = null;
        target.createCircleToolbarDivLine = null;
        target.play_video_all = null;
        target.play_video_wifi = null;
        target.play_video_close = null;
        target.setting1 = null;
    }
}
