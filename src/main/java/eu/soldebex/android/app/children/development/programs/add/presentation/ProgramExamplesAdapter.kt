/*
 * Binds each example string to the one text view of its row in the example item layout; no other
 * state or click handling is kept.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R

/**
 * The examples of one link, one text per row.
 */
class ProgramExamplesAdapter(examples: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_program_example, examples) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.example_text_view, item)
    }
}
