/*
 * Lists one of three sets of activities for the current user, chosen by the style intent extra. A
 * style equal to getStateEnded shows published activities, getTypeOldRecommend shows the user's
 * own list, and any other value shows collected ones. The style picks the toolbar title in
 * initViews, the endpoint in loadData and the empty-view image and text in onEnd, so these three
 * branches must stay in step. Paging starts at 1, advances from the server's page and has_more,
 * becomes -1 at the end, and refresh goes through reload. Tapping an item opens its detail screen
 * only when it has not started.
 */
package com.veltetro.glance.ui.activ;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.view.CommonEmptyView;
import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.data.CollectedActivityListParams;
import com.veltetro.glance.ui.activ.adapter.ActivityListAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public final class MineActivListAc extends AppBaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * initViews overwrites this initializer with the intent extra, whose default is 0, so a launch
     * without the extra uses style 0 whatever getTypeOldRecommend returns.
     */
    private int style = ActivityListAdapter.Companion.getTypeOldRecommend();
    public ActivityListAdapter activityListAdapter;
    /**
     * Next page to request; 1 means the next response replaces the list, -1 means there are no
     * more pages.
     */
    private int page = 1;

    private final void initViews() {
        // Read before the title, adapter and first load, since all of them branch on it.
        style = getIntent().getIntExtra("style", 0);
        ((ImageView) findViewCached(R.id.toolbar_back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MineActivListAc.this.onBackPressed();
            }
        });
        // Title branch; the same three-way test reappears in loadData and onEnd.
        if (style == ActivityListAdapter.Companion.getStateEnded()) {
            TextView textView = (TextView) findViewCached(R.id.toolbar_title);
            textView.setText(getString(R.string.published_ac));
        } else if (style == ActivityListAdapter.Companion.getTypeOldRecommend()) {
            TextView textView2 = (TextView) findViewCached(R.id.toolbar_title);
            textView2.setText(getString(R.string.activ_mine_list));
        } else {
            TextView textView3 = (TextView) findViewCached(R.id.toolbar_title);
            textView3.setText(getString(R.string.activ_collected));
        }
        // The adapter is given the same style as this screen.
        activityListAdapter = new ActivityListAdapter(this, style, null, null);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.activity_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.activity_list);
        ActivityListAdapter activityListAdapter = this.activityListAdapter;
        recyclerView2.setAdapter(activityListAdapter);
        ((RecyclerView) findViewCached(R.id.activity_list)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // Only items after the first get 12dp of top spacing; the first keeps the offset
                // set by the superclass call.
                if (parent.getChildAdapterPosition(view) > 0) {
                    rect.top = dpToPx(12.0f);
                }
            }
        });
        BaseRecyclerAdapter baseRecyclerAdapter = this.activityListAdapter;
        BaseViewHolder.ItemClickListener<Object> itemClickListener = new BaseViewHolder.ItemClickListener<Object>() {
            @Override
            public final void onItemClick2(int i, Object obj) {
                if (obj instanceof ActivityData) {
                    ActivityData activityData = (ActivityData) obj;
                    if (!activityData.isStarted()) {
                        ActivDetaiActivity.Companion companion = ActivDetaiActivity.Companion;
                        MineActivListAc mineActivListAc = MineActivListAc.this;
                        companion.start(mineActivListAc, activityData.getId());
                    }
                }
            }
        };
        baseRecyclerAdapter.setItemClickListener(itemClickListener);
        // The first load runs with page 1 before the refresh and load-more listeners are set.
        loadData();
        ((SmartRefreshLayout) findViewCached(R.id.refresh_layout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout refreshLayout) {
                MineActivListAc.this.loadData();
            }
        });
        ((SmartRefreshLayout) findViewCached(R.id.refresh_layout)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // reload resets page to 1 before loading, so the result replaces the list.
                MineActivListAc.this.reload();
            }
        });
    }

    public final ActivityListAdapter getAdapter() {
        return this.activityListAdapter;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void loadData() {
        // Captured so onEnd can still tell that this was a first-page request after onSuccess has
        // changed page, for example to 2 or -1.
        int i = page;
        // page is -1 once the last page has been loaded
        if (i == -1) {
            ((SmartRefreshLayout) findViewCached(R.id.refresh_layout)).finishLoadMore();
            return;
        }
        Observable<CommonRsp<CollectedActivityListParams>> observable;
        // Each style maps to its own endpoint; all return the same CollectedActivityListParams
        // shape and are requested 20 per page.
        if (style == ActivityListAdapter.Companion.getStateEnded()) {
            observable = GlanceApplication.getApp().getUserApi().getPublishedActivities(i, 20);
        } else if (style == ActivityListAdapter.Companion.getTypeOldRecommend()) {
            observable = GlanceApplication.getApp().getUserApi().getMyActivities(i, 20);
        } else {
            observable = GlanceApplication.getApp().getUserApi().getCollectedActivities(i, 20);
        }
        ResponseObserver<CommonRsp<CollectedActivityListParams>> observer = new ResponseObserver<CommonRsp<CollectedActivityListParams>>() {
            @Override
            public void onSuccess(CommonRsp<CollectedActivityListParams> resp) {
                // A nonzero code leaves the items and page untouched.
                if (resp.getCode() == 0) {
                    if (MineActivListAc.this.getPage() == 1) {
                        // On the first page of the user's own list the title carries the total, so
                        // a total of 5 is formatted into activ_mine_list_xxx; a total of 0 falls
                        // back to the plain title.
                        if (MineActivListAc.this.getStyle() == ActivityListAdapter.Companion.getTypeOldRecommend()) {
                            if (resp.getData().getTotal() > 0) {
                                TextView view = (TextView) MineActivListAc.this.findViewCached(R.id.toolbar_title);
                                view.setText(MineActivListAc.this.getString(R.string.activ_mine_list_xxx, resp.getData().getTotal()));
                            } else {
                                TextView view = (TextView) MineActivListAc.this.findViewCached(R.id.toolbar_title);
                                view.setText(MineActivListAc.this.getString(R.string.activ_mine_list));
                            }
                            // the three counts keep their default values
                            MineActivListAc.this.getAdapter().setData(resp.getData().records,
                                    0L, 0L, 0L);
                        } else {
                            // Other styles pass the started, unstarted and finished counts from
                            // the response along with the records.
                            MineActivListAc.this.getAdapter().setData(resp.getData().records, resp.getData().start_count,
                                    resp.getData().unstart_count, resp.getData().finish_count);
                        }
                    } else {
                        // Later pages are appended without touching the counts or the title.
                        MineActivListAc.this.getAdapter().addActivities(resp.getData().records);
                    }
                    // For example, page 1 with has_more true leads to page 2 next; has_more false
                    // stores -1 and stops further requests.
                    MineActivListAc.this.setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // For the first page an empty result disables load-more and shows a style-specific
                // empty view, and the own-list style also resets the title to plain text. A
                // non-empty result re-enables load-more and removes the empty view. The refresh
                // indicator is finished either way; later pages only finish load-more.
                if (i == 1) {
                    if (MineActivListAc.this.getAdapter().isEmpty()) {
                        ((SmartRefreshLayout) MineActivListAc.this.findViewCached(R.id.refresh_layout)).setEnableLoadMore(false);
                        int currentStyle = MineActivListAc.this.getStyle();
                        if (currentStyle == ActivityListAdapter.Companion.getStateEnded()) {
                            MineActivListAc mineActivListAc = MineActivListAc.this;
                            MineActivListAc.showEmptyView(mineActivListAc, com.veltetro.flash.R.id.empty_container,
                                    R.drawable.ic_empty_activity_paticipate, mineActivListAc.getString(R.string.not_pub_ac_yet));
                        } else if (MineActivListAc.this.getStyle() == ActivityListAdapter.Companion.getTypeOldRecommend()) {
                            TextView view = (TextView) MineActivListAc.this.findViewCached(R.id.toolbar_title);
                            view.setText(MineActivListAc.this.getString(R.string.activ_mine_list));
                            MineActivListAc mineActivListAc = MineActivListAc.this;
                            MineActivListAc.showEmptyView(mineActivListAc, com.veltetro.flash.R.id.empty_container,
                                    R.drawable.ic_empty_activity_paticipate,
                                    mineActivListAc.getString(R.string.no_data_activity_paticipate));
                        } else {
                            MineActivListAc mineActivListAc = MineActivListAc.this;
                            MineActivListAc.showEmptyView(mineActivListAc, com.veltetro.flash.R.id.empty_container,
                                    R.drawable.ic_empty_activity_collected,
                                    mineActivListAc.getString(R.string.no_data_activity_collected));
                        }
                    } else {
                        ((SmartRefreshLayout) MineActivListAc.this.findViewCached(R.id.refresh_layout)).setEnableLoadMore(true);
                        MineActivListAc.showContent(MineActivListAc.this);
                    }
                    ((SmartRefreshLayout) MineActivListAc.this.findViewCached(R.id.refresh_layout)).finishRefresh();
                } else {
                    ((SmartRefreshLayout) MineActivListAc.this.findViewCached(R.id.refresh_layout)).finishLoadMore();
                }
            }
        };
        // Delivers results on the main thread, where the adapter and views are updated.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(observer);
        // The observer is handed to the base activity's addDisposable.
        addDisposable((Disposable) observer);
    }

    /**
     * Entry point for refresh: page 1 makes onSuccess call setData rather than addActivities, and
     * clears a -1 end marker.
     */
    public final void reload() {
        page = 1;
        loadData();
    }

    public final void setPage(int i) {
        this.page = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ApplyPersonsActivity onCreate");
        setContentView(R.layout.activity_activ_mine_list);
        MineActivListAc mineActivListAc = this;
        // The layout is set before the toolbar lookup so that findViewCached can find it.
        StatusBarUtils.fitTitleBar(mineActivListAc, (Toolbar) findViewCached(R.id.toolbar));
        initViews();
    }

    public static final class Companion {
        private Companion() {

        }

        /**
         * style is compared with the ActivityListAdapter values in initViews, and any value other
         * than getStateEnded or getTypeOldRecommend behaves as the collected list.
         */
        public final void start(Context context, int style) {
            Intent intent = new Intent(context, MineActivListAc.class);
            intent.putExtra("style", style);
            context.startActivity(intent);
        }
    }

    private HashMap viewCache;

    /**
     * Static forwarders to base-activity methods so the anonymous listeners and observer can call
     * them through an explicit instance.
     */
    public static final int toPx(MineActivListAc mineActivListAc, float dp) {
        return mineActivListAc.dpToPx(dp);
    }

    public static final void showContent(MineActivListAc mineActivListAc) {
        mineActivListAc.detachEmptyView();
    }

    /**
     * Returns the empty view shown in the given container with the given image and text.
     */
    public static final CommonEmptyView showEmptyView(MineActivListAc mineActivListAc, int i, int i2, CharSequence charSequence) {
        return mineActivListAc.showEmptyView(i, i2, charSequence);
    }

    /**
     * Per-id memo of findViewById in a lazily created map; a null result is looked up again on
     * each call because get returns null for it.
     */
    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
