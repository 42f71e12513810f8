/*
 * Binds each recent search word to a row and reports the word on tap. convert sets a new click
 * listener each time a row is bound, so a recycled row reports the word it now shows.
 */
package eu.soldebex.android.app.search.searchView.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R

/**
 * The user's recent search words; a tap reports the word.
 */
class RecentSearchAdapter(
    data: MutableList<String>,
    private val onItemClicked: (String) -> Unit
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_for_text, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.search_text, item)
        helper.itemView.setOnClickListener { onItemClicked(item) }
    }
}
