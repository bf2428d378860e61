/*
 * Lists the channels the user subscribes to, each with a cover image and a live flag, and reports
 * taps. setChannels copies the given channels into the adapter's list and redraws. bindData reads
 * the channel at the holder's position, and onClick stores the selection, rebinds all rows and
 * passes the bound channel to the listener.
 */
package com.veltetro.glance.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import java.util.ArrayList;
import java.util.List;

public final class SubscribedChannelListAdapter extends BaseRecyclerAdapter {


    private LayoutInflater inflater;
    private ArrayList<VoiceChannel> channels = new ArrayList<>();

    public SubscribedChannelListAdapter(Context context) {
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

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_subscribe_channel, parent, false);
        SubscribedChannelViewHolder viewHolder = new SubscribedChannelViewHolder(view);
        return viewHolder;
    }

    public final class SubscribedChannelViewHolder extends BaseViewHolder implements View.OnClickListener {
        private int position;
        public VoiceChannel channel;

        public SubscribedChannelViewHolder(View itemView) {
            super(itemView);
            setRootClickListener(this);
        }

        @Override
        public void bindData(int position) {
            this.position = position;
            channel = channels.get(position);
            // getImage() must return an object; a channel without one throws NullPointerException
            // here. The cover is requested at 60dp square.
            PictureService.displayImageSized(channel.getImage().getImg_url(),
                    (FCImageView) itemView.findViewById(R.id.channel_cover),
                    dpToPx(60), dpToPx(60));
            // When the channel is not live, INVISIBLE hides the flag but keeps its layout space,
            // so the row keeps the same layout whether or not the channel is live. Both states are
            // set explicitly because recycled rows can carry the previous channel's flag.
            if (channel.isLiving()) {
                ((ImageView) itemView.findViewById(R.id.channel_living_flag)).setVisibility(View.VISIBLE);
            }else {
                ((ImageView) itemView.findViewById(R.id.channel_living_flag)).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The whole list is rebound after the selection changes. The listener receives the
            // position and channel recorded during the latest bindData.
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
            if (listener != null) listener.onItemClick2(position, channel);
        }
    }


    public final void setChannels(List<VoiceChannel> channels) {
        this.channels.clear();
        // A null or empty argument clears the adapter. Otherwise the list elements are added to
        // the adapter's own list, so changes the caller makes afterwards are not shown until this
        // method is called again.
        if (channels != null && !channels.isEmpty()) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }
}
