package eu.soldebex.android.app.children.development.eyfssummery.enitites

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.EYOSummeryCategory
import eu.soldebex.android.app.children.development.eyfssummery.presentaion.ChildEYOSummeryAdapter

/**
 * Header row of the summary list; categoryIcon is a drawable resource id, null for no icon.
 */
class EYOCategorySummeryView(val eyoCategory: EYOSummeryCategory, val categoryIcon: Int?) : MultiItemEntity {

    override fun getItemType(): Int = ChildEYOSummeryAdapter.TYP_EYO_SUMMERY_HEADER
}
