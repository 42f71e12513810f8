/*
 * Binds the two-level area lists used when choosing links, with one adapter for EYO areas and one
 * for COEL areas. Each adapter builds a fresh nested adapter for an area's sub-areas on every
 * bind. It then passes that adapter, the area's fields and two callbacks to the shared
 * bindCategory helper. The toggle and uncheck callbacks change the area item in place and rebind
 * its row with notifyItemChanged. Sub-area taps and unchecks are also reported outward through the
 * constructor callbacks.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

/**
 * Binds one area row: its badge, name and number of chosen links, a check box that is checked
 * while links are chosen (unchecking clears them) and its sub-areas, shown while the area is open.
 */
private fun <S> BaseViewHolder.bindCategory(
    abbreviation: String,
    name: String,
    color: String,
    selectedCount: Int,
    collapsed: Boolean,
    subCategoriesAdapter: BaseQuickAdapter<S, BaseViewHolder>,
    onToggle: () -> Unit,
    onUncheck: () -> Unit
) {
    getView<TextView>(R.id.category_abbreviation_text_view).apply {
        text = abbreviation
        backgroundTintList = getColorStateList(color)
    }
    setText(R.id.category_title_text_view, name)
    setText(R.id.selected_count_text_view, linksText(selectedCount))
    getView<CheckBox>(R.id.category_check_box).apply {
        // The old listener is removed before isChecked is set. Otherwise, setting it on a recycled
        // row could fire the previous row's onUncheck.
        setOnCheckedChangeListener(null)
        isChecked = selectedCount > 0
        // The box is enabled only while checked, so it can be unchecked but never checked by hand.
        // An area with 0 links shows an unchecked, disabled box.
        isEnabled = selectedCount > 0
        // Only unchecking is reported. Since the box is enabled only when checked, a user cannot
        // produce a check event.
        setOnCheckedChangeListener { _, isChecked -> if (!isChecked) onUncheck() }
    }
    getView<RecyclerView>(R.id.sub_categories_recycler_view).apply {
        layoutManager = verticalLayoutManager()
        adapter = subCategoriesAdapter
        // When collapsed is true the sub-area list is hidden, but it is still bound to its
        // adapter.
        visible(!collapsed)
    }
    itemView.setOnClickListener { onToggle() }
}

/**
 * Fills the {{totalLinks}} placeholder of the total_links string; for example, a count of 3 puts
 * "3" in its place.
 */
private fun BaseViewHolder.linksText(count: Int) =
    itemView.context.getString(R.string.total_links).replacePlaceHolderWithText("{{totalLinks}}", "$count")

class EYOCategoriesAdapter(
    private val onSubCategoryClicked: (EYOSubcategory) -> Unit,
    private val onCategoryUnchecked: (EYOCategory) -> Unit
) : BaseQuickAdapter<EYOCategory, BaseViewHolder>(R.layout.item_program_category, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: EYOCategory) {
        // A new sub-area adapter is built on every bind from a copy of the area's sub-categories.
        // Changes to the item therefore show only after the next rebind.
        val subCategoriesAdapter = object : BaseQuickAdapter<EYOSubcategory, BaseViewHolder>(
            R.layout.item_program_sub_category, item.subCategories.toMutableList()
        ) {
            override fun convert(subHelper: BaseViewHolder, subCategory: EYOSubcategory) {
                subHelper.setText(R.id.sub_category_title_text_view, subCategory.name)
                subHelper.setText(R.id.selected_count_text_view, subHelper.linksText(subCategory.selectedNumber))
                subHelper.itemView.setOnClickListener { onSubCategoryClicked(subCategory) }
            }
        }
        // adapterPosition is read when the row is tapped, not at bind time, so the current row is
        // rebound. On uncheck, the outside callback runs first, then the count is zeroed so the
        // rebind shows an unchecked, disabled box.
        helper.bindCategory(item.abbreviation, item.name, item.color, item.selectedCount, item.collapsed, subCategoriesAdapter,
            onToggle = {
                item.collapsed = !item.collapsed
                notifyItemChanged(helper.adapterPosition)
            },
            onUncheck = {
                onCategoryUnchecked(item)
                item.selectedCount = 0
                notifyItemChanged(helper.adapterPosition)
            })
    }
}

class COELCategoriesAdapter(
    private val onSubCategoryClicked: (COELSubcategory) -> Unit,
    private val onCategoryUnchecked: (COELCategory) -> Unit
) : BaseQuickAdapter<COELCategory, BaseViewHolder>(R.layout.item_program_category, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: COELCategory) {
        // This works like the EYO adapter, using COEL types for both the areas and their
        // sub-areas.
        val subCategoriesAdapter = object : BaseQuickAdapter<COELSubcategory, BaseViewHolder>(
            R.layout.item_program_sub_category, item.subCategories.toMutableList()
        ) {
            override fun convert(subHelper: BaseViewHolder, subCategory: COELSubcategory) {
                subHelper.setText(R.id.sub_category_title_text_view, subCategory.name)
                subHelper.setText(R.id.selected_count_text_view, subHelper.linksText(subCategory.selectedNumber))
                subHelper.itemView.setOnClickListener { onSubCategoryClicked(subCategory) }
            }
        }
        helper.bindCategory(item.abbreviation, item.name, item.color, item.selectedCount, item.collapsed, subCategoriesAdapter,
            onToggle = {
                item.collapsed = !item.collapsed
                notifyItemChanged(helper.adapterPosition)
            },
            onUncheck = {
                onCategoryUnchecked(item)
                item.selectedCount = 0
                notifyItemChanged(helper.adapterPosition)
            })
    }
}
