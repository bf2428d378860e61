/*
 * Shows the user's saved GIFs in a list that switches between a browse mode and a multi-select
 * delete mode. In browse mode, index 0 holds a GifInfo(1) placeholder, and entries whose type is 1
 * render as an add icon; tapping any item passes it to the listener. In select mode, the
 * placeholder is removed, taps toggle ids in selectedIds, and the hosting GifManagerActivity is
 * asked to refresh its delete button. setGifs, addGif and setSelectMode all keep the placeholder
 * in step with the mode and redraw the whole list.
 */
package com.veltetro.glance.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.auv.`fun`.emojilibs.GifInfo
import com.veltetro.base.util.DensityUtils
import com.veltetro.glance.R
import com.veltetro.glance.base.BaseItemViewHolder
import com.veltetro.glance.base.FunRecylerAdapter
import com.veltetro.glance.ui.chat.GifManagerActivity
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCHeadImageView
import android.widget.ImageView

private val View.gif_head: FCHeadImageView get() = findViewById<FCHeadImageView>(R.id.gif_head)!!
private val View.gif_selected: ImageView get() = findViewById<ImageView>(R.id.gif_selected)!!

class GifManagerAdapter(context: Context) : FunRecylerAdapter(context) {

    private val gifs = java.util.ArrayList<GifInfo>()
    private var selectMode = false
    /**
     * Ids of GIFs ticked in select mode, cleared whenever the data or the mode is reset.
     */
    private val selectedIds = arrayListOf<Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return GifViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_gif_item, parent, false))
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return gifs.size
    }

    fun setGifs(data: List<GifInfo>?) {
        gifs.clear()
        selectedIds.clear()
        if(!selectMode){
            // The placeholder is prepended only outside select mode, before the real items, so it
            // always sits at index 0.
            gifs.add(0, GifInfo(1))
        }
        if (!data.isNullOrEmpty())
            gifs.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 添加一个图
     */
    fun addGif(gif: GifInfo){
        // Inserts at index 1 when the list is non-empty, so in browse mode the new GIF lands right
        // after the add placeholder; on an empty list it goes to index 0.
        var index = 0
        if(gifs.size > 0){
            index = 1
        }
        gifs.add(index, gif)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles and can alter the selection.
     */
    fun getSelectedIds(): ArrayList<Long> {
        return selectedIds
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    /**
     * The mode must actually change on each call, since entering select mode removes whatever is
     * at index 0 and leaving it prepends another placeholder.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectedIds.clear()
        this.selectMode = selectMode
        if(selectMode){
            gifs.removeAt(0)
        }else{
            gifs.add(0, GifInfo(1))
        }
        notifyDataSetChanged()
    }

    private inner class GifViewHolder(view: View) : BaseItemViewHolder(view), View.OnClickListener {
        private lateinit var gifInfo: GifInfo

        override fun onBind(position: Int) {
            gifInfo = gifs[position]
            if(gifInfo.type == 1){
                PictureService.displayResId(R.drawable.git_manager_add_icon, itemView.findViewById<FCHeadImageView>(R.id.gif_head))
            }else{
                val imageUrl = gifInfo.img_url
                PictureService.displayImageSized(imageUrl, itemView.findViewById<FCHeadImageView>(R.id.gif_head),
                        DensityUtils.dip2px(context,55f), DensityUtils.dip2px(context,55f))
            }

            // The tick overlay is shown only in select mode, and its icon reflects whether this
            // GIF's id is in selectedIds.
            if(isSelectMode()){
                itemView.findViewById<ImageView>(R.id.gif_selected).visibility = View.VISIBLE
                if(selectedIds.contains(gifInfo.id)){
                    itemView.findViewById<ImageView>(R.id.gif_selected).setImageResource(R.drawable.on_selete_icon)
                }else{
                    itemView.findViewById<ImageView>(R.id.gif_selected).setImageResource(R.drawable.on_un_selete_icon)
                }
            }else{
                itemView.findViewById<ImageView>(R.id.gif_selected).visibility = View.GONE
            }

            // The listener is set on the image rather than the whole row, so only taps on the
            // picture toggle or open the GIF.
            itemView.findViewById<FCHeadImageView>(R.id.gif_head).setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            if (isSelectMode()){
                if(selectedIds.contains(gifInfo.id)){
                    selectedIds.remove(gifInfo.id)
                }else{
                    selectedIds.add(gifInfo.id)
                }
                // Only this row is redrawn, and the activity's delete button is refreshed only
                // while the activity is not finishing.
                notifyItemChanged(adapterPosition)
                if(context is GifManagerActivity && !(context as GifManagerActivity).isFinishing()){
                    (context as GifManagerActivity).updateDeleteButton()
                }
            } else{
                listener?.onAction(adapterPosition, gifInfo)
            }

        }
    }
}
