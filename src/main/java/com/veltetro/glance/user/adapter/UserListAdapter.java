/*
 * Drives a RecyclerView list of users with search-keyword highlighting, follow and unfollow
 * actions and an optional single or multiple selection. The users, keyword, selectMode and
 * selectedUsers fields are shared state read by CountryCodeViewHolder on each bind, and the
 * setters that change users or selectedUsers call notifyDataSetChanged so all rows are rebound.
 * Follow-button taps go through toggleFollow: users already followed get a confirm dialog leading
 * to unfollow, others are followed at once, and on success both requests store the server's follow
 * value, redraw and post event-bus events. Row taps in select mode edit selectedUsers and post
 * SelectedUserCountChange before the tap is passed to the listener.
 */
package com.veltetro.glance.user.adapter;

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
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.adapter.LoadMoreAdapter;
import com.veltetro.base.dlg.ConfirmDlg;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.DisplayNameChange;
import com.veltetro.glance.data.event.FollowedUserChange;
import com.veltetro.glance.data.event.SelectedUserCountChange;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import app.util.CommonUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class UserListAdapter extends LoadMoreAdapter {
    private List<User> users = new ArrayList<>();
    private String keyword = "";
    private boolean hideFollowBtn;
    // -1 不可选，1 单选，-2 多选
    private int selectMode = -1;
    /**
     * Membership is tested with contains and remove, so a user counts as selected by User.equals;
     * getSelectedUsers hands out this same list, not a copy.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();
   LayoutInflater inflater;
   Context context;
   /**
    * Created on the first unfollow tap and reused afterwards; it is dismissed when an unfollow
    * request ends and when the adapter leaves its RecyclerView.
    */
   private ConfirmDlg unfollowDlg;

    public UserListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Appends after the current rows and rebinds every row; a null list throws
     * NullPointerException from addAll.
     */
    public void addUsers(List<User> list) {
        users.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<User> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * 关注/取消关注用户
     */
    public void toggleFollow(final User user) {
        // A user already followed is not unfollowed directly: the tap only opens the confirm
        // dialog, and unfollow runs from its OK button.
        if (user.isBuddyOfMe()) {
            showUnfollowConfirm(user);
        } else {
            showLoading(this.context);
            // The request runs on the io scheduler and its callbacks arrive on the main thread, so
            // the observer can touch the user, the adapter and the loading indicator directly.
            Observable<CommonRsp<Map<String, Integer>>> observable = GlanceApplication.getInstance().getApiService().followUser(user.getUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io());
            ResponseObserver<CommonRsp<Map<String, Integer>>> handleFollowRsp = new ResponseObserver<CommonRsp<Map<String, Integer>>>() {
                @Override
                public void onSuccess(CommonRsp<Map<String, Integer>> response) {
                    // Only code 0 counts as success; the server's "follow" value replaces the
                    // user's follow state, so the button redrawn by bindData shows what the server
                    // returned.
                    if (response.getCode() == 0) {
                        int followStatus = response.getData().get("follow");
                        user.setFollow(followStatus);
                        notifyDataSetChanged();
                        GlanceApplication.getEventBus().post(new DisplayNameChange(user.getFollow(), user.getUid()));
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // Hides the loading indicator shown before the request once the request ends.
                    hideLoading(context);
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                }
            };
            observable.subscribeWith(handleFollowRsp);
            addDisposable(context, (Disposable) handleFollowRsp);
        }
    }

    /**
     * 取消关注
     */
    private void unfollow(User user) {
        showLoading(this.context);
        Observable<CommonRsp<Map<String, Integer>>> observable = GlanceApplication.getInstance().getApiService().unfollowUser(user.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        ResponseObserver<CommonRsp<Map<String, Integer>>> handleFollowRsp = new ResponseObserver<CommonRsp<Map<String, Integer>>>() {
            @Override
            public void onSuccess(CommonRsp<Map<String, Integer>> response) {
                if (response.getCode() == 0) {
                    int followStatus = response.getData().get("follow");
                    user.setFollow(followStatus);
                    notifyDataSetChanged();
                    // Unlike a follow, an unfollow also posts FollowedUserChange, besides the
                    // DisplayNameChange both paths post.
                    GlanceApplication.getEventBus().post(new FollowedUserChange());
                    GlanceApplication.getEventBus().post(new DisplayNameChange(user.getFollow(), user.getUid()));
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                hideLoading(context);
                // The confirm dialog stays open while the request runs and is closed here;
                // unfollowDlg is non-null because unfollow is reached only through the dialog set
                // up in showUnfollowConfirm.
                unfollowDlg.dismiss();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        };
        observable.subscribeWith(handleFollowRsp);
        addDisposable(context, (Disposable) handleFollowRsp);
    }

    private void showUnfollowConfirm(User user) {
        if (unfollowDlg == null) {
            // The cast requires the context given to the constructor to be an Activity; otherwise
            // the first unfollow tap throws ClassCastException.
            unfollowDlg = new ConfirmDlg((Activity)context);
        }
        unfollowDlg.setDescText(context.getString(R.string.confim_unfollow));
        unfollowDlg.setOkText(context.getString(R.string.ok));
        // The OK listener is replaced on each call so it captures the user just tapped rather than
        // one from an earlier dialog.
        unfollowDlg.setOkClickListener(v -> {
            onConfirmUnfollow(user, v);
        });
        unfollowDlg.show();
    }


    private void onConfirmUnfollow(User user, View v) {
        unfollow(user);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_user, parent, false);
        return new CountryCodeViewHolder(view);
    }

    public void setUsers(List<User> list) {
        // Null or empty input just empties the list, so setUsers(null) clears the rows instead of
        // throwing.
        if (list == null || list.isEmpty()) {
            users.clear();
            notifyDataSetChanged();
            return;
        }
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        // Only 1 (single) and -2 (multiple) count as selecting; -1 and any other value do not.
        return selectMode == -2 || selectMode == 1;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectMode(int selectMode, ArrayList<User> selectedUsers) {
        this.selectMode = selectMode;
        // Also replaces the selection and rebinds every row, since bindData chooses between follow
        // button and selection icon by mode.
        setSelectedUsers(selectedUsers);
    }

    public void setSelectedUsers(ArrayList<User> selectedUsers) {
        this.selectedUsers.clear();
        // The caller's items are copied into the adapter's own list; the caller's list object
        // itself is not kept.
        if (CommonUtils.isNotEmpty(selectedUsers)) {
            this.selectedUsers.addAll(selectedUsers);
        }
        notifyDataSetChanged();
    }

    /**
     * Type 0 updates the display name of users whose uid matches and redraws only if one changed.
     * Type 1 applies change.follow to the users whose uid matches and redraws if there is one.
     * Other types do nothing.
     */
    public void onDisplayNameChange(DisplayNameChange change) {
        boolean nameChange = false;
        for (User user : users) {
            if (change.changeType == 0) {
                // updateDisplayNameChange compares uids itself and reports whether it changed
                // anything, so unrelated events cause no redraw.
                if (user.updateDisplayNameChange(change.uid, change.newDisplayName)) {
                    nameChange = true;
                }
            } else if (change.changeType == 1 && user.getUid() == change.uid) {
                user.setFollow(change.follow);
                nameChange = true;
            }
        }
        if (nameChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (unfollowDlg != null) {
            unfollowDlg.dismiss();
        }
    }


    class CountryCodeViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(com.veltetro.flash.R.id.user_head)
        FCHeadImageView userHead;
        @BindView(com.veltetro.flash.R.id.name)
        TextView name;
        @BindView(com.veltetro.flash.R.id.signature_text)
        TextView signatureText;
        @BindView(com.veltetro.flash.R.id.follow_btn)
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
        public void bindData(int position) {
            // Holders are recycled, so the user is looked up by position on each bind and kept for
            // the click handlers.
            user = users.get(position);
            PictureService.displayImageSized(user.getAvatar_url(), userHead, dpToPx(50.0f), dpToPx(50.0f));
            // Defaults are reset on each bind because a recycled holder may still show displayName
            // and hide the signature from an earlier keyword row.
            displayName.setVisibility(View.GONE);
            signatureText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(keyword)) {
                name.setText(ToastUtils.formatDisplayText(user.getDisplayNameOrNickName()));
            } else {
                // 高亮显示搜索关键字
                if (ToastUtils.formatDisplayText(user.getDisplayNameOrNickName()).contains(keyword)) {
                    // String.replace wraps every occurrence of the keyword in a red font tag
                    // before Html.fromHtml renders it; for example name "Anna" with keyword "n"
                    // becomes "A<font color=\"#FF4E4E\">n</font><font
                    // color=\"#FF4E4E\">n</font>a".
                    name.setText(Html.fromHtml(ToastUtils.formatDisplayText(user.getDisplayNameOrNickName()).replace(keyword, "<font color=\"#FF4E4E\">" + keyword + "</font>")));
                } else {
                    name.setText(ToastUtils.formatDisplayText(user.getDisplayNameOrNickName()));
                    // When the shown name lacks the keyword, the real nickname is shown on a
                    // second line in place of the signature, highlighted where it contains the
                    // keyword and plain otherwise.
                    displayName.setText(Html.fromHtml(context.getString(R.string.nick_name_is,
                             ToastUtils.formatDisplayText(user.getRealNick_name()).replace(keyword, "<font color=\"#FF4E4E\">" +
                                    keyword + "</font>"))));
                    displayName.setVisibility(View.VISIBLE);
                    signatureText.setVisibility(View.GONE);
                }
            }
            signatureText.setText(user.getConstellation() + " " + user.getAge_section());
            signatureText.setCompoundDrawablesWithIntrinsicBounds(user.isMale() ? R.drawable.ic_user_male_small : R.drawable.ic_user_female_small, 0, 0, 0);
            selectedIcon.setVisibility(View.GONE);
            // The follow button appears only on other users' rows outside select mode; its style
            // is chosen with matched first, then followed, then not followed.
            if (user.getUid() != GlanceApplication.getInstance().getCurrentUid() && !hideFollowBtn && !isSelectMode()) {
                followBtn.setVisibility(View.VISIBLE);
                // A matched user gets the grey style whatever isBuddyOfMe says; the outlined
                // follow style is used only when neither holds.
                if (user.isMatched()) {
                    followBtn.setIconRes(R.drawable.ic_profile_tool_matched);
                    followBtn.setText(BaseApplication.getAppContext().getString(R.string.matched_eatch_other));
                    followBtn.setTextColor(getColorValue(R.color.c7c7c7));
                    followBtn.setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6f6, dpToPx(20.0f)));
                } else if (user.isBuddyOfMe()) {
                    followBtn.setIconRes(R.drawable.ic_profile_tool_followed);
                    followBtn.setText(BaseApplication.getAppContext().getString(R.string.followed));
                    followBtn.setTextColor(getColorValue(R.color.c7c7c7));
                    followBtn.setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6f6, dpToPx(20.0f)));
                } else {
                    followBtn.setIconRes(R.drawable.ic_user_follow);
                    followBtn.setText(BaseApplication.getAppContext().getString(R.string.follow));
                    followBtn.setTextColor(getColorValue(R.color.b1a));
                    followBtn.setBackground(CommonUtils.createStrokeDrawable(R.color.c7c7c7, dpToPx(0.5f), dpToPx(20.0f)));
                }
                // The listener is set on each bind so a tap acts on the user this recycled holder
                // currently holds.
                followBtn.setOnClickListener(v -> {
                    onFollowClick(v);
                });
            } else {
                followBtn.setVisibility(View.GONE);
                if (isSelectMode()) {
                    selectedIcon.setVisibility(View.VISIBLE);
                    // The icon's selected state mirrors whether selectedUsers contains this user,
                    // so the rebind after a tap updates it.
                    selectedIcon.setSelected(selectedUsers.contains(user));
                }
            }
            setRootClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap does nothing at all, including changing the selection.
            if (listener != null) {
                if (isSelectMode()) {
                    if (selectedUsers.contains(user)) {
                        // Tapping a selected user deselects it in both modes. For example with [A]
                        // selected, tapping B gives [B] in single mode because the list is cleared
                        // first, and [A, B] in multiple mode.
                        selectedUsers.remove(user);
                    } else {
                        // 单选模式下只保留一个选中项
                        if (selectMode == 1) {
                            selectedUsers.clear();
                        }
                        selectedUsers.add(user);
                    }
                    // All rows are rebound because in single mode the previously selected row,
                    // wherever it is, must lose its icon.
                    notifyDataSetChanged();
                    GlanceApplication.getEventBus().post(new SelectedUserCountChange());
                }
                // The listener is told of every tap, selecting or not, with the holder's current
                // adapter position and user.
                this.listener.onItemClick2(getAdapterPosition(), user);
            }
        }

        private void onFollowClick(View view) {
            toggleFollow(user);
        }
    }

}
