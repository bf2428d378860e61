/*
 * Lays out one page of gifts in a four-column grid. Each cell is a vertical stack of a 48dp icon,
 * loaded at that size by PictureService, over the gift's name.
 */
package com.veltetro.flash.live.view

import android.content.Context
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.veltetro.base.util.DensityUtils
import com.veltetro.flash.data.Gift
import com.veltetro.pictureservice.PictureService
import com.veltetro.pictureservice.view.FCImageView

/**
 * One page of the gift panel: the page's gifts in rows of four, each its icon over its name.
 */
class GiftPageView(context: Context) : GridLayout(context) {

    init {
        columnCount = 4
    }

    fun showGifts(gifts: List<Gift>) {
        // Old cells are removed first, so calling showGifts again replaces the page rather than
        // appending to it.
        removeAllViews()
        val iconSize = DensityUtils.dpToPx(context, 48f)
        for (gift in gifts) {
            val cell = LinearLayout(context)
            cell.orientation = LinearLayout.VERTICAL
            cell.gravity = Gravity.CENTER_HORIZONTAL
            val icon = FCImageView(context)
            cell.addView(icon, iconSize, iconSize)
            PictureService.displayImageSized(gift.icon, icon, iconSize, iconSize)
            val name = TextView(context)
            name.text = gift.name
            cell.addView(name)
            // With undefined positions, the grid places cells in order and wraps after every
            // fourth. Weight 1 in both directions shares space evenly, so six gifts fill one row
            // of four and a second row of two.
            addView(cell, LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f)))
        }
    }
}
