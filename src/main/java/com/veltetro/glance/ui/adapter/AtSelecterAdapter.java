/*
 * A recycler adapter that lists users, each row showing a 48dp avatar and a nickname. setUsers
 * replaces the backing list and refreshes; onCreateViewHolder inflates a row, and onBindViewHolder
 * hands the filling to the holder's bindData. Tapping a row marks its adapter position as
 * selected, redraws all rows, and passes the bound position and user to the base adapter's item
 * listener if one is set.
 */
package com.veltetro.glance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;
import com.veltetro.glance.data.User;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class AtSelecterAdapter extends BaseRecyclerAdapter {
    /**
     * The adapter owns this list; setUsers copies the caller's elements into it instead of keeping
     * the caller's list.
     */
    private ArrayList<User> users = new ArrayList<>();
    private LayoutInflater inflater;

    public AtSelecterAdapter(Context context) {
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(context);
        Intrinsics.checkExpressionValueIsNotNull(layoutInflaterFrom, "LayoutInflater.from(context)");
        inflater = layoutInflaterFrom;
    }

    public final class AtSelecterHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * The position from the last bind; onClick reports this to the listener, while selection
         * uses getAdapterPosition.
         */
        private int position;
        public User user;

        public AtSelecterHolder(View view) {
            super(view);
            // The holder itself handles taps on the row's root view.
            setRootClickListener(this);
        }


        @Override
        public void bindData(int i) {
            position = i;
            Object obj = users.get(i);
            Intrinsics.checkExpressionValueIsNotNull(obj, "userDatas[position]");
            user = (User) obj;
            // The avatar is requested at 48 by 48 dp, converted to pixels.
            PictureService.displayImageSized(user.getAvatar_url(), (FCImageView) itemView.findViewById(R.id.user_head), dpToPx(48f), dpToPx(48f));
            TextView textView = (TextView) itemView.findViewById(R.id.user_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.user_name");
            textView.setText(user.getNick_name());
        }

        @Override
        public void onClick(View view) {
            setSelectedPosition(getAdapterPosition());
            // Redraws every row after the selection changes, not only the tapped one.
            notifyDataSetChanged();
            ItemClickListener itemClickListener = this.listener;
            if (itemClickListener != null) {
                int i = position;
                User user = this.user;
                if (user != null) {
                    itemClickListener.onItemClick2(i, user);
                } else {
                    // Throws when a listener is set but no user was ever bound to this holder.
                    Intrinsics.throwUninitializedPropertyAccessException("user");
                    throw null;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        super.onBindViewHolder(baseViewHolder, i);
        baseViewHolder.bindData(i);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = inflater.inflate(R.layout.at_selector_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "mInflater.inflate(R.layo…ctor_item, parent, false)");
        return new AtSelecterHolder(inflate);
    }

    public final void setUsers(List<? extends User> list) {
        users.clear();
        // Null or empty input leaves the list empty, and the refresh still follows.
        if (list != null && !list.isEmpty()) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }
}
