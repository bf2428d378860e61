/*
 * Holds a list of User rows that setUsers replaces wholesale, clearing it on null or empty input
 * and then redrawing every row. Each HeadViewHolder loads only the avatar, at 28 dp square, into
 * an FCHeadImageView. It records its bound position so a click can report that index and the User
 * stored there.
 */
package com.veltetro.glance.ui.activ.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.R
import com.veltetro.glance.data.User
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCHeadImageView

/**
 * Row of small avatars of the users signed up for an activity; a tap reports the User.
 */
class SignedUserHeadListAdapter(context: Context) : BaseRecyclerAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val users = arrayListOf<User>()

    fun setUsers(list: List<User>?) {
        users.clear()
        // Clearing comes first, so a null or empty list empties the row instead of keeping the
        // previous users.
        if (!list.isNullOrEmpty()) users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return HeadViewHolder(inflater.inflate(R.layout.list_item_signed_user_head, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int = users.size

    inner class HeadViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position = 0

        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            // Kept for onClick, which looks the User up again by this index.
            this.position = position
            val size = dpToPx(28f)
            PictureService.displayImageSized(users[position].avatar_url, itemView.findViewById<FCHeadImageView>(R.id.user_head), size, size)
        }

        override fun onClick(v: View) {
            listener?.onItemClick2(position, users[position])
        }
    }
}
