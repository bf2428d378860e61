package com.veltetro.base.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.util.DensityUtils;

/**
 * Adapter over RecyclerListeners holders with one current row and an item click listener the
 * holders report to. Subclasses bind in the holder's bind(position). Built with its list, it asks
 * its load-more listener for the next page when the last row comes into view.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerListeners> {

    /** -1 means no row is current. */
    protected int currentPosition = -1;
    protected RecyclerListeners.OnItemClickListener<Object> onItemClickListener;
    private LoadMoreAdapter.OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public BaseAdapter() {
    }

    public BaseAdapter(Context context, RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                if (!loading && loadMoreListener != null && getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(RecyclerListeners.OnItemClickListener<?> listener) {
        this.onItemClickListener = (RecyclerListeners.OnItemClickListener<Object>) listener;
    }

    /** null stops asking for pages. */
    public void setOnLoadMoreListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** The page asked for has come (or failed): the next one may be asked for. */
    public void onLoadFinished() {
        loading = false;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Marks the row current; the caller refreshes the rows that change. */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /** Marks the row current and redraws the rows. */
    public void setSelectedPosition(int position) {
        setCurrentPosition(position);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    protected int dpToPx(float dp) {
        return DensityUtils.dpToPx(BaseApplication.getAppContext(), dp);
    }

    protected int getColor(int colorId) {
        return BaseApplication.getResColor(colorId);
    }

    protected void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    protected void hideLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerListeners holder, int position) {
    }
}
