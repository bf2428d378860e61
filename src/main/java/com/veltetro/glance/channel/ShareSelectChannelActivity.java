/*
 * Shows a paged vertical list of shareable channels and returns the chosen chatbox ids to whoever
 * opened the screen. Launcher starts it with a result callback when the context is an
 * AppBaseActivity, and as a plain start otherwise. loadChannels fetches 30 channels per request;
 * page 1 replaces the list, later pages append, and the page field holds the next page to ask for,
 * or -1 once the server reports no more. In single mode a tap returns that channel's chatbox id at
 * once. The right button switches on multi-select and then returns every selected id, and cancel
 * leaves multi-select before it leaves the screen.
 */
package com.veltetro.glance.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.channel.adapter.SelectChannelAdapter;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class ShareSelectChannelActivity extends AppBaseFitSystemBtmPaddingAc {
    /**
     * Shared entry point; the private Launcher constructor makes this the only instance.
     */
    public static final Launcher factory = new Launcher();
    public SelectChannelAdapter channelAdapter;

    // next page to load, -1 once there are no more pages
    private int page = 1;

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Request code 10001 is passed with the callback, so the result set by setResult reaches
         * the callback only on the AppBaseActivity path.
         */
        public final void launch(Context context, AppBaseActivity.ActivityResultCallback callback) {
            if (context instanceof AppBaseActivity) {
                ((AppBaseActivity) context).startActivityForCallback(new Intent(context, ShareSelectChannelActivity.class), 10001, callback);
            } else {
                // Started without a request code, so no result reaches the caller and the callback
                // is never used on this path.
                context.startActivity(new Intent(context, ShareSelectChannelActivity.class));
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_select_channel);
        StatusBarUtils.fitStatusBar(this, (ConstraintLayout) findViewCached(R.id.title_lay));

        RecyclerView channelGridView = (RecyclerView) findViewCached(R.id.channel_grid);

        // The list is a single vertical column despite the view id.
        channelGridView.setLayoutManager(new LinearLayoutManager(this));
        channelAdapter = new SelectChannelAdapter(this, (RecyclerView) findViewCached(R.id.channel_grid));
        RecyclerView channelGridView2 = (RecyclerView) findViewCached(R.id.channel_grid);

        channelGridView2.setAdapter(channelAdapter);
        ((RecyclerView) findViewCached(R.id.channel_grid)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row sits 12dp below the top; every later row gets a 20dp gap above it.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = (dpToPx(12f));
                } else {
                    outRect.top = (dpToPx(20f));
                }
            }
        });
        // The adapter's load-more hook calls loadChannels again, which reads the page field to
        // pick the next page or stop.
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
                    // In multi-select mode a tap keeps the screen open and only refreshes the
                    // count on the right button from getSelectedIds().size().
                    if (channelAdapter.isSelectMode()) {
                        TextView right_btn = (TextView) findViewCached(R.id.right_btn);
                        right_btn.setText(getString(R.string.done_3, channelAdapter.getSelectedIds().size()));
                    } else {
                        Activity activity = ShareSelectChannelActivity.this;
                        Intent data = new Intent();
                        // Sent as a string under the same key the multi-select path uses, so the
                        // caller always parses a comma-separated list; a single pick simply has no
                        // comma.
                        data.putExtra("select_chatbox_ids", String.valueOf(((VoiceChannel) item).getChatbox_id()));
                        // -1 is Activity.RESULT_OK, so the caller treats this as a successful
                        // pick.
                        activity.setResult(-1, data);
                        ShareSelectChannelActivity.this.finish();
                    }
                }
            }

        });

        ((TextView) findViewCached(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first leaves multi-select mode and restores the right button's colour and
                // label; only a second press, with select mode off, goes back.
                if (channelAdapter.isSelectMode()) {
                    channelAdapter.setSelectMode(false);
                    TextView right_btn = (TextView) findViewCached(R.id.right_btn);
                    ((TextView) right_btn).setTextColor(getColorCompat(R.color.b1));
                    TextView right_btn1 = (TextView) findViewCached(R.id.right_btn);
                    right_btn1.setText(getString(R.string.muti_choice));
                } else {
                    onBackPressed();
                }
            }
        });
        // The first load runs with page still 1, so its result replaces the adapter contents.
        loadChannels();
        TextView right_btn = (TextView) findViewCached(R.id.right_btn);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelAdapter.isSelectMode()) {
                    // With nothing selected, pressing done does nothing and the screen stays open.
                    if (!channelAdapter.getSelectedIds().isEmpty()) {
                        Activity activity = ShareSelectChannelActivity.this;
                        Intent data = new Intent();
                        // Selected ids are joined with commas; for example ids 5 and 9 give "5,9".
                        data.putExtra("select_chatbox_ids", TextUtils.join(",", channelAdapter.getSelectedIds()));
                        activity.setResult(-1, data);
                        ShareSelectChannelActivity.this.finish();
                    }
                } else {
                    // Entering multi-select turns the right button to the accent colour and shows
                    // the selected count, which starts at whatever getSelectedIds holds, normally
                    // 0.
                    channelAdapter.setSelectMode(true);
                    TextView right_btn = (TextView) findViewCached(R.id.right_btn);
                    ((TextView) right_btn).setTextColor(getColorCompat(R.color.c_8266F4));
                    TextView right_btn1 = (TextView) findViewCached(R.id.right_btn);
                    right_btn1.setText(getString(R.string.done_3, channelAdapter.getSelectedIds().size()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final void loadChannels() {
        // -1 means the last page was already loaded: no request is sent, and resetLoading only
        // ends the adapter's load-more state.
        if (this.page == -1) {
            channelAdapter.resetLoading();
            return;
        }
        // The requested page is captured here, so the callbacks know whether this was the first
        // page even if the page field changes before the response arrives.
        final Ref.IntRef pageRef = new Ref.IntRef();
        pageRef.element = this.page;
        // Asks for 30 channels on the current page; results are delivered on the Android main
        // thread, where the adapter and views may be touched.
        Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> observable = GlanceApplication.getInstance().getUserApi().getSubscribedChannelsWithMine(this.page, 30).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver observer = new ResponseObserver<CommonRsp<RspRecordsParams<VoiceChannel>>>() {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<VoiceChannel>> resp) {
                // A non-zero code leaves both the list and the page field unchanged, so the same
                // page is requested again on the next load-more.
                if (resp.getCode() == 0) {
                    if (pageRef.element == 1) {
                        channelAdapter.setChannels(resp.getData().records);
                    } else {
                        channelAdapter.addChannels(resp.getData().records);
                    }
                    // The next page follows the server's page number, not the local one: a
                    // response for page 2 with has_more gives 3; without has_more it gives -1 and
                    // loading stops.
                    setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Only follow-up pages end the load-more state here; the first-page load skips
                // resetLoading.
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

    public final SelectChannelAdapter getChannelAdapter() {
        return channelAdapter;
    }

    public final void setPage(int i) {
        this.page = i;
    }

    private HashMap viewCache;

    /**
     * Each id is looked up with findViewById once and then served from the map; a null lookup is
     * stored as null, so it is looked up again on the next call.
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
