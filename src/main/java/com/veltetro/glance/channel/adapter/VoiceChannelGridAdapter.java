/*
 * Shows voice channels as fixed-size cards and lets each card subscribe to or unsubscribe from its
 * channel in place. setChannels replaces the channel list and addChannels extends it; each bind
 * reads a channel by position through the inner holder. When showSubscribe is set, the holder
 * chooses one of three button states from isMine and isMeSubscribed and wires a click that calls
 * the user API. On a zero response code it changes the channel's relation locally and redraws the
 * whole list. Row taps record the selected position and pass the position and channel to the base
 * adapter's listener.
 */
package com.veltetro.glance.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;

import app.util.CommonUtils;


import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public final class VoiceChannelGridAdapter extends LoadMoreAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<VoiceChannel> channels = new ArrayList<>();
    private boolean showSubscribe;
    // two columns with 45dp of horizontal spacing in total
    private int itemWidth = (int) ((ScreenUtils.getScreenWidth()-dpToPx(45))/2f);
    /**
     * Height copies the width, so covers and masks are square; both are fixed once per adapter
     * instance.
     */
    private int itemHeight = itemWidth;

    public VoiceChannelGridAdapter(Context context, RecyclerView recyclerView, boolean showSubscribe){
        super(context, recyclerView);
        this.context =context;
        inflater = LayoutInflater.from(context);
        this.showSubscribe = showSubscribe;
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

    /**
     * Null or empty input is ignored and triggers no redraw, so an empty page leaves the list
     * untouched.
     */
    public void addChannels(List<VoiceChannel> chanels){
        if(null!=chanels && !chanels.isEmpty()) {
            this.channels.addAll(chanels);
            notifyDataSetChanged();
        }
    }

    /**
     * Joins the ids of channels that are neither subscribed nor owned, in list order, with commas.
     * For example, channels 5 (subscribed), 7 and 9 (neither) build "7,9," and return "7,9".
     */
    public  String getSubscribableIds() {
        StringBuffer result = new StringBuffer();
        for (VoiceChannel bean : channels) {
            if (!bean.isMeSubscribed()&&!bean.isMine()) {
                result.append(bean.getId());
                result.append(",");
            }
        }
        // Drops the trailing comma; when no channel qualifies the buffer is empty and an empty
        // string is returned instead.
        return result.length() == 0 ? "" : result.substring(0, result.length() - 1);
    }



    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public boolean isShowSubscribe() {
        return showSubscribe;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate( R.layout.grid_item_voice_channel, parent, false);
        return new VoiceChannelViewHolder(view);
    }


    /**
     * Unlike addChannels, this always clears the list and redraws, so passing null or an empty
     * list empties the grid.
     */
    public void setChannels(List<VoiceChannel> channels){
        this.channels.clear();
        if(null!=channels && !channels.isEmpty()) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }



    public final class VoiceChannelViewHolder extends BaseViewHolder implements View.OnClickListener {
        private int position;


        public VoiceChannel getChannel() { return channel; }

        public VoiceChannel channel;

        /**
         * Rounding and sizing run once per holder rather than per bind, because itemWidth and
         * itemHeight never change after construction.
         */
        public VoiceChannelViewHolder(View contentView) {
            super(contentView);
            CommonUtils.clipToRoundRect(itemView.findViewById(R.id.channel_cover_mask),dpToPx(16));
            CommonUtils.setSize(itemView.findViewById(R.id.channel_cover),itemWidth,itemHeight);
            CommonUtils.setSize(itemView.findViewById(R.id.channel_cover_mask),itemWidth,itemHeight);
            setRootClickListener(this);

        }

        @Override
        public void bindData(final int position) {
            this.position = position;
            channel = channels.get(position);
            // Alternates left padding by position: 0, 2, 4 get none and 1, 3, 5 get 6.5dp.
            if(this.position%2==0){
                itemView.setPadding(0,0,0,0);
            }
            else{
                itemView.setPadding(dpToPx(6.5f),0,0,0);
            }
            // Requests the image at the same width and height the cover view was given in the
            // constructor.
            PictureService.displayImageSized(channel.getImage().getImg_url(),itemView.findViewById(R.id.channel_cover),itemWidth,itemHeight);
            TextView channel_name = itemView.findViewById(R.id.channel_name);
            channel_name.setText(channel.getName());
            TextView channel_suscribe = itemView.findViewById(R.id.channel_subscribe_count);
            channel_suscribe.setText(context.getString(R.string.xxx_subscribed
                    ,CommonUtils.formatCount(channel.getSubscribe_count())));
            TextView channel_intro = itemView.findViewById(R.id.channel_intro);
            CommonUtils.setTextOrHide(channel_intro,channel.getRec_reason());

            // Holders are reused, so each branch sets visibility, background, text colour, text
            // and click listener again rather than relying on an earlier bind.
            if(isShowSubscribe()){
                if (channel.isMine()) {
                    TextView channel_subscribe = itemView.findViewById(R.id.channel_subscribe_btn);
                    channel_subscribe.setVisibility(View.GONE);
                }
                else if (channel.isMeSubscribed()) {
                    TextView channel_subscribe = itemView.findViewById(R.id.channel_subscribe_btn);
                    channel_subscribe.setBackgroundResource(R.drawable.app_corners24dp_f6f6fa);
                    channel_subscribe.setTextColor(VoiceChannelGridAdapter.this.getColorValue(R.color.c_6c));
                    channel_subscribe.setVisibility(View.VISIBLE);
                    channel_subscribe.setText(context.getString(R.string.subscribed));
                    channel_subscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request reads the holder's channel field when the click happens,
                            // not when the listener was created.
                            final VoiceChannel clicked = channel;
                            Observable<CommonRsp> ob = GlanceApplication.getApp().getUserApi().unsubscribeChannel(clicked.getId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io());
                            ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {
                                @Override
                                public void onSuccess(CommonRsp<?> rsp) {
                                    showResponseMessage(rsp);
                                    // The relation is changed only on code 0; any other code still
                                    // shows the response message but leaves the button as it was.
                                    if (rsp.getCode()==0) {
                                        clicked.setRelation(3);
                                        // Redraws every row so the next bind reads the updated
                                        // relation and picks the other button state.
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                }

                                @Override
                                public void onEnd() {
                                    super.onEnd();
                                }
                            };
                            ob.subscribeWith(observer);
                            // Registers the observer with CommonUtils against this context,
                            // alongside subscribing it with z.
                            CommonUtils.addDisposable(context,(Disposable) observer);
                        }
                    });
                }
                else {
                    TextView channel_subscribe = itemView.findViewById(R.id.channel_subscribe_btn);
                    channel_subscribe.setBackgroundResource(R.drawable.app_corners24dp_app_primary_color);
                    channel_subscribe.setTextColor(VoiceChannelGridAdapter.this.getColorValue(R.color.white));
                    channel_subscribe.setVisibility(View.VISIBLE);
                    channel_subscribe.setText(context.getString(R.string.subscribe));
                    channel_subscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // subscribeChannels takes its ids as a string, so the single numeric
                            // id is converted with String.valueOf.
                            final VoiceChannel clicked = channel;
                            Observable<CommonRsp> ob = GlanceApplication.getApp().getUserApi()
                                    .subscribeChannels(String.valueOf(clicked.getId()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io());
                            ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {
                                @Override
                                public void onSuccess(CommonRsp<?> rsp) {
                                    showResponseMessage(rsp);
                                    if (rsp.getCode()==0) {
                                        clicked.setRelation(2);
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                }

                                @Override
                                public void onEnd() {
                                    super.onEnd();
                                }
                            };
                            ob.subscribeWith(observer);
                            CommonUtils.addDisposable(context,(Disposable) observer);
                        }
                    });
                }
            }else{
                // With subscribe buttons turned off, the button is always hidden, whatever the
                // channel's ownership or relation.
                TextView channel_subscribe = itemView.findViewById(R.id.channel_subscribe_btn);
                channel_subscribe.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Records the adapter position for the base adapter, then redraws all rows; the
            // listener receives the position stored by the last bind.
            setSelectedPosition(getAdapterPosition());
            VoiceChannelGridAdapter.this.notifyDataSetChanged();
            if(null!=listener){
                listener.onItemClick2(position,channel);
            }
        }


    }
}
