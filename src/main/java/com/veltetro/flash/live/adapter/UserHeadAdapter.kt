/*
 * Displays room members as a row of 30dp avatars loaded from each member's avatar URL. setUsers
 * swaps in a new list and redraws it. A tap stores the tapped row in the base adapter's
 * currentPosition, redraws all rows and passes the bind index and member to the click listener.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R
import com.veltetro.flash.data.RoomMember
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

class UserHeadAdapter(context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val users = ArrayList<RoomMember>()

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerListeners {
        val view = inflater.inflate(R.layout.item_user_head, parent, false)
        return UserHeadViewHolder(view)
    }

    fun setUsers(list: List<RoomMember>?) {
        users.clear()
        // Only null is skipped; null and an empty list both leave users empty.
        if (list != null) {
            users.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, i: Int) {
        super.onBindViewHolder(holder, i)
        holder.bind(i)
    }

    inner class UserHeadViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {

        private var position: Int = 0

        lateinit var user: RoomMember

        override fun bind(i: Int) {
            position = i
            user = users[i]
            val url = user.avatar_url
            PictureService.displayImageSized(url, itemView.findViewById<FCImageView>(R.id.user_head), dpToPx(30f), dpToPx(30f))
        }

        /**
         * The listener gets position from the last bind, while the selection uses adapterPosition
         * read at tap time.
         */
        override fun onClick(v: View?) {
            this@UserHeadAdapter.setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, user)
        }

        init {
            setOnItemClickListener(this@UserHeadViewHolder)
        }
    }
}
