// Stand-in for SwipeBackHelper (com.jude:swipebackhelper), which no registry serves: a drag from the left edge moves the
// activity's content right; released past a third of the width the activity finishes, otherwise it springs back.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackPage {
    private final Activity activity;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private float edgePercent = 0.1f;
    private SwipeLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        this.edgePercent = percent;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    void attach() {
        if (layout != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeLayout(activity);
        layout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the library's layout, this one draws no shadow or scrim beside the moving content.
     */
    private class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean fromEdge;
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    fromEdge = getWidth() > 0 && downX <= getWidth() * edgePercent;
                    if (fromEdge) {
                        for (SwipeListener l : listeners) {
                            l.onEdgeTouch();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (fromEdge && dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging && !fromEdge) {
                return false;
            }
            View content = content();
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    content.setTranslationX(dx);
                    for (SwipeListener l : listeners) {
                        l.onScroll(dx / getWidth(), (int) dx);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only distance decides the close in this stub: a quick rightward fling
                    // released short of a third of the width springs back, whereas the library's
                    // layout also closes on such a fling.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && dragging && dx > getWidth() / 3f;
                    dragging = false;
                    fromEdge = false;
                    if (close) {
                        content.animate().translationX(getWidth()).withEndAction(() -> {
                            for (SwipeListener l : listeners) {
                                l.onScrollToClose();
                            }
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }).start();
                    } else {
                        content.animate().translationX(0).start();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
