package eu.soldebex.android.app.children.development.assessment.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.COELCategory
import eu.soldebex.android.app.children.development.assessment.presentation.ChildTwoYearAssessmentEYOExpandableAdapter

/**
 * A COEL area of the two-year assessment; its sub-areas are the expandable sub items.
 */
class COELCategoryHeaderView(val coelCategory: COELCategory) : AbstractExpandableItem<COELSubCategoriesView>(), MultiItemEntity {

    override fun getLevel(): Int = 0

    override fun getItemType(): Int = ChildTwoYearAssessmentEYOExpandableAdapter.TYPE_COEL_CATEGORY
}
