/*
 * Lays out up to five video tiles for a live room: the first uid in memberUids fills the
 * container, later ones stack as small tiles down the right edge, and uid -1 stands for an
 * apply-to-connect tile kept last. memberUids holds the order and itemViews maps each uid to its
 * tile; addMember, removeMember and updateMembers change both and then rebuild layout params for
 * every position. Picture-in-picture mode hides the small tiles except the local user's, which
 * moves into a fixed bottom-right box. The room passed to setRoom feeds the getters and the pip
 * margins, and updateMembers needs it set.
 */
package com.veltetro.flash.live.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.data.Room;
import com.veltetro.flash.data.RoomChatApply;
import com.veltetro.flash.data.RoomMember;
import com.veltetro.flash.data.SkillData;
import com.veltetro.glance.GlanceApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.ScreenUtils;

public class VideoGridContainer extends RelativeLayout {
    /**
     * Keyed by uid, including -1 for the apply tile; the code keeps the same uids here as in
     * memberUids.
     */
    private SparseArray<UserVideoItemView> itemViews = new SparseArray<>(5);
    private List<Integer> memberUids = new ArrayList<>(5);
    private Room room;
    /**
     * Small tile size and the top offset of the first small tile, all computed once in initView.
     */
    private int itemHeight;
    private int itemWidth;
    private int itemGap;
    private boolean pipMode = false;

    public VideoGridContainer(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        calculateItemSize();
        setBackgroundResource(R.color.black);
        LayoutInflater inflater = LayoutInflater.from(context);
    }

    private RelativeLayout.LayoutParams[] createLayoutParams(int itemCount) {
        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[itemCount];
        for (int i = 0; i < itemCount; i++) {
            if (i == 0) {
                // Position 0 always fills the whole container, so whichever uid is first becomes
                // the main video.
                params[0] = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params[0].addRule(ALIGN_PARENT_TOP, TRUE);
                params[0].addRule(ALIGN_PARENT_LEFT, TRUE);
            } else if(pipMode && memberUids.get(i) == GlanceApplication.getInstance().getUcode()){//如果画中画模式且是自己，直接改布局
                params[i] = pipLayoutParams(null);
            } else {
                params[i] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                params[i].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params[i].addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // Small tiles stack downward: position 1 sits itemGap (82dp) from the top,
                // position 2 at 82dp plus itemHeight plus 8dp, and so on.
                params[i].topMargin = itemGap + (itemHeight + DensityUtils.dp2px(getContext(), 8.0F)) * (i - 1);
                params[i].rightMargin = DensityUtils.dp2px(getContext(), 12.0F);
            }
        }
        return params;
    }

    private void calculateItemSize() {
        // small items keep a 110:125 width to height ratio
        float heightMax = (float)ScreenUtils.getScreenHeight() * 0.293f;

        // Example: a 1080px wide screen at density 3 gives (1080 - 564) / 4 = 129, then 129 * 110
        // / 125 = 113.52.
        float wSmall = ((float)ScreenUtils.getScreenWidth() - DensityUtils.dp2px(getContext(), 188.0F))/ 4;
        float hSmall = wSmall * (110)/125;

        // If the smaller side would exceed about 29.3% of the screen height, that cap becomes the
        // width and the height is scaled up by 125/110.
        if (hSmall > heightMax) {
            itemWidth = Float.valueOf(heightMax).intValue();
            itemHeight = Float.valueOf( heightMax * 125 / 110).intValue();
        } else {
            itemWidth = Float.valueOf(hSmall).intValue();
            // In the example the tile ends up 113px wide and 129px tall.
            itemHeight = Float.valueOf(wSmall).intValue();
        }

        Logger.d("VideoGridContainer","mSmallItemWidth:"+itemWidth+",mSmallItemHeight:"+itemHeight);
        itemGap = DensityUtils.dp2px(getContext(), 82.0F);
    }

    private void removeItem(int uid) {
        // Removal uses Integer.valueOf so the uid is removed as a value, not as a list index.
        memberUids.remove(Integer.valueOf(uid));
        removeView(itemViews.get(uid));
        itemViews.remove(uid);
        relayoutItems();
    }

    /**
     * Passes no view to the RTC engine, the local one for the current user's code and a remote
     * canvas otherwise.
     */
    protected void enableVideoFor(int uid) {
        if (uid == GlanceApplication.getInstance().getUcode()) {
            FlashApplication.getInstance().getRtcEngine().setupLocalVideo(null);
        } else {
            FlashApplication.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    public UserVideoItemView getApplyBtn () {
        // Returns null when no apply tile is currently shown.
        if (memberUids.contains(-1)) return itemViews.get(-1);
        return null;
    }

    public UserVideoItemView getFirstItemView () {
        if (!memberUids.isEmpty()) return itemViews.get(memberUids.get(0));
        return null;
    }
    
    public RoomChatApply getMyChatApply() {
        if (room != null) return room.getMyChatApply();
        return null;
    }

    public long getRoomId () {
        if (room != null) return room.getId();
        // Returns 0 when no room has been set.
        return 0;
    }

    public SkillData getRoomSkill() {
        return room != null ? room.getSkill() : null;
    }

    public int getSmallItemViewHolderWidth() {
        // The small tile width plus 24dp.
        return itemWidth + DensityUtils.dp2px(getContext(), 24.0F);
    }

    public String getVipSeatPrice() {
        return room != null ? room.getVipSeatPrice() : "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setRoom(Room room) {
        this.room = room;
    }
    /**
     * 添加用户
     * @param uid
     * @param surfaceView
     */

    public void addMember(int uid, SurfaceView surfaceView, RoomMember member) {

        // A uid already shown only gets its surface and member rebound, with no relayout.
        if(memberUids.contains(uid)){
            itemViews.get(uid).bindSurfaceAndMember(surfaceView, member);
            return;
        }

        // With five tiles, a new uid gets in only by replacing a trailing apply tile; adding -1 or
        // adding to five real members is ignored.
        if (memberUids.size() == 5) {
            if (uid == -1 || memberUids.get(memberUids.size() - 1) != -1){
                return;
            }
        }
        if (memberUids.isEmpty() || uid == -1) {//正常添加用户
            memberUids.add(uid);
            itemViews.append(uid, createItemView(surfaceView, uid, member));
        } else if (memberUids.get(memberUids.size() - 1) == -1) {//有一个申请连线按钮，需要排在最后
            // Example: [a, b, c, d, -1] plus e becomes [a, b, c, d, e, -1]; six entries then drop
            // the apply tile, leaving five members.
            memberUids.add(memberUids.size() - 1, uid);
            itemViews.append(uid, createItemView(surfaceView, uid, member));
            if(memberUids.size() > 5) removeItem(-1);//超出最多连线数，申请连线按钮删除
        }else {
            memberUids.add(uid);
            itemViews.append(uid, createItemView(surfaceView, uid, member));
        }
        relayoutItems();
    }

    public void setSmallItemsVisible(boolean visible) {
        // Position 0 is skipped so the main video stays visible.
        for (int i = 0; i < memberUids.size(); i++) {

            if (i == 0)
                continue;

            int uid = memberUids.get(i);
            itemViews.get(uid).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void relayoutItems() {
        layoutItems(memberUids.size());
    }

    public boolean isPipMode() {
        return pipMode;
    }

    /**
     * Lays out the first h positions of memberUids, so h must not exceed its size.
     */
    private void layoutItems(int h) {

        RelativeLayout.LayoutParams[] params = createLayoutParams(h);
        for (int i = 0; i < h; i++) {
            int uid = memberUids.get(i);
            UserVideoItemView itemView = itemViews.get(uid);
            if (pipMode) {
                // In pip mode tiles are only hidden here, never shown, so position 0 and the local
                // user keep their current visibility.
                if (i != 0 && uid != GlanceApplication.getInstance().getUcode())
                    itemView.setVisibility(View.GONE);
            }else {
                itemView.updateSelfView();
                itemView.setVisibility(View.VISIBLE);
            }
            // New tiles are added with their params; tiles already attached only get new params,
            // which keeps the child order.
            if (indexOfChild(itemView) < 0) {
                addView(itemView, params[i]);
            } else {
                itemView.setLayoutParams(params[i]);
            }
        }
    }

    public void refreshApplyBtn() {
        if (memberUids.contains(-1)) {
            itemViews.get(-1).updateApplyState();
        }
    }

    /**
     * Drops tiles whose uids are not in membersData, then rebuilds the order from membersData and
     * re-adds the apply tile when there is room.
     */
    public void updateMembers(List<RoomMember> membersData) {
        for (Integer uid : memberUids) {
            RoomMember member = new RoomMember();
            member.setUcode(uid + "");
            // Membership is tested with a placeholder RoomMember carrying only the uid as its
            // code, so the match depends on RoomMember's equality.
            if (!membersData.contains(member)) {
                removeView(itemViews.get(uid));
                itemViews.remove(uid);
                enableVideoFor(uid);
            }
        }
        //更新membersId
        memberUids.clear();
        for (RoomMember member: membersData) {
            int uid = member.getUCodeInt();
            memberUids.add(uid);
            if(itemViews.get(uid) == null){
                // Existing tiles are reused with a fresh member and no surface; new uids get a
                // tile without a surface.
                itemViews.append(uid, createItemView(null,uid,member));
            }else {
                itemViews.get(uid).bindSurfaceAndMember(null,member);
            }
        }
        // Throws if no room has been set; the apply tile appears for the room owner or for viewers
        // who are not in the chat list.
        if (memberUids.size() < 5 && (room.isMine() || !room.isMeInChatList())) {
            memberUids.add(-1);
            //创建，申请连线按钮
            itemViews.append(-1,createItemView(null,  -1, null));
        }

        relayoutItems();
    }

    private UserVideoItemView createItemView(SurfaceView surfaceView, int uid, RoomMember member){
        UserVideoItemView itemView = new UserVideoItemView(getContext(), uid, member, surfaceView, this);
        // Tiles created during pip mode start hidden unless they are the local user's.
        if (pipMode && uid != GlanceApplication.getInstance().getUcode()) {
            itemView.setVisibility(GONE);
        }
        return itemView;
    }

    public void removeMember(int uid, boolean isGuest) {
        removeItem(uid);
        // After a removal, an apply tile is added back if the list has room and none is shown.
        if (memberUids.size() < 5 && !memberUids.contains(-1)) {
            addMember(-1, null, null);
        }
    }

    public void setPipMode(boolean pipMode) {
        // Returns early when the mode is unchanged, so repeated calls do nothing.
        if (this.pipMode == pipMode) return;
        this.pipMode = pipMode;
        if (pipMode) {
            // Entering pip leaves position 0 alone, moves the local user's small tile into the pip
            // box and hides all others.
            for (int i = 0; i < memberUids.size(); i++) {
                if (i != 0){
                    int uid = memberUids.get(i);
                    UserVideoItemView itemView = itemViews.get(uid);
                    if (uid == GlanceApplication.getInstance().getUcode()) {
                        //改变自己的布局
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)itemView.getLayoutParams();
                        itemView.setLayoutParams(pipLayoutParams(params));
                        itemView.updateSelfView();
                    }else {
                        itemView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Leaving pip relayouts every position, which puts small tiles back in place and makes
            // them visible.
            relayoutItems();
        }
    }

    private RelativeLayout.LayoutParams pipLayoutParams (RelativeLayout.LayoutParams layoutParams) {
        // Fresh params are built for tiles laid out while pip is on; existing params are switched
        // from top to bottom alignment.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        layoutParams.width = DensityUtils.dp2px(getContext(), 114.0F);
        layoutParams.height = DensityUtils.dp2px(getContext(), 129.0F);
        // The bottom margin is 246dp when the current user is in the chat list and 330dp
        // otherwise.
        if (room != null && room.isMeInChatList()) {
            layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 246.0F);
        } else {
            layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 330.0F);
        }
        layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 10.0F);
        return layoutParams;
    }

    public boolean isCreator(String uid) {
        if (room != null) {
            // Compares the given uid string with the creator's code; with no room set every uid
            // counts as the creator.
            return uid.equals(room.getCreator().getUcode());
        }
        return true;
    }

    public boolean isMeInChat () {
        if (room != null) {
            return room.isMeInChatList();
        }
        return false;
    }

    public String indexOfUid (int uid){
        // Returns the position as a string, or "-1" when the uid has no tile.
        return memberUids.indexOf(uid) + "";
    }

    /**
     * 远端说话方
     * @param speakers
     */
    public void onAudioVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        // Null or empty volume reports are ignored.
        if (speakers == null || speakers.length <= 0) return;
        for (IRtcEngineEventHandler.AudioVolumeInfo speaker: speakers) {
            UserVideoItemView view = itemViews.get(speaker.uid);
            // Only tiles whose speaker is not the room creator animate, and only while the volume
            // is above zero; with no room set nothing animates.
            if (view != null && !isCreator(speaker.uid + "")) {
                view.setAudioAnimating(speaker.volume > 0);
            }
        }
    }
}
