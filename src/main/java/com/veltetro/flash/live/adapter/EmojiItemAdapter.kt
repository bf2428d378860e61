/*
 * Shows emojis that are drawn either as images or as text. setEmojis replaces the list and
 * refreshes it. For each item, bind picks one of the two views in emojicon_item and hides the
 * other. A tap marks the row as current through BaseAdapter and passes the bind-time position and
 * the Emojicon to the item-click listener.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.auv.`fun`.emojilibs.EmojiconTextView
import com.auv.`fun`.emojilibs.emoji.Emojicon
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

/**
 * 表情
 */
class EmojiItemAdapter(context: Context) : BaseAdapter() {
    private val emojis = ArrayList<Emojicon>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return emojis.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListeners {
        val contentView = inflater.inflate(R.layout.emojicon_item, parent, false)
        return EmojiItemViewHolder(contentView)
    }

    /**
     * Clearing comes before adding, so an empty list empties the adapter.
     */
    fun setEmojis(datas: List<Emojicon>) {
        emojis.clear()
        if (!datas.isEmpty()) {
            emojis.addAll(datas)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bind(position)
    }

    inner class EmojiItemViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {
        lateinit var itemData: Emojicon
        private var position = 0

        init {
            setOnItemClickListener(this)
        }

        override fun onClick(v: View) {
            setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, itemData)
        }

        override fun bind(position: Int) {
            // This stores the position so onClick reports the index from the last bind.
            this.position = position
            itemData = emojis[position]
            // For example, type 0 with emojiDrawableId 0 takes the text branch, and type 0 with id
            // 5 loads that drawable into the image view.
            if (itemData.type == 1 || itemData.emojiDrawableId > 0) {
                // Each branch sets the visibility of both views, so a recycled row never keeps
                // showing the view used by the previous item.
                itemView.findViewById<EmojiconTextView>(R.id.emojicon_icon).visibility = View.GONE
                itemView.findViewById<FCImageView>(R.id.emojicon_icon_lava).visibility = View.VISIBLE
                // Type 1 wins over a drawable id.
                if (itemData.type == 1) {
                    // Type 1 items load from the file path of lavaEmoji rather than from
                    // resources.
                    PictureService.displayFile(itemData.lavaEmoji.emojiFilePath, itemView.findViewById<FCImageView>(R.id.emojicon_icon_lava))
                } else {
                    PictureService.displayResId(itemData.emojiDrawableId, itemView.findViewById<FCImageView>(R.id.emojicon_icon_lava))
                }
            } else {
                itemView.findViewById<EmojiconTextView>(R.id.emojicon_icon).visibility = View.VISIBLE
                itemView.findViewById<FCImageView>(R.id.emojicon_icon_lava).visibility = View.GONE
                itemView.findViewById<EmojiconTextView>(R.id.emojicon_icon).text = itemData.emoji
            }
        }
    }
}
