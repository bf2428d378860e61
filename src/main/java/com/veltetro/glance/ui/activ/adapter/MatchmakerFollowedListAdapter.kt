/*
 * Backs a list of followed matchmakers. Each row shows an avatar, a nickname, a follower count
 * with an origin line, and a follow button whose label and colors depend on isBuddyOfMe. The
 * button goes through toggleFollow, which either sends a follow request directly or, for a user
 * already followed, asks for confirmation in showUnfollowDialog and then calls unfollow. Both
 * requests write the returned "follow" value back into the same User held in items and then redraw
 * the whole list. Tapping the avatar opens the profile; tapping the row root marks it selected and
 * forwards its User to the item click listener.
 */
package com.veltetro.glance.ui.activ.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.glance.CommonUtils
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

class MatchmakerFollowedListAdapter(private val context: Context) : BaseRecyclerAdapter() {
    /**
     * Rows are backed by this list; setItems and addItems are its only writers, and the follow
     * requests mutate the User objects in it in place.
     */
    private val items = ArrayList<User>()
    private val inflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder =
            inflater.inflate(R.layout.list_item_followed_matchmaker, parent, false)
        return ViewHolder(viewHolder)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the content; null or an empty list leaves the adapter empty, and the list is
     * redrawn in every case.
     */
    fun setItems(items: List<User>?) {
        this.items.clear()
        if (items != null && items.isNotEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends; null or empty input changes nothing and skips the redraw.
     */
    fun addItems(items: List<User>?) {
        if (items != null && items.isNotEmpty()) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * Users already followed are not unfollowed at once but go through a confirmation dialog; all
     * others get the follow request right away, with a loading indicator that onEnd hides.
     */
    fun toggleFollow(user: User) {
        if (user.isBuddyOfMe) {
            showUnfollowDialog(user)
        } else {
            showLoading(context)
            val observer = object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                    showResponseMessage(resp)
                    if (resp.code == 0) {
                        // Only a present "follow" entry updates the user; a response without it
                        // leaves the row as it was, although showResponseMessage has already been
                        // called.
                        val follow = resp.data["follow"]
                        if (follow != null) {
                            user.follow = follow
                            notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    super.onFailure(msg)
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading(context)
                }
            }
            GlanceApplication.getApp().userApi.setMatchMakerFollow(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer)
            addDisposable(context, observer)
        }
    }

    fun showUnfollowDialog(user: User) {
        // The cast requires the adapter to be built with an Activity context; any other Context
        // throws ClassCastException here.
        val dialog = ConfirmDlg(context as Activity)
        dialog.setDescText(context.getString(R.string.confim_unfollow))
        dialog.setOkText(context.getString(R.string.ok))
        dialog.setOkClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is passed along so that unfollow can dismiss it once the request
                // ends.
                unfollow(user, dialog)
            }
        })
        dialog.show()
    }

    fun unfollow(user: User, dialog: ConfirmDlg) {
        showLoading(context)
        val observer = object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
            override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                if (resp.code == 0) {
                    val follow = resp.data["follow"]
                    if (follow != null) {
                        user.follow = follow
                        notifyDataSetChanged()
                    }
                }
            }

            // This override is empty and does not call super, so the base failure handling is
            // skipped for unfollow, unlike in toggleFollow.
            override fun onFailure(msg: String) {
            }

            override fun onEnd() {
                super.onEnd()
                hideLoading(context)
                // The dialog is dismissed in onEnd rather than onSuccess, so it closes whatever
                // the response code was.
                dialog.dismiss()
            }
        }
        GlanceApplication.getApp().userApi.setMatchMakerUnFollow(user.uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
        addDisposable(context, observer)
    }

    inner class ViewHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {
        /**
         * Position captured at bind time. onClick passes it to the listener while
         * setSelectedPosition gets adapterPosition, so the two can differ if the row moved since
         * its last bind.
         */
        private var position = 0
        /**
         * Assigned in bindData; the click handlers read it, so they rely on the holder having been
         * bound first.
         */
        lateinit var user: User
        init {
            setRootClickListener(this)
        }

        override fun bindData(position: Int) {
            this.position = position
            user = items[position]
            PictureService.displayImageSized(
                user.avatar_url,
                itemView.findViewById(R.id.user_head),
                dpToPx(32.0f),
                dpToPx(32.0f)
            )
            itemView.findViewById<TextView>(R.id.user_name).text = user.nick_name
            // The second line is the formatted follower count inside the xxx_funs string, then a "
            // | " separator, then fromWhere().
            itemView.findViewById<TextView>(R.id.user_desc).text =
                StringBuilder()
                    .append(context.getString(R.string.xxx_funs, CommonUtils.formatCount(user.follower_count)))
                    .append(" | ")
                    .append(user.fromWhere())
                    .toString()
            // Listeners are reassigned on every bind because holders are recycled, and each click
            // must reach the user currently bound.
            itemView.findViewById<FCImageView>(R.id.user_head)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        PageRouter.openUserProfileById(context, user.uid)
                    }
                })

            itemView.findViewById<TextView>(R.id.follow_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toggleFollow(user)
                }
            })
            // The button style switches on isBuddyOfMe: unfollow text on a color_f6f6fa drawable,
            // or follow text in white on a c_8266F4 drawable. A completed follow or unfollow
            // therefore shows at the redraw that follows it.
            if (user.isBuddyOfMe) {
                itemView.findViewById<TextView>(R.id.follow_btn).text = context.getString(R.string.unfollow)
                itemView.findViewById<TextView>(R.id.follow_btn).setTextColor(getColorValue(R.color.b1))
                itemView.findViewById<TextView>(R.id.follow_btn)
                    .setBackground(app.util.CommonUtils.createRoundedDrawable(R.color.color_f6f6fa, dpToPx(24.0f)))
            } else {
                itemView.findViewById<TextView>(R.id.follow_btn).text = context.getString(R.string.follow)
                itemView.findViewById<TextView>(R.id.follow_btn).setTextColor(getColorValue(R.color.white))
                itemView.findViewById<TextView>(R.id.follow_btn)
                    .setBackground(app.util.CommonUtils.createRoundedDrawable(R.color.c_8266F4, dpToPx(24.0f)))
            }
        }

        override fun onClick(v: View?) {
            // Marks this row selected and redraws the whole list, then forwards the row's User to
            // the listener if one is set.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            if (listener != null) {
                listener?.onItemClick2(position, user)
            }
        }
    }
}
