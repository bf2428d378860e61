/*
 * Pages gifts grouped by type, with one screen-wide GiftPageView per page. Each GiftType
 * contributes getPageCount() pages, so the item count is the sum of those counts. A page position
 * is mapped to its type through running totals. findTypeIndex and getPageOffset translate between
 * a global page position and a type index, and bind passes the matching page's data to showGifts.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.data.Gift
import com.veltetro.flash.data.GiftType
import com.veltetro.flash.live.view.GiftPageView
import app.util.CommonUtils as UiUtils
import me.nereo.multi_image_selector.utils.ScreenUtils

/**
 * 直播礼物
 */
class LiveGiftAdapter(private val context: Context) : BaseAdapter() {
    private val gifts = ArrayList<Gift>()
    private var giftTypes: List<GiftType> = ArrayList()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * With page counts [2, 3], positions 0–1 map to 0 and positions 2–4 map to 1; a position of 5
     * or more falls through to 0.
     */
    fun findTypeIndex(position: Int): Int{
        var offset = 0
        for((index, type) in giftTypes.withIndex()){
            offset += type.getPageCount()
            if(position < offset){
                return index
            }
        }
        return 0
    }

    /**
     * With page counts [2, 3], getPageOffset(1) is 2, which is the first page position of the
     * second type.
     */
    fun getPageOffset(typeIndex: Int): Int {
        var offset = 0
        for (index in 0 until typeIndex) {
            offset += giftTypes[index].getPageCount()
        }
        return offset
    }

    override fun getItemCount(): Int {
        var offset = 0
        for (type in giftTypes) {
            offset += type.getPageCount()
        }
        return offset
    }

    /**
     * This keeps the given list itself rather than a copy, and rebuilds gifts from the non-null
     * gift list of every type.
     */
    fun setGiftTypes(types: List<GiftType>) {
        this.giftTypes = types
        gifts.clear()
        for (type in types) {
            type.gifts?.let { gifts.addAll(it) }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        val contentView = GiftPageView(context)
        return LiveGiftViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    inner class LiveGiftViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {
        private val pageView: GiftPageView

        init {
            pageView = itemView as GiftPageView
            UiUtils.setWidth(itemView, context.resources.displayMetrics.widthPixels)
            setOnItemClickListener(this)
        }

        override fun onClick(v: View) {
            notifyDataSetChanged()
        }

        override fun bind(position: Int) {
            UiUtils.setWidth(itemView, context.resources.displayMetrics.widthPixels)
            var offset = 0
            for (type in giftTypes) {
                offset += type.getPageCount()
                if (position < offset) {
                    // 该分类内的页序号
                    pageView.showGifts(type.getPageData(position - offset + type.getPageCount()))
                    break
                }
            }
        }
    }
}
