/*
 * Carries out that step on a BaseActivity. It builds the sub-area links fragment from the
 * selection and hands it to the activity's navigation manager.
 */
package eu.soldebex.android.app.children.development.progressDetails.flow

import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.children.observation.bringSpeed.BringUpSpeedFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ProgressDetailsFlowController(private val activity: BaseActivity) : ProgressDetailsFlow {

    /**
     * Opens the sub-area's links over the progress details, so going back returns to them.
     */
    override fun onSubAreaSelected(
        childId: String,
        childName: String,
        eyoCategory: EYOCategory,
        eyoCategories: List<EYOCategory>,
        eyoSubcategory: EYOSubcategory?,
        ageBandId: String?
    ) {
        // When the activity has no navigation manager, nothing opens. Only the subcategory's id is
        // passed on, so a null subcategory gives the fragment a null sub-area id.
        activity.navigationManager?.open(
            BringUpSpeedFragment.newInstance(childId, childName, eyoCategory, eyoCategories, eyoSubcategory?.id, ageBandId),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }
}
