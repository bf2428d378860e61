/*
 * Lists chat boxes as friend rows, each showing an avatar and a name worked out relative to the
 * current uid. setMembers replaces the list and MemberHolder.onBind fills a row by position. A row
 * click hands the adapter position and the bound box to the listener's onAction.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.BaseItemViewHolder;
import com.veltetro.glance.base.FunRecylerAdapter;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.User;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import java.util.ArrayList;
import java.util.List;

public final class RewardFriendsAdapter extends FunRecylerAdapter {
    /**
     * Replaced only through setMembers, and indexed by both getItemCount and onBind.
     */
    private final List<ChatBox> members = new ArrayList<>();

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View contentView = this.inflater.inflate(R.layout.adapter_lava_friend, parent, false);
        return (BaseItemViewHolder)(new RewardFriendsAdapter.MemberHolder(contentView));
    }

    /**
     * Null or empty input leaves zero rows; otherwise the boxes are copied. notifyDataSetChanged
     * runs in every case.
     */
    public final void setMembers(List<? extends ChatBox> chatBoxes) {


        this.members.clear();
        if (chatBoxes != null) {
            if (!chatBoxes.isEmpty()) {
                this.members.addAll(chatBoxes);
            }
        }

        this.notifyDataSetChanged();
    }

    public RewardFriendsAdapter( Context context) {
        super(context);
    }

    private final class MemberHolder extends BaseItemViewHolder implements View.OnClickListener {

        public ChatBox member;


        @Override
        public void onBind(int i) {

            member = RewardFriendsAdapter.this.members.get(i);

            GlanceApplication app = GlanceApplication.getApp();
            User user = member.getSingleUser(app.getUid());
            // The avatar loads only when a single user is found for the current uid and that user
            // has a non-empty avatar url. Otherwise the image is cleared, so a recycled row does
            // not show a previous member's avatar.
            if (user != null && !TextUtils.isEmpty(user.getAvatar_url())) {
                PictureService.displayImageSized(user.getAvatar_url(), (FCHeadImageView)this.itemView.findViewById(R.id.head), RewardFriendsAdapter.this.dpToPx(45.0F), RewardFriendsAdapter.this.dpToPx(45.0F));
            } else {
                ((ImageView)this.itemView.findViewById(R.id.head)).setImageDrawable(null);
            }

            TextView nameView = (TextView)this.itemView.findViewById(R.id.name);

            ChatBox current = this.member;

            app = GlanceApplication.getApp();
            // The name comes from getChatboxName with the current uid, whether or not a user was
            // found above.
            nameView.setText(current.getChatboxName(app.getUid()));

        }

        @Override
        public void onClick(View v) {

            // Without a listener the click is ignored.
            if (MemberHolder.this.listener != null) {
                int pos = MemberHolder.this.getAdapterPosition();
                ChatBox chatBox = MemberHolder.this.member;

                MemberHolder.this.listener.onAction(pos, chatBox);
            }

        }

        public MemberHolder(View contentView) {
            super(contentView);


            // Registers this holder through the base holder so that item clicks reach onClick.
            this.setOnItemClickListener((View.OnClickListener)this);
        }
    }

}
