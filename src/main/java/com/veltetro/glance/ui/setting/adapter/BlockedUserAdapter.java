/*
 * A RecyclerView adapter for a list of blocked users, with an optional select mode. Each row is
 * either a header or a user row, chosen by that user's header_type. In select mode, a tap on a
 * user row toggles its position in selectedPositions and redraws the list, and getSelectedUserIds
 * maps those positions back to uids. Positions are indexes into users, so they stay accurate only
 * while the list is unchanged. setUsers clears them, but addUsers does not. The inherited listener
 * receives every user-row tap together with the tapped user.
 */
package com.veltetro.glance.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.BaseItemViewHolder;
import com.veltetro.glance.base.FunRecylerAdapter;
import com.veltetro.glance.data.User;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import java.util.ArrayList;
import java.util.List;

public class BlockedUserAdapter  extends FunRecylerAdapter {
    private List<User> users;
    private boolean selectMode = false;
    /**
     * Cleared when select mode is switched on and when a new list is set through setUsers.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    public BlockedUserAdapter(Context context) {
        super(context);
        users = new ArrayList<>();
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's view type is its user's header_type. onCreateViewHolder treats 1 as a header
        // and every other value as a user row.
        return users.get(position).getHeader_type();
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Ids come back in the order the positions were tapped, not in list order, and null entries
     * are skipped. Leaving select mode keeps the positions, so this still returns ids until select
     * mode is switched on again or setUsers runs.
     */
    public List<Long> getSelectedUserIds () {
        ArrayList<Integer> selectedPositions = getSelectedPositions();
        List<Long> result = new ArrayList<>();
        if (users != null && !users.isEmpty()) {
            for (Integer p: selectedPositions) {
                User u = users.get(p);
                if (u != null) {
                    result.add(u.getUid());
                }
            }
        }
        return result;
    }

    public int getSelectedCount () {
        return selectedPositions.size();
    }

    /**
     * Returns the adapter's own list, so a caller that changes it changes the selection.
     */
    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isSelected (int position) {
        // A position counts only while select mode is on, even though selectedPositions keeps its
        // entries after select mode is switched off.
        return selectMode && selectedPositions.contains(position);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseItemViewHolder holder;
        // view type 1 is a header row
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_item_blocked_header,parent,false);
            holder=new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_blocked_user,parent,false);
            holder=new CountryCodeViewHolder(view);
        }

        return holder;
    }

    /**
     * Header row that shows the entry's display name.
     */
    class HeaderViewHolder extends BaseItemViewHolder {

        @BindView(R.id.header_name)
        TextView userHead;

        private User user;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(int position) {
            user = users.get(position);
            userHead.setText(user.getDisplayNameOrNickName());
        }
    }

    /**
     * User row that shows avatar, name, constellation·age with a gender icon, and a checkbox in
     * select mode.
     */
    class CountryCodeViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        @BindView(com.veltetro.flash.R.id.user_head)
        FCHeadImageView userHead;

        @BindView(com.veltetro.flash.R.id.user_name)
        TextView userName;

        @BindView(R.id.select_icon)
        CheckBox seletctIcon;

        @BindView(R.id.click_lay)
        View clickLay;

        @BindView(R.id.select_lay)
        View selectLay;

        @BindView(R.id.gender)
        TextView gender;

        User user;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(int position) {

            user = users.get(position);

            userName.setText(user.getDisplayNameOrNickName());

            // The avatar is requested at 50dp, converted to pixels, for both width and height.
            int px = DensityUtils.dpToPx(BaseApplication.getContext(), 50.0F);

            PictureService.displayImageSized(user.getAvatar_url(), userHead, px, px);
            gender.setText(user.getConstellation() + "·" + user.getAge());
            gender.setCompoundDrawablesWithIntrinsicBounds(user.isMale() ? R.drawable.ic_sex_male_grey : R.drawable.ic_sex_female_grey, 0, 0, 0);

            // Rows with header_type 2 never show the checkbox, even in select mode. In select
            // mode, an avatar tap goes to onClick and toggles the selection instead of opening the
            // profile.
            if (selectMode && user.getHeader_type() != 2) {
                selectLay.setVisibility(View.VISIBLE);
                seletctIcon.setChecked(isSelected(position));
                userHead.setOnClickListener(this);
            } else {
                selectLay.setVisibility(View.GONE);

                userHead.setOnClickListener(v -> onAvatarClick(v));
            }
            // Listeners are set again on every bind because holders are reused for other
            // positions.
            setOnItemClickListener(this);
            clickLay.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (selectMode) {
                if (isSelected(getAdapterPosition())) {
                    // The cast makes remove delete the value rather than the index. For example,
                    // with [5, 0] selected, tapping row 0 leaves [5], whereas remove(0) would drop
                    // the 5.
                    selectedPositions.remove((Integer) getAdapterPosition());
                } else {
                    selectedPositions.add(getAdapterPosition());
                }
                // The whole list is redrawn so the tapped row's checkbox shows its new state.
                notifyDataSetChanged();
            }

            // The listener hears every tap, in or out of select mode, after the selection has been
            // updated.
            if (listener != null) {
                listener.onAction(getAdapterPosition(), user);
            }
        }

        private void onAvatarClick(View v) {
            PageRouter.openUserProfileById(context, user.getUid());
        }
    }

    /**
     * Refills the same users list object in place and always clears the selection. A null or empty
     * argument leaves an empty list.
     */
    public void setUsers(List<User> dl) {
        selectedPositions.clear();
        if (dl != null && !dl.isEmpty()) {
            users.clear();
            users.addAll(dl);
            notifyDataSetChanged();
        } else {
            users.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the page, clearing existing rows first when isFirstPage is false. Null or empty
     * input changes nothing and causes no redraw, and the selection is never touched.
     */
    public void addUsers (List<User> dl, boolean isFirstPage) {
        if (dl != null && !dl.isEmpty()) {
            if (!isFirstPage) {
                users.clear();
            }
            users.addAll(dl);
            notifyDataSetChanged();
        }
    }

    /**
     * Acts only on a real change. Switching on starts with an empty selection, while switching off
     * keeps the positions but makes isSelected report false.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode != this.selectMode) {
            this.selectMode = selectMode;
            if (selectMode) {
                selectedPositions.clear();
            }
            notifyDataSetChanged();
        }
    }
}
