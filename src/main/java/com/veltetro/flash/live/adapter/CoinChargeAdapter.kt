/*
 * Lists coin recharge packages as selectable tiles and exposes the chosen one through
 * selectedItem. setItems replaces the whole list. A tap makes that row the BaseAdapter
 * currentPosition and refreshes all rows, so bind repaints the chosen tile in highlighted colours
 * and every other tile in plain ones. Each tile shows the coin amount, the price with a 元 suffix
 * and an optional tip badge.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R
import com.veltetro.glance.data.CoinChargeData
import app.util.CommonUtils as UiUtils
import app.util.FormatUtils

/**
 * 充值适配器
 */
class CoinChargeAdapter(context: Context) : BaseAdapter() {
    private val items = ArrayList<CoinChargeData>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * currentPosition comes from BaseAdapter, where -1 means nothing is selected. A non-negative
     * value must be below items.size.
     */
    val selectedItem: CoinChargeData?
        get() {
            if (currentPosition > -1) {
                return items[currentPosition]
            }
            return null
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        val contentView = inflater.inflate(R.layout.coin_charge_item, parent, false)
        return CoinChargeViewHolder(contentView)
    }

    /**
     * The list is always cleared first, so an empty input leaves the adapter empty; a refresh
     * follows in both cases.
     */
    fun setItems(datas: List<CoinChargeData>) {
        items.clear()
        if (!datas.isEmpty()) {
            items.addAll(datas)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)

    }

    inner class CoinChargeViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {
        lateinit var itemData: CoinChargeData
        private var position = 0

        init {
            setOnItemClickListener(this)

            // Corner clipping is set up once per holder, and the casts expect coin_lay to be a
            // LinearLayout and extra to be a TextView in coin_charge_item.
            UiUtils.clipToRoundRect(itemView.findViewById<View>(R.id.coin_lay) as LinearLayout, dpToPx(8.0f))
            UiUtils.clipToRoundRect(itemView.findViewById<View>(R.id.extra) as TextView, dpToPx(10.0f))
        }

        override fun onClick(v: View) {
            // The full refresh is needed so the previously selected tile rebinds with the
            // unselected colours.
            setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, itemData)

        }

        override fun bind(position: Int) {
            this.position = position
            itemData = items[position]

            // For example, with currentPosition 2 only the holder bound at index 2 gets the purple
            // background and white text.
            if(currentPosition == position) {
                itemView.findViewById<LinearLayout>(R.id.coin_lay).setBackgroundResource(R.color.c_5A5ADA)
                itemView.findViewById<TextView>(R.id.coin).setTextColor(getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.price).setTextColor(getColor(R.color.white_60p))
            } else {
                itemView.findViewById<LinearLayout>(R.id.coin_lay).setBackgroundResource(R.color.color_f6f6fa)

                itemView.findViewById<TextView>(R.id.coin).setTextColor(getColor(R.color.b1))
                itemView.findViewById<TextView>(R.id.price).setTextColor(getColor(R.color.b3))
            }

            // Both branches set visibility, so a recycled tile that showed a tip hides it again
            // when the new item has none.
            if (itemData.tip.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.extra).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.extra).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.extra).text = itemData.tip
            }
            // The coin value goes through toInt(), so it is shown as a whole number.
            itemView.findViewById<TextView>(R.id.coin).text = itemData.value.toInt().toString()
            itemView.findViewById<TextView>(R.id.price).text = "${FormatUtils.helper.formatFloat(itemData.price)}元"
        }
    }
}
