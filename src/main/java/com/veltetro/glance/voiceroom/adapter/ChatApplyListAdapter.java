/*
 * Lists room members who applied, showing each one's avatar and nickname. A connect button in each
 * row sends an acceptance through RoomConnectionOps; when the response reports no failure, the row
 * is removed. Tapping a row marks it selected, redraws the whole list and passes the bound
 * position and member to the item listener. setMembers copies the given members into the adapter's
 * own list, which every other method reads.
 */
package com.veltetro.glance.voiceroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.RoomMember;
import com.veltetro.glance.socket.api.RoomConnectionOps;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class ChatApplyListAdapter extends BaseRecyclerAdapter {

    /**
     * Owned by the adapter; setMembers and removeItem change it, and callers never share it.
     */
    private ArrayList<RoomMember> members = new ArrayList<>();
    private Context context;
    /**
     * Used as both the width and the height when loading each avatar.
     */
    private int avatarSize = dpToPx(56.0F);
    private LayoutInflater inflater;

    public ChatApplyListAdapter(Context context) {
        super();
        // result is not used
        dpToPx(42.0F);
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
        return members.size();
    }

    public final int getAvatarSize() {
        return this.avatarSize;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.voice_room_item_chat_apply,
                parent, false);
        return new UserViewHolder(contentView);
    }

    public final class UserViewHolder extends BaseViewHolder implements View.OnClickListener {

        public RoomMember user;
        private int itemPosition;

        public UserViewHolder(View contentView) {
            super(contentView);
            // Clicks on the row's root view go to this holder's onClick.
            this.setRootClickListener(this);
        }

        @Override
        public void bindData(int position) {
            // The listener reports this bound position, while the selection uses
            // getAdapterPosition().
            itemPosition = position;
            user = members.get(position);
            String url = user.getAvatar_url();
            PictureService.displayImageSized(url, (FCImageView) itemView.findViewById(R.id.user_head), avatarSize, avatarSize);
            ((TextView) itemView.findViewById(R.id.user_name)).setText(user.getNick_name());
            // Each bind sets a new listener on the connect button, replacing the one from the
            // previous bind.
            itemView.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the member at click time, so the success handler acts on that
                    // member even if the holder is rebound meanwhile.
                    final RoomMember applicant = user;
                    SocketCommonObserver<SocketRsp> observer = new SocketCommonObserver<SocketRsp>() {
                        @Override
                        public void onSuccess(SocketRsp resp) {
                            if (!resp.showCommonRspFailMsg()) {
                                // Looks the member up again rather than using the bound position.
                                // It gets -1 if the member is already gone, for example after a
                                // second tap or a setMembers call, and then nothing is removed.
                                int index = members.indexOf(applicant);
                                if (index >= 0) {
                                    removeItem(index);
                                }
                            }
                        }
                    };
                    RoomConnectionOps.Companion.acceptApply(applicant.getRoom_id(), applicant.getUid())
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
                    CommonUtils.addDisposable(context, (Disposable) observer);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A full refresh is needed so the previously selected row also redraws as unselected.
            setSelectedPosition(getAdapterPosition());
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick2(itemPosition, user);
            }
        }

        public final RoomMember getUser() {
            return user;
        }

        public final int getItemPosition() {
            return itemPosition;
        }
    }

    public final void removeItem(int position) {
        // The position must be within the list; an out-of-range value throws
        // IndexOutOfBoundsException.
        members.remove(position);
        notifyDataSetChanged();
    }

    public final void setMembers(List<RoomMember> members) {
        this.members.clear();
        // A null or empty argument leaves the list empty, and the adapter then shows no rows.
        if (members != null && !members.isEmpty()) {
            this.members.addAll(members);
        }
        this.notifyDataSetChanged();
    }
}
