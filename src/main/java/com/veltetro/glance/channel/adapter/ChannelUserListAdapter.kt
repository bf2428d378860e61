/*
 * Drives a RecyclerView list of channel members on top of LoadMoreAdapter, with every row backed
 * by one shared User list. Each user's header_type picks the row kind: 1 makes a plain text
 * header, 2 an invite row, and any other value a member row with avatar, name, location and follow
 * button. The follow button calls toggleFollow. That either sends a follow request or opens a
 * confirm dialog whose OK button runs unfollow. A successful response writes the new follow value
 * into the same User object and redraws the list.
 */
package com.veltetro.glance.channel.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.data.User
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 用于展示成员列表
 */
class ChannelUserListAdapter : LoadMoreAdapter {
    private val inflater: LayoutInflater
    private val context: Context
    /**
     * Backing list for item count and view type. Holders index it directly during bind, so every
     * change must be followed by a notify call.
     */
    private val users = ArrayList<User>()

    constructor(context: Context, view: RecyclerView) : super(context, view) {
        this.context = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * Each holder looks up users[position] itself in bindData.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int = users.size

    /**
     * header_type doubles as the view type, so a user with header_type 2 gets an InviteViewHolder
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return users[position].header_type
    }

    /**
     * Null or empty input returns without a redraw. Otherwise the users are appended and the whole
     * list is redrawn, not just the new range.
     */
    fun addUsers(users: List<User>?) {
        if (users.isNullOrEmpty()) {
            return
        }
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    /**
     * When the user is already followed, nothing is sent here; the request is sent later by
     * unfollow, once the dialog is confirmed. The follow request runs on the io scheduler and its
     * callbacks arrive on the main thread.
     */
    fun toggleFollow(user: User) {
        if (user.isBuddyOfMe()) {
            showUnfollowDialog(user)
        } else {
            showLoading(context)
            GlanceApplication.app.userApi.followUser(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                    // Hides the loading indicator shown before the request was sent.
                    override fun onEnd() {
                        super.onEnd()
                        hideLoading(this@ChannelUserListAdapter.context)
                    }

                    override fun onSuccess(rsp: CommonRsp<Map<String, Int>>) {
                        showResponseMessage(rsp)
                        // Only code 0 changes state, and only if the data map has a "follow"
                        // entry. The User is the same object held in users, so setting follow and
                        // redrawing switches its button style.
                        if (rsp.code == 0) {
                            rsp.data["follow"]?.let {
                                user.follow = it
                                notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onFailure(msg: String) {}
                }).apply {
                    // Ties the subscription to the adapter's context through the base class.
                    addDisposable(this@ChannelUserListAdapter.context, this)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // The header gets no layout file; its padding, color and size are set in
            // HeaderViewHolder.bindData.
            1 -> HeaderViewHolder(TextView(context))
            2 -> InviteViewHolder(inflater.inflate(R.layout.channel_user_item_invite, parent, false))
            else -> UserViewHolder(inflater.inflate(R.layout.channel_user_item, parent, false))
        }
    }

    /**
     * The list is cleared even for null or empty input, so passing null empties the list, and a
     * redraw always follows.
     */
    fun setUsers(users: List<User>?) {
        this.users.clear()
        if (!users.isNullOrEmpty()) {
            this.users.addAll(users)
        }
        notifyDataSetChanged()
    }

    inner class UserViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        /**
         * The index stored at bind time goes to the listener, while selectedPosition takes
         * adapterPosition at click time.
         */
        private var position: Int = 0
        lateinit var user: User

        init {
            setRootClickListener(this)
        }

        override fun bindData(index: Int) {
            position = index
            user = users[index]
            // The avatar is loaded at a fixed 50dp by 50dp.
            PictureService.displayImageSized(
                user.avatar_url,
                itemView.findViewById<FCImageView>(R.id.user_head),
                dpToPx(50f),
                dpToPx(50f)
            )
            itemView.findViewById<FCImageView>(R.id.user_head).setOnClickListener {
                PageRouter.openUserProfileById(context, user.uid)
            }
            itemView.findViewById<TextView>(R.id.user_name).text = user.nick_name
            itemView.findViewById<TextView>(R.id.user_desc).text = user.inWhere()
            with(itemView.findViewById<TextView>(R.id.follow_btn)) {
                setOnClickListener {
                    toggleFollow(user)
                }

                when {
                    user.isSelf() -> {//本人
                        visibility = View.GONE
                    }
                    user.isBuddyOfMe() -> {//已关注对方
                        visibility = View.VISIBLE
                        text = this@ChannelUserListAdapter.context.getString(R.string.followed)
                        setTextColor(getColorValue(R.color.c_6c))
                        background = CommonUtils.createRoundedDrawable(R.color.color_f6f6fa, dpToPx(24f))
                    }
                    else -> {//未关注对方
                        visibility = View.VISIBLE
                        text = this@ChannelUserListAdapter.context.getString(R.string.follow)
                        setTextColor(getColorValue(R.color.white))
                        background = CommonUtils.createRoundedDrawable(R.color.c_8266F4, dpToPx(24f))
                    }
                }
            }
        }

        override fun onClick(v: View?) {
            // Marking the selection redraws every row before the click is passed on with the bound
            // position and user.
            selectedPosition = adapterPosition
            notifyDataSetChanged()
            listener?.onItemClick2(position, user)
        }

    }

    inner class HeaderViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position: Int = 0
        lateinit var user: User

        init {
            setRootClickListener(this)
        }

        override fun bindData(index: Int) {
            position = index
            user = users[index]
            // Type 1 rows are always built from a TextView in onCreateViewHolder, so this check
            // passes for them.
            if (itemView is TextView) {
                (itemView as TextView).apply {
                    text = user.nick_name
                    setPadding(dpToPx(16f), dpToPx(4f), 0, dpToPx(4f))
                    setTextColor(getColorValue(R.color.b1))
                    textSize = 14f
                }
            }
        }

        override fun onClick(v: View?) {
            selectedPosition = adapterPosition
            notifyDataSetChanged()
            listener?.onItemClick2(position, user)
        }
    }

    inner class InviteViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position: Int = 0
        lateinit var user: User

        init {
            setRootClickListener(this)
        }

        override fun bindData(index: Int) {
            position = index
            // The invite row binds no views; the user is kept only for the click callback.
            user = users[index]
        }

        override fun onClick(v: View?) {
            selectedPosition = adapterPosition
            notifyDataSetChanged()
            listener?.onItemClick2(position, user)
        }
    }

    fun showUnfollowDialog(user: User) {
        // The cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        ConfirmDlg(context as Activity).apply {
            setDescText(this@ChannelUserListAdapter.context.getString(R.string.confim_unfollow))
            setOkText(this@ChannelUserListAdapter.context.getString(R.string.ok))
            setOkClickListener(View.OnClickListener { unfollow(user, this) })
        }.show()
    }

    /**
     * Unlike the follow path, no response message is shown. The dialog is passed in so it stays
     * open while loading and is closed only in onEnd.
     */
    fun unfollow(user: User, dialog: ConfirmDlg) {
        showLoading(context)
        GlanceApplication.app.userApi.unfollowUser(user.uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                override fun onEnd() {
                    super.onEnd()
                    hideLoading(this@ChannelUserListAdapter.context)
                    dialog.dismiss()
                }

                override fun onSuccess(rsp: CommonRsp<Map<String, Int>>) {
                    if (rsp.code == 0) {
                        rsp.data["follow"]?.let {
                            user.follow = it
                            notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(msg: String) {}
            }).apply {
                addDisposable(this@ChannelUserListAdapter.context, this)
            }
    }
}
