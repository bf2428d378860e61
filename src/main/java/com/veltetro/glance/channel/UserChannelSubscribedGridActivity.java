/*
 * Shows the channels one user has subscribed to in a two-column grid, 30 per request. Launcher
 * puts the user id under "uid", and onCreate reads it, defaulting to 0, before the first load, so
 * every request is for that user. Paging follows the page field: the page-1 response replaces the
 * grid and sets the title to a label plus the server's total, later responses append, and page
 * becomes the next page or -1 when has_more is false. Tapping a channel opens its detail screen.
 */
package com.veltetro.glance.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.channel.adapter.VoiceChannelGridAdapter;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class UserChannelSubscribedGridActivity extends AppBaseFitSystemBtmPaddingAc {
    public static final Launcher factory = new Launcher();
    public VoiceChannelGridAdapter channelAdapter;

    // next page to load, -1 once there are no more pages
    private int page = 1;
    /**
     * Set from the "uid" extra in onCreate; every request in loadChannels passes it.
     */
    private long userId;

    public static final class Launcher {
        private Launcher() {
        }

        public final void launch(Context context, long userId) {
            Intent intent = new Intent(context, UserChannelSubscribedGridActivity.class);
            // Stored as a long, so it must be read with getLongExtra under the same "uid" key.
            intent.putExtra("uid", userId);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_channel_subscribed_grid);
        // Read before loadChannels runs below; if the extra is missing the requests use 0.
        userId = getIntent().getLongExtra("uid", 0);
        RecyclerView channelGridView = (RecyclerView) findViewCached(R.id.channel_grid);
        // Two columns, so two channels share each row.
        channelGridView.setLayoutManager(new GridLayoutManager(this, 2));
        channelAdapter = new VoiceChannelGridAdapter(this, (RecyclerView) findViewCached(R.id.channel_grid), true);
        RecyclerView channelGridView2 = (RecyclerView) findViewCached(R.id.channel_grid);
        channelGridView2.setAdapter(channelAdapter);
        ((RecyclerView) findViewCached(R.id.channel_grid)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets the same 16dp bottom gap, including the last row.
                outRect.bottom = dpToPx(16f);
            }
        });
        channelAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public final void onLoadMore() {
                loadChannels();
            }
        });
        channelAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener<Object>() {
            @Override
            public final void onItemClick2(int index, Object item) {
                if (item instanceof VoiceChannel) {
                    // Opens ChannelDetailActivity for the tapped channel's id; a non-channel item
                    // does nothing.
                    ChannelDetailActivity.Companion.start(((VoiceChannel) item).getId(), UserChannelSubscribedGridActivity.this, false);
                }
            }

        });
        StatusBarUtils.fitStatusBar(this, (ConstraintLayout) findViewCached(R.id.title_bar));
        // Starts with page 1, so the first response also sets the title.
        loadChannels();
        findViewCached(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final void loadChannels() {
        // Once the last page is loaded, load-more only clears the adapter's loading state and
        // sends nothing.
        if (this.page == -1) {
            channelAdapter.resetLoading();
            return;
        }
        // Holds the page this request asked for, so onSuccess and onEnd can tell a first load from
        // a follow-up even if page changes before they run.
        final Ref.IntRef pageRef = new Ref.IntRef();
        pageRef.element = this.page;
        // Requests 30 of userId's subscribed channels on the current page, with results delivered
        // on the Android main thread.
        Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> observable = GlanceApplication.getInstance().getUserApi().getUserSubscribedChannels(userId, page, 30).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver observer = new ResponseObserver<CommonRsp<RspRecordsParams<VoiceChannel>>>() {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<VoiceChannel>> resp) {
                if (resp.getCode() == 0) {
                    if (pageRef.element == 1) {
                        // The title is set only from the first page: the subscribed_channel
                        // string, a space, then the total the server reports.
                        TextView page_title = (TextView) findViewCached(R.id.page_title);
                        page_title.setText(getString(R.string.subscribed_channel) + " " + resp.getData().getTotal());
                        channelAdapter.setChannels(resp.getData().records);
                    } else {
                        channelAdapter.addChannels(resp.getData().records);
                    }
                    // The server's page number drives paging; a response for page 1 with has_more
                    // moves page to 2, and without has_more to -1.
                    setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The first load skips resetLoading; only follow-up pages end the load-more state
                // here.
                if (pageRef.element != 1) {
                    channelAdapter.resetLoading();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    public final VoiceChannelGridAdapter getChannelAdapter() {
        return channelAdapter;
    }

    public final void setPage(int i) {
        this.page = i;
    }

    private HashMap viewCache;

    /**
     * Lazily creates the map and caches each view by id, so repeated calls skip findViewById.
     */
    public View findViewCached(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
