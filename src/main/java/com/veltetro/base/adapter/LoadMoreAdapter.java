/*
 * Adapter base that requests the next page when the list scrolls to its last item. A scroll
 * listener on a LinearLayoutManager compares the last visible position with the item count and
 * calls the load-more listener once, then sets a loading flag that blocks further requests until
 * resetLoading is called.
 */
package com.veltetro.base.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.util.Logger;

public abstract class LoadMoreAdapter extends BaseRecyclerAdapter {
    protected int lastVisiblePosition;
    protected int totalItemCount;
    protected boolean loading;

    public LoadMoreAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, null);
    }

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setupScrollListener(recyclerView);
    }

    /**
     * With no RecyclerView, or a layout manager that is not a LinearLayoutManager, no scroll
     * listener is attached and loading never triggers.
     */
    private void setupScrollListener(RecyclerView recyclerView){
        if (recyclerView == null){
            return;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Logger.debug("test","onScrollStateChanged:"+newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    int last =layoutManager.findLastCompletelyVisibleItemPosition();

                    Logger.debug("test","totalItemCount ="+ totalItemCount+
                            "-----lastVisibleItemPosition =" + lastVisiblePosition +",isLoading:"+last);
                    // For 20 items the request fires when position 19 becomes visible; it fires
                    // again only after resetLoading.
                    if (!loading && totalItemCount - 1 == lastVisiblePosition) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                            // The flag is set only when a listener ran, so with no listener every
                            // scroll keeps checking.
                            loading = true ;
                        }
                    }
                }
            });
        }
    }

    /**
     * Must be called after each load finishes, or no further page is requested.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
