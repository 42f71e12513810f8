// Stand-in for TableView by evrencoskun (not served by any registry): only the members this app calls.
package com.evrencoskun.tableview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.listener.ITableViewListener
import com.evrencoskun.tableview.listener.scroll.HorizontalRecyclerViewListener

/**
 * The adapter's corner view at the top left sets the size of the header bands: column headers to its
 * right, row headers below it, and the rows of cells beside the row headers. Row headers and cell rows
 * scroll up and down together; column headers and every cell row scroll sideways together.
 */
class TableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    val columnHeaderRecyclerView = list(RecyclerView.HORIZONTAL)
    val rowHeaderRecyclerView = list(RecyclerView.VERTICAL)
    val cellRecyclerView = list(RecyclerView.VERTICAL)
    val rowHeaderLayoutManager get() = rowHeaderRecyclerView.layoutManager as LinearLayoutManager
    val cellLayoutManager get() = cellRecyclerView.layoutManager as LinearLayoutManager
    var tableViewListener: ITableViewListener? = null
    val horizontalRecyclerViewListener = HorizontalRecyclerViewListener { scrolled ->
        (listOf(columnHeaderRecyclerView) + (0 until cellRecyclerView.childCount).map { cellRecyclerView.getChildAt(it) as RecyclerView })
            .filter { it !== scrolled }
    }
    private var cornerView: View? = null

    var adapter: AbstractTableAdapter<*, *, *>? = null
        set(value) {
            field = value
            cornerView?.let(::removeView)
            cornerView = value?.onCreateCornerView()?.also(::addView)
            value?.tableView = this
            columnHeaderRecyclerView.adapter = value?.columnHeaderRecyclerViewAdapter
            rowHeaderRecyclerView.adapter = value?.rowHeaderRecyclerViewAdapter
            cellRecyclerView.adapter = value?.cellRecyclerViewAdapter
        }

    init {
        columnHeaderRecyclerView.addOnItemTouchListener(horizontalRecyclerViewListener)
        HorizontalRecyclerViewListener(vertical = true) { scrolled -> listOf(rowHeaderRecyclerView, cellRecyclerView).filter { it !== scrolled } }.let {
            rowHeaderRecyclerView.addOnItemTouchListener(it)
            cellRecyclerView.addOnItemTouchListener(it)
        }
    }

    private fun list(orientation: Int) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, orientation, false)
        this@TableView.addView(this)
    }

    /** Scrolls a newly bound row of cells to where the column headers are. */
    internal fun alignRow(row: RecyclerView) {
        val columns = columnHeaderRecyclerView.layoutManager as LinearLayoutManager
        val first = columns.findFirstVisibleItemPosition()
        if (first >= 0) (row.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(first, columns.findViewByPosition(first)?.left ?: 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The corner (inflated without a parent, so without its own size) takes the row headers' width and the column headers' height.
        rowHeaderRecyclerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        columnHeaderRecyclerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        val cornerWidth = rowHeaderRecyclerView.measuredWidth
        val cornerHeight = columnHeaderRecyclerView.measuredHeight
        fun View.measureExactly(w: Int, h: Int) = measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        cornerView?.measureExactly(cornerWidth, cornerHeight)
        columnHeaderRecyclerView.measureExactly(width - cornerWidth, cornerHeight)
        rowHeaderRecyclerView.measureExactly(cornerWidth, height - cornerHeight)
        cellRecyclerView.measureExactly(width - cornerWidth, height - cornerHeight)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cornerWidth = cornerView?.measuredWidth ?: 0
        val cornerHeight = cornerView?.measuredHeight ?: 0
        cornerView?.layout(0, 0, cornerWidth, cornerHeight)
        columnHeaderRecyclerView.layout(cornerWidth, 0, r - l, cornerHeight)
        rowHeaderRecyclerView.layout(0, cornerHeight, cornerWidth, b - t)
        cellRecyclerView.layout(cornerWidth, cornerHeight, r - l, b - t)
    }
}
