/*
 * Shows room members in a RecyclerView, with one row layout for every item and the constructor's
 * mode choosing the extra views a row shows: an invite button, a contribution value with a rank,
 * or neither. setMembers and addMembers fill the shared members list and refresh the list; each
 * holder's bind reads that list by position and fills the avatar, the name with keyword
 * highlighting, and a relation label. Avatar taps and invites go out as event bus posts, row
 * clicks go to the item click listener, and applyDisplayNameChange updates member users from name
 * or follow events before refreshing.
 */
package com.veltetro.flash.live.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.adapter.BaseAdapter;
import com.veltetro.base.adapter.RecyclerListeners;
import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.flash.R;
import com.veltetro.flash.data.RoomMember;
import com.veltetro.flash.data.event.DisplayNameChange;
import com.veltetro.flash.data.event.InviteToChatEvent;
import com.veltetro.flash.data.event.SelectedUserCountChange;
import com.veltetro.flash.data.event.ShowUserPanel;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for room members. Rows follow the mode passed to this adapter's constructor; the
 * static displayMode only holds the mode of the most recently constructed adapter.
 */
public class LiveRoomUserAdapter extends BaseAdapter {
    /**
     * Row modes for the constructor; any other value hides the invite button, the contribution
     * value and the rank.
     */
    public static final int STYLE_INVITE = 1;
    public static final int STYLE_CONTRIBUTION_CURRENT = 2;
    public static final int STYLE_CONTRIBUTION_HISTORY = 3;

    private List<RoomMember> members = new ArrayList<>();
    /**
     * With an empty keyword, bind shows names unchanged; otherwise the matched text is shown in
     * red.
     */
    private String keyword = "";
    private FcCommonDlg dialog;
    LayoutInflater inflater;
    public static int displayMode;
    private final int rowMode;

    /**
     * -2 and 1 both count as select mode; only mode 1 limits the selection to one member.
     */
    private int selectMode = -1;
    public boolean isSelectMode () {return selectMode == -2 || selectMode == 1;}
    private ArrayList<RoomMember> selectedMembers = new ArrayList<>();

    /**
     * The same value goes to the static field shared by all instances and to rowMode, which this
     * instance's holders read.
     */
    public LiveRoomUserAdapter(Context context, RecyclerView recyclerView, int displayMode) {
        super(context, recyclerView);
        inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
        this.rowMode = displayMode;
    }

    /**
     * A null or empty list clears the rows; otherwise the elements are copied into this adapter's
     * own list, so later changes to the caller's list are not seen.
     */
    public void setMembers(List<RoomMember> members) {
        if (members != null && !members.isEmpty()) {
            this.members.clear();
            this.members.addAll(members);
            notifyDataSetChanged();
        } else {
            this.members.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current rows and redraws the whole list; a null list throws from addAll.
     */
    public void addMembers(List<RoomMember> members) {
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerListeners holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    public RecyclerListeners onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the view type; the mode decides which of its
        // views show.
        View view = inflater.inflate(R.layout.list_item_room_user, parent, false);
        RecyclerListeners holder = new CountryCodeViewHolder(view);
        return holder;
    }

    class CountryCodeViewHolder extends RecyclerListeners implements View.OnClickListener{

        @BindView(R.id.user_head)
        FCHeadImageView userHead;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.relation)
        TextView relation;
        @BindView(R.id.invite_btn)
        TextView inviteBtn;
        @BindView(R.id.contribute_value)
        TextView contributeValue;
        @BindView(R.id.rank)
        TextView rank;
        /**
         * Visibility is set once here from rowMode, which is final, so a holder never changes mode
         * after creation.
         */
        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            inviteBtn.setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6fa, dpToPx(20.0F)));
            if (rowMode == STYLE_INVITE) {
                inviteBtn.setVisibility(View.VISIBLE);
                contributeValue.setVisibility(View.GONE);
                // The listener reads the holder's member field when clicked, so it invites
                // whichever member was bound to this holder last.
                inviteBtn.setOnClickListener(v-> inviteMember(member));
                rank.setVisibility(View.GONE);
            } else if (rowMode == STYLE_CONTRIBUTION_CURRENT || rowMode == STYLE_CONTRIBUTION_HISTORY) {
                inviteBtn.setVisibility(View.GONE);
                contributeValue.setVisibility(View.VISIBLE);
                rank.setVisibility(View.VISIBLE);
            } else {
                inviteBtn.setVisibility(View.GONE);
                contributeValue.setVisibility(View.GONE);
                rank.setVisibility(View.GONE);
            }
        }

        RoomMember member;

        @Override
        public void bind(int pos) {
            // Each bind replaces the member and the avatar click listener, since recycled holders
            // move between positions.
            member = members.get(pos);
            userHead.setOnClickListener(v-> GlanceApplication.getEventBus().post(new ShowUserPanel(member.getUid())));
            PictureService.displayImageSized(member.getAvatar_url(), userHead, dpToPx(50.0F), dpToPx(50.0F));
            if (TextUtils.isEmpty(keyword)) {
                name.setText(ToastUtils.safeText(member.getNick_name()));
            } else {
                if (ToastUtils.safeText(member.getNick_name()).contains(keyword)) {
                    // replaceAll reads the keyword as a regular expression, and every match is
                    // wrapped in a red font tag before Html.fromHtml turns the markup into styled
                    // text.
                    name.setText(Html.fromHtml(ToastUtils.safeText(member.getNick_name()).replaceAll(keyword, "<font color=\"#FF4E4E\">" + keyword + "</font>")));
                } else {
                    name.setText(ToastUtils.safeText(member.getNick_name()));
                }
            }
            // The current user's own row never shows a relation label, except in history mode,
            // which sets it again below.
            if (member.getUid() == GlanceApplication.getInstance().getUid()) {
                relation.setVisibility(View.GONE);
            } else {
                relation.setVisibility(View.VISIBLE);
                if (member.getUser() != null) {
                    // Checks run in a fixed order: matched, then followed by me, then following
                    // me, then stranger; the two follow strings get a male or female pronoun from
                    // isMale.
                    if (member.getUser().isMatched()) {
                        relation.setText(BaseApplication.getInstance().getString(R.string.matched_eatch_other));
                    } else if (member.getUser().isBuddyOfMe()) {
                        relation.setText(BaseApplication.getInstance().getString(R.string.followed_him, member.getUser().isMale() ? "他" : "她"));
                    } else if (member.getUser().isMeItBuddy()) {
                        relation.setText(BaseApplication.getInstance().getString(R.string.followed_me, member.getUser().isMale() ? "他" : "她"));
                    } else {
                        relation.setText(BaseApplication.getInstance().getString(R.string.stranger));
                    }
                } else {
                    relation.setVisibility(View.GONE);
                }
            }
            setOnItemClickListener(this);
            if (rowMode == STYLE_INVITE) {
                // The current user's own row hides the invite button so nobody can invite
                // themselves.
                if (GlanceApplication.getInstance().getUid() == member.getUid()) {
                    inviteBtn.setVisibility(View.GONE);
                } else {
                    inviteBtn.setVisibility(View.VISIBLE);
                }
            } else if(rowMode == STYLE_CONTRIBUTION_CURRENT) {
                contributeValue.setText(member.getContributionStr());
                // Rank is the one-based position, so position 0 shows 1; positions 0 to 2 (ranks 1
                // to 3) get one color and rank 4 onward gets another.
                rank.setText((pos + 1) + "");
                if (pos > 2) {
                    rank.setTextColor(getColor(R.color.c_5A5ADA));
                } else {
                    rank.setTextColor(getColor(R.color.b3));
                }
            } else if (rowMode == STYLE_CONTRIBUTION_HISTORY) {
                contributeValue.setText("收获" + member.getChat_contribution() + "钻");
                rank.setText((pos + 1) + "");
                if (pos > 2) {
                    rank.setTextColor(getColor(R.color.c_5A5ADA));
                } else {
                    rank.setTextColor(getColor(R.color.b3));
                }
                // History rows always show the relation view, now holding the connection duration
                // instead of the relationship.
                relation.setVisibility(View.VISIBLE);
                relation.setText("连线" + member.getDurationStr());
            }
        }

        @Override
        public void onClick(View v) {
            // Without an item click listener the click does nothing, including no change to the
            // selection.
            if (onItemClickListener != null) {
                if (isSelectMode()) {
                    // A second click on a selected member removes it; in mode 1 picking a new
                    // member first clears the old one.
                    if (selectedMembers.contains(member)) {
                        selectedMembers.remove(member);
                    } else {
                        // mode 1 allows only one selected member
                        if (selectMode == 1) selectedMembers.clear();
                        selectedMembers.add(member);
                    }
                    // The whole list is redrawn and a count-change event is posted so other views
                    // can read the new selection size.
                    notifyDataSetChanged();
                    GlanceApplication.getEventBus().post(new SelectedUserCountChange());
                }
                // The listener gets the holder's current adapter position and member whether or
                // not select mode changed the selection.
                onItemClickListener.onItemClick(getAdapterPosition(), member);
            }
        }
    }

    private void inviteMember(RoomMember member) {
        GlanceApplication.getEventBus().post(new InviteToChatEvent(member));
    }

    /**
     * Members without a user are skipped, as bind shows them. Type 0 refreshes only if some user
     * reported a name change; type 1 only if a member has that uid.
     */
    public void applyDisplayNameChange(DisplayNameChange event) {
        boolean refresh = false;
        for (RoomMember member :members) {
            if (member.getUser() == null) {
                continue;
            }
            if (event.changeType == 0) {
                if (member.getUser().updateDisplayNameChange(event.uid, event.newDisplayName)) {
                    refresh = true;
                }
            } else if (event.changeType == 1) {
                if (member.getUser().getUid() == event.uid) {
                    member.getUser().setFollow(event.follow);
                    refresh = true;
                }
            }
        }
        if (refresh) {
            notifyDataSetChanged();
        }
    }

}
