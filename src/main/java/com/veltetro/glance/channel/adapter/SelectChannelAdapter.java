/*
 * Lists channels with name and a 50dp avatar and, in select mode, lets taps toggle a check mark on
 * each row. Selection is stored as chatbox ids in selectedIds, not as positions or channel ids.
 * Every bind rereads that list to choose the checked or unchecked icon, and taps, mode changes and
 * list changes redraw all rows. Taps reach the base adapter's listener whether or not select mode
 * is on.
 */
package com.veltetro.glance.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.glance.R;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.pictureservice.PictureService;

import java.util.ArrayList;
import java.util.List;

/**
 *选择频道
 *
 */
public final class SelectChannelAdapter extends LoadMoreAdapter {
    private LayoutInflater inflater;
    private ArrayList<VoiceChannel> channels = new ArrayList<>();
    /**
     * Holds chatbox ids, compared against getChatbox_id() on bind and on tap.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private boolean selectMode;

    public SelectChannelAdapter(Context context, RecyclerView recyclerView){
        super(context, recyclerView);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public void addChannels(List<VoiceChannel> chanels){
        if(null!=chanels && !chanels.isEmpty()) {
            this.channels.addAll(chanels);
            notifyDataSetChanged();
        }
    }

    /**
     * Turning select mode on or off always clears the selection first, so no checks carry over
     * between modes.
     */
    public void setSelectMode(boolean selectMode) {
        selectedIds.clear();
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes alter what rows
     * show as checked on the next redraw.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_select_channel_item, parent, false);
        return new SelectChannelViewHolder(view);
    }

    /**
     * Always clears and redraws, even for null or empty input; addChannels instead ignores empty
     * input.
     */
    public void setChannels(List<VoiceChannel> channels){
        this.channels.clear();
        if(null!=channels && !channels.isEmpty()) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }

    public final class SelectChannelViewHolder extends BaseViewHolder implements View.OnClickListener {
        private int position;

        public VoiceChannel channel;

        public SelectChannelViewHolder(View contentView) {
            super(contentView);
            setRootClickListener(this);
        }

        @Override
        public void bindData(final int position) {
            this.position = position;
            channel = channels.get(position);
            TextView channel_name = itemView.findViewById(R.id.channel_name);
            channel_name.setText(channel.getName());
            PictureService.displayImageSized(channel.getImage().getImg_url(),itemView.findViewById(R.id.channel_head),dpToPx(50),dpToPx(50));

            ImageView selected = itemView.findViewById(R.id.item_selected);
            // The check icon is shown only in select mode and is hidden otherwise.
            selected.setVisibility(isSelectMode()?View.VISIBLE : View.GONE);

            ImageView iconView = itemView.findViewById(R.id.item_selected);
            iconView.setImageResource(getSelectedIds().contains(channel.getChatbox_id())? R.drawable.ic_chat_select_checked: R.drawable.ic_chat_select_unchecked);
        }

        @Override
        public void onClick(View v) {
            setSelectedPosition(getAdapterPosition());
            // Outside select mode a tap changes no selection but still records the position and
            // notifies the listener.
            if(isSelectMode()){
                if(getSelectedIds().contains(channel.getChatbox_id())) {
                    // Long.valueOf makes this call match remove(Object), so the id is removed by
                    // value rather than treated as a list index.
                    getSelectedIds().remove(Long.valueOf(channel.getChatbox_id()));
                }
                else{
                    getSelectedIds().add(channel.getChatbox_id());
                }

            }
            SelectChannelAdapter.this.notifyDataSetChanged();
            if(null!=listener){
                listener.onItemClick2(position,channel);
            }
        }
    }
}
