/*
 * RecyclerView holder base that binds ButterKnife views in its constructor and then calls
 * initViews. An override of initViews therefore sees the bound views, but it runs before the
 * subclass's own field initializers. Rows are filled in onBind(pos), and actions are passed out
 * through ItemActionListener.
 */
package com.veltetro.glance.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

    protected View itemView;
    protected ItemActionListener listener;

    public BaseItemHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
        initViews();
    }

    public abstract void onBind(int pos);

    public void initViews() {

    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener{
        void onAction(int pos, Object o);
    }
}
