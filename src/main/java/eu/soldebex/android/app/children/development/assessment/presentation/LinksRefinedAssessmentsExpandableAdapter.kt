/*
 * Renders a two-level expandable list of observation categories and their subcategories. Category
 * rows show an abbreviation badge and a total link count, and a tap toggles their expansion.
 * Subcategory rows show their age bands in a nested list and an optional note. Each subcategory
 * row looks up its parent category to choose a background that marks the last row of its group.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.content.Context
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.RefinedLinksEyoAgeBandAdapter
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

class LinksRefinedAssessmentsExpandableAdapter(
    private val context: Context,
    data: List<MultiItemEntity>?
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Item type 0 maps to the category row and 1 to the subcategory row, so entities must report
     * these values as their itemType.
     */
    init {
        addItemType(
            0,
            R.layout.layout_child_journey_category_item
        )
        addItemType(
            1,
            R.layout.layout_child_journey_sub_category_item
        )
    }

    /**
     * A null holder or item is skipped, and view types other than 0 and 1 bind nothing.
     */
    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        if (holder != null && item != null) {
            when (holder.itemViewType) {
                1 -> {
                    convertSubCategory(holder, item)
                }
                0 -> convertCategory(holder, item)
            }
        }
    }

    private fun convertSubCategory(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item is ObservationSubCategoryModelView) {
            val titleTextView =
                holder.getView<TextView>(R.id.subcategory_title_text_view)

            titleTextView.text = item.name

            val subCategoryLayout =
                holder.getView<ConstraintLayout>(R.id.subcategory_layout)
            val notesTextView =
                holder.getView<TextView>(R.id.subcategory_notes_text_view)
            val agesRecyclerView =
                holder.getView<RecyclerView>(R.id.subcategory_ages_recycler_view)

            // The owning category is found by position, so the row can tell whether it is the last
            // one in its group.
            val parent =
                getItem(getParentPosition(item))

            if (parent is ObservationCategoryModelView) {
                val index = parent.subItems.indexOf(item)

                // An index of -1 leaves the background unchanged, which on a recycled view may be
                // the previous row's. For a parent with three subcategories, index 2 gets the
                // last-item background and indexes 0 and 1 get the normal one.
                if (index > -1) {
                    if (index == parent.subItems.size - 1) {
                        subCategoryLayout.background = context.getDrawable(
                            R.drawable.observation_subcategory_last_item_background
                        )
                    } else {
                        subCategoryLayout.background = context.getDrawable(
                            R.drawable.observation_subcategory_background
                        )
                    }
                }
            }

            // A new age band adapter is set on every bind. Nested scrolling is off, so the inner
            // list moves with the outer list.
            agesRecyclerView.apply {
                adapter = RefinedLinksEyoAgeBandAdapter(item.ageBands)
                layoutManager = verticalLayoutManager()
                isNestedScrollingEnabled = false
            }

            // An empty note hides the notes view, though its text is still set.
            notesTextView.visible(item.note.isNotEmpty())
            notesTextView.text = item.note
        }
    }

    private fun convertCategory(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is ObservationCategoryModelView) {
            val linksNumberTextView =
                helper.getView<TextView>(R.id.links_number_text_view)
            val abbreviationTextView =
                helper.getView<TextView>(R.id.links_number_abbreviation_text_view)

            abbreviationTextView.text = item.abbreviation

            helper.getView<TextView>(R.id.category_title_text_view).text = item.name

            // This looks up the same view id as abbreviationTextView, so the colour tint lands on
            // the abbreviation badge.
            val iconTextView =
                helper.getView<TextView>(R.id.links_number_abbreviation_text_view)
            iconTextView.backgroundTintList = item.color.getColorStateList()

            var noOfLinks: Int = 0

            // EYO, DM and BT5 categories count links per age band, others per COEL group
            if ((item.observationType == "eyo_observation") || (item.observationType == "dm_observation") || (item.observationType == "bt5_observation")) {
                // For example, two subcategories whose age bands carry 2 and 3 assigned links give
                // a total of 5.
                item.observationSubCategories.forEach { subCategory ->
                    subCategory.ageBands.forEach { agegroup ->
                        noOfLinks = noOfLinks + agegroup.assignedLinks.size
                    }
                }
            } else {
                // Any other observation type sums the links of each COEL group instead and ignores
                // age bands.
                item.observationSubCategories.forEach { subCategory ->
                    subCategory.coelGroups.forEach { group ->
                        noOfLinks = noOfLinks + group.links.size
                    }
                }
            }

            // The count text is set even when it is zero, but the view is then hidden.
            linksNumberTextView.visible(noOfLinks > 0)
            linksNumberTextView.text =
                context.getString(R.string.total_links).replacePlaceHolderWithText(
                    listOf("{{totalLinks}}"),
                    listOf(noOfLinks.toString())
                )

            helper.itemView.setOnClickListener {
                // The position is read at tap time rather than bind time, because expanding or
                // collapsing earlier rows shifts positions after binding.
                val pos = helper.adapterPosition

                if (item.isExpanded) {
                    collapse(pos)
                } else {
                    expand(pos)
                }
            }
        }
    }
}
