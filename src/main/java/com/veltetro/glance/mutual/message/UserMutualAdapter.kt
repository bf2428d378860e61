/*
 * Shows a scrolling list of interaction messages, such as recommendations, channel application and
 * edit results, live notices, channel subscriptions and new followers, and lets the user follow or
 * unfollow a follower from their row. The messages list is the only data source: setMessages
 * replaces it, addMessages appends to it, and both refresh the whole list. onBindViewHolder hands
 * each position to ItemHolder.bindData, which first hides the optional views and then picks a
 * layout by message type. Follow and unfollow requests show a loading state and register their
 * observer with addDisposable. On code 0, they copy the returned "follow" value onto the User and
 * redraw every row.
 */
package com.veltetro.glance.mutual.message

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.BaseApplication
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.glance.CommonUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.base.view.PileLayout
import com.veltetro.glance.channel.ChannelDetailActivity
import com.veltetro.glance.channel.ChannelUserListActivity
import com.veltetro.glance.data.User
import com.veltetro.glance.data.UserMutualMessage
import com.veltetro.glance.user.GlanceUserListActivity
import com.veltetro.glance.user.UserListFragment
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.ImageFixCallback
import com.zzhoujay.richtext.callback.OnUrlClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The context must be an Activity for showUnfollowDialog, which casts it. It is also the context
 * used to start screens and to show or hide loading.
 */
class UserMutualAdapter(private val context: Context, view: RecyclerView) : LoadMoreAdapter(context, view){

    private val inflater: LayoutInflater
    /**
     * Backing list for all rows; ItemHolder indexes it directly with the bound position.
     */
    private val messages = ArrayList<UserMutualMessage>()

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // super runs before bindData, so whatever the base adapter does on bind happens before
        // this row's views are filled.
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        // The row count comes only from messages, so an empty list gives zero rows.
        return messages.size
    }

    fun addMessages(msgs: List<UserMutualMessage>?) {
        // A null or empty batch changes nothing and triggers no refresh.
        if (msgs != null && msgs.isNotEmpty()) {
            messages.addAll(msgs)
            notifyDataSetChanged()
        }
    }

    fun followUser(user: User) {
        if (user.isBuddyOfMe) {
            showUnfollowDialog(user)
        } else {
            showLoading(context)
            var responseObserver =
                object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                    override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                        // The server message is shown for every successful response, before the
                        // code is checked.
                        showResponseMessage(resp)
                        if (resp.code == 0) {
                            // The User is changed in place, so a message holding the same User
                            // shows the new state when the rows are redrawn.
                            val follow = resp.data["follow"]
                            if (follow != null) {
                                user.follow = follow
                                notifyDataSetChanged()
                            }
                        }

                    }

                    // Failures are ignored here; the loading state is still cleared in onEnd.
                    override fun onFailure(msg: String) {


                    }

                    override fun onEnd() {
                        super.onEnd()
                        // Loading is hidden in onEnd, whatever the outcome in onSuccess.
                        hideLoading(context)
                    }
                }
            // The request runs on the io scheduler, and callbacks come back on the main thread
            // because they update adapter state and views.
            GlanceApplication.getApp().userApi.follow(user.uid).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseObserver)
            // The subscription is registered with the context so it can be disposed together with
            // it.
            addDisposable(context, responseObserver)
        }
    }



    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int): BaseViewHolder {
        // Every message type uses the same layout; viewType is not used.
        val itemView = inflater.inflate(R.layout.user_mutual_message_item, parent, false)
        return ItemHolder(itemView)
    }


    /**
     * Views are recycled, so bindData must fully rewrite each row; it keeps the bound position and
     * message for later clicks.
     */
    inner class ItemHolder(contentView: View) : BaseViewHolder(contentView), View.OnClickListener {

        private var position: Int = 0
        lateinit var message: UserMutualMessage
        override fun bindData(pos: Int) {

            this.position = pos
            this.message = messages[pos]

            val time = itemView.findViewById(R.id.time) as TextView
            time.text = CommonUtils.formatRelativeTime(message.update_time, BaseApplication.getAppContext())


            // Icon, follow button and member pile are hidden and the row click is cleared first,
            // so a recycled row does not keep views or handlers from another message type.
            var rightIcon = itemView.findViewById<FCImageView>(R.id.right_icon)
            rightIcon.visibility = View.GONE;
            var followBtn = itemView.findViewById<TextView>(R.id.follow_btn)
            followBtn.visibility = View.GONE
            var memberList = itemView.findViewById<PileLayout>(R.id.member_list)
            memberList.visibility = View.GONE
            itemView.setOnClickListener(null)

            // Recommendation messages show plain text. A row click opens the channel only if the
            // message has one.
            if (message.type == UserMutualMessage.USER_REC_MSG || message.type == UserMutualMessage.CHANNEL_REC_MSG) {
                val content = itemView.findViewById(R.id.content) as TextView
                content.text = message.content
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // message.channel is read again when the click happens, so the row uses
                        // whatever message was bound last.
                        if (message.channel != null) {
                            ChannelDetailActivity.start(message.channel!!.id, context)
                        }
                    }
                })
            } else if (message.type == UserMutualMessage.TYPE_APPLY_CHANNEL_SUCCESS
                || message.type == UserMutualMessage.TYPE_APPLY_CHANNEL
                || message.type == UserMutualMessage.TYPE_APPLY_CHANNEL_FAILURE
                || message.type == UserMutualMessage.CHANNEL_EDIT_FAILURE
                || message.type== UserMutualMessage.CHANNEL_EDIT_SUCCESS
                || message.type == UserMutualMessage.RESULT_AFTER_LIVE
                || message.type == UserMutualMessage.RESULT_DATA_WEEEKLY
                || message.type == UserMutualMessage.CHANNEL_START_LIVE
                || message.type == UserMutualMessage.CHANNEL_ANNOUNCE_UPDATE
            ) {

                // Channel status messages show their text, and when a channel is attached they
                // also show a 64dp channel image and open the channel on click.
                val content = itemView.findViewById(R.id.content) as TextView
                content.text = message.content

                if (message.channel != null) {
                    var channel = message.channel
                    rightIcon.visibility = View.VISIBLE;
                    PictureService.displayImageSized(channel!!.image.img_url, rightIcon, dpToPx(64F),dpToPx(64F))
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (message.channel != null) {
                                ChannelDetailActivity.start(message.channel!!.id, context)
                            }
                        }
                    })
                }


            } else if (message.type == UserMutualMessage.SUSCRBIED_CHANNEL) {
                // The text is built as HTML for RichText, so tapping a link in it reaches
                // urlClicked below.
                val text = StringBuffer()
                text.append(CommonUtils.truncateWithSuffix(message.usersName,"", R.color.c_8266F4))
                // More than one member counts as a group. For example, 3 members format xxx_man
                // with 3, while null, 0 or 1 member gives a single space.
                val isGroup = (message.members?.size ?: 0) > 1
                val manCount =  if (isGroup) {context.getString(R.string.xxx_man, message.members?.size)}else{" "}
                text.append(manCount).append(context.getString(R.string.subscribe_your_channel))

                val etv = RichText.fromHtml(text.toString())
                // Auto fix is turned on globally, then the fix callback turns it off again for
                // each image holder.
                etv.autoFix(true)
                etv.fix(object : ImageFixCallback {
                    override fun onFix(cVar: ImageHolder?) {
                        cVar?.setAutoFix(false)
                    }
                })
                etv.urlClick(object : OnUrlClickListener {
                    override fun urlClicked(word: String?): Boolean {
                        // A link in a group message opens the channel's subscriber list. In a
                        // single message it opens the first user's profile. Returning true marks
                        // the click as handled.
                        if (isGroup){
                            message.channel?.let {
                                ChannelUserListActivity.start(context,it.id,it.user )
                            }
                        }else{
                            message.firstUser?.let { PageRouter.openUserProfileById(context, it.uid )}
                        }
                        return true
                    }
                })
                etv.into(itemView.findViewById(R.id.content))
                // With a channel, tapping the row opens the subscriber list even when only one
                // user subscribed.
                if (message.channel != null) {
                    val channel = message.channel
                    rightIcon.visibility = View.VISIBLE;
                    PictureService.displayImageSized(channel!!.image.img_url, rightIcon, dpToPx(64F),dpToPx(64F))
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ChannelUserListActivity.start(context,channel.id,channel.user )
                        }
                    })
                }

            }else if (message.type == UserMutualMessage.FOLLOW) {
                // Follow messages build the same kind of HTML text: the truncated names, then a
                // count for groups, then the followed-you string.
                val text = StringBuffer()
                text.append(CommonUtils.truncateWithSuffix(message.usersName, "", R.color.c_8266F4))
                val isGroup = (message.members?.size ?: 0) > 1
                val manCount = if (isGroup){context.getString(R.string.xxx_man,message.members?.size) }else{" "}
                text.append(manCount).append(context.getString(R.string.followed_you))

                // A group shows the stacked member avatars. A single follower gets a follow button
                // instead.
                if (isGroup) {
                    memberList.visibility = View.VISIBLE
                    memberList.setUsers(message.members)
                } else {
                    followBtn.visibility = View.VISIBLE
                    message.firstUser?.let {
                        // The button passes this User to followUser, which chooses between
                        // following and confirming an unfollow.
                        followBtn.setOnClickListener { _ -> followUser(it) }
                        // The button is hidden for the current user's own entry.
                        if (it.isSelf) {
                            followBtn.visibility = View.GONE
                        }else if (it.isBuddyOfMe) {
                            // Already-followed users get a grey button with the followed label.
                            // Others get a highlighted button with the follow label.
                            followBtn.visibility = View.VISIBLE
                            followBtn.text = context.getString(R.string.followed)
                            followBtn.setTextColor(getColorValue(R.color.c_6c))
                            followBtn.background = app.util.CommonUtils.createRoundedDrawable(R.color.color_f6f6fa, dpToPx(24F))
                        }else {
                            followBtn.visibility = View.VISIBLE
                            followBtn.text = context.getString(R.string.follow)
                            followBtn.setTextColor(getColorValue(R.color.white))
                            followBtn.background = app.util.CommonUtils.createRoundedDrawable(R.color.c_8266F4, dpToPx(24F))
                        }
                    }

                }

                val etv = RichText.fromHtml(text.toString())
                etv.autoFix(true)
                etv.fix(object : ImageFixCallback {
                    override fun onFix(cVar: ImageHolder?) {
                        cVar?.setAutoFix(false)
                    }
                })
                etv.urlClick(object : OnUrlClickListener {
                    override fun urlClicked(word: String?): Boolean {
                        if (isGroup){
                            // In a group message, the link opens the current user's own fans list
                            // instead of a single profile.
                            val uid = GlanceApplication.app().uid
                            GlanceUserListActivity.launch(context, uid, UserListFragment.Companion.SourceType.SOURCE_FANS)
                        }else{
                            message.firstUser?.let { PageRouter.openUserProfileById(context, it.uid )}
                        }
                        return true
                    }
                })
                etv.into(itemView.findViewById(R.id.content))
                // Tapping anywhere on the row opens the current user's fans list, for both single
                // and group messages.
                itemView.setOnClickListener {
                    val uid = GlanceApplication.app().uid
                    GlanceUserListActivity.launch(context, uid, UserListFragment.Companion.SourceType.SOURCE_FANS)
                }

            } else {
                // Unknown types show a placeholder string, and tapping the row does nothing.
                val content = itemView.findViewById(R.id.content) as TextView
                content.text = context.getString(R.string.msg_not_supported)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {}
                })
            }



        }

        override fun onClick(v: View?) {
            // The selection is stored by adapterPosition, and all rows are redrawn so the
            // selection state shows.
            this@UserMutualAdapter.setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            // The listener gets the position and message saved by the last bindData.
            listener?.onItemClick2(position, message)
        }

    }

    fun setMessages(msgs: List<UserMutualMessage>?) {
        // The list is cleared first, so a null or empty input empties the list. Unlike
        // addMessages, this always refreshes.
        messages.clear()
        if (msgs != null && msgs.isNotEmpty()) {
            messages.addAll(msgs)
        }
        notifyDataSetChanged()
    }

    fun showUnfollowDialog(user: User) {
        // The cast fails if the adapter was built with a context that is not an Activity.
        val dlg = ConfirmDlg(context as Activity)
        dlg.setDescText(context.getString(R.string.confim_unfollow))
        dlg.setOkText(context.getString(R.string.ok))
        dlg.setOkClickListener(
            View.OnClickListener {
                // The dialog is passed along so it can be dismissed once the unfollow request
                // ends.
                unfollowUser(user, dlg)
            }
        )
        dlg.show();
    }

    fun unfollowUser(user: User, cancelDlg: ConfirmDlg) {
        // Unlike followUser, this does not show the server message. Only the follow state is
        // updated on code 0.
        showLoading(context)
        val responseObserver =
            object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                override fun onSuccess(resp: CommonRsp<Map<String, Int>>) {
                    if (resp.code == 0) {
                        val follow = resp.data["follow"]
                        if (follow != null) {
                            user.follow = follow
                            notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(msg: String) {}

                override fun onEnd() {
                    super.onEnd()
                    hideLoading(context)
                    // The dialog stays open while the request runs and is dismissed in onEnd
                    // together with the loading state.
                    cancelDlg.dismiss()
                }
            }
        GlanceApplication.getApp().userApi.unfollow(user.uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(responseObserver)
        // Registered with the context like the follow request, so the subscription is disposed
        // together with it.
        addDisposable(context, responseObserver)
    }



}
