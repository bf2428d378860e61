/*
 * Shows user search results as rows with avatar, nickname, channel description and a follow
 * button, built on LoadMoreAdapter. The owning screen replaces the rows with setUsers for a new
 * result and appends later pages with addUsers, and each bind reads the entry at its index. The
 * follow button goes through toggleFollow: a user already followed passes through
 * showUnfollowDialog to unfollowUser, and any other user is followed directly. Both requests write
 * the returned follow value back onto the User held in users and redraw every row. Row taps update
 * the base adapter's selectedPosition and pass the row's index and item to its listener.
 */
package com.veltetro.glance.search.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.data.User
import com.veltetro.glance.data.UserAndChannelParams
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import app.util.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The context must be an Activity, because showUnfollowDialog casts it to one to build the dialog.
 */
class UserSearchAdapter(private val context: Context, view: RecyclerView) : LoadMoreAdapter(context, view) {

    /**
     * Backing list for every row; getItemCount reports its size, so only entries placed here by
     * setUsers or addUsers are shown.
     */
    private val users= ArrayList<UserAndChannelParams>()
    private var inflater: LayoutInflater

    init {
        inflater= LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return UserViewHolder(inflater.inflate(R.layout.channel_user_search_item,parent,false))
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * The base adapter's own binding runs before the holder fills the row from users at this
     * position.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    /**
     * Replaces the whole result. The list is cleared even for null or empty input, so such a call
     * leaves no rows and still redraws.
     */
    fun setUsers(items:List<UserAndChannelParams>?){
        users.clear()
        if (items!= null&& items.isNotEmpty()){
            users.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends another page. Null or empty input changes nothing and triggers no redraw.
     */
    fun addUsers(items: List<UserAndChannelParams>?){
        if (!items.isNullOrEmpty()){
            this.users.addAll(items)
            notifyDataSetChanged()
        }
    }


    /**
     * Keeps the bound index and item, so the click handlers act on the entry this row was last
     * bound to.
     */
    inner class UserViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        private var position = 0
        lateinit var item: UserAndChannelParams

        init {
            setRootClickListener(this)
        }

        override fun bindData(i: Int) {
            position = i
            this.item = users[i]

            // The first row gets no top padding and every later row gets 16dp on all sides. For
            // example, row 0 gets (16, 0, 16, 16) dp and row 3 gets (16, 16, 16, 16) dp.
            if (position == 0){
                itemView.setPadding(dpToPx(16f),0,dpToPx(16f),dpToPx(16f))
            }else{
                itemView.setPadding(dpToPx(16f),dpToPx(16f),dpToPx(16f),dpToPx(16f))
            }

            PictureService.displayImageSized(
                item.user.avatar_url,
                itemView.findViewById<FCImageView>(R.id.user_head),
                dpToPx(50f),
                dpToPx(50f)
            )

            // Setting the listener again on each bind replaces the one from the row's previous
            // use, so a recycled row opens the current user's profile.
            itemView.findViewById<FCImageView>(R.id.user_head).setOnClickListener{
                PageRouter.openUserProfileById(context,item.user.uid)
            }

            itemView.findViewById<TextView>(R.id.user_name).text = item.user.nick_name
            itemView.findViewById<TextView>(R.id.user_desc).text=item.getChannelDesc()


            itemView.findViewById<TextView>(R.id.follow_btn).setOnClickListener {
                toggleFollow(item.user)
            }

            // Three button states: hidden for the viewer's own entry, followed styling when
            // isBuddyOfMe is true, and follow styling otherwise. Both visible branches set VISIBLE
            // again because a recycled row may have been hidden for a self entry.
            if (item.user.isSelf){
                itemView.findViewById<TextView>(R.id.follow_btn).visibility = View.GONE
            }else if (item.user.isBuddyOfMe) {
                itemView.findViewById<TextView>(R.id.follow_btn).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.follow_btn).text=context.getString(R.string.followed)
                itemView.findViewById<TextView>(R.id.follow_btn).setTextColor(getColorValue(R.color.c_6c))
                itemView.findViewById<TextView>(R.id.follow_btn)
                    .setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6fa,dpToPx(24f)))
            } else {
                itemView.findViewById<TextView>(R.id.follow_btn).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.follow_btn).text=context.getString(R.string.follow)
                itemView.findViewById<TextView>(R.id.follow_btn).setTextColor(getColorValue(R.color.white))
                itemView.findViewById<TextView>(R.id.follow_btn)
                    .setBackground(CommonUtils.createRoundedDrawable(R.color.c_8266F4,dpToPx(24f)))
            }

        }

        /**
         * The base selection takes adapterPosition, while the listener gets the index saved at
         * bind time together with that row's item. The full redraw follows the selection change.
         */
        override fun onClick(v: View) {
            selectedPosition = adapterPosition
            notifyDataSetChanged()
            listener?.onItemClick2(position, item)
        }
    }

    // Followed users get a confirmation dialog before unfollowing; others are followed right away
    fun toggleFollow(user: User){
        if (user.isBuddyOfMe){
            showUnfollowDialog(user)
        }else{
            // Loading is shown before subscribing and hidden in the observer's onEnd.
            showLoading(context)
            val observer = object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                    // The server message is shown for any response, before the code is checked.
                    showResponseMessage(resp)
                    if (resp.code == 0) {
                        // Only a zero code with a "follow" entry updates the User, which is the
                        // same object reachable from users; a missing entry leaves it unchanged
                        // and triggers no redraw.
                        val follow = resp.data["follow"]
                        if (follow != null) {
                            user.follow = follow
                            notifyDataSetChanged()
                        }
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading(context)
                }

                override fun onFailure(msg: String) {
                }
            }
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where notifyDataSetChanged is called. The observer is registered through
            // addDisposable with this context.
            GlanceApplication.app.userApi
                .followUser(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer)
            addDisposable(context, observer)
        }
    }

    /**
     * Confirming calls unfollowUser and passes the dialog along, so the dialog stays open until
     * that request ends.
     */
    fun showUnfollowDialog(user: User) {
        val dlg = ConfirmDlg(context as Activity)
        dlg.setDescText(context.getString(R.string.confim_unfollow))
        dlg.setOkText(context.getString(R.string.ok))
        dlg.setOkClickListener {
            unfollowUser(user, dlg)
        }
        dlg.show()
    }


    /**
     * Unlike following, no server message is shown here. Loading is hidden and the confirm dialog
     * dismissed together in onEnd.
     */
    fun unfollowUser(user: User, cancelDlg: ConfirmDlg){
        showLoading(context)
        val observer = object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
            override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                if (resp.code == 0) {
                    // A zero code with a "follow" entry copies that value onto the User and
                    // redraws every row, so the button is restyled on the next bind.
                    val follow = resp.data["follow"]
                    if (follow != null) {
                        user.follow = follow
                        notifyDataSetChanged()
                    }
                }
            }

            override fun onEnd() {
                super.onEnd()
                hideLoading(context)
                cancelDlg.dismiss()
            }

            override fun onFailure(msg: String) {
            }
        }
        GlanceApplication.app.userApi
            .unfollowUser(user.uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(observer)
        addDisposable(context,observer)
    }


}
