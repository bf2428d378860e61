/*
 * Shows the chat list rows. setData copies the given chat boxes into the adapter's own list and
 * redraws. Each holder fills the head, name, preview, time, mute icon and unread badge from its
 * box. Type 8 rows use a fixed icon and title and take their preview from additional_info. A row
 * click passes the adapter position and the box last bound to that holder to the base adapter's
 * listener.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.auv.fun.emojilibs.EmojiconTextView;
import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.User;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list of ChatListFragment: chat boxes (type 0 and 1) with the preview text that
 * ChatListFragment.buildLatestMessage stored in latestMsg, and the mutual-notify entry (type 8).
 */
public final class DialogueAdapter extends BaseRecyclerAdapter {
    private final Context context;
    /**
     * setData copies the references into this list, so later changes to the caller's list do not
     * show until setData is called again.
     */
    private final ArrayList<ChatBox> chatBoxes = new ArrayList<>();

    public DialogueAdapter(Context context) {
        super();
        this.context = context;
    }

    public final void setData(List<? extends ChatBox> list) {
        this.chatBoxes.clear();
        this.chatBoxes.addAll(list);
        this.notifyDataSetChanged();
    }

    public final ChatBox getItem(int position) {
        return this.chatBoxes.get(position);
    }

    @Override
    public int getItemCount() {
        return this.chatBoxes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The swipe menu creator sees only this, and gives no delete menu to type 8.
        return this.chatBoxes.get(position).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_dialogue, parent, false);
        return new DialogueHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The base class's binding runs before the holder fills the row.
        holder.bindData(position);
    }

    public final class DialogueHolder extends BaseViewHolder implements View.OnClickListener {
        private ChatBox chatBox;

        public DialogueHolder(View itemView) {
            super(itemView);
            // The click listener is set once per holder. chatBox is updated on each bind, so a
            // click reports the box currently shown.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(int position) {
            ChatBox cb = DialogueAdapter.this.chatBoxes.get(position);
            this.chatBox = cb;
            FCHeadImageView head = (FCHeadImageView) itemView.findViewById(R.id.head);
            EmojiconTextView nickname = (EmojiconTextView) itemView.findViewById(R.id.nickname);
            EmojiconTextView msgText = (EmojiconTextView) itemView.findViewById(R.id.msg_text);
            if (cb.getType() == 8) {
                // The mutual-notify entry is built in memory; its title is the latest notify text.
                head.setImageResource(R.drawable.ic_mutual_notify);
                nickname.setText(R.string.mutual_notify_title);
                msgText.setText(cb.getAdditional_info() == null ? "" : cb.getAdditional_info());
            } else {
                // Only type 0 looks up the other user, using the own uid. If that user is found,
                // the avatar and display name come from the user; otherwise, and for type 1, they
                // come from the box.
                User user = cb.getType() == 0 ? cb.getSingleUser(GlanceApplication.getApp().getUid()) : null;
                String coverUrl = user != null ? user.getAvatar_url() : cb.getCover_url();
                if (TextUtils.isEmpty(coverUrl)) {
                    // An empty cover clears the image, so a recycled row does not keep the
                    // previous avatar.
                    head.setImageDrawable(null);
                } else {
                    // The avatar is requested at 45dp square.
                    PictureService.displayImageSized(coverUrl, head, dpToPx(45.0F), dpToPx(45.0F));
                }
                nickname.setText(user != null ? user.getDisplayNameOrNickName() : cb.getName());
                String latest = cb.getLatestMsg();
                // The preview may carry <font> marks (draft, notice, send status).
                msgText.setText(latest == null ? "" : Html.fromHtml(latest));
            }

            TextView updateTime = (TextView) itemView.findViewById(R.id.update_time);
            // An update_time of 0 hides the time view.
            if (cb.getUpdate_time() == 0L) {
                updateTime.setVisibility(View.GONE);
            } else {
                updateTime.setVisibility(View.VISIBLE);
                updateTime.setText(ToastUtils.formatTime(cb.getUpdate_time()));
            }

            TextView unread = (TextView) itemView.findViewById(R.id.unread_number);
            itemView.findViewById(R.id.mute_icon).setVisibility(cb.getMuted() ? View.VISIBLE : View.GONE);
            if (cb.getUnread_count() == 0) {
                // INVISIBLE keeps the badge's space, so the row layout does not shift between read
                // and unread.
                unread.setVisibility(View.INVISIBLE);
            } else {
                unread.setVisibility(View.VISIBLE);
                unread.setText(cb.getUnreadStr());
            }
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                // The position reported is the adapter position when the click happens.
                this.listener.onItemClick2(getAdapterPosition(), this.chatBox);
            }
        }
    }
}
