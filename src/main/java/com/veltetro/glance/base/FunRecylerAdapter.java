/*
 * Base RecyclerView adapter for BaseItemViewHolder items. It keeps the context and an inflater for
 * subclasses, which supply the item count and holder creation. On each bind it gives the holder
 * the shared item-action listener and then calls its onBind.
 */
package com.veltetro.glance.base;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import io.reactivex.disposables.Disposable;


public abstract class FunRecylerAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected BaseItemViewHolder.ItemActionListener listener;
    
    public FunRecylerAdapter(@org.jetbrains.annotations.NotNull()
    Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    protected void registerDisposable(@org.jetbrains.annotations.NotNull()
    Context context, @org.jetbrains.annotations.NotNull()
    Disposable disposable) {
        // Disposables are collected only when the context is an AppBaseActivity; any other context
        // leaves them unregistered.
        if (context instanceof AppBaseActivity) {
            ((AppBaseActivity) context).addDisposable(disposable);
        }
    }
    
    protected int dpToPx(float dp) {
        return DensityUtils.dpToPx(BaseApplication.getAppContext(), dp);
    }
    
    protected int getColorCompat(int colorRes) {
        // API 23 and up use Context.getColor; older levels fall back to Resources.getColor.
        return Build.VERSION.SDK_INT >= 23 ? BaseApplication.getInstance().getColor(colorRes)
                : BaseApplication.getInstance().getResources().getColor(colorRes);
    }
    
    public boolean isEmpty() {
        // An adapter with zero items, or a negative count, counts as empty.
        return getItemCount() <= 0;
    }
    
    @Override
    public void onBindViewHolder(@org.jetbrains.annotations.NotNull()
    BaseItemViewHolder holder, int position) {
        // The listener is set before onBind so onBind can use it; it is null if setListener was
        // never called.
        holder.setItemActionListener(listener);
        holder.onBind(position);
    }
    
    public void setListener(@org.jetbrains.annotations.NotNull()
    BaseItemViewHolder.ItemActionListener listener) {
        this.listener = listener;
    }
}
