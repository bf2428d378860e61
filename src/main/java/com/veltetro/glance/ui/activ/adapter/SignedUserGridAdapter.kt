/*
 * Keeps its own list of User rows, which setUsers replaces (null or empty clears it) and addUsers
 * appends to; each change is followed by a full redraw. A GridViewHolder binds the photo, nick
 * name and fromWhere text of its row. It remembers the bound position, so a click reports that
 * index and the User stored there.
 */
package com.veltetro.glance.ui.activ.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.R
import com.veltetro.glance.data.User
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

/**
 * Two-column grid of the users of an activity: photo, nick name and where they come from; a tap
 * reports the User.
 */
class SignedUserGridAdapter(context: Context) : BaseRecyclerAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val users = arrayListOf<User>()

    fun setUsers(list: List<User>?) {
        users.clear()
        if (!list.isNullOrEmpty()) users.addAll(list)
        notifyDataSetChanged()
    }

    fun addUsers(list: List<User>?) {
        // A null or empty page returns before any redraw, leaving the list as it was.
        if (list.isNullOrEmpty()) return
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return GridViewHolder(inflater.inflate(R.layout.list_item_signed_user_grid, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int = users.size

    inner class GridViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position = 0

        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            // Saved because onClick gets no position of its own; it looks the user up again at
            // this index.
            this.position = position
            val user = users[position]
            // 160 dp converted to pixels and requested as a square size for the photo.
            val size = dpToPx(160f)
            PictureService.displayImageSized(user.avatar_url, itemView.findViewById<FCImageView>(R.id.user_head), size, size)
            itemView.findViewById<TextView>(R.id.user_name).text = user.nick_name
            itemView.findViewById<TextView>(R.id.user_desc).text = user.fromWhere()
        }

        override fun onClick(v: View) {
            listener?.onItemClick2(position, users[position])
        }
    }
}
