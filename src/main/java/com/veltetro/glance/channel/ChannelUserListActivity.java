/*
 * Lists the members of a voice channel and offers a share panel for that channel. The owner
 * arrives as JSON in the intent and the channel id is optional; onCreate starts two independent
 * requests, loadMembers for paged members keyed by the owner's uid and loadChannelInfo for the
 * channel itself. The first members page is shown after four built-in rows: a share row, a label
 * row, the owner and a member-count row. Tapping the share row opens the share panel only once
 * loadChannelInfo has stored the channel, so a tap before that does nothing.
 */
package com.veltetro.glance.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.base.ShareHelper;
import com.veltetro.glance.channel.adapter.ChannelUserListAdapter;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.platform.model.ThirdShareInfo;
import com.veltetro.platform.model.ThirdShareProcessor;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public final class ChannelUserListActivity extends AppBaseFitSystemBtmPaddingAc {
    public ChannelUserListAdapter channelUsersAdapter;
    /**
     * Zero or negative when no id was passed; loadChannelInfo then looks the channel up by owner
     * and writes the found id back here.
     */
    private long channelId;
    public User owner;
    /**
     * Next members page to request; 1 at start, -1 once the server reports no more.
     */
    private int page = 1;

    private VoiceChannel voiceChannel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_channel_user_list);
        channelId = getIntent().getLongExtra("channelId",0);
        // Both network loads read owner.getUid(), so the activity depends on a valid "owner"
        // extra.
        owner = (User) JsonUtils.json2Bean(getIntent().getStringExtra("owner"),User.class);
        StatusBarUtils.adjustTitleBar(this, (ConstraintLayout) findViewById(R.id.title_bar));
        RecyclerView channel_list = findViewById(R.id.channel_list);
        channel_list.setLayoutManager(new LinearLayoutManager(this));
        channelUsersAdapter = new ChannelUserListAdapter(this, channel_list);
        channel_list.setAdapter(channelUsersAdapter);
        channel_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first row gets 12dp below it, every other row 20dp.
                if(position == 0) {
                    outRect.bottom = dpToPx(12);
                } else {
                    outRect.bottom = dpToPx(20);
                }
            }
        });
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
        channelUsersAdapter.setLoadMoreListener(() -> loadMembers());
        channelUsersAdapter.setItemClickListener((position, itemD) -> {
            if(itemD instanceof User){
                User u = (User)itemD;
                // Only users with header_type 2, as set on the first built-in row, open the share
                // panel; any other tap does nothing here.
                if(u.getHeader_type() == 2) {
                    VoiceChannel channel = getVoiceChannel();
                    if(channel != null) {
                        ShareHelper shareHelper = new ShareHelper(this);
                        String subTitle = ShareHelper.ShareMessageBuilder.buildChannelShareJson(channel);
                        ThirdShareInfo info = new ThirdShareInfo();
                        info.setImageUrl(PictureService.resizeUrl(channel.getImage().getImg_url(), 100, 100));
                        info.setTitle(getString(channel.isMine()? R.string.share_channel_title_mine : R.string.share_channel_title_other, channel.getName()));
                        info.setDescription(getString(R.string.share_channel_desc_other));
                        info.setPlatform(0);
                        // The link appends "ch=" and the channel id straight onto the base channel
                        // URL, with no separator added here.
                        info.setTargetUrl(GlanceUrls.getChannelUrl() + "ch=" + channel.getId());
                        // The 3rd and 5th arguments are ShareHelper's defaults: a new processor, no live entry
                        shareHelper.showSharePanel(subTitle, info, new ThirdShareProcessor(this), channel, false);
                    }
                }
            }
        });

        loadMembers();
        // Starts alongside the members load; the two requests are independent and may finish in
        // either order.
        loadChannelInfo();
    }

    private void loadMembers(){
        // No request once paging is exhausted; only the adapter's loading state is cleared.
        if(page == -1) {
            channelUsersAdapter.resetLoading();
            return;
        }
        // Captured so the callbacks know whether this response was the first page, even after
        // setPage has moved the field on.
        final int requestPage = page;
        Observable<CommonRsp<RspRecordsParams<User>>> call = GlanceApplication.getInstance().getUserApi().getChannelSubscribedUsers(owner.getUid(),page, 30).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver<CommonRsp<RspRecordsParams<User>>> observer = new ResponseObserver<CommonRsp<RspRecordsParams<User>>>() {
                    // Per-request flag, set only by a successful first page and read in onEnd to
                    // choose between showing the empty view and detaching it.
                    private boolean recordsEmpty;
                    @Override
                    public void onSuccess(CommonRsp<RspRecordsParams<User>> resp) {
                        if(resp.getCode() == 0){
                            // The first page resets the list to four fixed rows: a share row
                            // (header_type 2), a label row with the mike-holder text, the owner
                            // object parsed from the intent, and a label row with the total member
                            // count; the page's records are then passed to addUsers.
                            if (requestPage == 1) {
                                TextView page_title = findViewById(R.id.page_title);
                                page_title.setText(getString(R.string.member_list_xxx, resp.getData().getTotal()));
                                List<User> userList = new ArrayList<>();
                                User u1 = new User();
                                u1.setHeader_type(2);
                                userList.add(u1);
                                User u2 = new User();
                                u2.setHeader_type(1);
                                u2.setNick_name(getString(R.string.mike_holder));
                                userList.add(u2);
                                userList.add(owner);
                                User u4 = new User();
                                u4.setHeader_type(1);
                                u4.setNick_name(getString(R.string.member_xxx, resp.getData().getTotal()));
                                userList.add(u4);
                                channelUsersAdapter.setUsers(userList);

                                channelUsersAdapter.addUsers(resp.getData().records);
                                recordsEmpty = resp.getData().records.isEmpty();
                            }else {
                                channelUsersAdapter.addUsers(resp.getData().records);
                            }
                            // Example: a response for page 1 with has_more stores 2; without
                            // has_more it stores -1.
                            setPage(resp.getData().has_more ? resp.getData().page + 1 : -1);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // For the first page the empty view depends only on whether that page had
                        // records, not on the built-in header rows. Later pages clear the
                        // adapter's loading state instead.
                        if(requestPage == 1) {
                            if (recordsEmpty) {
                                showEmptyView(com.veltetro.flash.R.id.empty_container, R.drawable.ic_empty_friend, getString(R.string.none_member_join));
                            } else {
                                detachEmptyView();
                            }
                        }else {
                            channelUsersAdapter.resetLoading();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                };
        call.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    public final void loadChannelInfo(){
        Observable<CommonRsp<Map<String, VoiceChannel>>> call =null;
        // Without a known id the channel is fetched by the owner's uid, otherwise by id; both
        // calls return a map read under the "channel" key.
        if(channelId <= 0) {
            call = GlanceApplication.getInstance().getUserApi().getChannelByUid(owner.getUid());
        } else {
            call = GlanceApplication.getInstance().getUserApi().getChannelDetail(channelId);
        }
        Observable<CommonRsp<Map<String, VoiceChannel>>> scheduledCall = call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        ResponseObserver<CommonRsp<Map<String,VoiceChannel>>> observer = new ResponseObserver<CommonRsp<Map<String,VoiceChannel>>>() {
                    @Override
                    public void onSuccess(CommonRsp<Map<String,VoiceChannel>> resp) {
                        if(resp.getCode() == 0){
                            // A missing "channel" entry leaves voiceChannel null, so the share row
                            // keeps doing nothing.
                            VoiceChannel vc =resp.getData().get("channel");
                            if (vc != null) {
                                setVoiceChannel(vc);
                                // Stores the returned id too, so after a lookup by owner uid the
                                // activity holds the real channel id.
                                setChannelId(vc.getId());
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                };
        scheduledCall.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public final ChannelUserListAdapter getChannelUsersAdapter() {
        return channelUsersAdapter;
    }

    public final User getOwner() {
        return owner;
    }

    public final void setPage(int page){
        this.page = page;
    }

    public final void setChannelId(long channelId){
        this.channelId = channelId;
    }

    public final VoiceChannel getVoiceChannel() {
        return voiceChannel;
    }

    public final void setVoiceChannel(VoiceChannel voiceChannel) {
        this.voiceChannel = voiceChannel;
    }

    /**
     * Single holder of the launch helpers; the static start method delegates to it.
     */
    public static final Companion Companion = new Companion();

    public static void start(Context context, long channelId, User owner) {
        Companion.startWithChannelId(context, channelId, owner);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Puts both the id and the owner as JSON; an id of 0 or less makes the screen look the
         * channel up by owner instead.
         */
        public final void startWithChannelId(Context context, long channelId, User owner) {
            Intent intent = new Intent(context, ChannelUserListActivity.class);
            intent.putExtra("channelId", channelId);
            intent.putExtra("owner", JsonUtils.toJson(owner));
            context.startActivity(intent);
        }

        /**
         * Omits the id, so getLongExtra yields 0 in onCreate and the channel is found by the
         * owner's uid.
         */
        public final void startForOwner(Context context, User owner) {
            Intent intent = new Intent(context, ChannelUserListActivity.class);
            intent.putExtra("owner", JsonUtils.toJson(owner));
            context.startActivity(intent);
        }
    }
}
