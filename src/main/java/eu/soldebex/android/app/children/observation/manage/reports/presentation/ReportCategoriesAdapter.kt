package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ReportCategory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.toColor

/**
 * The category strip above the report table: each category spans as many columns of
 * subcategoryWidth as it has subcategories, so it lines up with the table's column headers.
 */
class ReportCategoriesAdapter(
    data: MutableList<ReportCategory>,
    private val subcategoryWidth: Int
) : BaseQuickAdapter<ReportCategory, BaseViewHolder>(R.layout.layout_popup_choice_item, data) {

    private var onCategoryClick: (ReportCategory, View) -> Unit = { _, _ -> }

    fun setOnCategoryClick(listener: (ReportCategory, View) -> Unit) {
        onCategoryClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: ReportCategory) {
        helper.getView<TextView>(android.R.id.text1).apply {
            text = item.abbreviation.ifBlank { item.name }
            item.color.toColor()?.let { setBackgroundColor(it) }
            layoutParams = layoutParams.apply {
                width = subcategoryWidth * maxOf(item.subCategories.size, item.subCategoriesSize, 1)
            }
        }
        helper.itemView.setOnClickListener { onCategoryClick(item, it) }
    }
}
