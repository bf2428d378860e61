/*
 * Adds 16dp of space, converted to pixels for the screen density, below each row of the pay
 * panel's rule list; the other offsets come from super.
 */
package com.veltetro.glance.ui.activ;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    SpacingItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = me.nereo.multi_image_selector.utils.ScreenUtils.dp2px(16.0F);
    }
}
