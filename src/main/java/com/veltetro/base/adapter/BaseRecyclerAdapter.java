/*
 * Base RecyclerView adapter that forwards loading and disposable calls to the hosting
 * BaseActivity, converts dp and color values through the application, and keeps one selected
 * position. Its onBindViewHolder hands the shared click listener and extra object to every holder,
 * so an override must still call it or the holders get neither.
 */
package com.veltetro.base.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.ui.BaseActivity;

import io.reactivex.disposables.Disposable;

public abstract class BaseRecyclerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<BaseViewHolder> {
    protected BaseViewHolder.ItemClickListener itemClickListener;
    protected BaseViewHolder.ItemExtra extra;

    /**
     * -1 marks no selection; any value set through setSelectedPosition is stored as given.
     */
    protected int selectedPosition = -1;

    /**
     * Each of these helpers acts only when the context is a BaseActivity and otherwise does
     * nothing.
     */
    protected void addDisposable(Context context, Disposable disposable) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(disposable);
        }
    }

    protected void hideLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }

    protected int dpToPx(float dp){
        return DensityUtils.dpToPx(BaseApplication.getAppContext(),dp);
    }
    protected int getColorValue(int colorId){
        return BaseApplication.getInstance().getResources().getColor(colorId);
    }

    protected void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isEmpty(){
        // A count of zero, or any negative count, reports empty.
        if (getItemCount() <= 0){
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setListener(itemClickListener);
        holder.bindExtra(extra);
    }


    public void setItemClickListener(BaseViewHolder.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so both the old and the new selection redraw.
        this.notifyDataSetChanged();
    }

}
