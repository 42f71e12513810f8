package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid with as many columns of at least [columnWidth] pixels as the list's width fits (one at
 * least).
 */
class AutofitGridLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val totalSpace = width - paddingRight - paddingLeft
        if (columnWidth > 0 && totalSpace > 0) {
            spanCount = maxOf(1, totalSpace / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
