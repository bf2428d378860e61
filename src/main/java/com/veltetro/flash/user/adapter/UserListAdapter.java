/*
 * Shows a list of users in a RecyclerView with avatar, name, sign-and-age line and a follow
 * control, and can also act as a single- or multi-user picker. setUsers, addUsers and setKeyword
 * feed the rows, and setSelectMode switches the rows from follow buttons to selection icons. The
 * holder's bind redraws each row from the shared users, keyword, selectionMode and selectedUsers
 * state. Row clicks change selectedUsers, and follow clicks go through followUser to the follow or
 * unfollow API, which writes the returned follow value back into the User and posts event-bus
 * events. onDisplayNameChange lets outside code apply name or follow changes to the users shown
 * here.
 */
package com.veltetro.flash.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.dlg.ConfirmDlg;
import com.veltetro.base.adapter.BaseAdapter;
import com.veltetro.base.adapter.RecyclerListeners;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.flash.R;
import com.veltetro.flash.data.User;
import com.veltetro.flash.data.event.DisplayNameChange;
import com.veltetro.flash.data.event.FollowedUserChange;
import com.veltetro.flash.data.event.SelectedUserCountChange;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.http.ApiObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List<User> users = new ArrayList<>();
    /**
     * Search text to highlight in names; an empty keyword turns highlighting off.
     */
    private String keyword = "";
    /**
     * One of the SELECT_MODE_ constants; NONE shows follow buttons, while SINGLE and MULT show
     * selection icons.
     */
    private int selectionMode = SELECT_MODE_NONE;
    /**
     * Live selection list, returned as is by getSelectedUsers and changed in place by row clicks.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();

    public static final int SELECT_MODE_NONE = -1;
    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULT = -2;
    /**
     * When true, bind hides the follow button on every row.
     */
    private boolean followHidden;

    public UserListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The unfollow confirmation may still be on screen when the list goes away, so it is
        // closed here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public RecyclerListeners onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_user, parent, false);
        CountryCodeViewHolder viewHolder = new CountryCodeViewHolder(itemView);
        return viewHolder;
    }

    public ArrayList<User> getSelectedUsers() {
        return selectedUsers;
    }

    public boolean isSelectMode() {
        return selectionMode == SELECT_MODE_MULT || selectionMode == SELECT_MODE_SINGLE;
    }

    /**
     * Created lazily and reused for every unfollow confirmation.
     */
    private ConfirmDlg dialog;

    private void unfollow(User user) {
        showLoading(context);
        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // callbacks can change views.
        CommonUtils.addDisposable(context, GlanceApplication.getInstance().getApiService().unfollow(user.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new ApiObserver<CommonRsp<Map<String, Integer>>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading(context);
                // unfollow is only reached from the dialog's OK button, so the dialog exists here
                // and is closed after success or failure.
                dialog.dismiss();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, Integer>> commRsp) {
                if (commRsp.getCode() == 0) {
                    // The server returns the new follow state under the "follow" key. It is
                    // written into the same User object that the row holds, so the
                    // notifyDataSetChanged that follows redraws the button.
                    int follow = (int) commRsp.getData().get("follow");
                    user.setFollow(follow);
                    notifyDataSetChanged();
                    GlanceApplication.getEventBus().post(new FollowedUserChange());
                    GlanceApplication.getEventBus().post(new DisplayNameChange(user.getFollow(), user.getUid()));
                }
            }

            // Left empty, so messages passed to showToast are not displayed for this call.
            @Override
            public void showToast(String msg) {

            }
        }));
    }


    public void setSelectedUsers(ArrayList<User> users) {
        // The adapter keeps its own list and copies entries in, so later changes to the caller's
        // list do not reach it; null or empty leaves nothing selected.
        this.selectedUsers.clear();
        if (CommonUtils.isNotEmpty(users)) {
            this.selectedUsers.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void setUsers(List<User> users) {
        // Null and empty input both end in an empty list and a refresh.
        if (users != null && !users.isEmpty()) {
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        } else {
            this.users.clear();
            notifyDataSetChanged();
        }
    }

    public void setSelectMode(int selectionMode, ArrayList<User> users) {
        this.selectionMode = selectionMode;
        // Setting the mode also replaces the selection and redraws every row.
        setSelectedUsers(users);
    }

    private void showUnfollowDialog(User user) {
        if (dialog == null) {
            // The cast requires the adapter to be built with an Activity as its context.
            dialog = new ConfirmDlg((Activity) context);
        }
        dialog.setDescText(context.getString(R.string.confim_unfollow));
        dialog.setOkText(context.getString(R.string.ok));
        // The listener is replaced on each call, so OK always unfollows the user most recently
        // asked about.
        dialog.setOkClickListener((v) -> unfollow(user));
        dialog.show();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void addUsers(List<User> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerListeners holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    class CountryCodeViewHolder extends RecyclerListeners implements View.OnClickListener {

        @BindView(R.id.user_head)
        FCHeadImageView userHead;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.signature_text)
        TextView signatureText;
        @BindView(R.id.follow_btn)
        IconTextBtn followBtn;
        @BindView(R.id.display_name)
        TextView displayName;
        @BindView(R.id.selected_icon)
        ImageView selectedIcon;
        User user;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            // Keeps the row's User so that the click handlers act on it.
            user = users.get(position);

            PictureService.displayImageSized(user.getAvatar_url(), userHead, dpToPx(50.0F), dpToPx(50.0F));
            // Rows are recycled, so each bind first puts both lines back to their default
            // visibility.
            displayName.setVisibility(View.GONE);
            signatureText.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(keyword)) {
                name.setText(ToastUtils.nullToEmpty(user.getDisplayNameOrNickName()));
            } else {
                // The match is case-sensitive, and replace marks every occurrence; for example the
                // keyword "an" in "annie" becomes a red "an" followed by "nie".
                if (ToastUtils.nullToEmpty(user.getDisplayNameOrNickName()).contains(keyword)) {
                    name.setText(Html.fromHtml(ToastUtils.nullToEmpty(user.getDisplayNameOrNickName()).replace(keyword, "<font color=\"#FF4E4E\">" + keyword + "</font>")));
                } else {
                    // the match is in the real nickname, shown in place of the signature
                    name.setText(ToastUtils.nullToEmpty(user.getDisplayNameOrNickName()));
                    // The real nickname is shown through the nick_name_is string with the keyword
                    // marked in red, and this line takes the place of the signature line.
                    displayName.setText(Html.fromHtml(context.getString(R.string.nick_name_is, ToastUtils.nullToEmpty(user.getRealNick_name()).replace(keyword, "<font color=\"#FF4E4E\">" + keyword + "</font>"))));
                    displayName.setVisibility(View.VISIBLE);
                    signatureText.setVisibility(View.GONE);
                }
            }

            // Constellation and age section are joined by one space; the text is set even when the
            // line is hidden.
            signatureText.setText(user.getConstellation() + " " + user.getAge_section());
            signatureText.setCompoundDrawablesWithIntrinsicBounds(user.isMale() ? R.drawable.ic_user_male_small : R.drawable.ic_user_female_small, 0, 0, 0);

            // Reset so that an icon left over from a recycled row does not show outside select
            // mode.
            selectedIcon.setVisibility(View.GONE);
            // The follow button is hidden for the current user's own row, when followHidden is
            // set, and in select mode; in select mode the icon appears selected when selectedUsers
            // contains the user.
            if (user.getUid() == GlanceApplication.getInstance().getUid() || followHidden || isSelectMode()) {
                followBtn.setVisibility(View.GONE);
                if (isSelectMode()) {
                    selectedIcon.setVisibility(View.VISIBLE);
                    selectedIcon.setSelected(selectedUsers.contains(user));
                }
            } else {
                followBtn.setVisibility(View.VISIBLE);
                // Matched is checked before buddy, so a user who is both shows the matched style.
                if (user.isMatched()) {
                    followBtn.setIconRes(R.drawable.ic_profile_tool_matched);
                    followBtn.setText(BaseApplication.getInstance().getString(R.string.matched_eatch_other));
                    followBtn.setTextColor(getColor(R.color.c7c7c7));
                    followBtn.setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6f6, dpToPx(20.0F)));
                } else if (user.isBuddyOfMe()) {
                    followBtn.setIconRes(R.drawable.ic_profile_tool_followed);
                    followBtn.setText(BaseApplication.getInstance().getString(R.string.followed));
                    followBtn.setTextColor(getColor(R.color.c7c7c7));
                    followBtn.setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6f6, dpToPx(20.0F)));
                } else {
                    followBtn.setIconRes(R.drawable.ic_user_follow);
                    followBtn.setText(BaseApplication.getInstance().getString(R.string.follow));
                    followBtn.setTextColor(getColor(R.color.b1a));
                    followBtn.setBackground(CommonUtils.createStrokeDrawable(R.color.c7c7c7, dpToPx(0.5f), dpToPx(20.0F)));
                }
                // The lambda reads the holder's user field at click time, which is the user from
                // the latest bind.
                followBtn.setOnClickListener(v -> followUser(user));
            }
        }

        @Override
        public void onClick(View v) {
            // Without an item click listener the click does nothing at all, not even a change of
            // selection.
            if (onItemClickListener == null) return;
            if (isSelectMode()) {
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                } else {
                    // In single mode the list is cleared before the add, so it holds at most one
                    // user; clicking the selected user again removes it in both modes.
                    if (selectionMode == SELECT_MODE_SINGLE) {
                        selectedUsers.clear();
                    }
                    selectedUsers.add(user);
                }
                // Every row is redrawn so that the selection icons agree with selectedUsers, and
                // listeners on the event bus are told that the count may have changed.
                notifyDataSetChanged();
                GlanceApplication.getEventBus().post(new SelectedUserCountChange());
            }
            // The listener is called in every mode, after any change of selection.
            onItemClickListener.onItemClick(getAdapterPosition(), user);
        }
    }

    public void followUser(User user) {
        // Users the current user already follows get a confirmation before unfollow. Any other
        // user is followed at once, without a dialog.
        if (user.isBuddyOfMe()) {
            showUnfollowDialog(user);
        } else {
            showLoading(context);
            CommonUtils.addDisposable(context, GlanceApplication.getInstance().getApiService().follow(user.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new ApiObserver<CommonRsp<Map<String, Integer>>>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading(context);
                }

                @Override
                public void onSuccess(CommonRsp<Map<String, Integer>> commRsp) {
                    if (commRsp.getCode() == 0) {
                        int follow = (int) commRsp.getData().get("follow");
                        user.setFollow(follow);
                        notifyDataSetChanged();
                        // A follow posts only DisplayNameChange, while an unfollow also posts
                        // FollowedUserChange.
                        GlanceApplication.getEventBus().post(new DisplayNameChange(user.getFollow(), user.getUid()));
                    }
                }

                @Override
                public void showToast(String msg) {
                }
            }));
        }
    }

    /**
     * Applies an outside change to every user shown and redraws only when at least one of them was
     * changed.
     */
    public void onDisplayNameChange(DisplayNameChange displayNameChange) {
        boolean contains = false;
        for (User user : users) {
            // For type 0, User.updateDisplayNameChange decides whether the uid matches and reports
            // whether it applied the new name.
            if (displayNameChange.changeType == 0) {
                if (user.updateDisplayNameChange(displayNameChange.uid, displayNameChange.newDisplayName)) {
                    contains = true;
                }
            } else if (displayNameChange.changeType == 1) {
                if (user.getUid() == displayNameChange.uid) {
                    user.setFollow(displayNameChange.follow);
                    contains = true;
                }
            }
        }
        if (contains) {
            notifyDataSetChanged();
        }
    }

}
