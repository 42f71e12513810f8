// Stand-in for TableView by evrencoskun (not served by any registry): only the members this app calls.
package com.evrencoskun.tableview.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.TableView
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.evrencoskun.tableview.listener.ITableViewListener

/**
 * Holds the column headers (CH), row headers (RH) and one list of cells (C) per row, and feeds them
 * to the table's lists. Each row of cells is a sideways list of its own.
 */
abstract class AbstractTableAdapter<CH, RH, C>(private val context: Context) {

    private var columnHeaders = mutableListOf<CH>()
    private var rowHeaders = mutableListOf<RH>()
    private var cells = mutableListOf<List<C>>()
    internal var tableView: TableView? = null

    abstract fun onCreateColumnHeaderViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder

    abstract fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder?, columnHeaderItemModel: Any?, columnPosition: Int)

    abstract fun onCreateRowHeaderViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder

    abstract fun onBindRowHeaderViewHolder(holder: AbstractViewHolder?, rowHeaderItemModel: Any?, rowPosition: Int)

    abstract fun onCreateCellViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder

    abstract fun onBindCellViewHolder(holder: AbstractViewHolder?, cellItemModel: Any?, columnPosition: Int, rowPosition: Int)

    abstract fun onCreateCornerView(): View

    abstract fun getColumnHeaderItemViewType(position: Int): Int

    abstract fun getRowHeaderItemViewType(position: Int): Int

    abstract fun getCellItemViewType(position: Int): Int

    internal val columnHeaderRecyclerViewAdapter: RecyclerView.Adapter<*> =
        Part({ columnHeaders.size }, ::getColumnHeaderItemViewType, ::onCreateColumnHeaderViewHolder) { holder, column ->
            onBindColumnHeaderViewHolder(holder, columnHeaders[column], column)
            listen(holder, { it.onColumnHeaderClicked(holder, column) }, { it.onColumnHeaderLongPressed(holder, column) })
        }

    val rowHeaderRecyclerViewAdapter: RecyclerView.Adapter<*> =
        Part({ rowHeaders.size }, ::getRowHeaderItemViewType, ::onCreateRowHeaderViewHolder) { holder, row ->
            onBindRowHeaderViewHolder(holder, rowHeaders[row], row)
            listen(holder, { it.onRowHeaderClicked(holder, row) }, { it.onRowHeaderLongPressed(holder, row) })
        }

    internal val cellRecyclerViewAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = cells.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tableView?.let { addOnItemTouchListener(it.horizontalRecyclerViewListener) }
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, row: Int) {
            val rowView = holder.itemView as RecyclerView
            rowView.adapter = Part({ cells[row].size }, ::getCellItemViewType, ::onCreateCellViewHolder) { cell, column ->
                onBindCellViewHolder(cell, cells[row][column], column, row)
                listen(cell, { it.onCellClicked(cell, column, row) }, { it.onCellLongPressed(cell, column, row) })
            }
            tableView?.alignRow(rowView)
        }
    }

    fun getColumnHeaderItem(position: Int): CH? = columnHeaders.getOrNull(position)

    fun getRowHeaderItem(position: Int): RH? = rowHeaders.getOrNull(position)

    /**
     * An out-of-range row or column throws IndexOutOfBoundsException here, while the library's
     * getCellItem checks the positions and returns null.
     */
    fun getCellItem(columnPosition: Int, rowPosition: Int): C = cells[rowPosition][columnPosition]

    fun setAllItems(columnHeaderItems: List<CH>, rowHeaderItems: List<RH>, cellItems: List<List<C>>) {
        columnHeaders = columnHeaderItems.toMutableList()
        rowHeaders = rowHeaderItems.toMutableList()
        cells = cellItems.toMutableList()
        // Only the three lists are refreshed here; the library's setAllItems also builds the
        // corner view through onCreateCornerView, which this method does not call.
        listOf(columnHeaderRecyclerViewAdapter, rowHeaderRecyclerViewAdapter, cellRecyclerViewAdapter).forEach { it.notifyDataSetChanged() }
    }

    fun setColumnHeaderItems(columnHeaderItems: List<CH>) {
        columnHeaders = columnHeaderItems.toMutableList()
        columnHeaderRecyclerViewAdapter.notifyDataSetChanged()
        cellRecyclerViewAdapter.notifyDataSetChanged()
    }

    /** Inserts rows at [rowPosition]; the table appends pages, so rows already shown keep their index. */
    fun addRowRange(rowPosition: Int, rowHeaderItems: List<RH>, cellItems: List<List<C>>) {
        rowHeaders.addAll(rowPosition, rowHeaderItems)
        cells.addAll(rowPosition, cellItems)
        rowHeaderRecyclerViewAdapter.notifyItemRangeInserted(rowPosition, rowHeaderItems.size)
        cellRecyclerViewAdapter.notifyItemRangeInserted(rowPosition, cellItems.size)
    }

    private fun listen(holder: AbstractViewHolder, click: (ITableViewListener) -> Unit, longPress: (ITableViewListener) -> Unit) {
        holder.itemView.setOnClickListener { tableView?.tableViewListener?.let(click) }
        holder.itemView.setOnLongClickListener { tableView?.tableViewListener?.let(longPress) != null }
    }

    private class Part(
        private val count: () -> Int,
        private val type: (Int) -> Int,
        private val create: (ViewGroup?, Int) -> AbstractViewHolder,
        private val bind: (AbstractViewHolder, Int) -> Unit
    ) : RecyclerView.Adapter<AbstractViewHolder>() {
        override fun getItemCount() = count()

        override fun getItemViewType(position: Int) = type(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = create(parent, viewType)

        override fun onBindViewHolder(holder: AbstractViewHolder, position: Int) = bind(holder, position)
    }
}
