/*
 * Lists POI search results with matching keywords coloured in each title and passes a tapped item
 * to onItemClickListener. Rows never show the check icon, and there is no selection state.
 * highlightKeywords is read at bind time, so it should be set before setItems or followed by a
 * refresh.
 */
package com.veltetro.flash.chat

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R

class AMapSearchPoiAdapter(context: Context) : BaseRecyclerAdapter() {
    /**
     * Defaults to a no-op object so the row click can invoke it without a null check.
     */
    var onItemClickListener: (PoiItem) -> Unit = EmptyPoiItemClickListener

    // 搜索关键词，用于高亮显示
    var highlightKeywords: List<String> = ArrayList()

    private inner class SearchPoiViewHolder(contentView: View) : RecyclerListeners(contentView) {
        override fun bind(position: Int) {
            val item = items[position]
            itemView.findViewById<TextView>(R.id.title).text = highlightText(item.title)
            itemView.findViewById<TextView>(R.id.snippet).text = item.snippet

            // The row layout is shared with the selection adapter, so the check icon is hidden
            // here.
            itemView.findViewById<ImageView>(R.id.check).visibility = View.GONE

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.invoke(item)
                }
            })
        }

    }

    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<PoiItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        return SearchPoiViewHolder(inflater.inflate(R.layout.list_item_amap_poi, parent, false))
    }

    fun setItems(items: ArrayList<PoiItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    /**
     * Colours only the first, case-sensitive occurrence of each keyword and skips keywords that
     * are not found. Example: title "Central Park" with keywords ["Park"] finds index 8 and
     * colours characters 8 up to 12 exclusive. An empty keyword matches at 0 and adds a
     * zero-length span.
     */
    fun highlightText(text: String): Spannable {
        val spannable = SpannableString(text)
        for (keyword in highlightKeywords) {
            val index = spannable.indexOf(keyword)
            if (index < 0) continue

            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of the match.
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4E4E")),
                index,
                index + keyword.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private object EmptyPoiItemClickListener : (PoiItem) -> Unit {
        override fun invoke(p1: PoiItem) {

        }
    }
}
