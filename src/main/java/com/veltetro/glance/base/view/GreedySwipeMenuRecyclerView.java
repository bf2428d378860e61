/*
 * A RecyclerView that, on each touch event it receives, tells its ancestors not to intercept
 * before handling the event normally. This keeps an enclosing scrolling or swiping container from
 * taking a gesture away from the list.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.util.Logger;

public class GreedySwipeMenuRecyclerView extends RecyclerView {

    public GreedySwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public GreedySwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreedySwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        Logger.debug("jdx", "GreedySwipeMenuRecyclerView:" + e.getAction() + "," + e.getX());
        // Keep the parent from intercepting touches meant for this list
        getParent().requestDisallowInterceptTouchEvent(true);
        // The request is repeated on each event because parents clear it when a new gesture
        // begins.
        return super.dispatchTouchEvent(e);
    }

}
