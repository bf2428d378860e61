/*
 * A pull-to-refresh header for SmartRefreshLayout that drives one image view from three lists of
 * frames. While the user pulls, onMoving maps the pull percentage to one of the drag frames. When
 * refreshing begins, onStartAnimator sets the animal frames, and onFinish sets the success frames
 * and holds the header open. onStateChanged stops playback and restores the resting image once the
 * refresh finishes or the pull is cancelled. The constructor fills all three lists, so every
 * callback finds them ready.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.channel.GlanceFrameAnimationDrawabeImageView;
import com.veltetro.glance.R;

import java.util.ArrayList;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class FunPullRefreshHeader extends RelativeLayout implements RefreshHeader {
    public FunPullRefreshHeader(Context context) {
        this(context, null);
    }

    public FunPullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunPullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Resting image, the same resource as the last entry of dragFrames.
     */
    int defaultImageRes = R.drawable.pull_refresh_drag_20;
    GlanceFrameAnimationDrawabeImageView loadingAnimationView;

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with no parent, so the XML root's own layout attributes are dropped; itemParam
        // gives the content full width (-1), wrapped height (-2) and centering instead.
        View view = LayoutInflater.from(context).inflate(R.layout.fun_pull_refresh_header, null);
        RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(-1, -2);
        itemParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingAnimationView = view.findViewById(R.id.loading_animation);

        loadFrameResources();
        addView(view, itemParam);

    }

    /**
     * Drawable ids looked up by name: animalFrames holds the 40 frames numbered 61 to 100,
     * dragFrames the 21 frames 0 to 20, and successFrames the 32 frames 160 to 191. getIdentifier
     * returns 0 for a name with no matching drawable, and that 0 is stored like any other id.
     */
    ArrayList<Integer> animalFrames;
    ArrayList<Integer> dragFrames;
    ArrayList<Integer> successFrames;

    private void loadFrameResources() {

        animalFrames = new ArrayList<>();

        for (int i = 61; i <= 100; i++) {
            animalFrames.add(BaseApplication.getApp().getResources().getIdentifier("pull_refresh_animal_" + i, "drawable", BaseApplication.getApp().getPackageName()));
        }

        dragFrames = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            dragFrames.add(BaseApplication.getApp().getResources().getIdentifier("pull_refresh_drag_" + i, "drawable", BaseApplication.getApp().getPackageName()));
        }

        successFrames = new ArrayList<>();
        for (int i = 160; i <= 191; i++) {
            successFrames.add(BaseApplication.getApp().getResources().getIdentifier("pull_refresh_sucess_" + i, "drawable", BaseApplication.getApp().getPackageName()));
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront has the layout keep the header in place in front of the content instead of
        // moving it with the pull.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        Logger.debug("header", "isDragging=" + isDragging + ",percent=" + percent);
        // The library calls this on each offset change, both while dragging and while the header
        // springs back, so the frame follows the pull in both directions.
        loadingAnimationView.setImageResource(frameForPercent(percent));
    }

    private int frameForPercent(float percent) {
        // Scales percent to the 21 drag frames, steps back one, then clamps to 0..20. For example,
        // 0.5 gives (int)10.5 - 1 = 9, 1.0 gives 20, and 1.4 gives 28, clamped to 20. Any percent
        // below about 0.095 gives 0.
        int index = (int) ((percent) * dragFrames.size()) - 1;
        if (index <= 0) {
            index = 0;
        }
        if (index >= dragFrames.size()) {
            index = dragFrames.size() - 1;
        }
        return dragFrames.get(index);

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Logger.debug("header", "onReleased=" + height + ",maxDragHeight=" + maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Logger.debug("header", "onStartAnimator=" + height + ",maxDragHeight=" + maxDragHeight);
        // Replaces the last drag frame as refreshing starts; these frames stay set until onFinish
        // swaps in the success frames or onStateChanged calls finish().
        loadingAnimationView.setFrames(animalFrames, 50);
        loadingAnimationView.start(true);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        loadingAnimationView.setFrames(successFrames, 50);
        loadingAnimationView.start(false);
        // The layout waits this many milliseconds before closing the header, so the success frames
        // get 1.5 seconds whether or not success is true.
        return 1500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Finished and cancelled are the only states handled. Both stop the player and restore the
        // resting image, so the next pull starts from a known frame.
        switch (newState) {
            case RefreshFinish:
                loadingAnimationView.finish();
                loadingAnimationView.setImageResource(defaultImageRes);
                break;
            case PullDownCanceled:
                loadingAnimationView.finish();
                loadingAnimationView.setImageResource(defaultImageRes);
                break;
        }

    }
}
