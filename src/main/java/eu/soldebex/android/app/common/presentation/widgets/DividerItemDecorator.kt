/*
 * Draws a horizontal line below each attached list child, over the item views, spanning the list's
 * inner width minus the margins on both sides.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] under every item but the last, inset by [horizontalMargin] pixels on both sides.
 */
class DividerItemDecorator(
    private val divider: Drawable,
    private val horizontalMargin: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + horizontalMargin
        val right = parent.width - parent.paddingRight - horizontalMargin
        // childCount counts only the children laid out now, so the skipped row is the last
        // attached child. Each line starts below the child's bottom margin and is as tall as the
        // drawable's intrinsic height.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
