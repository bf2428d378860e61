/*
 * Lays out channel tags as fixed-width grid cells showing an icon and title, with a white rounded
 * background on the selected cell. Each holder's width is computed once from the screen width.
 * Binding reads the tag at the holder's position, and a tap moves the selection, rebinds every
 * cell and passes the tag to the listener.
 */
package com.veltetro.glance.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.ChannelTag;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import app.util.CommonUtils;


import java.util.ArrayList;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public final class ChannelTagGridAdapter extends BaseRecyclerAdapter {


    private LayoutInflater inflater;
    private ArrayList<ChannelTag> tags = new ArrayList<>();

    public ChannelTagGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_item_channel_tag, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        return viewHolder;
    }

    public final class TagViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ChannelTag tag;
        private int position;

        // screen width minus the horizontal margins, shared by three columns
        private int itemWidth = ScreenUtils.getScreenWidth() - dpToPx(30) * 2;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The itemWidth initializer runs after super(itemView) and before this line, so the
            // value is ready here. For example, if dpToPx(30) is 90 on a 1080-pixel screen,
            // itemWidth is 1080 - 180 = 900 and each cell is 300. Integer division drops any
            // remainder, so 901 would also give 300.
            CommonUtils.setWidth(itemView, itemWidth / 3);
            setRootClickListener(this);
        }

        @Override
        public void bindData(int position) {
            this.position = position;
            tag = tags.get(position);
            // The icon is requested at 44dp square from the tag's icon path.
            PictureService.displayImageSized(tag.getIcon_path(), (FCImageView) itemView.findViewById(R.id.channel_icon),
                    dpToPx(44), dpToPx(44));
            ((TextView) itemView.findViewById(R.id.channel_name)).setText(tag.getTitle());
            // Both branches set the background because recycled cells may have been selected
            // before. A resource id of 0 removes the background.
            if (getSelectedPosition() == position) {
                itemView.setBackgroundResource(R.drawable.app_corners16dp_white);
            }else {
                itemView.setBackgroundResource(0);
            }
        }

        @Override
        public void onClick(View v) {
            // The selection uses the adapter position, while the listener receives the position
            // and tag stored at the last bind.
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
            if (listener != null) listener.onItemClick2(position, tag);

        }
    }

}
