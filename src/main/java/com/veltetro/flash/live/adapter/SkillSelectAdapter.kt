/*
 * Lists selectable skills as half-width cards, each with a 24dp icon and a name, and outlines the
 * card whose index matches the base adapter's currentPosition. setItems replaces the list and
 * redraws it. A tap moves currentPosition to the tapped row and redraws all rows so the outline
 * follows it, then passes the bind index and skill to the click listener.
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
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.R
import com.veltetro.flash.data.SkillData
import me.nereo.multi_image_selector.utils.ScreenUtils
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

class SkillSelectAdapter(context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val items = ArrayList<SkillData>()

    /**
     * Returns null when currentPosition is outside the list, for example after setItems leaves
     * fewer items than the old index.
     */
    fun getSelectedItem(): SkillData? {
        return if (currentPosition > -1 && currentPosition < items.size) {
            items[currentPosition]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerListeners {
        val view = inflater.inflate(R.layout.live_skill_item, parent, false)
        return SkillSelectViewHolder(view)
    }

    /**
     * A null or empty list leaves the adapter empty, and every row is redrawn in either case.
     */
    fun setItems(list: List<SkillData>?) {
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

    inner class SkillSelectViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {

        private var position: Int = 0

        lateinit var skill: SkillData

        override fun bind(i: Int) {
            position = i
            skill = items[i]
            val url = skill.skillIconUrl
            PictureService.displayImageSized(url, itemView.findViewById<FCImageView>(R.id.skill_icon), dpToPx(24f), dpToPx(24f))
            itemView.findViewById<TextView>(R.id.skill_name).text = ToastUtils.toText(skill.name)
            // Both branches set a background because recycled holders keep the one from their last
            // bind; the selected card gets a 2dp outline and the others a plain fill, both with
            // 8dp corners.
            if (this@SkillSelectAdapter.currentPosition == i) {
                itemView.background = UiUtils.createStrokedFilledDrawable(R.color.color_f6f6fa, R.color.c_5A5ADA, dpToPx(2f), dpToPx(8f))
            } else {
                itemView.background = UiUtils.createRoundedDrawable(R.color.color_f6f6fa, dpToPx(8f))
            }
        }

        override fun onClick(v: View?) {
            this@SkillSelectAdapter.setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, skill)
        }

        init {
            setOnItemClickListener(this@SkillSelectViewHolder)
            // Width is half of the screen width minus 44dp. For example, with a 1080px width and
            // 44dp = 132px: (1080 - 132) / 2 = 474px.
            UiUtils.setWidth(itemView, ((ScreenUtils.getScreenWidth() - dpToPx(44f)) / 2f).toInt())
        }
    }
}
