/*
 * Flattens option groups into one row list in which each group header is followed by its options.
 * Headers and options use two layouts that share the same title TextView.
 */
package eu.soldebex.android.app.options.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R

/**
 * Each group's title followed by its options; a tap on an option selects it.
 */
class OptionsAdapter(private val onOptionSelected: (OptionView) -> Unit) :
    RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

    /**
     * Holds both OptionGroupView and OptionView rows, which is why it is typed Any; a row's class
     * decides its view type.
     */
    private var rows: List<Any> = emptyList()

    fun setGroups(groups: List<OptionGroupView>) {
        // Example: group A with two items and group B with one item give the rows A, a1, a2, B,
        // b1, which is 5 rows.
        rows = groups.flatMap { listOf<Any>(it) + it.items }
        // Every call redraws the whole list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * 0 marks a group header and 1 marks an option; onCreateViewHolder picks the layout from these
     * values.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is OptionGroupView) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == 0) R.layout.layout_option_group_item else R.layout.layout_option_item
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title = holder.itemView.findViewById<TextView>(R.id.option_title_text_view)
        when (val row = rows[position]) {
            is OptionGroupView -> title.text = row.title
            is OptionView -> {
                title.text = row.name
                // Only option rows get a click listener. Because headers use a different view
                // type, they are never bound from a recycled option view.
                holder.itemView.setOnClickListener { onOptionSelected(row) }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
