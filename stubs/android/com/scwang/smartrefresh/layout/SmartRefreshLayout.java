// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves. A pull-to-refresh / pull-to-load-more layout: its first child that implements
// RefreshHeader is the header (a plain spinner when there is none), the first other child is the
// content. Pulling the content down at its top past the header height refreshes, pulling it up at
// its bottom loads more; the listeners are called and the layout rests again on finishRefresh() /
// finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Only a header is ever drawn here, with no footer view during pull-up or loading, unlike the
 * library, which shows a footer there.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private View headerView;
    private RefreshHeader header;
    private View contentView;
    private boolean headerInitialized;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private RefreshState state = RefreshState.None;

    private final int touchSlop;
    private final int footerHeight;
    private float downY;
    private boolean dragging;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (contentView == null) {
            findParts();
        }
    }

    private void findParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
                headerView = child;
            } else if (contentView == null && child != headerView) {
                contentView = child;
            }
        }
        // With no RefreshHeader child, this stub adds a plain spinner as the header, whereas the
        // library creates its own default header view.
        if (headerView == null) {
            FrameLayout spinner = new FrameLayout(getContext());
            ProgressBar bar = new ProgressBar(getContext());
            spinner.addView(bar, new FrameLayout.LayoutParams(footerHeight / 2, footerHeight / 2, android.view.Gravity.CENTER));
            headerView = spinner;
            addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                LayoutParams lp = child.getLayoutParams();
                int hSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        int contentHeight = contentView != null ? contentView.getMeasuredHeight() : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(Math.max(height, contentHeight), heightMeasureSpec));
        if (contentView != null && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                child.layout(0, -child.getMeasuredHeight(), child.getMeasuredWidth(), 0);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
        if (header != null && !headerInitialized && headerHeight() > 0) {
            headerInitialized = true;
            header.onInitialized(kernel, headerHeight(), maxDrag());
        }
    }

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private int headerHeight() {
        int h = headerView != null ? headerView.getMeasuredHeight() : 0;
        return h > 0 ? h : footerHeight;
    }

    private int maxDrag() {
        return (int) (headerHeight() * MAX_DRAG_RATE);
    }

    private boolean canPullDown() {
        return enableRefresh && state == RefreshState.None && contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadMore && state == RefreshState.None && contentView != null && !contentView.canScrollVertically(1);
    }

    /**
     * Pulls are detected here only by intercepting raw touches; the library also reacts to nested
     * scrolling from children such as RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
            dragging = true;
            downY = ev.getY();
            setState(dy > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // the content took no touch (e.g. it is empty): the layout follows the gesture itself
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return canPullDown() || canPullUp();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                startDragIfPulled(ev);
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) * DRAG_RATE;
                if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
                    moveTo((int) Math.max(0, Math.min(dy, maxDrag())), true);
                    setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    moveTo((int) Math.min(0, Math.max(dy, -footerHeight * MAX_DRAG_RATE)), true);
                    setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            if (header != null) {
                header.onReleased(this, headerHeight(), maxDrag());
            }
            animateTo(headerHeight(), this::startRefresh);
        } else if (state == RefreshState.ReleaseToLoad) {
            // The content springs back to rest as soon as loading starts, whereas the library
            // holds its footer in view until finishLoadMore.
            animateTo(0, null);
            setState(RefreshState.Loading);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onLoadMore(this);
            }
        } else if (state == RefreshState.PullDownToRefresh) {
            setState(RefreshState.PullDownCanceled);
            animateTo(0, () -> setState(RefreshState.None));
        } else {
            setState(RefreshState.PullUpCanceled);
            animateTo(0, () -> setState(RefreshState.None));
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight(), maxDrag());
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private void moveTo(int newOffset, boolean isDragging) {
        offset = newOffset;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(Math.max(0, offset));
        }
        if (offset >= 0) {
            float percent = 1f * offset / headerHeight();
            if (header != null) {
                header.onMoving(isDragging, percent, offset, headerHeight(), maxDrag());
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderMoving(header, isDragging, percent, offset, headerHeight(), maxDrag());
            }
        }
    }

    private void animateTo(int target, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue(), false));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> animateTo(0, () -> setState(RefreshState.None)), Math.max(0, delay));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
