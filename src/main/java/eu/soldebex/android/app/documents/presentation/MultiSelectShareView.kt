/*
 * A horizontal bar that inflates its own layout into itself and then exposes the four views of
 * that layout through small setters. Each click setter replaces any listener set before on that
 * view. The count text is built from a string resource with a placeholder.
 */
package eu.soldebex.android.app.documents.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

/**
 * The bar shown while documents are selected: how many are selected, select all, share and close.
 */
class MultiSelectShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        // The layout is attached to this view, so each findViewById below searches only this bar's
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_multi_select_share_view, this, true)
    }

    fun setOnShareButtonClicked(listener: () -> Unit) {
        // Each setter looks its view up again on every call and replaces that view's earlier click
        // listener.
        findViewById<TextView>(R.id.share_text_view).setOnClickListener { listener() }
    }

    fun setOnCloseSelectionClicked(listener: () -> Unit) {
        findViewById<ImageView>(R.id.close_selection_image_view).setOnClickListener { listener() }
    }

    fun setOnSelectAllClicked(listener: () -> Unit) {
        findViewById<TextView>(R.id.select_all_text_view).setOnClickListener { listener() }
    }

    fun setSelectedCount(count: Int) {
        // Fills the {{count}} placeholder of the resource string, so a count of 3 puts "3" where
        // the placeholder was.
        findViewById<TextView>(R.id.selected_count_text_view).text =
            replacePlaceHolderWithText(context.getString(R.string.files_selected), "{{count}}", count.toString())
    }
}
