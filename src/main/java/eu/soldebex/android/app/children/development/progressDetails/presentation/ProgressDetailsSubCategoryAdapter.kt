/*
 * Shows each EYOSubcategory as a row with its name and a value for the age band marked selected,
 * and reports row clicks through onSubAreaSelected. How that value is drawn depends on the
 * subcategory's progressViewMode.
 */
package eu.soldebex.android.app.children.development.progressDetails.presentation

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.R

class ProgressDetailsSubCategoryAdapter(
    data: MutableList<EYOSubcategory>?,
    var onSubAreaSelected: (EYOSubcategory) -> Unit
) : BaseQuickAdapter<EYOSubcategory, BaseViewHolder>(
    R.layout.viewholder_eyfs_progress_child,
    data
) {

    init {
        // Looks up the clicked position in the list given to the constructor, and a null list
        // makes clicks do nothing.
        setOnItemClickListener { _, _, position ->
            if (data != null) {
                onSubAreaSelected(data[position])
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: EYOSubcategory?) {
        if (helper != null && item != null) {
            helper.setText(R.id.tvSubArea, item.name)
            // Only the first selected age band is used, and with none both branches fall back to a
            // default. A progressViewMode other than the two handled leaves tvPercentage as it
            // was.
            val selectedAbreviation = item.ageBands.find { it.isSelected }
            when (item.progressViewMode) {
                "percentage" -> {
                    helper.setTextColor(R.id.tvPercentage, ContextCompat.getColor(mContext,
                        R.color.primaryTextColorDark))
                    helper.setText(R.id.tvPercentage, selectedAbreviation?.scorePercentage ?: "-")
                }
                "overall_ages" -> {
                    helper.setTextColor(R.id.tvPercentage, Color.WHITE)
                    helper.setText(R.id.tvPercentage, selectedAbreviation?.strength?.abberivation.orEmpty())
                    // A null or blank strength color falls back to opaque white. Any other value
                    // goes to Color.parseColor, which throws IllegalArgumentException if it cannot
                    // parse it.
                    helper.setBackgroundColor(R.id.tvPercentage, Color.parseColor(selectedAbreviation?.strength?.color?.takeIf { it.isNotBlank() } ?: "#FFFFFFFF"))
                }
            }
        }
    }
}
