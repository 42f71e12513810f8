/*
 * Handles navigation for the COEL links screens: opening a sub-area screen, stepping back and
 * starting the examples activity. All of it goes through the activity passed in.
 */
package eu.soldebex.android.app.children.development.programs.add.flow

import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.android.app.children.development.programs.add.presentation.ProgramExamplesActivity
import eu.soldebex.android.app.children.development.programs.add.presentation.SelectCOELLinksFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

/**
 * Opens a sub-area's links screen over the areas screen, so going back returns to the areas.
 */
class AddCOELLinksFlowController(private val activity: BaseActivity) : AddCOELLinksFlow {

    override fun showSubCategory(
        category: String,
        categoryID: String,
        subCategory: COELSubcategory,
        onDone: () -> Unit,
        isReview: Boolean
    ) {
        // The done callback is attached to the new fragment before it is opened. If the activity
        // has no navigationManager, nothing opens.
        activity.navigationManager?.open(
            SelectCOELLinksFragment.newInstance(category, categoryID, subCategory, isReview)
                .apply { setOnDoneClickListener(onDone) },
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun goBack() {
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun showExamples(categoryID: String, linkID: String?) {
        // Examples run in a separate activity, not on the fragment stack. They are keyed by
        // category here, and linkID may be null.
        activity.startActivity(ProgramExamplesActivity.newInstance(activity, categoryID = categoryID, linkID = linkID))
    }
}
