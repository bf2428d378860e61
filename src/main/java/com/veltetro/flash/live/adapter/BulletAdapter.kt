/*
 * Shows live-room chat messages as a list that only grows; each row renders the sender's nickname
 * in colour followed by the message text. Callers append through addMessage or addMessages, and
 * each call refreshes every row. Binding reads the message at that index, toggles a level badge
 * and makes a tap on the text post a ShowUserPanel event carrying the sender's uid. Row taps make
 * the tapped position current in BaseAdapter and then reach its item-click listener.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.base.util.DensityUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.view.IconTextBtn
import com.veltetro.flash.data.RoomMessage
import com.veltetro.flash.data.User
import com.veltetro.flash.data.event.ShowUserPanel
import com.veltetro.glance.GlanceApplication
import com.chinalwb.are.render.AreTextView
import app.util.CommonUtils as UiUtils

/**
 * 弹幕
 */
class BulletAdapter(private val context: Context) : BaseAdapter() {
    private val messages = ArrayList<RoomMessage>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        val contentView = inflater.inflate(R.layout.live_bullet_item, parent, false)
        return BulletViewHolder(contentView)
    }

    /**
     * A null list is ignored and triggers no refresh, while an empty list still calls
     * notifyDataSetChanged.
     */
    fun addMessages(datas: List<RoomMessage>?) {
        if (datas != null) {
            messages.addAll(datas)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)

    }

    fun addMessage(bullet: RoomMessage?) {
        if (bullet != null) {
            messages.add(bullet)
            notifyDataSetChanged()
        }
    }

    inner class BulletViewHolder (contentView: View) : RecyclerListeners(contentView), View.OnClickListener {
        lateinit var bullet: RoomMessage
        /**
         * This is the index from the last bind, and it is what the item-click listener receives;
         * setCurrentPosition uses adapterPosition instead.
         */
        private var position = 0

        init {
            setOnItemClickListener(this)
            // The rounded 8dp background is applied once, when the holder is created, not on every
            // bind.
            itemView.background = UiUtils.createRoundedDrawable(R.color.black_20p, dpToPx(8f))
        }

        override fun onClick(v: View) {
            setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, bullet)
        }

        override fun bind(position: Int) {
            this.position = position
            bullet = messages[position]

            // The listener reads the bullet field at tap time, so after recycling it posts the uid
            // of the message bound most recently.
            itemView.findViewById<AreTextView>(R.id.bullet_user_text).setOnClickListener {
                GlanceApplication.getEventBus().post(ShowUserPanel(bullet.member.uid))
            }
            // A level of zero or below hides the badge and drops the leading dot-and-spaces prefix
            // from the text; the prefix is added only when the badge is visible.
            if (bullet.member.level_num > 0) {
                itemView.findViewById<IconTextBtn>(R.id.user_level).visibility = View.VISIBLE
                itemView.findViewById<IconTextBtn>(R.id.user_level).setTextBold(true)
                itemView.findViewById<IconTextBtn>(R.id.user_level).setIconSize(DensityUtils.dpToPx(context, 12f))
                itemView.findViewById<IconTextBtn>(R.id.user_level).setText(User.getLevelNunStr(bullet.member.level_num))
                itemView.findViewById<IconTextBtn>(R.id.user_level).setIconResource(User.getLevelIconRes(bullet.member.level_num))
                itemView.findViewById<IconTextBtn>(R.id.user_level).setBackgroundResource(User.getLevelBgRes(bullet.member.level_num))

                // Nickname and message text are HTML-escaped before being joined with the colour
                // markup from colorHtml, so characters such as < or & in user input appear
                // literally; a null text_content leaves just the name and a trailing space.
                itemView.findViewById<AreTextView>(R.id.bullet_user_text).displayText("·             " + UiUtils.colorHtml(TextUtils.htmlEncode(bullet.member.nick_name),R.color.c_6c) + " " + (bullet.text_content?.let { TextUtils.htmlEncode(it) } ?: ""))

            } else {
                itemView.findViewById<AreTextView>(R.id.bullet_user_text).displayText(UiUtils.colorHtml(TextUtils.htmlEncode(bullet.member.nick_name),R.color.c_6c) + " " + (bullet.text_content?.let { TextUtils.htmlEncode(it) } ?: ""))

                itemView.findViewById<IconTextBtn>(R.id.user_level).visibility = View.GONE
            }
        }

    }
}
