package com.veltetro.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;

/**
 * Adapter over RecyclerListeners holders with one selected row and an item click listener the
 * holders report to. Subclasses bind in the holder's bind(position).
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerListeners> {

    /** -1 means nothing is selected. */
    protected int selectedPosition = -1;
    protected RecyclerListeners.OnItemClickListener<Object> onItemClickListener;

    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(RecyclerListeners.OnItemClickListener<?> listener) {
        this.onItemClickListener = (RecyclerListeners.OnItemClickListener<Object>) listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Marks the row selected; the caller refreshes the rows that change. */
    public void selectItem(int position) {
        this.selectedPosition = position;
    }

    protected int dpToPx(float dp) {
        return DensityUtils.dpToPx(BaseApplication.getAppContext(), dp);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerListeners holder, int position) {
    }
}
