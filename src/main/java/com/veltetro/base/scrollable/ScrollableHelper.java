package com.veltetro.base.scrollable;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Knows the inner scrolling view of a {@link ScrollableLayout}: the layout lets the header scroll
 * away first and hands the drag to this view once the header is collapsed; dragging down brings
 * the header back only while this view is at its top.
 */
public class ScrollableHelper {

    /** A page that holds the inner scrolling view (RecyclerView, list or scroll view). */
    public interface Scrollable {
        View getScrollableView();
    }

    private Scrollable container;

    public void setCurrentScrollableContainer(Scrollable container) {
        this.container = container;
    }

    public void setCurrentScrollableContainer(final View view) {
        this.container = () -> view;
    }

    private View getScrollableView() {
        return container == null ? null : container.getScrollableView();
    }

    /** True when the inner view is scrolled to its top, or when there is none. */
    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return !view.canScrollVertically(-1);
        }
        return view.getScrollY() <= 0;
    }

    /** Passes a fling the layout could not use on to the inner view. */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View view = getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).smoothScrollBy(distance, duration);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        }
    }
}
