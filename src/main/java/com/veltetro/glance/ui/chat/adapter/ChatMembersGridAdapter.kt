/*
 * Shows chat members as a four-column grid of avatars with nicknames, and reports taps on a member
 * to the inherited listener. setUsers replaces the list and redraws the grid. Each UserViewHolder
 * sizes its cell from the screen width. It then pins the avatar inside the cell according to the
 * member's column, so the outer columns touch the edges and the inner ones are pulled toward the
 * centre.
 */
package com.veltetro.glance.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.R
import com.veltetro.glance.data.User
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import me.nereo.multi_image_selector.utils.ScreenUtils

class ChatMembersGridAdapter(context: Context) : BaseRecyclerAdapter() {
    /**
     * Used both to shrink each cell's width and as the avatar's fixed pixel size, both computed
     * once per adapter.
     */
    val gridSpacing = dpToPx(24f)
    val avatarSize = dpToPx(56f)
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private var users = arrayListOf<User>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.chat_room_grid_user, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * A null or empty list still clears the grid, so passing null empties it rather than keeping
     * the old members.
     */
    fun setUsers(users: List<User>?) {
        this.users.clear()
        if(!users.isNullOrEmpty()){
            this.users.addAll(users)
        }
        notifyDataSetChanged()
    }


    inner class UserViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {

        /**
         * Splits the screen width, minus two gridSpacing margins, evenly into four cells; e.g. a
         * 1080 px screen with a 72 px spacing gives (1080 - 144) / 4 = 234 px per cell.
         */
        private var itemWidth = ((ScreenUtils.getScreenWidth() - 2 * gridSpacing)/4f).toInt()
        lateinit var user:User
        /**
         * Kept from the last bindData so onClick can report the bound position alongside the user.
         */
        private var position = 0
        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            this.position = position
            // Reads straight from the adapter's list, so position must be below users.size.
            user = users[position]
            val imageUrl = user.avatar_url
            PictureService.displayImageSized(imageUrl, itemView.findViewById<FCImageView>(R.id.user_head), avatarSize, avatarSize)
            itemView.findViewById<TextView>(R.id.user_name).text = user.nick_name

            val headImage = itemView.findViewById<FCImageView>(R.id.user_head)
            val layoutParams = (headImage.layoutParams as ConstraintLayout.LayoutParams)
            // Each cell gets the same width, so the four columns fill the spared screen width.
            CommonUtils.setWidth(itemView, itemWidth)

            // Place the avatar inside its cell according to the grid column
            when(position %4){
                0 -> {
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.marginStart = 0
                    layoutParams.marginEnd = 0
                }
                1 -> {
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.marginStart = ((itemWidth- avatarSize)/3f).toInt()
                    layoutParams.marginEnd = 0
                }
                2 -> {
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.marginStart = 0
                    layoutParams.marginEnd = ((itemWidth- avatarSize)/3f).toInt()
                }
                3 -> {
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.marginStart = 0
                    layoutParams.marginEnd = 0
                }
            }
        }

        override fun onClick(v: View?) {
            // Records the tapped row in the inherited selectedPosition and redraws all rows,
            // before notifying the listener.
            selectedPosition = adapterPosition
            notifyDataSetChanged()
            listener?.onItemClick2(position, user)
        }
    }

}
