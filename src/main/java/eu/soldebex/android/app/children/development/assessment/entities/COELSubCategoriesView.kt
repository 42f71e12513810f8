package eu.soldebex.android.app.children.development.assessment.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.android.app.children.development.assessment.presentation.ChildTwoYearAssessmentEYOExpandableAdapter

/**
 * A COEL sub-area row; the note is the one written for its area.
 */
class COELSubCategoriesView(
    val coelSubCategory: COELSubcategory,
    var note: String,
    val isFirst: Boolean
) : MultiItemEntity {

    override fun getItemType(): Int = ChildTwoYearAssessmentEYOExpandableAdapter.TYPE_COEL_SUB_CATEGORY
}
