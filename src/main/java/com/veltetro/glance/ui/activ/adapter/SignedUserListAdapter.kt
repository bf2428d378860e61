/*
 * Unlike the other signed-user adapters, this one stores the list reference it is given instead of
 * copying it into its own list, and assigning users redraws every row through the setter. bindData
 * is only called for positions below getItemCount, which is zero while users is null; that is why
 * forcing users non-null there does not hit an empty adapter.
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
import com.veltetro.pictureservice.view.FCHeadImageView

/**
 * Horizontal list of signed-up users on the activity detail: avatar and nick name; a tap reports
 * the User. Setting users replaces the list.
 */
class SignedUserListAdapter(context: Context) : BaseRecyclerAdapter() {
    private val inflater = LayoutInflater.from(context)

    var users: List<User>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return UserViewHolder(inflater.inflate(R.layout.list_item_signed_user, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    /**
     * A null list counts as zero rows instead of failing.
     */
    override fun getItemCount(): Int = users?.size ?: 0

    inner class UserViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position = 0

        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            // Stored because onClick reads users again at the last bound index.
            this.position = position
            val user = users!![position]
            // 48 dp converted to pixels and requested as a square avatar size.
            val size = dpToPx(48f)
            PictureService.displayImageSized(user.avatar_url, itemView.findViewById<FCHeadImageView>(R.id.user_head), size, size)
            itemView.findViewById<TextView>(R.id.user_name).text = user.nick_name
        }

        override fun onClick(v: View) {
            listener?.onItemClick2(position, users!![position])
        }
    }
}
