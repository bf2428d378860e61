/*
 * A RecyclerView adapter that lists room chat applies, shows each row's actions according to its
 * status, and runs a per-row countdown while an apply is still open. setApplies replaces the
 * backing list, and each ApplyViewHolder binds one entry, wiring its buttons to rejectApply,
 * acceptApply or cancelInvite. Each of those three sends a FlutterSocket request, shows a loading
 * indicator while it runs when the context is a BaseActivity, and removes the row through
 * removeApply once the request succeeds. Row timers and request subscriptions are handed to
 * UiUtils.addDisposable together with the context.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils as UiUtils
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.base.ui.BaseActivity
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.R
import com.veltetro.flash.data.RoomChatApply
import com.veltetro.flash.pending.FlutterSocket
import com.veltetro.flash.pending.ResultObserver
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

class RoomChatApplyAdapter(private val context: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Sole backing list: getItemCount and bind both read it, so any change to it must be followed
     * by a notify call.
     */
    private val applies = arrayListOf<RoomChatApply>()

    override fun getItemCount(): Int {
        return applies.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        val view = inflater.inflate(R.layout.live_room_chat_apply_item, parent, false)
        return ApplyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    /**
     * A null list leaves the adapter empty rather than keeping the old rows, and the whole list is
     * redrawn afterwards.
     */
    fun setApplies(list: List<RoomChatApply>?) {
        applies.clear()
        if (list != null) {
            applies.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * remove() drops only the first element equal to chatApply and does nothing if none matches;
     * the full redraw renumbers the remaining rows.
     */
    fun removeApply(chatApply: RoomChatApply) {
        applies.remove(chatApply)
        notifyDataSetChanged()
    }

    /**
     * Inner class, so it can read applies and context and call the adapter's notify methods and
     * the three request methods.
     */
    inner class ApplyViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {

        /**
         * Set only in bind, so a click before the first bind would throw an uninitialized-property
         * error.
         */
        lateinit var chatApply: RoomChatApply
        private var position = 0
        /**
         * Holds the running one-second ticker for this row, if any; bind and the tick itself
         * dispose it.
         */
        var countdownDisposable: Disposable? = null
            private set

        init {
            setOnItemClickListener(this)
            val mainLay = itemView.findViewById<ConstraintLayout>(R.id.main_lay)
            // Built once per holder, not per bind: a white background with 12dp rounded corners.
            mainLay.background = UiUtils.createRoundedDrawable(R.color.white, dpToPx(12f))
        }

        override fun bind(position: Int) {
            this.position = position
            chatApply = applies[position]
            // A recycled holder may still be ticking for its previous apply, so that ticker is
            // stopped before the new entry is drawn.
            UiUtils.disposeQuietly(countdownDisposable)
            val url = chatApply.member?.avatar_url
            val icon = itemView.findViewById<FCImageView>(R.id.notify_icon)
            PictureService.displayImageSized(url, icon, dpToPx(40f), dpToPx(40f))
            val titleView = itemView.findViewById<TextView>(R.id.notify_title)
            titleView.text = chatApply.applyTitle
            // Status 0 shows reject/accept (or the expiry text), 1 shows cancel-invite, and 4
            // shows the closing text with the cost; any other status changes no view, so the row
            // keeps whatever the previous bind set.
            when (chatApply.status) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.btn_cancel_invite).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.chat_over_text).visibility = View.GONE
                    // Once expired, both action buttons are hidden and the expiry text replaces
                    // the countdown, so no ticker is started.
                    if (chatApply.isApplyExpired) {
                        itemView.findViewById<TextView>(R.id.btn_cancel).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.btn_ok).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.notify_desc).text = chatApply.expireStr
                    } else {
                        val cancelBtn = itemView.findViewById<TextView>(R.id.btn_cancel)
                        cancelBtn.visibility = View.VISIBLE
                        val okBtn = itemView.findViewById<TextView>(R.id.btn_ok)
                        okBtn.visibility = View.VISIBLE
                        cancelBtn.setOnClickListener { rejectApply(chatApply) }
                        okBtn.setOnClickListener { acceptApply(chatApply) }
                        startCountdown()
                    }
                }
                1 -> {
                    val cancelBtn = itemView.findViewById<TextView>(R.id.btn_cancel)
                    cancelBtn.visibility = View.GONE
                    val okBtn = itemView.findViewById<TextView>(R.id.btn_ok)
                    okBtn.visibility = View.GONE
                    val cancelInviteBtn = itemView.findViewById<TextView>(R.id.btn_cancel_invite)
                    cancelInviteBtn.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.chat_over_text).visibility = View.GONE
                    cancelInviteBtn.setOnClickListener { cancelInvite(chatApply) }
                    startCountdown()
                }
                4 -> {
                    itemView.findViewById<TextView>(R.id.btn_cancel).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.btn_ok).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.btn_cancel_invite).visibility = View.GONE
                    val chatOverText = itemView.findViewById<TextView>(R.id.chat_over_text)
                    chatOverText.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.notify_desc).text = chatApply.durationDescStr
                    // The cost is formatted into the incoming_x_yuan string resource.
                    chatOverText.text = context.getString(R.string.incoming_x_yuan, chatApply.cost)
                }
            }
        }

        // Refreshes the remaining-time text every second until the apply runs out.
        private fun startCountdown() {
            // Writes the remaining minutes immediately, so even an apply with no time left shows
            // text without any ticker.
            itemView.findViewById<TextView>(R.id.notify_desc).text =
                context.getString(if (chatApply.status == 0) R.string.xxx_auto_canel else R.string.xxx_auto_canel_invite, chatApply.remainTimeInMin)
            // The ticker starts only if seconds remain: with remainTimeInSec 90 the check is 90000
            // > 0 and it starts, while with 0 it is 0 > 0 and only the text above is shown.
            if (chatApply.remainTimeInSec * 1000 > 0) {
                // interval(0, 1, SECONDS) emits at once and then every second; observeOn moves
                // each tick to the main thread so it can write to the TextView.
                countdownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSubscriber<Long>() {
                        override fun onNext(t: Long) {
                            itemView.findViewById<TextView>(R.id.notify_desc).text =
                                context.getString(if (chatApply.status == 0) R.string.xxx_auto_canel else R.string.xxx_auto_canel_invite, chatApply.remainTimeInMin)
                            // When no seconds remain the ticker stops itself, and the full redraw
                            // binds this row again so the status branch can pick the new display.
                            if (chatApply.remainTimeInSec <= 0) {
                                UiUtils.disposeQuietly(countdownDisposable)
                                notifyDataSetChanged()
                            }
                        }

                        override fun onComplete() {

                        }

                        override fun onError(t: Throwable) {

                        }
                    })
                // Also handed to UiUtils.addDisposable with the context, so the ticker can be
                // disposed from there as well as by bind.
                countdownDisposable?.let { UiUtils.addDisposable(context, it) }
            }
        }

        override fun onClick(v: View?) {
            // The selection uses adapterPosition, while the listener gets the position saved at
            // the last bind together with that bind's apply.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, chatApply)
            }
        }
    }

    /**
     * Rejects an open apply through requestRoomApply; on success the row is removed locally, on
     * failure it stays and only a toast is shown.
     */
    private fun rejectApply(chatApply: RoomChatApply) {
        (context as? BaseActivity)?.showLoading()
        UiUtils.addDisposable(context, FlutterSocket.getInstance().requestRoomApply(Void::class.java, chatApply.roomIdSafely, chatApply.apply_id)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultObserver<Void?>() {
                override fun onFinish() {
                    super.onFinish()
                    (context as? BaseActivity)?.dismissLoading()
                }

                override fun onSuccess(response: Void?, msg: String?) {
                    // The server message is preferred; an empty or null msg falls back to the
                    // generic success string, and the same rule is applied with the failure string
                    // in onFailure.
                    ToastUtils.show(if (TextUtils.isEmpty(msg)) context.getString(R.string.operate_sucess) else msg)
                    removeApply(chatApply)
                }

                override fun onFailure(code: Int, msg: String?) {
                    ToastUtils.show(if (TextUtils.isEmpty(msg)) context.getString(R.string.operate_failure) else msg)
                }
            }))
    }

    private fun acceptApply(chatApply: RoomChatApply) {
        (context as? BaseActivity)?.showLoading()
        // Accepts by sending a room invite to the applicant's uid; member!! throws if the apply
        // has no member, before any request is sent and after showLoading has already been called.
        UiUtils.addDisposable(context, FlutterSocket.getInstance().sendRoomInvite(Void::class.java, chatApply.roomIdSafely, chatApply.apply_id, chatApply.member!!.uid, false)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultObserver<Void?>() {
                override fun onFinish() {
                    super.onFinish()
                    (context as? BaseActivity)?.dismissLoading()
                }

                override fun onSuccess(response: Void?, msg: String?) {
                    ToastUtils.show(if (TextUtils.isEmpty(msg)) context.getString(R.string.operate_sucess) else msg)
                    removeApply(chatApply)
                }

                override fun onFailure(code: Int, msg: String?) {
                    ToastUtils.show(if (TextUtils.isEmpty(msg)) context.getString(R.string.operate_failure) else msg)
                }
            }))
    }

    private fun cancelInvite(chatApply: RoomChatApply) {
        (context as? BaseActivity)?.showLoading()
        // Cancels an outstanding invite (status 1) through requestApplyReject, with the same
        // loading, toast and remove-on-success flow as the other two requests.
        UiUtils.addDisposable(context, FlutterSocket.getInstance().requestApplyReject(Void::class.java, chatApply.roomIdSafely, chatApply.apply_id)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultObserver<Void?>() {
                override fun onFinish() {
                    super.onFinish()
                    (context as? BaseActivity)?.dismissLoading()
                }

                override fun onSuccess(response: Void?, msg: String?) {
                    ToastUtils.show(if (TextUtils.isEmpty(msg)) context.getString(R.string.operate_sucess) else msg)
                    removeApply(chatApply)
                }

                override fun onFailure(code: Int, msg: String?) {
                    ToastUtils.show(if (TextUtils.isEmpty(msg)) context.getString(R.string.operate_failure) else msg)
                }
            }))
    }
}
