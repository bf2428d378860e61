/*
 * Shows search results as one flat list: a users header, the user rows, a channels header, then
 * the channel cards. setUsers and setChannels replace the two backing lists. getItemViewType and
 * each holder's bindData turn a flat position back into an index in those lists. getItemCount
 * always counts both headers. User rows can follow or unfollow through the user API. Each reply
 * writes the new follow value back into the same User object and redraws the whole list.
 */
package com.veltetro.glance.search.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.adapter.LoadMoreAdapter
import com.veltetro.base.dlg.ConfirmDlg
import com.veltetro.base.util.DensityUtils
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.PageRouter
import com.veltetro.glance.R
import com.veltetro.glance.channel.ChannelDetailActivity
import com.veltetro.glance.data.User
import com.veltetro.glance.data.UserAndChannelParams
import com.veltetro.glance.data.VoiceChannel
import com.veltetro.glance.search.MainPageSearchResultActivity
import com.veltetro.glance.search.SearchUserListActivity
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import app.util.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.nereo.multi_image_selector.utils.ScreenUtils

class SearchResultAdapter(context: Context, recyclerView: RecyclerView?) :
    LoadMoreAdapter(context, recyclerView) {
    /**
     * Backs the rows at positions 1 to userDatas.size; channelDatas backs every position after the
     * channel header at userDatas.size + 1.
     */
    private val userDatas = ArrayList<UserAndChannelParams>()
    private val channelDatas = ArrayList<VoiceChannel>()
    /**
     * An empty keyword switches both headers to recommendation titles; a non-empty one shows
     * result counts and is handed to the full user list screen.
     */
    var keyword: String = ""
    /**
     * Must be an Activity for the unfollow dialog; when it is a MainPageSearchResultActivity, the
     * headers take their totals from it.
     */
    private val context: Context
    private val inflater: LayoutInflater

    /**
     * Both header types get the same HeaderViewHolder, which tells them apart by position. Any
     * type not matched here falls through to a channel card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_HEADER_FIRST) {
            // 头部
            val view = TextView(context)
            HeaderViewHolder(view)
        } else if (viewType == TYPE_USER) {
            // 用户
            val view = inflater.inflate(R.layout.channel_user_search_item, parent, false)
            UserItemViewHolder(view)
        } else if (viewType == TYPE_FOLLOWED_USER) {
            // 查看全部
            val view = inflater.inflate(R.layout.list_item_search_user_all, parent, false)
            ViewAllViewHolder(view)
        } else if (viewType == TYPE_HEADER_CHANNEL) {
            // 频道标题
            val view = TextView(context)
            HeaderViewHolder(view)
        } else {
            // 频道
            val view = inflater.inflate(R.layout.grid_item_voice_channel, parent, false)
            VoiceChannelViewHolder(view)
        }
    }

    /**
     * A null or empty list just clears the channels. The items are copied into channelDatas, so
     * the caller's list is not kept. The whole list is redrawn because every later position
     * shifts.
     */
    fun setChannels(channels: List<VoiceChannel>?) {
        channelDatas.clear()
        if (channels != null && !channels.isEmpty()) {
            channelDatas.addAll(channels)
        }
        notifyDataSetChanged()
    }

    /**
     * Works the same as setChannels. Changing the user count also moves the channel header and the
     * channel cards.
     */
    fun setUsers(users: List<UserAndChannelParams>?) {
        userDatas.clear()
        if (users != null && !users.isEmpty()) {
            userDatas.addAll(users)
        }
        notifyDataSetChanged()
    }

    /**
     * The cast needs an Activity context. Only the OK listener is set, so the request is sent from
     * there and the dialog stays open until unfollow's onEnd.
     */
    fun showUnfollowDialog(user: User) {
        val dlg = ConfirmDlg(context as Activity)
        dlg.setDescText(context.getString(R.string.confim_unfollow))
        dlg.setOkText(context.getString(R.string.ok))
        dlg.setOkClickListener(OnClickListener {unfollow(user, dlg) })
        dlg.show()
    }

    /**
     * Shows loading, calls unfollowUser on the io scheduler and handles the reply on the main
     * thread.
     */
    fun unfollow(user: User, dlg: ConfirmDlg) {
        this.showLoading(context)
        GlanceApplication.getInstance().getUserApi().unfollowUser(user.uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                override fun onSuccess(rsp: CommonRsp<Map<String, Int>>) {
                    // Only code 0 with a follow entry changes the user. Otherwise onSuccess
                    // returns without touching the list.
                    if (rsp.code == 0) {
                        val p = rsp.data["follow"] ?: return
                        user.follow = p.toInt()
                        this@SearchResultAdapter.notifyDataSetChanged()
                    }
                }

                public override fun onFailure(errMsg: String) {
                }

                // Loading and the dialog are closed here, not in onSuccess, so closing does not
                // depend on the response code.
                override fun onEnd() {
                    super.onEnd()
                    this@SearchResultAdapter.hideLoading(context)
                    dlg.dismiss()
                }
            }).let {
                // Registers the subscription under the context through the base adapter.
                this.addDisposable(context, it)
            }
    }

    /**
     * The base adapter's binding runs first, then the holder fills itself from the flat position.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        // 用户与频道各有一个分组标题
        return userDatas.size + 1 + 1 + channelDatas.size
    }

    /**
     * Example with 3 users: 0 is the first header, 1 to 3 are users, 4 is the channel header and 5
     * onward are channels. Position must be below getItemCount or the user lookup fails.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER_FIRST
        }
        if (position <= userDatas.size) {
            // A user whose header_type is 1 is drawn as the view-all row, not as a person.
            if (userDatas[position - 1].user.header_type == 1) {
                return TYPE_FOLLOWED_USER
            } else {
                return TYPE_USER
            }
        }
        return if (position == userDatas.size + 1) {
            TYPE_HEADER_CHANNEL
        } else {
            TYPE_CHANNEL
        }
    }

    /**
     * Channel cards take 1 span and every other row takes 2, so cards sit two per row if the grid
     * has two spans.
     */
    fun getSpanSize(position: Int): Int {
        return if (getItemViewType(position) == TYPE_CHANNEL) {
            1
        } else {
            2
        }
    }

    /**
     * Holds one user row and handles its follow button, avatar and root clicks.
     */
    inner class UserItemViewHolder(contentView: View?) : BaseViewHolder(contentView),
        OnClickListener {
        private var userItem: UserAndChannelParams? = null
        /**
         * This is the position at bind time, and it is what onClick passes to the listener.
         */
        private var position = 0
        override fun bindData(position: Int) {
            this.position = position
            userItem = userDatas.get(position - 1)
            // Default padding has no top inset. The lone and first rows below replace it with 16dp
            // on all sides.
            itemView.setPadding(dpToPx(16f), 0, dpToPx(16f), dpToPx(16f))
            // Rounds the user block as a card. A single user gets all eight radius entries at
            // 16dp. With more users, row 1 gets the first four and row userDatas.size the last
            // four. Middle rows are plain white.
            if (userDatas.size == 1) {
                itemView.setBackground(
                    CommonUtils.createRadiiDrawable(
                        R.color.white, floatArrayOf(
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat()
                        )
                    )
                )
                itemView.setPadding(dpToPx(16f), dpToPx(16f), dpToPx(16f), dpToPx(16f))
            } else if (position == 1) {
                itemView.setBackground(
                    CommonUtils.createRadiiDrawable(
                        R.color.white, floatArrayOf(
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            0f,
                            0f,
                            0f,
                            0f
                        )
                    )
                )
                itemView.setPadding(dpToPx(16f), dpToPx(16f), dpToPx(16f), dpToPx(16f))
            } else if (position == userDatas.size) {
                itemView.setBackground(
                    CommonUtils.createRadiiDrawable(
                        R.color.white, floatArrayOf(
                            0f,
                            0f,
                            0f,
                            0f,
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat(),
                            dpToPx(16f).toFloat()
                        )
                    )
                )
            } else {
                itemView.setBackgroundResource(R.color.white)
            }
            val avatar_url = userItem!!.user.avatar_url
            PictureService.displayImageSized(
                avatar_url,
                itemView.findViewById<View>(R.id.user_head) as FCImageView,
                dpToPx(50f),
                dpToPx(50f)
            )
            // The avatar opens the profile on its own. A tap anywhere else on the row goes through
            // onClick.
            itemView.findViewById<View>(R.id.user_head)!!.setOnClickListener { PageRouter.openUserProfileById(
                context,itemBean.user.uid
            )}
            (itemView.findViewById<View>(R.id.user_name) as TextView).text = userItem!!.user.nick_name
            (itemView.findViewById<View>(R.id.user_desc) as TextView).text = userItem!!.getChannelDesc()
            // follow decides between sending a follow request and asking to unfollow, based on
            // isBuddyOfMe when tapped.
            itemView.findViewById<View>(R.id.follow_btn)!!.setOnClickListener { follow(itemBean.user) }
            // The button is hidden for the user's own entry. Otherwise it shows the followed style
            // (gray on light) or the follow style (white on purple), chosen on every bind.
            if (userItem!!.user.isSelf) {
                itemView.findViewById<View>(R.id.follow_btn)!!.setVisibility(View.GONE)
            } else {
                if (userItem!!.user.isBuddyOfMe) {
                    itemView.findViewById<View>(R.id.follow_btn)!!.setVisibility(View.VISIBLE)
                    (itemView.findViewById<View>(R.id.follow_btn) as TextView).text =
                        context.getString(
                            R.string.followed
                        )
                    (itemView.findViewById<View>(R.id.follow_btn) as TextView).setTextColor(
                        getColorValue(
                            R.color.c_6c
                        )
                    )
                    itemView.findViewById<View>(R.id.follow_btn)!!.setBackground(
                        CommonUtils.createRoundedDrawable(
                            R.color.color_f6f6fa,
                            dpToPx(24f)
                        )
                    )
                } else {
                    itemView.findViewById<View>(R.id.follow_btn)!!.setVisibility(View.VISIBLE)
                    (itemView.findViewById<View>(R.id.follow_btn) as TextView).text =
                        context.getString(R.string.follow)
                    (itemView.findViewById<View>(R.id.follow_btn) as TextView).setTextColor(
                        getColorValue(
                            R.color.white
                        )
                    )
                    itemView.findViewById<View>(R.id.follow_btn)!!.setBackground(
                        CommonUtils.createRoundedDrawable(
                            R.color.c_8266F4,
                            dpToPx(24f)
                        )
                    )
                }
            }
        }

        init {
            setRootClickListener(this)
        }

        /**
         * Marks this row selected through the base adapter and redraws everything, then passes the
         * bound position and item to the listener if one is set.
         */
        override fun onClick(v: View) {
            this@SearchResultAdapter.setSelectedPosition(this.adapterPosition)
            this@SearchResultAdapter.notifyDataSetChanged()
            if (listener != null) {
                listener!!.onItemClick2(position, itemBean)
            }
        }

        /**
         * Throws if read before bindData has set userItem.
         */
        val itemBean: UserAndChannelParams
            get() = userItem!!
    }

    inner class HeaderViewHolder(contentView: View?) : BaseViewHolder(contentView),
        OnClickListener {
        private var position = 0
        /**
         * Position 0 is the users header. Any other position reaching this holder is the channel
         * header.
         */
        override fun bindData(position: Int) {
            this.position = position
            val titleText: String
            if (position == 0) {
                if (keyword.length > 0) {
                    val userTotal =
                        if (context is MainPageSearchResultActivity) (context as MainPageSearchResultActivity).getUserTotal() else userDatas.size
                    titleText = context.getString(R.string.relation_user_xxx, formatCount(userTotal))
                } else {
                    titleText = context.getString(R.string.rec_for_you)
                }
            } else {
                if (keyword.length > 0) {
                    val channelTotal =
                        if (context is MainPageSearchResultActivity) (context as MainPageSearchResultActivity).getChannelTotal() else channelDatas.size
                    titleText = context.getString(R.string.channel_xxx, formatCount(channelTotal))
                } else {
                    titleText = context.getString(R.string.hot_channels)
                }
            }
            // The view is always built as a TextView in onCreateViewHolder. The safe cast just
            // skips styling otherwise.
            val textView = itemView as? TextView
            if (textView != null) {
                textView.text = titleText
                textView.setPadding(0, dpToPx(16f), 0, dpToPx(16f))
                textView.setTextColor(getColorValue(R.color.b1))
                textView.textSize = 16f
            }
        }

        init {
            setRootClickListener(this)
        }

        override fun onClick(v: View) {
            this@SearchResultAdapter.setSelectedPosition(this.adapterPosition)
            this@SearchResultAdapter.notifyDataSetChanged()
            if (listener != null) {
                listener!!.onItemClick2(position, null)
            }
        }
    }

    inner class ViewAllViewHolder(contentView: View?) : BaseViewHolder(contentView),
        OnClickListener {
        private var position = 0
        override fun bindData(position: Int) {
            this.position = position
            // Opens the full user list for the current keyword. Only the view_all child starts it;
            // the root click goes to onClick.
            itemView.findViewById<View>(R.id.view_all)!!.setOnClickListener {  SearchUserListActivity.companion.start(
                context,
                keyword
            ) }
        }

        /**
         * Passes null as the item, so listeners must not expect data for this row.
         */
        override fun onClick(v: View) {
            this@SearchResultAdapter.setSelectedPosition(this.adapterPosition)
            this@SearchResultAdapter.notifyDataSetChanged()
            if (listener != null) {
                listener!!.onItemClick2(position, null)
            }
        }

        init {
            setRootClickListener(this)
            // Set once at creation with the last four radius entries rounded, closing the bottom
            // of the user block.
            itemView.setBackground(
                CommonUtils.createRadiiDrawable(
                    R.color.white, floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        dpToPx(16f).toFloat(),
                        dpToPx(16f).toFloat(),
                        dpToPx(16f).toFloat(),
                        dpToPx(16f).toFloat()
                    )
                )
            )
        }
    }

    inner class VoiceChannelViewHolder(contentView: View?) : BaseViewHolder(contentView),
        OnClickListener {
        private var position = 0
        private var channelItem: VoiceChannel? = null
        /**
         * Half of what is left after subtracting 45dp from ScreenUtils.getScreenWidth(). Integer division drops the odd
         * pixel: 1080 minus 135 (45dp at density 3) gives 472.
         */
        private val coverSize: Int = (ScreenUtils.getScreenWidth()  - DensityUtils.dpToPx(
                context,
                45f
            )) / 2
        /**
         * Binds one channel card. The flat position is converted into an index in channelDatas.
         */
        override fun bindData(position: Int) {
            this.position = position
            // Subtracts the users and both headers. With 3 users, position 5 is channel 0 and
            // position 6 is channel 1.
            channelItem = channelDatas.get(position - userDatas.size - 1 - 1)
            // Odd indexes get a 6.5dp left inset to make the gap between the two cards in a row.
            // Even indexes have no padding.
            if ((position - userDatas.size - 1 - 1) % 2 == 0) {
                itemView.setPadding(0, 0, 0, 0)
            } else {
                itemView.setPadding(dpToPx(6.5f), 0, 0, 0)
            }
            PictureService.displayImageSized(
                channelItem!!.image.img_url,
                itemView.findViewById<View>(R.id.channel_cover) as FCImageView,
                coverSize,
                coverSize
            )
            (itemView.findViewById<View>(R.id.channel_name) as TextView).text = channelItem!!.name
            (itemView.findViewById<View>(R.id.channel_subscribe_count) as TextView).text = context.getString(
                R.string.xxx_subscribed,
                CommonUtils.formatCount( channelItem!!.subscribe_count)
            )
            val introView = itemView.findViewById<View>(R.id.channel_intro) as TextView
            CommonUtils.setTextOrHide(introView,channelItem!!.getChannelDesc())
            // The subscribe button is hidden on every search card.
            itemView.findViewById<View>(R.id.channel_subscribe_btn).visibility = View.GONE
        }

        init {
            // The cover is sized once per holder from coverSize, which is fixed when the holder is
            // created.
            CommonUtils.setSize(
                itemView.findViewById<View>(R.id.channel_cover) as FCImageView,
                coverSize,
                coverSize
            )
            setRootClickListener(this)
        }

        /**
         * Notifies the listener, then always opens the channel detail screen for this card.
         */
        override fun onClick(v: View) {
            this@SearchResultAdapter.setSelectedPosition(this.adapterPosition)
            this@SearchResultAdapter.notifyDataSetChanged()
            if (listener != null) {
                listener!!.onItemClick2(position, channelItem!!)
            }
            ChannelDetailActivity.start(channelItem!!.id, context)
        }
    }

    /**
     * Caps the number shown in headers: 100 gives "99+", and 42 gives "42".
     */
    fun formatCount(count: Int): String {
        if (count > 99) {
            return "99+"
        }
        return "" + count
    }

    /**
     * Users already followed (isBuddyOfMe) get a confirmation dialog instead of a request. Others
     * get a followUser call handled like unfollow, but without a dialog.
     */
    fun follow(user: User) {
        if (user.isBuddyOfMe) {
            showUnfollowDialog(user)
        } else {
            this.showLoading(context)
            GlanceApplication.getInstance().getUserApi().followUser(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ResponseObserver<CommonRsp<Map<String, Int>>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String, Int>>) {
                        // The response message is shown before the code check, whether or not the
                        // follow succeeded.
                        showResponseMessage(rsp)
                        if (rsp.code == 0) {
                            val p = rsp.data["follow"] ?: return
                            user.follow = p.toInt()
                            this@SearchResultAdapter.notifyDataSetChanged()
                        }
                    }

                    public override fun onFailure(errMsg: String) {
                    }

                    override fun onEnd() {
                        super.onEnd()
                        this@SearchResultAdapter.hideLoading(context)
                    }
                }).let {
                    this.addDisposable(context, it)
                }
        }
    }

    /**
     * The two headers are always counted, so 2 or less means both lists are empty.
     */
    fun isEmpty2(): Boolean = itemCount <= 2

    /**
     * View type ids used by getItemViewType and onCreateViewHolder. They must stay distinct.
     */
    companion object {
        private val TYPE_HEADER_FIRST = 0
        private val TYPE_USER = 1
        private val TYPE_FOLLOWED_USER = 2
        private val TYPE_HEADER_CHANNEL = 3
        private val TYPE_CHANNEL = 4

        /**
         * Exposes the private channel and channel header types so callers can compare view types.
         */
        val channelViewType: Int
            get() = TYPE_CHANNEL

        fun getTypeHeaderChannel(): Int = TYPE_HEADER_CHANNEL
    }

    /**
     * Runs after the constructor parameters are available and sets the fields used by every
     * holder.
     */
    init {
        this.context = context
        inflater = LayoutInflater.from(context)
    }
}
