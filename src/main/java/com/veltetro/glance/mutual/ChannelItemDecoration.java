/*
 * RecyclerView decoration that null-checks its arguments and then keeps the default offsets from
 * the base class.
 */
package com.veltetro.glance.mutual;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;


public final class ChannelItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Package-private: only classes in com.veltetro.glance.mutual can create this decoration.
     */
    ChannelItemDecoration() {
    }

    /**
     * Each checkNotNullParameter throws NullPointerException naming the parameter if it is null,
     * before the base offsets are applied.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
    }
}
