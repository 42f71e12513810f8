/*
 * Handles navigation for the EYO links screens. A sub-area opens either the regular or the elect
 * links fragment; both are added with the same arguments and the same done callback. Going back
 * and showing examples go through the activity passed in. The open and back calls do nothing when
 * the activity has no navigationManager.
 */
package eu.soldebex.android.app.children.development.programs.add.flow

import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild
import eu.soldebex.android.app.children.development.programs.add.presentation.ProgramExamplesActivity
import eu.soldebex.android.app.children.development.programs.add.presentation.SelectEYOLinksFragment
import eu.soldebex.android.app.children.development.programs.add.presentation.elect.SelectElectLinksFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

/**
 * Opens a sub-area's links screen over the areas screen, so going back returns to the areas.
 */
class AddEYOLinksFlowController(private val activity: BaseActivity) : AddEYOLinksFlow {

    override fun showEyoSubCategory(
        category: String,
        subCategory: EYOSubcategory,
        strengths: List<EYOStrength>,
        children: List<InstituteChild>,
        refinementModeEnabled: Boolean,
        onDone: () -> Unit,
        isReview: Boolean
    ) {
        // Opens the regular EYO sub-area screen. refinementModeEnabled and isReview are passed
        // through unchanged.
        activity.navigationManager?.open(
            SelectEYOLinksFragment.newInstance(category, subCategory, strengths, children, refinementModeEnabled, isReview)
                .apply { setOnDoneClickListener(onDone) },
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showElectSubCategory(
        category: String,
        subCategory: EYOSubcategory,
        strengths: List<EYOStrength>,
        children: List<InstituteChild>,
        refinementModeEnabled: Boolean,
        onDone: () -> Unit,
        isReview: Boolean
    ) {
        // Matches showEyoSubCategory except that it opens SelectElectLinksFragment, so callers
        // pick the screen by which method they call.
        activity.navigationManager?.open(
            SelectElectLinksFragment.newInstance(category, subCategory, strengths, children, refinementModeEnabled, isReview)
                .apply { setOnDoneClickListener(onDone) },
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun goBack() {
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun showExamples(subCategoryID: String, ageBandID: String, linkID: String?) {
        // Unlike the COEL flow, examples here are keyed by sub-area and age band, and the age band
        // id goes in as the ageBand argument.
        activity.startActivity(
            ProgramExamplesActivity.newInstance(activity, subCategoryID = subCategoryID, ageBand = ageBandID, linkID = linkID)
        )
    }
}
