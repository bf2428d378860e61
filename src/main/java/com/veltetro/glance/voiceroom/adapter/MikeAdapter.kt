/*
 * Shows the members of a voice room as cells with an avatar, a name, a mute marker and a role
 * badge, sized and aligned by how many members there are. The adapter owns its list of RoomMember.
 * setUsers, upsertUser, updateUser and the remove methods change that list and then ask for a full
 * rebind, and each UserViewHolder reads its member from the list in bindData. updateSpeaking
 * reaches holders already on screen through the LinearLayoutManager and RecyclerView passed to the
 * constructor, switching their speaking animation without a rebind.
 */
package com.veltetro.glance.voiceroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.glance.R
import com.veltetro.glance.data.RoomMember
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import com.opensource.svgaplayer.SVGAImageView
import app.util.CommonUtils
import me.nereo.multi_image_selector.utils.ScreenUtils

class MikeAdapter(context: Context, layoutManager: LinearLayoutManager, recyclerView: RecyclerView) : BaseRecyclerAdapter() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private var layoutManager: LinearLayoutManager? = layoutManager
    private var recyclerView: RecyclerView? = recyclerView
    /**
     * Holds the adapter's own copy of the members; indexes here are the positions used by bindData
     * and updateSpeaking.
     */
    private var userDatas = ArrayList<RoomMember>()

    override fun getItemCount(): Int {
        return userDatas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return UserViewHolder(inflater.inflate(R.layout.voice_room_item_user_mike, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    /**
     * Finds the member with indexOf, so matching follows RoomMember's equals; an unknown member is
     * ignored.
     */
    fun removeUser(user: RoomMember){
        val pos = userDatas.indexOf(user)
        if(pos >= 0){
            removeUserAt(pos)
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. A full rebind is used
     * because every cell's width and alignment depend on the item count, so removing one member
     * can change all the others.
     */
    fun removeUserAt(position: Int) {
        userDatas.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Replaces a member found by equality and does nothing when it is absent, unlike upsertUser,
     * which appends a new member at the end.
     */
    fun updateUser(user: RoomMember){
        val pos = userDatas.indexOf(user)
        if(pos < 0){
            return
        }
        userDatas[pos] = user
        notifyDataSetChanged()
    }

    fun upsertUser(user: RoomMember) {
        val pos = userDatas.indexOf(user)
        if(pos >= 0) {
            userDatas[pos] = user
        }else{
            userDatas.add(user)
        }
        notifyDataSetChanged()
    }

    /**
     * Null and empty lists both leave the adapter empty; the elements are copied in, so later
     * changes to userList are not seen here.
     */
    fun setUsers(userList: MutableList<RoomMember>?) {
        userDatas.clear()
        if(!userList.isNullOrEmpty()){
            userDatas.addAll(userList)
        }
        notifyDataSetChanged()
    }

    inner class UserViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        /**
         * Position captured at bind time; onClick reports this value to the listener.
         */
        private var position: Int = 0
        /**
         * Set in bindData; setSpeaking reads it, so calling setSpeaking before the first bind
         * throws UninitializedPropertyAccessException.
         */
        lateinit var user: RoomMember
        /**
         * Usable width minus 24dp on each side. For example, with ScreenUtils.getScreenWidth() = 1080 px and 24dp = 72
         * px, this is 936 px, giving 312 px per cell in rows of three.
         */
        private val itemWidth = (ScreenUtils.getScreenWidth() - dpToPx(24f) * 2)

        init{
            // The holder itself handles clicks on its root view.
            setRootClickListener(this)
        }

        override fun bindData(p: Int) {
            position = p
            user = userDatas[p]
            PictureService.displayImageSized(user.avatar_url, itemView.findViewById<FCImageView>(R.id.user_head), dpToPx(76f), dpToPx(76f))
            itemView.findViewById<TextView>(R.id.user_name).text = user.nick_name
            // Both branches hide the speaking animation, so a reused holder cannot keep a
            // stale one.
            if(user.isMikeMuted){
                itemView.findViewById<ImageView>(R.id.user_mike_muted).visibility = View.VISIBLE
                itemView.findViewById<SVGAImageView>(R.id.user_head_speaking).visibility = View.GONE
            }else{
                itemView.findViewById<ImageView>(R.id.user_mike_muted).visibility = View.GONE
                itemView.findViewById<SVGAImageView>(R.id.user_head_speaking).visibility = View.GONE
            }

            when {
                // The first matching flag wins, so isWhore shows the owner drawable even when
                // isManager is also set; with neither flag the badge is hidden, so a reused holder
                // drops an old one.
                user.isWhore -> {
                    itemView.findViewById<ImageView>(R.id.ic_voice_room_user_owner).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ic_voice_room_user_owner).setImageResource(R.drawable.ic_voice_room_user_owner)
                }
                user.isManager -> {
                    itemView.findViewById<ImageView>(R.id.ic_voice_room_user_owner).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ic_voice_room_user_owner).setImageResource(R.drawable.ic_voice_room_user_manager)
                }
                else -> itemView.findViewById<ImageView>(R.id.ic_voice_room_user_owner).visibility = View.GONE
            }

            // One or two members are centred; three or more are laid out in rows of three
            val params: ConstraintLayout.LayoutParams = itemView.findViewById<ConstraintLayout>(R.id.user_head_lay).layoutParams as ConstraintLayout.LayoutParams
            // itemCount is the size of the whole list, so the same member is laid out differently
            // as others join or leave.
            when(itemCount) {
                1 -> {
                    CommonUtils.setWidth(itemView, itemWidth)
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                2 -> {
                    // With two members each cell takes half the width, for example 936 / 2 = 468
                    // px.
                    CommonUtils.setWidth(itemView, itemWidth / 2)
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                else -> {
                    CommonUtils.setWidth(itemView, itemWidth / 3)
                    // Column within a row of three. For example, with five members, p = 3 gives 0
                    // and is anchored to the start, p = 4 gives 1 and is constrained to both sides
                    // so it is centred, and p = 2 gives 2 and is anchored to the end.
                    val mod = p % 3
                    when(mod) {
                        0 -> {
                            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
                        }
                        1 -> {
                            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        2 -> {
                            params.startToStart = ConstraintLayout.LayoutParams.UNSET
                            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                }
            }
        }

        /**
         * Only unmuted members show the animation; a muted member's animation stays hidden even
         * when speaking is true.
         */
        fun setSpeaking(speaking: Boolean) {
            if (speaking && ! user.isMikeMuted){
                itemView.findViewById<SVGAImageView>(R.id.user_head_speaking).visibility = View.VISIBLE
                itemView.findViewById<SVGAImageView>(R.id.user_head_speaking).startAnimation()
            } else {
                itemView.findViewById<SVGAImageView>(R.id.user_head_speaking).visibility = View.GONE
            }
        }

        /**
         * Rebinds all rows after setSelectedPosition so the new selection can show; the listener
         * gets the bind-time position and its member.
         */
        override fun onClick(v: View?) {
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            listener?.onItemClick2(position, user)
        }
    }

    /**
     * Every member whose ucode matches is handled, but only if its holder is on screen. Off-screen
     * rows keep no speaking state, and their next bind hides the animation.
     */
    fun updateSpeaking(uCode: String, speaking: Boolean) {
        var p = -1
        for (user in userDatas) {
            p += 1
            if (user.ucode == uCode) {
                val manager = layoutManager
                val view = recyclerView
                if (manager != null && view != null) {
                    // Map the adapter position to the index among the visible children
                    val rp = p - manager.findFirstVisibleItemPosition()
                    if (rp >= 0) {
                        val child = view.getChildAt(rp)
                        if (child != null) {
                            val vh = view.getChildViewHolder(child)
                            // A child whose holder is of another type is left alone.
                            if (vh is UserViewHolder) {
                                vh.setSpeaking(speaking)
                            }
                        }
                    }
                }
            }
        }
    }
}
