/*
 * Binds each EYOCategory to an expandable row. A category with subcategories gets a nested
 * subcategory list, a tap-to-collapse toggle and two arrows that step through agebands by index. A
 * category without subcategories shows its score percentage and reports taps with a null
 * subcategory. The category object holds the shared state (collapsed, selectedAgeBandId), and the
 * click handlers change it. A collapse tap rebinds the row through notifyItemChanged. An arrow tap
 * copies the new age band id into every subcategory's bands through setSelectedAgeBandFlags, then
 * refreshes the nested adapter.
 */
package eu.soldebex.android.app.children.development.progressDetails.presentation

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.core.domain.lang.isNotNull

/**
 * The arrows treat agebands as an ordered list and move one position per tap; the callback
 * receives the tapped category and the tapped subcategory, or null when the category has none.
 */
class ProgressDetailsAdapter(
    data: MutableList<EYOCategory>?,
    var agebands: List<AgeBand>,
    var onCategorySubAreaSelected: (EYOCategory, EYOSubcategory?) -> Unit
) : BaseQuickAdapter<EYOCategory, BaseViewHolder>(R.layout.viewholder_eyfs_progress_header, data) {

    override fun convert(helper: BaseViewHolder?, item: EYOCategory?) {
        if (helper != null && item != null) with(helper) {
            itemView.clipToOutline = true
            setText(R.id.categoryAbbreviation, item.abbreviation)
            // Only a non-blank color becomes the abbreviation background, and Color.parseColor
            // throws on a string it cannot parse; otherwise the text is drawn black.
            if (item.color.isNotNull() && !item.color.isBlank())
                setBackgroundColor(R.id.categoryAbbreviation, Color.parseColor(item.color))
            else setTextColor(R.id.categoryAbbreviation, ContextCompat.getColor(mContext, R.color.black))
            setText(R.id.category_title_text_view, item.name)

            if (item.subCategories.isNotNull() && item.subCategories.isNotEmpty()) {
                // Flags are set before the nested adapter is built, so its first render already
                // marks the selected band.
                setSelectedAgeBandFlags(item)
                setGone(R.id.ivHigherAgeBand, true)
                setGone(R.id.ivLowerAgeBand, true)
                // A fresh nested adapter is made on every bind, and a subcategory tap is forwarded
                // together with its parent category.
                val subAdapter = ProgressDetailsSubCategoryAdapter(item.subCategories.toMutableList()) {
                    onCategorySubAreaSelected(item, it)
                }
                with(getView<RecyclerView>(R.id.rvSubcategories)) {
                    layoutManager = verticalLayoutManager()
                    adapter = subAdapter
                    // Rows are recycled and rebound, so without this guard each bind would stack
                    // another divider.
                    if (itemDecorationCount == 0)
                        addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))

                    visible(!item.collapsed)
                    animate().alpha(if (item.collapsed) 0f else 1f).start()
                }

                with(helper.itemView) {
                    setOnClickListener {
                        // Flipping collapsed and rebinding this row runs convert again, which
                        // shows or hides the list from the new value.
                        item.collapsed = !item.collapsed
                        this@ProgressDetailsAdapter.notifyItemChanged(helper.adapterPosition)
                    }
                }

                val selectedAgeBandValue = getView<TextView>(R.id.tvSelectedAgeBandText)
                // When no band matches the selected id, the label is left empty.
                val currentAgeBand = agebands.firstOrNull { age -> age.id == item.selectedAgeBandId }
                selectedAgeBandValue.text = currentAgeBand?.text ?: ""

                val ivHigherAgeBand = getView<ImageView>(R.id.ivHigherAgeBand)
                val ivLowerAgeBand = getView<ImageView>(R.id.ivLowerAgeBand)

                // Example with three bands and index 1 selected: index becomes 2, which equals
                // size - 1, so the right arrow turns inactive and the left arrow turns active;
                // tapping again at index 2 changes nothing.
                ivHigherAgeBand.setOnClickListener {
                    var index = getSelectedAgeBandIndex(item)

                    if (index < agebands.size - 1) {
                        index++
                        val ageBand = agebands[index]
                        item.selectedAgeBandId = ageBand.id

                        getView<TextView>(R.id.tvSelectedAgeBandText).text = ageBand.text

                        // RIGHT MOST
                        if (index == agebands.size - 1){
                            ivHigherAgeBand.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_arrow_right_inactive))
                            ivLowerAgeBand.setImageDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_left_active))
                        }
                        else activateAgeBandBothDirection(ivHigherAgeBand, ivLowerAgeBand)
                    }
                    // Flags are reapplied and the list refreshed even when the index did not move.
                    setSelectedAgeBandFlags(item)
                    subAdapter.notifyDataSetChanged()
                }

                // Example: from index 1 the index drops to 0, so the left arrow turns inactive and
                // the right arrow turns active; at index 0 or -1 nothing changes.
                ivLowerAgeBand.setOnClickListener {
                    var index = getSelectedAgeBandIndex(item)

                    if (index > 0) {
                        index--
                        val ageBand = agebands[index]


                        item.selectedAgeBandId = ageBand.id

                        getView<TextView>(R.id.tvSelectedAgeBandText).text = ageBand.text

                        // LEFT MOST
                        if (index == 0){
                            ivHigherAgeBand.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_arrow_right_active))
                            ivLowerAgeBand.setImageDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_left_inactive))
                        }
                        else activateAgeBandBothDirection(ivHigherAgeBand, ivLowerAgeBand)
                    }
                    setSelectedAgeBandFlags(item)
                    subAdapter.notifyDataSetChanged()
                }

            }
            else {
                // This branch passes the opposite flags to the arrow views from the branch above
                // and shows the score in the age band label.
                setGone(R.id.ivHigherAgeBand, false)
                setGone(R.id.ivLowerAgeBand, false)
                setText(R.id.tvSelectedAgeBandText, item.scorePercentage)

                itemView.setOnClickListener { onCategorySubAreaSelected(item, null) }
            }
        }
    }

    /**
     * Returns -1 when no age band matches the selected id, so the higher arrow moves to the
     * first band and the lower arrow does nothing.
     */
    private fun getSelectedAgeBandIndex(item: EYOCategory?): Int =
        agebands.indexOfFirst { ageBand -> ageBand.id == item?.selectedAgeBandId }

    /**
     * Used when the new index is strictly between the ends, so both directions stay possible.
     */
    private fun activateAgeBandBothDirection(ivHigherAgeBand: ImageView, ivLowerAgeBand: ImageView) {
        ivHigherAgeBand.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_arrow_right_active))
        ivLowerAgeBand.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_arrow_left_active))
    }

    /**
     * Marks each band of each subcategory as selected when its id equals the category's
     * selectedAgeBandId and clears every other band; a null item is ignored.
     */
    private fun setSelectedAgeBandFlags(item: EYOCategory?) {
        if (item != null) {
            item.subCategories.forEach { subCategory ->
                subCategory.ageBands.forEach { band ->
                    band.isSelected = band.id == item.selectedAgeBandId
                }
            }
        }
    }
}
