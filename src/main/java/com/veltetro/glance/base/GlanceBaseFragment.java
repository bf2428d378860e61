/*
 * Gives the app's fragments a shared lifecycle: an event-bus registration paired between onCreate
 * and onDestroy, and an initView hook run after each view creation. Also manages one lazily built
 * empty view per fragment that is moved into whichever container it is shown in, hidden by
 * hideEmptyView or showContent, and detached by removeEmptyView.
 */
package com.veltetro.glance.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltetro.base.ui.BaseFragment;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.view.CommonEmptyView;

import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's fragments: initView runs once the layout is inflated (getContentView gives
 * it), and a fragment with @Subscribe methods is on the event bus from create to destroy.
 */
public abstract class GlanceBaseFragment extends BaseFragment {

    protected CommonEmptyView emptyView;

    protected abstract void initView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // greenrobot EventBus throws this exception when the class has no @Subscribe methods,
            // so such fragments just stay unregistered.
            GlanceApplication.getEventBus().register(this);
        } catch (EventBusException e) {
            // no @Subscribe methods: nothing to deliver
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so a fragment whose view is destroyed and rebuilt runs
        // initView again.
        initView();
    }

    @Override
    public void onDestroy() {
        // Called unconditionally, including for fragments whose registration failed in onCreate.
        GlanceApplication.getEventBus().unregister(this);
        super.onDestroy();
    }

    public View getContentView() {
        return rootView;
    }

    public AppBaseActivity getBaseActivity() {
        // A host that is not an AppBaseActivity throws ClassCastException; a detached fragment
        // gets null.
        return (AppBaseActivity) getActivity();
    }

    /**
     * True while the fragment is resumed, i.e. its tab is the one on screen.
     */
    public boolean isActive() {
        return isResumed();
    }

    protected int dpToPx(float dp) {
        return DensityUtils.dpToPx(getContext(), dp);
    }

    protected int dpIntToPx(int dp) {
        return dpToPx(dp);
    }

    // ---- the empty view: one per fragment, moved into the root it is shown in ----

    protected CommonEmptyView showEmptyView(ViewGroup root, int iconResId, CharSequence title) {
        return showEmptyViewWithAction(root, iconResId, title, null, null);
    }

    protected CommonEmptyView showEmptyView(int rootId, int iconResId, CharSequence title) {
        // The id is resolved through findView and cast, so it must name a ViewGroup.
        return showEmptyViewById(rootId, iconResId, title);
    }

    protected CommonEmptyView showEmptyViewById(int rootId, int iconResId, CharSequence title) {
        return showEmptyView((ViewGroup) findView(rootId), iconResId, title);
    }

    protected CommonEmptyView showEmptyViewWithAction(ViewGroup root, int iconResId, CharSequence title,
                                                      String actionName, View.OnClickListener clickListener) {
        // Built once and reused, so repeated calls update one view rather than stacking new ones.
        if (emptyView == null) {
            emptyView = new CommonEmptyView(getContext());
        }
        ViewParent parent = emptyView.getParent();
        // A view can have only one parent, so showing it in list B after list A first removes it
        // from A; within the same root it is only updated.
        if (parent != root) {
            if (parent != null) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            root.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.setEmptyIcon(iconResId);
        emptyView.setEmptyTips(title);
        emptyView.setActionBtn(actionName, clickListener);
        emptyView.setVisibility(View.VISIBLE);
        return emptyView;
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            // GONE keeps it attached, so the next show in the same root just updates and reveals
            // it.
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showContent() {
        hideEmptyView();
    }

    protected void removeEmptyView() {
        // Detaches the view but keeps the instance, so a later show re-adds it.
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
    }
}
