/*
 * Shows a seven-column grid of emoji for one category chosen by the "type" argument, and forwards
 * taps to the listener passed to the constructor. newInstance stores the type in the arguments
 * bundle. initViews reads the type back, attaches a layout manager, a spacing decoration and the
 * adapter to the same RecyclerView, then fills the adapter once from EmojiResManager and the
 * People arrays. The decoration reads the adapter's item count on each layout pass, so it follows
 * whatever setEmojis last supplied.
 */
package com.veltetro.flash.live

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auv.`fun`.emojilibs.EmojiResManager
import com.auv.`fun`.emojilibs.emoji.Emojicon
import com.auv.`fun`.emojilibs.emoji.People
import com.veltetro.base.adapter.RecyclerListeners
import com.veltetro.flash.R
import com.veltetro.flash.base.BaseFragment
import com.veltetro.flash.live.adapter.EmojiItemAdapter

class EmojiFragment(private val itemClickListener: RecyclerListeners.OnItemClickListener<Emojicon>? = null) :
    BaseFragment() {
    lateinit var adapter: EmojiItemAdapter
    /**
     * Stays 0 until initViews runs. It becomes null when the fragment has no arguments, which
     * matches neither branch below and leaves the grid empty.
     */
    private var type: Int? = 0

    companion object Factory {
        fun newInstance(
            type: Int,
            onItemClickListener: RecyclerListeners.OnItemClickListener<Emojicon>
        ): EmojiFragment {
            val fragment = EmojiFragment(onItemClickListener)
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews() {
        type = arguments?.getInt("type", 0)

        adapter = EmojiItemAdapter(getActivity()!!)
        adapter.setOnItemClickListener(itemClickListener)
        contentView.findViewById<RecyclerView>(R.id.emoji_grid).layoutManager =
            GridLayoutManager(getActivity(), 7)
        contentView.findViewById<RecyclerView>(R.id.emoji_grid).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every cell gets 25dp above it. Only cells in the final row also get 25dp below,
                // so the grid ends with the same gap.
                outRect.top = dpToPx(25f)

                var p = parent.getChildAdapterPosition(view)

                // Extra bottom spacing for the items of the last row
                if (adapter.itemCount % 7 == 0) {
                    // With 14 items the last row is full, so positions above 13 - 7 = 6, that is 7
                    // to 13, get the bottom gap.
                    if (p > (adapter.itemCount - 1) - 7) {
                        outRect.bottom = dpToPx(25f)
                    }
                } else {
                    // With 10 items, 10 % 7 = 3, and positions above 9 - 3 = 6, that is 7 to 9,
                    // form the partial last row.
                    if (p > (adapter.itemCount - 1) - (adapter.itemCount % 7)) {
                        outRect.bottom = dpToPx(25f)
                    }
                }
            }
        })
        contentView.findViewById<RecyclerView>(R.id.emoji_grid).adapter = adapter

        val datas = mutableListOf<Emojicon>()
        var emojicons = EmojiResManager.getInstance(getActivity()).emojiCategorys
        // Type 0 shows the first category's emoji, if there is one, followed by the five People
        // arrays in order. Type 1 shows only the second category and stays empty when there are
        // fewer than two categories.
        if (type == 0) {
            if (!emojicons.isEmpty()) {
                datas.addAll(emojicons[0].emojiIconValues)
            }
            datas.addAll(datas.size, People.DATA.toList())
            datas.addAll(datas.size, People.DATA1.toList())
            datas.addAll(datas.size, People.DATA2.toList())
            datas.addAll(datas.size, People.DATA3.toList())
            datas.addAll(datas.size, People.DATA4.toList())
        } else if (type == 1) {
            if (emojicons.size > 1) {
                datas.addAll(emojicons[1].emojiIconValues)
            }
        }

        adapter.setEmojis(datas)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_emoji_grid
    }
}
