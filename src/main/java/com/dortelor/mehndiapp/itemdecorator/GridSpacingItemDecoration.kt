/*
 * Adds even gaps around fixed-size grid cells by sharing the width left over after all columns
 * between the edges and the gaps between columns.
 */
package com.dortelor.mehndiapp.itemdecorator

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val mSpanCount: Int, itemSize: Int) : RecyclerView.ItemDecoration() {
    private val mItemSize: Float

    init {
        this.mItemSize = itemSize.toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val position = parent.getChildLayoutPosition(view)
        val column = position % mSpanCount

        // Leftover width split into spanCount + 1 gaps, e.g. width 1080, item 300, span 3: (1080 -
        // 900) / 4 = 45; the left/right formulas then give 45/15, 30/30 and 15/45, so the edges
        // and each gap between columns get 45.
        val space = (parent.width - mItemSize * mSpanCount).toInt() / (mSpanCount + 1)

        outRect.left = space - column * space / mSpanCount
        outRect.right = (column + 1) * space / mSpanCount

        // Only the first row gets a top gap; every row gets a bottom gap, so rows stay one gap
        // apart.
        if (position < mSpanCount) {
            outRect.top = space
        }
        outRect.bottom = space

    }
}
