package com.veltetro.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * View holder of the list adapters that bind by position, with the item click listener type
 * those adapters hand out. ButterKnife binds annotated fields before the subclass constructor
 * goes on.
 */
public abstract class RecyclerListeners extends RecyclerView.ViewHolder {

    public RecyclerListeners(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /** The whole row reacts to clicks through this listener. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public abstract void bind(int position);

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }
}
