/*
 * Abstract RecyclerView holder that binds its annotated views with ButterKnife against the item
 * view and holds the click listener and extra object the adapter supplies on each bind; subclasses
 * fill rows in bindData.
 */
package com.veltetro.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View rootView;
    protected ItemClickListener listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void setRootClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public abstract void bindData(int position);

    /**
     * Does nothing by default; holders that use the extra override it.
     */
    public void bindExtra(ItemExtra extra){}

    public interface ItemClickListener<T> {
        public void onItemClick2(int position,T t);
    }

    public interface ItemExtra<T>{}
}
