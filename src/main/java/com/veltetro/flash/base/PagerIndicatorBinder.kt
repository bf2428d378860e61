/*
 * Connects a ViewPager2 to a MagicIndicator by registering a callback that relays scroll state,
 * scroll offsets and page selection to the indicator. As a result, the indicator follows swipes
 * and page changes.
 */
package com.veltetro.flash.base

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

class PagerIndicatorBinder {

    companion object {
        /**
         * Each call registers a new callback, and nothing here unregisters it. Binding the same
         * pair twice therefore forwards every event twice.
         */
        fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
            viewPager.registerOnPageChangeCallback(IndicatorPageChangeCallback(magicIndicator))
        }

        // Forwards ViewPager2 page events to the indicator.
        class IndicatorPageChangeCallback(private val magicIndicator: MagicIndicator) :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
            }
        }
    }

}
