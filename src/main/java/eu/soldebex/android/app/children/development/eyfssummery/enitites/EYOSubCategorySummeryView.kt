package eu.soldebex.android.app.children.development.eyfssummery.enitites

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.EYOSummerySubcategory
import eu.soldebex.android.app.children.development.eyfssummery.presentaion.ChildEYOSummeryAdapter

/**
 * Sub-category row; precentageStyle is a Typeface style and percentageColor a colour resource id.
 */
class EYOSubCategorySummeryView(
    val eyoSubcategory: EYOSummerySubcategory,
    val precentageStyle: Int,
    val percentageColor: Int
) : MultiItemEntity {

    override fun getItemType(): Int = ChildEYOSummeryAdapter.TYPE_EYO_SUMMERY_SUB_LEVEL
}
