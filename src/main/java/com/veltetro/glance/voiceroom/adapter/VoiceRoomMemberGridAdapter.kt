/*
 * Shows room members in a grid, each with an avatar, a nick name and a raised-hand marker. Members
 * live in a private list; every change finds its target by equality through indexOf and then
 * redraws all items with notifyDataSetChanged. Each bind sets the item's width from the screen
 * width, less padding on both sides, and constrains the avatar according to the total member
 * count. Up to three members split one row evenly; four or more use quarter-width columns with
 * inner margins. A click marks the item selected in the base adapter, redraws the list and passes
 * the bound position and member to the listener.
 */
package com.veltetro.glance.voiceroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.CommonUtils
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.R
import com.veltetro.glance.data.RoomMember
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import me.nereo.multi_image_selector.utils.ScreenUtils

class VoiceRoomMemberGridAdapter(context: Context) : BaseRecyclerAdapter() {

    /**
     * List order is display order; lookups match members by equals.
     */
    private val members = ArrayList<RoomMember>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Used both as the requested image size and in the column margin arithmetic.
     */
    val avatarSize = dpToPx(56f)
    /**
     * Subtracted on both sides of the screen width to get the row width.
     */
    val horizontalPadding = dpToPx(42f)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * A match is replaced in place and keeps its slot; a new member is appended at the end. With
     * duplicates, only the first match is replaced.
     */
    fun addOrUpdateMember(member: RoomMember) {
        val index = members.indexOf(member)
        if (index >= 0) {
            members[index] = member
        } else {
            members.add(member)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MemberViewHolder(inflater.inflate(R.layout.voice_room_item_user_audience, parent, false))
    }

    /**
     * Indexes the list directly, so an index out of range throws from ArrayList.
     */
    fun removeMemberAt(index: Int) {
        members.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Does nothing when the member is not in the list.
     */
    fun removeMember(member: RoomMember) {
        val index = members.indexOf(member)
        if (index >= 0) {
            removeMemberAt(index)
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show. A null or empty argument clears the grid.
     */
    fun setMembers(members: MutableList<RoomMember>?) {
        this.members.clear()
        if (members != null && !members.isEmpty()) this.members.addAll(members)
        notifyDataSetChanged()
    }

    /**
     * Unlike addOrUpdateMember, ignores unknown members and skips the redraw when nothing matched.
     */
    fun updateMember(member: RoomMember) {
        val index = members.indexOf(member)
        if (index >= 0) {
            members[index] = member
            notifyDataSetChanged()
        }
    }

    /**
     * Registers itself as the root click listener, so a tap anywhere on the item reaches onClick.
     */
    inner class MemberViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {

        lateinit var user: RoomMember
        /**
         * The position from the last bind, which onClick passes to the listener.
         */
        private var position = 0
        /**
         * Row width is the value of ScreenUtils.getScreenWidth() less horizontalPadding on each side; itemWidth is a
         * truncated quarter of it. For example, 1080 with padding 126 gives rowWidth 828 and
         * itemWidth 207.
         */
        private var rowWidth = ScreenUtils.getScreenWidth() - horizontalPadding * 2
        /**
         * Both widths are computed once, when the holder is created, not on each bind.
         */
        private var itemWidth: Int = ((ScreenUtils.getScreenWidth() - horizontalPadding * 2) / 4f).toInt()
        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            this.position = position
            user = members[position]

            // Requests the avatar as an avatarSize square.
            PictureService.displayImageSized(user.avatar_url, itemView.findViewById<FCImageView>(R.id.user_head), avatarSize, avatarSize)
            val nameText = itemView.findViewById<TextView>(R.id.user_name)
            nameText.text = user.nick_name

            val applyImage = itemView.findViewById<ImageView>(R.id.audience_handsuped)
            // Shown only while hasSendChatApply() is true; otherwise GONE, so it takes no space.
            applyImage.visibility = if (user.hasSendChatApply()) View.VISIBLE else View.GONE

            val headImage = itemView.findViewById<FCImageView>(R.id.user_head)
            val layoutParams = headImage.layoutParams as ConstraintLayout.LayoutParams
            // Holders are recycled, so the margins are reset on each bind; only the four-or-more
            // case sets nonzero ones.
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0

            // Up to three members share the row evenly; more are laid out four per row.
            when (itemCount) {
                // Constraining both sides centres the avatar within a full-row item.
                1 -> {
                    CommonUtils.setWidth(itemView, rowWidth)
                    layoutParams.startToStart = ConstraintSet.PARENT_ID
                    layoutParams.endToEnd = ConstraintSet.PARENT_ID
                }
                2 -> {
                    CommonUtils.setWidth(itemView, rowWidth / 2)
                    layoutParams.startToStart = ConstraintSet.PARENT_ID
                    layoutParams.endToEnd = ConstraintSet.PARENT_ID
                }
                // With exactly three items, position % 3 is the position itself: 0 is pinned to
                // the start, 1 is centred and 2 is pinned to the end.
                3 -> {
                    CommonUtils.setWidth(itemView, rowWidth / 3)
                    when (position % 3) {
                        2 -> {
                            layoutParams.startToStart = ConstraintSet.UNSET
                            layoutParams.endToEnd = ConstraintSet.PARENT_ID
                        }
                        1 -> {
                            layoutParams.startToStart = ConstraintSet.PARENT_ID
                            layoutParams.endToEnd = ConstraintSet.PARENT_ID
                        }
                        else -> {
                            layoutParams.startToStart = ConstraintSet.PARENT_ID
                            layoutParams.endToEnd = ConstraintSet.UNSET
                        }
                    }
                }
                else -> {
                    // position % 4 picks the column. Columns 0 and 3 sit flush at their outer
                    // edge; columns 1 and 2 step inward by a third of the spare width. Example:
                    // itemWidth 207 and avatarSize 168 give (207-168)/3 = 13. Column 1 gets
                    // marginStart 13 and column 2 gets marginEnd 13.
                    CommonUtils.setWidth(itemView, itemWidth)

                    when (position % 4) {
                        3 -> {
                            layoutParams.startToStart = ConstraintSet.UNSET
                            layoutParams.endToEnd = ConstraintSet.PARENT_ID
                            layoutParams.marginStart = 0
                            layoutParams.marginEnd = 0
                        }
                        2 -> {
                            layoutParams.startToStart = ConstraintSet.UNSET
                            layoutParams.endToEnd = ConstraintSet.PARENT_ID
                            layoutParams.marginStart = 0
                            layoutParams.marginEnd = ((itemWidth - avatarSize) / 3f).toInt()
                        }
                        1 -> {
                            layoutParams.startToStart = ConstraintSet.PARENT_ID
                            layoutParams.endToEnd = ConstraintSet.UNSET
                            layoutParams.marginStart = ((itemWidth - avatarSize) / 3f).toInt()
                            layoutParams.marginEnd = 0
                        }
                        else -> {
                            layoutParams.startToStart = ConstraintSet.PARENT_ID
                            layoutParams.endToEnd = ConstraintSet.UNSET
                            layoutParams.marginStart = 0
                            layoutParams.marginEnd = 0
                        }
                    }
                }
            }
        }

        /**
         * Selection uses the holder's current adapterPosition, while the listener gets the
         * position stored at bind. The redraw rebinds every item after the selection changes.
         */
        override fun onClick(v: View?) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            listener?.onItemClick2(position, user)
        }
    }
}
