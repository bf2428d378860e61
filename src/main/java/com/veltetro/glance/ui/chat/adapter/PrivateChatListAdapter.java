/*
 * Shows a list of chat boxes in a RecyclerView, where each row has an avatar, a name, a last
 * message, an update time and an unread badge. setChatBoxes replaces the backing list and triggers
 * a full rebind. onBindViewHolder passes the position to ChatBoxHolder.bindData, which reads the
 * box from the adapter's list. Type 4 boxes show their own name, cover and additional info with a
 * leading icon. Other boxes use the single user found for the current uid, and their latest
 * message is loaded asynchronously and registered through addDisposable under the adapter's
 * context. Row taps are detected by a touch listener and forwarded to the holder's item click
 * listener.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.chinalwb.are.render.AreTextView;

import java.util.ArrayList;
import java.util.List;

public final class PrivateChatListAdapter extends BaseRecyclerAdapter {
    /**
     * Used both to inflate rows and as the key passed to addDisposable when a row starts loading
     * its latest message.
     */
    private final Context context;

    /**
     * Owned by the adapter and replaced only through setChatBoxes, so getItemCount, getChatBox and
     * bindData all index the same list.
     */
    private final ArrayList<ChatBox> chatBoxes = new ArrayList<>();

    public PrivateChatListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return this.chatBoxes.size();
    }

    /**
     * A position outside 0..getItemCount()-1 makes ArrayList throw IndexOutOfBoundsException.
     */
    public final ChatBox getChatBox(int position) {
        ChatBox cb = this.chatBoxes.get(position);
        return cb;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.list_item_private_chat, parent, false);
        return new ChatBoxHolder(view);
    }


    /**
     * Copies the elements instead of keeping the caller's list, so later changes to that list do
     * not show until this is called again. The list must not be null, because isEmpty is called on
     * it directly. An empty list leaves zero rows.
     */
    public final void setChatBoxes(List<? extends ChatBox> list) {

        if(list.isEmpty()) {
            this.chatBoxes.clear();
            this.notifyDataSetChanged();
        }else {
            this.chatBoxes.clear();
            this.chatBoxes.addAll(list);
            this.notifyDataSetChanged();
        }
    }


    public final class ChatBoxHolder extends BaseViewHolder implements View.OnClickListener {

        /**
         * Kept so that onClick reports the box this row shows rather than re-reading the list.
         */
        private ChatBox chatBox;

        @Override
        public void bindData(int position) {
            ChatBox cb = PrivateChatListAdapter.this.chatBoxes.get(position);
            this.chatBox = cb;
            // Cleared first, because an empty cover url below loads nothing into the recycled row.
            ((FCHeadImageView)this.itemView.findViewById(R.id.head)).setImageDrawable(null);

            ChatBox chatBox;
            // Type 4 rows take everything from the box itself. The leading drawable is set here
            // and cleared in the other branch because a recycled row keeps whatever drawable an
            // earlier bind left.
            if (cb.getType() == 4) {
                EmojiconTextView nicknameView = (EmojiconTextView)this.itemView.findViewById(R.id.nickname);
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_box_icon_space, 0, 0, 0);

                TextView nameView = (EmojiconTextView)this.itemView.findViewById(R.id.nickname);

                chatBox = this.chatBox;
                nameView.setText(chatBox.getName());

                String cover_url = this.chatBox.getCover_url();
                PictureService.displayImageSized(cover_url, (FCHeadImageView)this.itemView.findViewById(R.id.head), PrivateChatListAdapter.this.dpToPx(45.0F), PrivateChatListAdapter.this.dpToPx(45.0F));

                TextView msgText = (AreTextView)this.itemView.findViewById(R.id.msg_text);

                chatBox = this.chatBox;
                msgText.setText(chatBox.getAdditional_info());
            } else {

                EmojiconTextView nicknameView = (EmojiconTextView)this.itemView.findViewById(R.id.nickname);
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                chatBox = this.chatBox;
                GlanceApplication app = GlanceApplication.getApp();
                // Looks up the single user of the box relative to the current uid. When none is
                // found, the row falls back to the box's own cover and name.
                User user = chatBox.getSingleUser(app.getUid());

                String cover_url;
                if(user != null) {
                    cover_url = user.getAvatar_url();
                    PictureService.displayImageSized(cover_url, (FCHeadImageView)this.itemView.findViewById(R.id.head), PrivateChatListAdapter.this.dpToPx(45.0F), PrivateChatListAdapter.this.dpToPx(45.0F));

                    TextView nameView = (EmojiconTextView)this.itemView.findViewById(R.id.nickname);
                    nameView.setText(user.getDisplayNameOrNickName());
                }else {
                    cover_url = this.chatBox.getCover_url();
                    PictureService.displayImageSized(cover_url, (FCHeadImageView)this.itemView.findViewById(R.id.head), PrivateChatListAdapter.this.dpToPx(45.0F), PrivateChatListAdapter.this.dpToPx(45.0F));

                    TextView nameView = (EmojiconTextView)this.itemView.findViewById(R.id.nickname);
                    nameView.setText(this.chatBox.getName());
                }


                PrivateChatListAdapter adapter = PrivateChatListAdapter.this;
                Context adapterContext = PrivateChatListAdapter.this.context;
                ChatBox latest = this.chatBox;

                AreTextView msgText = (AreTextView)this.itemView.findViewById(R.id.msg_text);
                GlanceApplication application = GlanceApplication.getApp();
                // the snapshot loading is tied to the adapter's context
                adapter.addDisposable(adapterContext, latest.loadLatestSnap(msgText, application.getUid()));

            }

             // An update time of 0 hides the view with GONE, so it takes no space. Any other value
             // is shown as formatted by ToastUtils.formatTime.
             if (cb.getUpdate_time() == 0L) {
                TextView updateTime = (TextView)this.itemView.findViewById(R.id.update_time);
                 updateTime.setVisibility(8);

            } else {
                 TextView updateTime = (TextView)this.itemView.findViewById(R.id.update_time);
                 updateTime.setVisibility(0);
                 ChatBox current = this.chatBox;
                 updateTime.setText(ToastUtils.formatTime(current.getUpdate_time()));

            }

            // A zero count hides the badge with INVISIBLE, which keeps its layout space. For
            // example, a count of 3 makes the badge visible with the text "3".
            if (cb.getUnread_count() == 0) {
                TextView unreadNumber = (TextView)this.itemView.findViewById(R.id.unread_number);

                unreadNumber.setVisibility(4);
            } else {
                TextView unreadNumber = (TextView)this.itemView.findViewById(R.id.unread_number);

                unreadNumber.setVisibility(0);
                TextView unreadText = (TextView)this.itemView.findViewById(R.id.unread_number);
                String unreadCount = String.valueOf(this.chatBox.getUnread_count());
                unreadText.setText(unreadCount);

            }



            View click_cover = this.itemView.findViewById(R.id.click_cover);

            // Each bind replaces the previous listener. While the pointer is inside click_cover's
            // visible rectangle, DOWN highlights the row with translucent white, UP clears the
            // highlight and calls onClick, and CANCEL or OUTSIDE clears it. Any event outside the
            // rectangle only clears the highlight.
            click_cover.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public final boolean onTouch(View view, MotionEvent motionEvent) {

                            Rect r = new Rect();
                            view.getLocalVisibleRect(r);
                            if (r.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
                                switch (motionEvent.getAction()) {
                                    case 0:
                                        ChatBoxHolder.this.itemView.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                                        break;

                                    case 1:
                                        ChatBoxHolder.this.itemView.setBackgroundColor(0);

                                        ChatBoxHolder holder = ChatBoxHolder.this;

                                        View holderView = holder.itemView;

                                        holder.onClick(holderView.findViewById(R.id.click_cover));
                                        break;
                                    case 3:
                                        ChatBoxHolder.this.itemView.setBackgroundColor(0);
                                        break;

                                    case 4:
                                        ChatBoxHolder.this.itemView.setBackgroundColor(0);
                                }
                            } else {

                                ChatBoxHolder.this.itemView.setBackgroundColor(0);

                            }

                            // Returning true for every event consumes the gesture, so the view
                            // keeps receiving the MOVE and UP events that follow DOWN.
                            return true;
                        }
                    }
            );
        }


        @Override
        public void onClick(View v) {
           // The listener is inherited from BaseViewHolder and receives the current adapter
           // position together with the bound box.
           ItemClickListener listener = ChatBoxHolder.this.listener;

                int pos = ChatBoxHolder.this.getAdapterPosition();
                ChatBox chatBox = ChatBoxHolder.this.chatBox;
                listener.onItemClick2(pos, chatBox);

        }

        public ChatBoxHolder(View itemView) {
            super(itemView);

        }
    }
}
