// Stand-in for SwipeBackHelper (com.jude:swipebackhelper), which no registry serves: the listener of a swipe-back page.
package com.jude.swipbackhelper;

public interface SwipeListener {
    /** fraction of the width the page has moved (0..1), and that distance in px. */
    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
