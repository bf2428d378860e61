/*
 * Adds a right-hand gap after every item of a RecyclerView, reading it from a shared IntRef at
 * each offset query so the activity that sizes the gap and this decoration use one value.
 */
package com.veltetro.glance.channel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    final Ref.IntRef spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the right edge is set. The other edges keep what the base class put in outRect.
        outRect.right = this.spacing.element;
    }

    SpacingDecoration(Ref.IntRef spacing) {
        this.spacing = spacing;
    }
}
