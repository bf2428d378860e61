/*
 * Turns the continuous offsets reported by an AppBarLayout into three discrete states and reports
 * only changes of state to the subclass through onStateChanged. state starts as IDLE and is
 * updated after each callback, so repeated offsets within the same state produce no calls.
 */
package com.veltetro.glance.ui.activ.view;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    private AppBarState state;

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState appBarState);

    public AppBarStateListener() {
        AppBarState appBarState = AppBarState.IDLE;
        this.state = appBarState;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // An offset of 0 means fully expanded, an absolute offset at or beyond the total scroll
        // range means collapsed (for example -300 with a range of 300), and anything in between is
        // idle.
        if (offset == 0) {
            if (this.state != AppBarState.EXPANDED) {
                AppBarState appBarState = AppBarState.EXPANDED;
                // The callback runs before state is updated, so during the call the field still
                // holds the previous state.
                onStateChanged(appBarLayout, appBarState);
                this.state = appBarState;
            }
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (this.state != AppBarState.COLLAPSED) {
                AppBarState appBarState2 = AppBarState.COLLAPSED;
                onStateChanged(appBarLayout, appBarState2);
                this.state = appBarState2;
            }
        } else if (this.state != AppBarState.IDLE) {
            AppBarState appBarState3 = AppBarState.IDLE;
            onStateChanged(appBarLayout, appBarState3);
            this.state = appBarState3;
        }
    }
}
