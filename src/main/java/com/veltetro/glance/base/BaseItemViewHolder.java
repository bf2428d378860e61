package com.veltetro.glance.base;

import android.view.View;

/**
 * Holder of FunRecylerAdapter's lists: a BaseItemHolder whose action listener is set under the name
 * the adapter calls.
 */
public abstract class BaseItemViewHolder extends BaseItemHolder {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemActionListener(BaseItemHolder.ItemActionListener listener) {
        setOnItemActionListener(listener);
    }

    public interface ItemActionListener extends BaseItemHolder.ItemActionListener {
    }
}
