/*
 * RecyclerView adapter that shows a grid of GIF thumbnails. Each cell loads its GifInfo image at
 * 70dp square, and a tap reports the cell's adapter position and GifInfo to the inherited
 * listener.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.auv.fun.emojilibs.GifInfo;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.BaseItemViewHolder;
import com.veltetro.glance.base.FunRecylerAdapter;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import java.util.ArrayList;

public final class ChatGifContentAdapter extends FunRecylerAdapter {

    private ArrayList<GifInfo> gifs = new ArrayList<>();

    public ChatGifContentAdapter(Context context) {
        super(context);
    }

    /**
     * The holder's own onBind runs after the base implementation for each position.
     */
    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_gif_content_item, parent, false));
    }

    public final class GifViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        /**
         * The GifInfo from the most recent bind, read later by onClick for this cell.
         */
        private GifInfo info;

        public GifViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void onBind(int position) {
            info = gifs.get(position);

            // A null entry loads no image, but the cell still gets its click handler.
            if (info != null) {
                PictureService.displayImageSized(info.getImg_url(), (FCHeadImageView) itemView.findViewById(R.id.content_head),
                        DensityUtils.dpToPx(context, 70), DensityUtils.dpToPx(context, 70));
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the cell's current position at tap time, not the
                // position it was bound with. With no listener set, taps are ignored.
                listener.onAction(getAdapterPosition(), info);
            }
        }
    }
}
