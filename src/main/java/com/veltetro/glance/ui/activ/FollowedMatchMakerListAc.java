/*
 * Lists the matchmakers the current user follows, twenty per page, in a RecyclerView inside a
 * SmartRefreshLayout. initViews wires the adapter and item spacing, triggers the first loadData,
 * then hooks pull-to-refresh, which resets page to 1, and load-more, which continues from the
 * stored page. loadData requests one page for the app's uid. Its observer replaces or appends the
 * records and advances page, or sets page to -1 when the server reports no more. The first page's
 * result also decides whether the empty view or the list is shown and whether load-more stays
 * enabled.
 */
package com.veltetro.glance.ui.activ;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.view.CommonEmptyView;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.activ.adapter.MatchmakerFollowedListAdapter;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import io.reactivex.disposables.Disposable;

public final class FollowedMatchMakerListAc extends AppBaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * Created in initViews; the response observer reaches it through getListAdapter.
     */
    public MatchmakerFollowedListAdapter listAdapter;
    /**
     * Next page to request, starting at 1; after each successful response it becomes the server's
     * page plus one, or -1 when has_more is false.
     */
    private int page = 1;

    private final void initViews() {
        ((ImageView) findViewCached(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                FollowedMatchMakerListAc.this.onBackPressed();
            }
        });
        listAdapter = new MatchmakerFollowedListAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.recycler_view);
        MatchmakerFollowedListAdapter matchmakerFollowedListAdapter = listAdapter;
        recyclerView2.setAdapter(matchmakerFollowedListAdapter);
        ((RecyclerView) findViewCached(R.id.recycler_view)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // The first item gets 16dp above it and each later item 24dp; a view with no
                // adapter position (-1) also falls into the 16dp branch.
                if (parent.getChildAdapterPosition(view) > 0) {
                    rect.top = dpToPx(24.0f);
                } else {
                    rect.top = dpToPx(16.0f);
                }
            }
        });
        // The first load starts before the refresh listeners are attached; it runs with page 1 and
        // so goes through the first-page path in onEnd.
        loadData();
        ((SmartRefreshLayout) findViewCached(R.id.refresh_layout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout refreshLayout) {
                FollowedMatchMakerListAc.this.loadData();
            }
        });
        ((SmartRefreshLayout) findViewCached(R.id.refresh_layout)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess replace the items instead of appending, and
                // clears a -1 end marker so loading can start again.
                FollowedMatchMakerListAc.this.setPage(1);
                FollowedMatchMakerListAc.this.loadData();
            }
        });
    }

    public final int getPage() {
        return this.page;
    }

    public final MatchmakerFollowedListAdapter getListAdapter() {
        return this.listAdapter;
    }

    public final void loadData() {
        // Captured as the page this request was made for. onEnd must use it rather than getPage,
        // because onSuccess has already moved page forward by then: request 1 succeeds with
        // has_more, page becomes 2, yet onEnd still sees 1 and finishes the refresh.
        int i = page;
        // page is -1 once the last page has been loaded
        if (i == -1) {
            ((SmartRefreshLayout) findViewCached(R.id.refresh_layout)).finishLoadMore();
            return;
        }
        ApiService userApi = GlanceApplication.getApp().getUserApi();
        GlanceApplication instance = GlanceApplication.getInstance();
        ResponseObserver<CommonRsp<RspRecordsParams<User>>> observer = new ResponseObserver<CommonRsp<RspRecordsParams<User>>>() {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<User>> resp) {
                // A nonzero code leaves both the list and page unchanged, so the same page is
                // requested again on the next load.
                if (resp.getCode() == 0) {
                    if (FollowedMatchMakerListAc.this.getPage() == 1) {
                        FollowedMatchMakerListAc.this.getListAdapter().setItems(resp.getData().records);
                    } else {
                        FollowedMatchMakerListAc.this.getListAdapter().addItems(resp.getData().records);
                    }
                    // Example: a response for page 3 with has_more true sets page to 4; with
                    // has_more false it sets -1, and later load-more calls end at once.
                    FollowedMatchMakerListAc.this.setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // For the first page, an empty adapter disables load-more and shows the empty view
                // in the empty container; otherwise load-more is re-enabled and the empty view
                // removed. Either way the refresh indicator is finished, while later pages only
                // finish the load-more indicator.
                if (i == 1) {
                    if (FollowedMatchMakerListAc.this.getListAdapter().isEmpty()) {
                        ((SmartRefreshLayout) FollowedMatchMakerListAc.this.findViewCached(R.id.refresh_layout)).setEnableLoadMore(false);
                        FollowedMatchMakerListAc followedMatchMakerListAc = FollowedMatchMakerListAc.this;
                        FollowedMatchMakerListAc.showEmptyView(followedMatchMakerListAc, com.veltetro.flash.R.id.empty_container,
                                R.drawable.ic_empty_matchmaker, followedMatchMakerListAc.getString(R.string.no_data_follow));
                    } else {
                        ((SmartRefreshLayout) FollowedMatchMakerListAc.this.findViewCached(R.id.refresh_layout)).setEnableLoadMore(true);
                        FollowedMatchMakerListAc.showContent(FollowedMatchMakerListAc.this);
                    }
                    ((SmartRefreshLayout) FollowedMatchMakerListAc.this.findViewCached(R.id.refresh_layout)).finishRefresh();
                } else {
                    ((SmartRefreshLayout) FollowedMatchMakerListAc.this.findViewCached(R.id.refresh_layout)).finishLoadMore();
                }
            }
        };
        // Requests page i with a page size of 20 for the app's current uid; results arrive on the
        // main thread, so onSuccess and onEnd can touch the adapter and views.
        userApi.getFollowedMatchmakers(instance.getUid(), i, 20).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(observer);
        // The subscribed observer is handed to the base activity's addDisposable.
        addDisposable((Disposable) observer);
    }

    public final void setPage(int i) {
        this.page = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ApplyPersonsActivity onCreate");
        setContentView(R.layout.activity_matchmaker_followed);
        FollowedMatchMakerListAc followedMatchMakerListAc = this;
        // The title bar is fitted for the status bar after the layout is inflated, so the view
        // lookup succeeds, and before initViews.
        StatusBarUtils.fitTitleBar(followedMatchMakerListAc, (ConstraintLayout) findViewCached(R.id.title_lay));
        initViews();
    }

    public static final class Companion {
        private Companion() {

        }

        public final void start(Context context) {
            // Needs no extras; the list is always for the current uid.
            context.startActivity(new Intent(context, FollowedMatchMakerListAc.class));
        }
    }

    private HashMap viewCache;

    /**
     * Static forwarders let the anonymous listeners and observer call these base-activity methods
     * through an explicit instance.
     */
    public static final int toPx(FollowedMatchMakerListAc followedMatchMakerListAc, float dp) {
        return followedMatchMakerListAc.dpToPx(dp);
    }

    public static final void showContent(FollowedMatchMakerListAc followedMatchMakerListAc) {
        followedMatchMakerListAc.detachEmptyView();
    }

    /**
     * Returns the CommonEmptyView produced by the base activity's showEmptyView for the given
     * container id, image and text.
     */
    public static final CommonEmptyView showEmptyView(FollowedMatchMakerListAc followedMatchMakerListAc, int i, int i2, CharSequence charSequence) {
        return followedMatchMakerListAc.showEmptyView(i, i2, charSequence);
    }

    /**
     * Same per-id memo as findViewById alone would not give: lazily created, keyed by the boxed
     * id, with null results looked up again on each call.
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
