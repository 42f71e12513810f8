package eu.soldebex.android.app.children.development.assessment.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.EYOCategory
import eu.soldebex.android.app.children.development.assessment.presentation.ChildTwoYearAssessmentEYOExpandableAdapter

/**
 * An EYO area of the two-year assessment; its sub-areas are the expandable sub items.
 */
class EYOCategoryHeaderView(val eyoCategory: EYOCategory) : AbstractExpandableItem<EYOSubCategoriesView>(), MultiItemEntity {

    override fun getLevel(): Int = 0

    override fun getItemType(): Int = ChildTwoYearAssessmentEYOExpandableAdapter.TYPE_EYO_CATEGORY
}
