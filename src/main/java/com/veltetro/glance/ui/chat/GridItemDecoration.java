/*
 * Spaces out the items of a grid RecyclerView with a fixed span count of three, computing each
 * item's offsets from its adapter position. Horizontal spacing is shared out by column so that
 * inner gaps match. With reverse set, only the first row gets the top gap; otherwise only the rows
 * after the first get it.
 */
package com.veltetro.glance.ui.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 3;
    private int leftSpacing = 0;
    private int rightSpacing = 0;
    private int topSpacing = 0;
    private int bottomSpacing = 0;
    private boolean reverse = false;

    public GridItemDecoration(int leftSpacing, int topSpacing, int rightSpacing,  int bottomSpacing) {
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        int column = index % spanCount;

        if (reverse) {
            outRect.left = leftSpacing - column * leftSpacing / spanCount;
            outRect.right = (column + 1) * rightSpacing / spanCount;

            if (index < spanCount) {
                outRect.top = topSpacing;
            }
            outRect.bottom = bottomSpacing;
        } else {
            // Example with 30 on both sides: column 0 gets left 0 and right 30 - 10 = 20, column 1
            // gets 10 and 10, column 2 gets 20 and 0, so each gap between items is 30 and the
            // outer edges get none.
            outRect.left = column * leftSpacing / spanCount;
            outRect.right = rightSpacing - (column + 1) * rightSpacing / spanCount;

            // The first row stays flush with the top; only later rows get the top gap.
            if (index >= spanCount) {
                outRect.top = topSpacing;
            }
            outRect.bottom = bottomSpacing;
        }
    }
}
