/*
 * Binds each program link as one list row. A row shows the link's title, a nested vertical list of
 * its examples, and an arrow rotated by the link's expanded flag. Row clicks are passed to the
 * supplied callback as adapter positions.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ProgramGroupLink

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible

class ProgramLinksExamplesAdapter(val items: List<ProgramGroupLink>, val onItemClicked: (position: Int) -> Unit) :
    BaseQuickAdapter<ProgramGroupLink, BaseViewHolder>(R.layout.program_link_examples_item_layout, items) {
    init {
        // Only the position is passed on, so the caller must index into the same list this adapter
        // was built with.
        setOnItemClickListener { _, _, position ->
            onItemClicked(position)
        }
    }

    override fun convert(viewHolder: BaseViewHolder, item: ProgramGroupLink) {
        viewHolder.getView<TextView>(R.id.link_title_text_view).text = item.title
        val arrowImage = viewHolder.getView<ImageView>(R.id.arrow_image_view)
        val examplesList = viewHolder.getView<RecyclerView>(R.id.examples_recycler_view)
        // A new nested adapter and layout manager are made on every bind, so a recycled row never
        // keeps the previous link's examples.
        val examplesListAdapter = ProgramExamplesAdapter(item.examples)
        examplesList.layoutManager = verticalLayoutManager(examplesList)
        examplesList.adapter = examplesListAdapter
        // Collapsed links keep their nested list bound but hidden.
        examplesList.visible(item.isExpanded)
        // The arrow points up while the examples are expanded
        arrowImage.rotation = if (item.isExpanded) 180.0f else 0.0f
    }
}
