/*
 * Shows a row of color swatches built from hex strings and lets the user pick one. setColors
 * replaces the list. Each holder paints and sizes its swatch by whether its position is the
 * selected one. A tap moves the selection, rebinds every row, then reports the index and hex
 * string to the listener.
 */
package com.veltetro.glance.channel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChannelCoverColorAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    /**
     * Hex strings without a leading '#', because bindData adds one before parsing.
     */
    private ArrayList<String> colors = new ArrayList<>();

    public ChannelCoverColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_channel_cover_color, parent, false);
        ColorViewHolder viewHolder = new ColorViewHolder(view);
        return viewHolder;
    }

    public final class ColorViewHolder extends BaseViewHolder implements View.OnClickListener {
        public String color;
        private int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            setRootClickListener(this);
        }

        @Override
        public void bindData(int position) {
            this.position = position;
            // The char '#' joined to a String gives a String, so "FF8800" is parsed as "#FF8800".
            // A value Color.parseColor cannot read throws IllegalArgumentException during binding.
            color = colors.get(position);
            ((ImageView) itemView.findViewById(R.id.channel_cover_color_icon)).setBackgroundColor(Color.parseColor('#' + color));
            // Both branches set the size and the overlay because recycled holders may carry the
            // other state. The selected swatch is 32dp with the marker visible; the others are
            // 24dp with it GONE.
            if (getSelectedPosition() == position) {
                CommonUtils.setSize((ImageView) itemView.findViewById(R.id.channel_cover_color_icon), dpToPx(32), dpToPx(32));
                ((ImageView) itemView.findViewById(R.id.channel_cover_color_selected)).setVisibility(View.VISIBLE);
            }else {
                CommonUtils.setSize((ImageView) itemView.findViewById(R.id.channel_cover_color_icon), dpToPx(24), dpToPx(24));
                ((ImageView) itemView.findViewById(R.id.channel_cover_color_selected)).setVisibility(View.GONE);
            }
            CommonUtils.clipToCircle((ImageView) itemView.findViewById(R.id.channel_cover_color_icon));
        }

        @Override
        public void onClick(View v) {
            // notifyDataSetChanged rebinds every row, so the previously selected swatch shrinks
            // back. The listener receives the position and color stored by the last bind.
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick2(position, color);
            }
        }
    }

    public final void setColors(List<String> colors) {
        this.colors.clear();
        // A null or empty argument leaves the adapter empty. Otherwise the elements are added to
        // the adapter's own list, so later edits to the caller's list are not shown until
        // setColors runs again.
        if (colors != null && !colors.isEmpty()) {
            this.colors.addAll(colors);
        }
        notifyDataSetChanged();
    }
}
