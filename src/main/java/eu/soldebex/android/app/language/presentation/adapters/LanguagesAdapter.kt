/*
 * Binds each language's display name to a tile and highlights the tile whose id equals
 * selectedLanguage's id. A click replaces selectedLanguage, rebinds every row so only the new tile
 * stays highlighted, and then reports the language with its position.
 */
package eu.soldebex.android.app.language.presentation.adapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Language

import eu.soldebex.android.app.R

/**
 * One tile per language; tapping a tile selects it and reports it with its position.
 */
class LanguagesAdapter(
    languages: MutableList<Language>,
    private var selectedLanguage: Language,
    private val onLanguageSelected: (Language, Int) -> Unit
) : BaseQuickAdapter<Language, BaseViewHolder>(R.layout.layout_language_item, languages) {

    override fun convert(helper: BaseViewHolder, item: Language) {
        val title = helper.getView<TextView>(R.id.language_name_text_view)
        title.text = item.displayName
        // Compares by id, so a selectedLanguage object that is not itself in the list still
        // highlights its matching tile.
        title.isSelected = item.id == selectedLanguage.id
        title.setBackgroundResource(if (title.isSelected) R.drawable.bg_language_selected else R.drawable.bg_language)
        helper.itemView.setOnClickListener {
            selectedLanguage = item
            // A full rebind is needed because the tile that was highlighted before may sit on any
            // other row.
            notifyDataSetChanged()
            // The position is read when the click happens, not when the row was bound.
            onLanguageSelected(item, helper.adapterPosition)
        }
    }
}
