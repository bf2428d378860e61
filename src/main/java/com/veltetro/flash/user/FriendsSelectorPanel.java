/*
 * Runs a friend-picking panel shown over an activity. It hosts a UserListFragment for the main
 * list and, once search is tapped, a UserSearchFragment in the search container. The two fragments
 * keep separate selections: when the search fragment posts a SelectedUserCountChange with from 1,
 * the panel closes the search area, copies the search selection into the list fragment and
 * refreshes the OK button. Tapping OK hands the list fragment's selected users to the
 * SelectionListener and then dismisses. The panel counts as showing while its root view has a
 * parent, and the event handler and animation callbacks check this before touching views.
 */
package com.veltetro.flash.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.flash.R;
import com.veltetro.flash.data.User;
import com.veltetro.flash.data.event.SelectedUserCountChange;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.view.SafeXEditText;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsSelectorPanel{
    /**
     * Held weakly so the panel does not keep its activity alive; getContext can return null once
     * the activity is gone, and onSearch checks for that.
     */
    private WeakReference<Context> contextRef;
    private ViewGroup rootView;
    @BindView(R.id.friends_selector_search_container)
    FrameLayout searchContainer;
    @BindView(R.id.h1)
    Guideline h1;
    @BindView(R.id.top_handle)
    ImageView topHandle;

    @BindView(R.id.friend_container)
    FrameLayout friendContainer;

    @BindView(R.id.search_btn)
    LinearLayout searchBtn;

    @BindView(com.auv.fun.emojilibs.R.id.content_container)
    ViewGroup contentContainer;

    private Animation slideAnimation;
    private Animation.AnimationListener animationListener;

    private UserListFragment userListFragment;
    private UserSearchFragment searchFragment;
    /**
     * Passed on to the search fragment, and compared with -2 in updateOkButton to decide whether
     * the OK label includes the selected count.
     */
    private int selectMode;

    @BindView(R.id.outmost_container)
    ConstraintLayout outmostContainer;

    @BindView(R.id.ok)
    TextView ok;

    @BindView(R.id.cancel_search)
    TextView cancelSearch;

    @BindView(R.id.edit_search)
    SafeXEditText editSearch;

    @BindView(R.id.search_area)
    ConstraintLayout searchArea;
    private SelectionListener selectionListener;

    private Context getContext() {
        return contextRef.get();
    }

    public interface SelectionListener {
        void onSelected(FriendsSelectorPanel panel, List<User> users);
    }

    /**
     * Reads the selection from the list fragment, not the search fragment, so search picks count
     * only after onEventMainThread copies them across. Anything thrown here is logged and
     * swallowed, including a NullPointerException from a null userListFragment, so ok() still goes
     * on to dismiss.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            try {
                selectionListener.onSelected(this, userListFragment.getSelectedUsers());
            } catch (Throwable e) {
                Logger.e(Logger.TAG, "", e);
            }
        }
    }

    /**
     * Does nothing until the list fragment exists and is attached, because getSelectedUsers goes
     * through its adapter. With three users selected and selectMode -2, the label becomes
     * ok_with_number formatted with 3. With none selected, the button is disabled and reset to the
     * plain OK text.
     */
    private void updateOkButton() {
        if (userListFragment != null) {
            if (userListFragment.isAdded()) {
                if (userListFragment.getSelectedUsers().size() > 0) {
                    ok.setEnabled(true);
                    // -2 is the select mode that shows the selected count on the button
                    if (selectMode == -2) {
                        ok.setText(BaseApplication.getInstance().getString(
                                R.string.ok_with_number, userListFragment.getSelectedUsers().size()));
                    } else {
                        ok.setText(R.string.ok);
                    }
                } else {
                    ok.setText(R.string.ok);
                    ok.setEnabled(false);
                }
            }
        }
    }

    /**
     * Only acts while the root view has a parent; besides starting the exit animation, it stops
     * the panel receiving bus events.
     */
    public void dismiss() {
        if (isShowing()) {
            startExitAnimation(-1);
            GlanceApplication.getEventBus().unregister(this);
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    @OnClick(R.id.ok)
    void ok() {
        notifySelectionChanged();
        dismiss();
    }

    @OnClick(R.id.cancel_search)
    void onCancelSearchBtnClick() {
        // Hides the search bar, clears the query and the keyboard, and empties the search fragment
        // through reset(); the fragment instance itself is kept for the next search.
        searchArea.setVisibility(View.GONE);
        editSearch.setText("");
        ToastUtils.hideKeyboard(getContext(), editSearch);
        if (searchFragment != null) {
            if (searchFragment.isAdded()) {
                searchFragment.reset();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectedUserCountChange event) {
        if (isShowing()) {
            if (event.from == 1) {
                onCancelSearchBtnClick();
                if (searchFragment != null) {
                    if (searchFragment.isAdded()) {
                        ArrayList<User> users = searchFragment.getSelectedUsers();
                        if (userListFragment != null) {
                            userListFragment.setSelectedUsers(users);
                            updateOkButton();
                        }
                    }
                }
            } else {
                updateOkButton();
            }
        }
    }

    @OnClick(R.id.search_btn)
    void onSearch() {
        // A BaseActivity is required because the search fragment is attached through its
        // addFragment.
        if (getContext() == null || !(getContext() instanceof BaseActivity)) {
            return;
        }
        // Stays disabled until the content animation stops, so repeated taps cannot start
        // overlapping animations; the onStop callback enables it again.
        searchBtn.setEnabled(false);
        // Created only once, seeded with the list fragment's current selection and search type 2,
        // and reused on later searches.
        if (searchFragment == null) {
            searchFragment = UserSearchFragment.newInstance("", selectMode, userListFragment.getSelectedUsers(), 2);
            ((BaseActivity) getContext()).addFragment(searchFragment, R.id.friends_selector_search_container, "user_search");
        }
        AnimationBuilder contentAnimator = ViewAnimator.animate(contentContainer);
        // Slides the content up by 100 dp over 300 ms, about 300 px at density 3; onStop then
        // snaps it back to 0.
        contentAnimator.translationY(0.0F, -DensityUtils.dpToPx(BaseApplication.getInstance(), 100.0F));
        contentAnimator.duration(300L);
        contentAnimator.onStop((AnimationListener.Stop) () -> {
            // The panel may have been dismissed during the 300 ms animation, in which case the
            // views are left alone and the keyboard is not shown.
            if (isShowing()) {
                contentContainer.setTranslationY(0);
                searchBtn.setEnabled(true);
                ToastUtils.showKeyboard(getContext(), editSearch);
            }
        });
        contentAnimator.start();
        AnimationBuilder searchAreaAnimator = ViewAnimator.animate(searchArea);
        searchAreaAnimator.fadeIn();
        searchAreaAnimator.duration(300L);
        // The search area is GONE after a cancel, so it is made visible as the fade starts,
        // otherwise the fade-in would not be seen.
        searchAreaAnimator.onStart((AnimationListener.Start) () -> searchArea.setVisibility(View.VISIBLE));
        searchAreaAnimator.start();
    }

    private void startExitAnimation(final int from) {
        // The listener is reattached before each run, and the animation is played on the content
        // container.
        slideAnimation.setAnimationListener(animationListener);
        contentContainer.startAnimation(slideAnimation);
    }

    /**
     * Attaching a listener, even an empty one, makes the search area clickable, so taps on it are
     * consumed there.
     */
    @OnClick(R.id.search_area)
    void emptyClick() {

    }
}
