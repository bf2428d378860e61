/*
 * Fragment that shows either recommended or subscribed channels in a two-column grid, chosen
 * through Factory.newInstance, which stores the Source ordinal in the fragment arguments. initView
 * builds the grid, reads the source back and calls reload, which resets paging to 1 and fetches
 * the first 30 channels. Page 1 replaces the grid and, once the request ends, shows either an
 * empty view or the content; later pages append and end the adapter's load-more state. The page
 * field holds the next page or -1 once the server reports no more. The grid is exposed through
 * getScrollableView for ScrollableHelper.
 */
package com.veltetro.glance.channel;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.base.scrollable.ScrollableHelper;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.GlanceBaseFragment;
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

public final class VoiceChannelGridFragment extends GlanceBaseFragment implements ScrollableHelper.Scrollable {
    public static final Factory factory = new Factory();
    public VoiceChannelGridAdapter channelAdapter;

    // next page to load, -1 once there are no more pages
    private int page = 1;
    /**
     * Holds a Source ordinal; it defaults to SOURCE_REC and is overwritten from the arguments in
     * initView.
     */
    private int source = Factory.Source.SOURCE_REC.ordinal();

    public static final class Factory {

        private Factory() {
        }

        public final VoiceChannelGridFragment newInstance(Source source) {
            VoiceChannelGridFragment fragment = new VoiceChannelGridFragment();
            Bundle bundle = new Bundle();
            // Stored as an ordinal, so reordering the Source constants changes which list an
            // argument bundle selects.
            bundle.putInt("source", source.ordinal());
            fragment.setArguments(bundle);
            return fragment;
        }

        public enum Source {

            /**
             * Selects the recommended-channels request; every value other than SOURCE_SUBSCRIBE
             * also falls back to it.
             */
            SOURCE_REC,
            SOURCE_SUBSCRIBE

        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_channel_grid;
    }

    @Override
    public View getScrollableView() {
        // Looked up on rootView at every call, so this works only after the view has been
        // created.
        RecyclerView view = rootView.findViewById(R.id.channel_grid);
        return view;
    }

    @Override
    protected void initView() {
        RecyclerView view = rootView.findViewById(R.id.channel_grid);
        // Two columns, which the bottom-spacing rule below relies on.
        view.setLayoutManager(new GridLayoutManager(this.requireActivity(), 2));
        channelAdapter = new VoiceChannelGridAdapter(requireActivity(), (RecyclerView) rootView.findViewById(R.id.channel_grid), false);
        RecyclerView channel_grid = rootView.findViewById(R.id.channel_grid);
        channel_grid.setAdapter(channelAdapter);
        ((RecyclerView) rootView.findViewById(R.id.channel_grid)).addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives the last grid row 100dp of bottom space and every other row 16dp.
                int position = parent.getChildAdapterPosition(view);
                // extra bottom space under the last row of the two-column grid
                if (position == channelAdapter.getItemCount() - 1) {
                    outRect.bottom = dpToPx(100f);
                } else if (position == channelAdapter.getItemCount() - 2 && channelAdapter.getItemCount() % 2 == 0) {
                    outRect.bottom = dpToPx(100f);
                } else {
                    outRect.bottom = (dpToPx(16f));
                }
            }
        });
        // The adapter's load-more hook calls loadChannels, which stops at page -1.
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
                    // Opens the detail screen for the tapped channel's id from the host activity.
                    ChannelDetailActivity.Companion.start(((VoiceChannel) item).getId(), requireActivity(), false);
                }
            }

        });

        Bundle args = getArguments();
        // The source must be set before reload, because loadChannels picks its request from it.
        source = args != null ? args.getInt("source") : Factory.Source.SOURCE_REC.ordinal();
        reload();
    }

    private final void loadChannels() {
        if (this.page == -1) {
            channelAdapter.resetLoading();
            return;
        }
        final Ref.IntRef pageRef = new Ref.IntRef();
        pageRef.element = this.page;
        Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> defaultObservable = GlanceApplication.getInstance().getUserApi().getRecommendedChannels(page, 30);
        // SOURCE_SUBSCRIBE switches to the subscribed-channels request; any other source keeps the
        // recommended request built above.
        Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> realObservable = (source == Factory.Source.SOURCE_SUBSCRIBE.ordinal()) ?
                GlanceApplication.getInstance().getUserApi().getMySubscribedChannels(page, 30) : defaultObservable;
        // Results are delivered on the Android main thread, where the adapter and views are
        // updated.
        realObservable = realObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        ResponseObserver observer = new ResponseObserver<CommonRsp<RspRecordsParams<VoiceChannel>>>() {
            @Override
            public void onSuccess(CommonRsp<RspRecordsParams<VoiceChannel>> resp) {
                if (resp.getCode() == 0) {
                    // Chooses replace or append from the current page field when the response
                    // arrives, not from pageRef.
                    if (getPage() == 1) {
                        channelAdapter.setChannels(resp.getData().records);
                    } else {
                        channelAdapter.addChannels(resp.getData().records);
                    }
                    // The next page comes from the server's page number: a response for page 3
                    // with has_more gives 4, and without has_more gives -1.
                    setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // After the first page, whether it succeeded or not, the fragment shows the empty
                // view if the adapter holds nothing and the content otherwise.
                if (pageRef.element == 1) {
                    if (channelAdapter.isEmpty()) {
                        VoiceChannelGridFragment fragment = VoiceChannelGridFragment.this;

                        fragment.showEmptyView(com.veltetro.flash.R.id.fragment_container, R.drawable.ic_empty_common,
                            fragment.getString(R.string.no_data));
                    } else {
                        VoiceChannelGridFragment.this.showContent();
                    }
                } else {
                    // Follow-up pages only end the adapter's load-more state.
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
        realObservable.subscribeWith(observer);
        addDisposable(observer);
    }

    public final VoiceChannelGridAdapter getChannelAdapter() {
        return channelAdapter;
    }

    public final int getPage() {
        return page;
    }

    /**
     * Resetting to 1 also clears a -1 left by an earlier full load, so reload always fetches again
     * and replaces the grid.
     */
    public final void reload() {
        page = 1;
        loadChannels();
    }

    public final void setPage(int i) {
        this.page = i;
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
