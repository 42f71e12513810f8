package eu.soldebex.android.app.children.development.assessment.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.children.development.assessment.presentation.ChildTwoYearAssessmentEYOExpandableAdapter

/**
 * An EYO sub-area row: the age band and strength picked for it are kept as their display texts.
 */
class EYOSubCategoriesView(
    val eyoSubCategory: EYOSubcategory,
    val strengths: List<EYOStrength>,
    var currentAgeBand: String,
    var currentStrength: String,
    val isLast: Boolean
) : MultiItemEntity {

    override fun getItemType(): Int = ChildTwoYearAssessmentEYOExpandableAdapter.TYPE_EYO_SUB_CATEGORY
}
