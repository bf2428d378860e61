/*
 * Shows recommended channels in a two-column grid, loaded 30 at a time, and lets the user
 * subscribe to all of them or skip ahead to the home page. The page field drives paging:
 * loadChannels reads it, each successful response advances it to the server page plus one, and -1
 * marks that no more pages exist. The adapter's load-more callback re-enters loadChannels, and
 * both buttons end in the skip handler, which records the page as seen, closes this screen and
 * opens home.
 */
package com.veltetro.glance.channel;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.channel.adapter.VoiceChannelGridAdapter;
import com.veltetro.glance.data.RspChannelListToSubscribe;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public final class ChannelRecGridActivity extends AppBaseFitSystemBtmPaddingAc {
    public VoiceChannelGridAdapter channelGridAdapter;
    /**
     * Next page to request; starts at 1 and becomes -1 once the server reports has_more false.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_channel_rec_grid);

        RecyclerView channel_grid = findViewById(R.id.channel_grid);
        TextView skip = findViewById(R.id.skip);
        TextView subscribe_all = findViewById(R.id.subscribe_all);

        channel_grid.setLayoutManager(new GridLayoutManager(this,2));
        channelGridAdapter = new VoiceChannelGridAdapter(this,channel_grid, true);
        channel_grid.setAdapter(channelGridAdapter);
        channel_grid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The last item gets 100dp of bottom space instead of 16dp, and so does the item
                // before it when the count is even. Example: with 8 items positions 6 and 7 get
                // 100dp, while with 7 items only position 6 does, since 7 is odd and position 5
                // falls to the else branch.
                if (position == channelGridAdapter.getItemCount() - 1) {
                    outRect.bottom = dpToPx(100);
                } else if (position == channelGridAdapter.getItemCount() - 2 && channelGridAdapter.getItemCount() % 2 == 0) {
                    outRect.bottom = dpToPx(100);
                } else {
                    outRect.bottom = dpToPx(16);
                }
            }
        });
        // Load-more from the adapter requests whatever page is currently stored in the page field.
        channelGridAdapter.setLoadMoreListener(() -> loadChannels());
        skip.setOnClickListener(v -> {
            AppPrefs.setRecChannelPage(true);
            finish();
            PageRouter.openHome(this);
        });

        loadChannels();
        subscribe_all.setOnClickListener(v -> {
            String ids = channelGridAdapter.getSubscribableIds();
            // With nothing to subscribe, the click behaves exactly like skip.
            if(ids == null || ids.length() == 0) {
                skip.performClick();
            } else {
                Observable<CommonRsp> call = GlanceApplication.getApp().getUserApi().subscribeChannels(ids).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
                ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {
                    @Override
                    public void onSuccess(CommonRsp<?> resp) {
                        showResponseMessage(resp);
                        // Only a zero result code leaves the screen; any other code just shows the
                        // server message and stays.
                        if(resp.getCode() == 0) {
                            skip.performClick();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                };
                call.subscribeWith(observer);
                addDisposable((Disposable) observer);
            }
        });
    }

    private void loadChannels(){
        // Once paging is exhausted no request is made; the adapter's loading state is only
        // cleared.
        if(page == -1) {
            channelGridAdapter.resetLoading();
            return;
        }

        // The page is captured so the callbacks still know which page this response answers after
        // setPage changes the field.
        final int requestPage = page;
        Observable<CommonRsp<RspChannelListToSubscribe>> call = GlanceApplication.getInstance().getUserApi().getChannelsToSubscribe(page, 30).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver<CommonRsp<RspChannelListToSubscribe>> observer = new ResponseObserver<CommonRsp<RspChannelListToSubscribe>>() {
            @Override
            public void onSuccess(CommonRsp<RspChannelListToSubscribe> resp) {
                if(resp.getCode() == 0) {
                    // The first page replaces the adapter contents and sets the header count,
                    // which is the size of this page's list, not a total; later pages are
                    // appended.
                    if(requestPage == 1) {
                        TextView rec_count = findViewById(R.id.rec_count);
                        rec_count.setText(getString(R.string.rec_xxx_channel_for_you, resp.getData().list_to_subscribe.size()));
                        channelGridAdapter.setChannels(resp.getData().list_to_subscribe);
                    } else {
                        channelGridAdapter.addChannels(resp.getData().list_to_subscribe);
                    }
                    // Example: has_more with page 2 stores 3; no more stores -1, so the next
                    // load-more call returns early.
                    setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Only follow-up pages clear the adapter's loading state; the first load does not
                // touch it.
                if(requestPage != 1) {
                    channelGridAdapter.resetLoading();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        };
        call.subscribeWith(observer);
        addDisposable((Disposable) observer);

    }

    public final VoiceChannelGridAdapter getChannelGridAdapter() {
        return channelGridAdapter;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
