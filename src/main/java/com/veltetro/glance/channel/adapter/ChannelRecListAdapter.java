/*
 * Renders recommended voice channels as cards and reports taps. setChannels fills the adapter's
 * own list and redraws. On each bind a card reads the channel at its position and sets its width,
 * title, cover, mask color, member pile, looping voice frames, name and chatting count. A tap
 * marks the card selected, rebinds all cards and hands the bound channel to the listener.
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
import com.veltetro.glance.base.view.LiveAudioIndicatorAnimationView;
import com.veltetro.glance.base.view.PileLayout;
import com.veltetro.glance.channel.GlanceFrameAnimationDrawabeImageView;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import app.util.CommonUtils;



import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public final class ChannelRecListAdapter extends BaseRecyclerAdapter {


    private LayoutInflater inflater;
    private ArrayList<VoiceChannel> channels = new ArrayList<>();
    /**
     * Kept for resolving the chatting-count string resource in bindData.
     */
    private Context context;

    public ChannelRecListAdapter(Context context) {
        this.context = context;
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
        View view = inflater.inflate(R.layout.list_item_rec_channel, parent, false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(view);
        return viewHolder;
    }

    public final class ChannelViewHolder extends BaseViewHolder implements View.OnClickListener {
        private int position;
        public VoiceChannel channel;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            // The mask rounding and the indicator paint color do not depend on the channel, so
            // they are set once when the holder is created instead of on every bind.
            CommonUtils.clipToRoundRect(itemView.findViewById(R.id.channel_cover_mask), dpToPx(16));
            setRootClickListener(this);
            ((LiveAudioIndicatorAnimationView) itemView.findViewById(R.id.channel_is_living))
                    .setPaintColor(getColorValue(R.color.white_20p));
        }

        @Override
        public void bindData(int position) {
            // The position is stored so that onClick reports the same index that the bound channel
            // came from.
            this.position = position;
            // With zero or one channel the lone card takes ScreenUtils.getScreenWidth() minus 32dp; with two or more
            // every card is fixed at 300dp. Width is set on every bind because recycled holders
            // may have been sized under the other count.
            if (channels.size() <= 1) {
                CommonUtils.setWidth(itemView, ScreenUtils.getScreenWidth() - dpToPx(32));
            }else {
                CommonUtils.setWidth(itemView, dpToPx(300));
            }
            channel = channels.get(position);
            ((TextView) itemView.findViewById(R.id.channel_theme)).setText(channel.getRoom_title());
            // getImage() must return an object here; a channel without one throws
            // NullPointerException while binding. The image is requested at 96dp by 96dp.
            PictureService.displayImageSized(channel.getImage().getImg_url(),
                    (FCImageView) itemView.findViewById(R.id.channel_cover),
                    dpToPx(96), dpToPx(96));
            // The mask takes the color value from the channel, so each card's tint follows its
            // channel.
            itemView.findViewById(R.id.channel_cover_mask).setBackgroundColor(channel.getCoverColorValue());
            List<User> members = channel.getRoom_members();
            // Members are optional. When they are null the pile view is cleared for this bind.
            if (members != null) {
                ((PileLayout) itemView.findViewById(R.id.room_member_list)).setUsers(members);
            } else {
                ((PileLayout) itemView.findViewById(R.id.room_member_list)).setUsers(new ArrayList<User>());
            }
            ((GlanceFrameAnimationDrawabeImageView) itemView.findViewById(R.id.channel_live_voice)).reset();
            ((GlanceFrameAnimationDrawabeImageView) itemView.findViewById(R.id.channel_live_voice)).setFrames(CollectionsKt.arrayListOf(
                    R.drawable.audio_anim_white_1,
                    R.drawable.audio_anim_white_2,
                    R.drawable.audio_anim_white_3,
                    R.drawable.audio_anim_white_4,
                    R.drawable.audio_anim_white_5,
                    R.drawable.audio_anim_white_6), 100);
            ((GlanceFrameAnimationDrawabeImageView) itemView.findViewById(R.id.channel_live_voice)).start(true);
            ((TextView) itemView.findViewById(R.id.channel_name)).setText(channel.getName());
            ((TextView) itemView.findViewById(R.id.channel_hot_member)).setText(context.getString(R.string.xxx_is_chating,
                    CommonUtils.formatCount(channel.getRoom_member_count())));
            ((LiveAudioIndicatorAnimationView) itemView.findViewById(R.id.channel_is_living)).startAnimation();
        }

        @Override
        public void onClick(View v) {
            // Every card is rebound, including its width and animations, so the previously
            // selected card loses its selection. The listener then receives the position and
            // channel captured at bind time.
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick2(position, channel);
            }
        }
    }

    public final void setChannels(List<VoiceChannel> channels) {
        this.channels.clear();
        // A null or empty list leaves the list empty. This also switches the layout rule in
        // bindData, because the card width depends on channels.size().
        if (channels != null && !channels.isEmpty()) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }
}
