/*
 * Shows seat prices as rounded chips, highlights the one at the base adapter's currentPosition,
 * and keeps the selection that came before it in selectedPosition. setItems and updateLastPrice
 * change the data and redraw every row. A tap moves currentPosition and redraws all rows so only
 * the matching chip is highlighted, then passes the bind index and item to the click listener.
 * Editable items show a placeholder string until they carry a price, plus an arrow icon that
 * changes with the selection.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.CommonUtils as UiUtils
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R
import com.veltetro.glance.data.SeatPriceData

class SeatPriceAdapter(private val context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val items = ArrayList<SeatPriceData>()

    /**
     * Index of the selection held before the latest change; it is -1 until setCurrentPosition
     * first runs.
     */
    private var selectedPosition = -1

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Reads the base adapter's currentPosition, not selectedPosition, and returns null when that
     * index is outside the list.
     */
    fun getSelectedItem(): SeatPriceData? {
        return if (currentPosition > -1 && currentPosition < items.size) {
            items[currentPosition]
        } else {
            null
        }
    }

    /**
     * Returns the backing list itself, so changes made through it are not drawn until the adapter
     * is notified.
     */
    fun getItems(): ArrayList<SeatPriceData> {
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerListeners {
        val view = inflater.inflate(R.layout.live_seat_price_item, parent, false)
        return SeatPriceViewHolder(view)
    }

    override fun setCurrentPosition(currentPosition: Int) {
        // keep the previous selection before it changes
        selectedPosition = this@SeatPriceAdapter.currentPosition
        super.setCurrentPosition(currentPosition)
    }

    fun setItems(list: List<SeatPriceData>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, i: Int) {
        super.onBindViewHolder(holder, i)
        holder.bind(i)
    }

    /**
     * Expects at least one item: on an empty list the index is -1 and the access throws.
     */
    fun updateLastPrice(price: String) {
        items[items.size-1].price = price
        notifyDataSetChanged()
    }

    inner class SeatPriceViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {

        private var position: Int = 0

        lateinit var seatPrice: SeatPriceData

        override fun bind(i: Int) {
            position = i
            seatPrice = items[i]
            // Rows are recycled, so the edit arrow is first reset to the unselected icon; the
            // selection branch below may then swap it.
            if (seatPrice.isEditItem) {
                itemView.findViewById<TextView>(R.id.price).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_seat_price_unselected, 0)
                itemView.findViewById<TextView>(R.id.price).text = if (seatPrice.price.isNullOrEmpty()) context.getString(R.string.self_custom) else seatPrice.priceDesc2
            } else {
                itemView.findViewById<TextView>(R.id.price).text = seatPrice.priceDesc2
            }
            if (this@SeatPriceAdapter.currentPosition == i) {
                itemView.background = UiUtils.createRoundedDrawable(R.color.c_5A5ADA, dpToPx(20f))
                itemView.findViewById<TextView>(R.id.price).setTextColor(getColor(R.color.white))
                if(seatPrice.isEditItem) {
                    itemView.findViewById<TextView>(R.id.price).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_seat_price_selected, 0)
                }
            } else {
                itemView.background = UiUtils.createRoundedDrawable(R.color.color_f6f6fa, dpToPx(20f))
                itemView.findViewById<TextView>(R.id.price).setTextColor(getColor(R.color.b1))
            }
        }

        override fun onClick(v: View?) {
            // Tapping item 2 while item 0 is selected leaves selectedPosition at 0 and
            // currentPosition at 2, because setCurrentPosition copies the old value again before
            // changing it.
            selectedPosition = currentPosition
            this@SeatPriceAdapter.setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, seatPrice)
        }

        init {
            setOnItemClickListener(this@SeatPriceViewHolder)
        }
    }
}
