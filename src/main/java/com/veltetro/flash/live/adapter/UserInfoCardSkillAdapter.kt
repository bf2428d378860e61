/*
 * Renders a user's skills as cards with a 48dp icon, a name, price text and a five-star average
 * rating. setSkills replaces the list and redraws it, and each bind fills one card from one
 * UserSkill. A tap records the row in the base adapter's currentPosition, redraws all rows and
 * reports the bind index and skill to the click listener.
 */
package com.veltetro.flash.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import app.util.CommonUtils as UiUtils
import com.veltetro.base.adapter.BaseAdapter
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.R
import com.veltetro.flash.data.UserSkill
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class UserInfoCardSkillAdapter(context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val skills = ArrayList<UserSkill>()

    override fun getItemCount(): Int {
        return skills.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerListeners {
        val view = inflater.inflate(R.layout.user_info_card_skill_item, parent, false)
        return UserInfoCardSkillViewHolder(view)
    }

    fun setSkills(list: List<UserSkill>?) {
        skills.clear()
        if (list != null && list.isNotEmpty()) {
            skills.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerListeners, i: Int) {
        super.onBindViewHolder(holder, i)
        holder.bind(i)
    }

    inner class UserInfoCardSkillViewHolder(contentView: View) : RecyclerListeners(contentView), View.OnClickListener {

        private var position: Int = 0

        lateinit var userSkill: UserSkill

        override fun bind(i: Int) {
            position = i
            userSkill = skills[i]
            val url = userSkill.skillIconUrl
            PictureService.displayImageSized(url, itemView.findViewById<FCImageView>(R.id.skill_icon), dpToPx(48f), dpToPx(48f))
            // The skill reference may be null, so the name is read with a safe call before it is
            // passed to ToastUtils.toText.
            itemView.findViewById<TextView>(R.id.skill_name).text = ToastUtils.toText(userSkill.skill?.name)
            itemView.findViewById<TextView>(R.id.skill_price).text = userSkill.skillPriceWidthUnit
            // The same avg_stars value feeds both the label and the bar: 4.5 shows as "4.5" and
            // sets the bar's rating to 4.5 out of numStars 5.
            itemView.findViewById<TextView>(R.id.skill_rating_text).text = userSkill.avg_stars.toString()
            itemView.findViewById<MaterialRatingBar>(R.id.skill_rating).numStars = 5
            itemView.findViewById<RatingBar>(R.id.skill_rating).rating = userSkill.avg_stars
        }

        override fun onClick(v: View?) {
            this@UserInfoCardSkillAdapter.setCurrentPosition(adapterPosition)
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(position, userSkill)
        }

        init {
            // The background does not depend on the item, so it is set once per holder here rather
            // than on every bind.
            setOnItemClickListener(this@UserInfoCardSkillViewHolder)
            itemView.background = UiUtils.createRoundedDrawable(R.color.black_10p, dpToPx(12f))
        }
    }
}
