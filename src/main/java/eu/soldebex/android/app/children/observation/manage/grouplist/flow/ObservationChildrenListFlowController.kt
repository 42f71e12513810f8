/*
 * Carries out ObservationChildrenListFlow by opening a child's profile through the activity's
 * navigation manager.
 */
package eu.soldebex.android.app.children.observation.manage.grouplist.flow

import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ObservationChildrenListFlowController(private val activity: BaseActivity) : ObservationChildrenListFlow {

    override fun openChildProfile(childId: String) {
        // The navigation manager is nullable, so when it is null the call does nothing.
        activity.navigationManager?.open(
            ChildProfileFragment.newInstance(childId),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "ChildProfileFragment"
        )
    }
}
