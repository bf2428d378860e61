/*
 * Lists POI results with a single selection marked by a check icon, defaulting to the first item
 * whenever a new list is set. Each row binds title and snippet; a tap stores its position in
 * selectedIndex and redraws every row so only that row shows the check, and getSelectedItem reads
 * the same index back.
 */
package com.veltetro.flash.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.veltetro.base.adapter.BaseRecyclerAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R

class AMapPoiAdapter(context: Context) : BaseRecyclerAdapter() {
    private inner class PoiViewHolder(contentView: View) : RecyclerListeners(contentView) {
        override fun bind(position: Int) {
            val item = items[position]
            itemView.findViewById<TextView>(R.id.title).text = item.title
            itemView.findViewById<TextView>(R.id.snippet).text = item.snippet

            if (position == selectedIndex) {
                itemView.findViewById<ImageView>(R.id.check).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.check).visibility = View.GONE
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectedIndex = position
                    // Redrawing all rows is what hides the check on the previously selected row.
                    notifyDataSetChanged()
                }

            })
        }

    }


    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<PoiItem>()
    /**
     * -1 means nothing is selected; setItems resets it, and it must stay below items.size for
     * getSelectedItem to index safely.
     */
    private var selectedIndex = -1

    fun getSelectedItem(): PoiItem? {
        return if (selectedIndex < 0) null else items[selectedIndex]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        return PoiViewHolder(inflater.inflate(R.layout.list_item_amap_poi, parent, false))

    }

    fun setItems(items: ArrayList<PoiItem>) {
        // Example: three results select index 0; an empty list gives -1, so getSelectedItem
        // returns null.
        selectedIndex = if (items.isEmpty()) -1 else 0
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }
}
