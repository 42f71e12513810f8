/*
 * Shows the flattened summary list in a multi-type list: each item's itemType picks a layout,
 * header or sub-category, and convert casts the item to the matching view class and fills that
 * row. The row style, colour and icon arrive already resolved from the view model, so this adapter
 * only writes values into views.
 */
package eu.soldebex.android.app.children.development.eyfssummery.presentaion

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.eyfssummery.enitites.EYOCategorySummeryView
import eu.soldebex.android.app.children.development.eyfssummery.enitites.EYOSubCategorySummeryView
import eu.soldebex.android.app.common.presentation.extensions.drawable

class ChildEYOSummeryAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Registers the two layouts by type id; an item whose itemType has no layout here cannot be
     * shown.
     */
    init {
        addItemType(TYP_EYO_SUMMERY_HEADER, R.layout.eyo_category_summery_header)
        addItemType(TYPE_EYO_SUMMERY_SUB_LEVEL, R.layout.eyo_sub_category_view)
    }

    /**
     * The cast in each branch relies on itemType matching the item's class, so a header must
     * report 0 and a sub-category row 1; any other type is skipped and leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        item?.let {
            helper?.let {
                when (item.itemType) {
                    TYP_EYO_SUMMERY_HEADER -> convertSummeryHeaderData(it, item as EYOCategorySummeryView)
                    TYPE_EYO_SUMMERY_SUB_LEVEL -> convertSubCategory(it, item  as EYOSubCategorySummeryView)
                }
            }
        }
    }

    private fun convertSubCategory(helper: BaseViewHolder, item: EYOSubCategorySummeryView) {
        val percentage = helper.getView<TextView>(R.id.score_precentage)
        helper.setText(R.id.name, item.eyoSubcategory.name)
        helper.setText(R.id.score_precentage, item.eyoSubcategory.ageBand?.scorePercentage)
        // Passing the current typeface keeps its font family and changes only the weight; both
        // weight and colour are set on every bind, so a recycled row never keeps the previous
        // item's look.
        percentage.setTypeface(percentage.typeface, item.precentageStyle)
        percentage.setTextColor(ContextCompat.getColor(mContext, item.percentageColor))
        helper.setText(R.id.description, item.eyoSubcategory.ageBand?.text)
    }

    private fun convertSummeryHeaderData(helper: BaseViewHolder, item: EYOCategorySummeryView) {
        helper.setText(R.id.name, item.eyoCategory.name)
        // The flag is true exactly when the category has a non-blank percentage.
        helper.setGone(R.id.score_precentage, !item.eyoCategory.scorePercentage.isNullOrBlank())
        // A null icon id is passed as a null drawable, which clears the image, so a recycled
        // header never shows an earlier category's icon.
        helper.getView<ImageView>(R.id.icon)?.let { view ->
            view.setImageDrawable(item.categoryIcon?.let {
                view.context.drawable(it)
            })
        }
        helper.getView<TextView>(R.id.score_precentage)?.text = item.eyoCategory.scorePercentage
    }

    /**
     * These type ids must match the itemType values reported by the two row classes.
     */
    companion object {
        const val TYP_EYO_SUMMERY_HEADER = 0
        const val TYPE_EYO_SUMMERY_SUB_LEVEL = 1
    }
}
