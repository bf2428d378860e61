/*
 * Supplies a MagicIndicator CommonNavigator with one text tab per string resource in titles and a
 * single line indicator under the current tab. A tab click only calls onTabSelected with that
 * tab's index, so switching the page is up to whoever sets the callback. The selection colouring
 * comes from the navigator calling onSelected and onDeselected on each TabTitleView.
 */
package com.veltetro.glance.ui.activ.adapter

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.veltetro.glance.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Tabs over ActivPagerAdapter's pages (men, women). A tapped tab is reported to onTabSelected.
 */
class ActivNavigatorAdapter(context: Context) : CommonNavigatorAdapter() {
    /**
     * Order matters: index 0 is men and index 1 is women, matching ActivPagerAdapter's gender of
     * position + 1.
     */
    private val titles = intArrayOf(R.string.activ_users_male, R.string.activ_users_female)

    var onTabSelected: ((Int) -> Unit)? = null

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = TabTitleView(context)
        titleView.setText(titles[index])
        titleView.setOnClickListener { onTabSelected?.invoke(index) }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        // Sizes are written in dp and multiplied by density to get pixels; at density 3 the line
        // is 9 px high and 60 px wide with a 4.5 px corner radius.
        val density = context.resources.displayMetrics.density
        val indicator = LinePagerIndicator(context)
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
        indicator.setLineHeight(3 * density)
        indicator.setLineWidth(20 * density)
        indicator.setRoundRadius(1.5f * density)
        indicator.setColors(ContextCompat.getColor(context, R.color.c_8266F4))
        return indicator
    }

    private class TabTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {
        init {
            gravity = Gravity.CENTER
            // A plain float passed to textSize is read as sp.
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.c_6c))
        }

        override fun onSelected(index: Int, totalCount: Int) {
            setTextColor(ContextCompat.getColor(context, R.color.c_8266F4))
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            setTextColor(ContextCompat.getColor(context, R.color.c_6c))
        }
    }
}
