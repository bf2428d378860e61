/*
 * Renders received gifts as cards showing the sender's avatar and nickname, the gift's name and
 * quantity, its value, the send time and the gift icon. The adapter owns the list: setGifts
 * replaces it, appendGifts adds to its end, and both redraw every row. Each view holder keeps the
 * position and gift from its last bind, so a tap can report them to the item-click listener after
 * the tapped row is marked as selected.
 */
package com.veltetro.flash.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CommonUtils as UiUtils
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R
import com.veltetro.flash.data.RoomGift
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

class RoomGiftListAdapter(context: Context) : BaseAdapter() {
    private val gifts = mutableListOf<RoomGift>()

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    fun setGifts(list: List<RoomGift>?) {
        gifts.clear()
        // A null list empties the adapter rather than being ignored.
        if (list != null) gifts.addAll(list)
        notifyDataSetChanged()
    }

    fun appendGifts(list: List<RoomGift>?) {
        // A null list leaves the contents as they are but still triggers a full redraw.
        if (list != null) gifts.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerListeners {
        return GiftViewHolder(inflater.inflate(R.layout.live_room_gift_item, parent, false))
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        // The superclass step runs first, then the holder fills its views from gifts at this
        // position.
        holder.bind(position)
    }

    inner class GiftViewHolder(itemView: View) : RecyclerListeners(itemView),
        View.OnClickListener {
        private var itemPosition = 0
        lateinit var gift: RoomGift

        init {
            // The holder passes itself to setOnItemClickListener, so onClick below handles taps on
            // the row.
            setOnItemClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.main_lay).background =
                UiUtils.createRoundedDrawable(R.color.white, dpToPx(12f))
        }

        override fun bind(position: Int) {
            this.itemPosition = position
            // Binding is requested only for positions below getItemCount, which is gifts.size, so
            // this index stays in range.
            gift = gifts[position]

            PictureService.displayImageSized(
                gift.from.avatar_url,
                itemView.findViewById<FCImageView>(R.id.notify_icon),
                dpToPx(56f),
                dpToPx(56f)
            )
            itemView.findViewById<TextView>(R.id.notify_title).text = gift.from.nick_name
            itemView.findViewById<TextView>(R.id.notify_desc).text = gift.nameAndQuantity
            itemView.findViewById<TextView>(R.id.value).text = gift.value
            itemView.findViewById<TextView>(R.id.send_time).text =
                gift.createTimeStr
            PictureService.displayImageSized(
                gift.gift.icon,
                itemView.findViewById<FCImageView>(R.id.notify_desc_icon),
                dpToPx(24f),
                dpToPx(24f)
            )
        }

        override fun onClick(v: View) {
            // Marks the adapter position as selected and redraws every row so the selection shows.
            // It then reports the position and gift from the last bind to the listener, if one is
            // set.
            setSelectedPosition(adapterPosition)
            notifyDataSetChanged()
            val listener = onItemClickListener
            listener?.onItemClick(itemPosition, gift)
        }

    }
}
