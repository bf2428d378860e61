/*
 * Backs a RecyclerView of room members. setMembers replaces the backing list and redraws
 * everything, while addMembers appends a page and announces only the inserted range. Each
 * MemberHolder binds the avatar, nick name and selected state of the member at its position. The
 * holder keeps the member it last bound, so a click reports that member together with the holder's
 * current adapter position.
 */
package com.veltetro.glance.trtc.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.R
import com.veltetro.glance.data.RoomMember
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

/**
 * The room members MeetingMemberSelectorActivity offers for an @-mention; a tap hands the member
 * to the item click listener.
 */
class MeetingMemberAtSelector(context: Context) : BaseRecyclerAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val members = ArrayList<RoomMember>()

    fun setMembers(list: List<RoomMember>) {
        members.clear()
        members.addAll(list)
        notifyDataSetChanged()
    }

    fun addMembers(list: List<RoomMember>?) {
        if (list.isNullOrEmpty()) return
        // The size is read before addAll, so the inserted range starts at the old end; for
        // example, 10 members plus 5 more announces positions 10 to 14.
        val start = members.size
        members.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MemberHolder(inflater.inflate(R.layout.at_selector_item, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    inner class MemberHolder(view: View) : BaseViewHolder(view), View.OnClickListener {
        private lateinit var member: RoomMember

        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            member = members[position]
            PictureService.displayImageSized(member.avatar_url, itemView.findViewById<FCImageView>(R.id.user_head), dpToPx(48f), dpToPx(48f))
            itemView.findViewById<TextView>(R.id.user_name).text = member.nick_name
            // Holders are reused, so this is set on every bind; only the row whose position equals
            // the base adapter's selectedPosition is drawn as selected.
            itemView.isSelected = position == selectedPosition
        }

        override fun onClick(v: View) {
            listener?.onItemClick2(adapterPosition, member)
        }
    }
}
