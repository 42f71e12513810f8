/*
 * Navigation for the next-steps screen: it opens a single child's profile, or shows a dialog
 * listing a group's children.
 */
package eu.soldebex.android.app.children.observation.manage.nextsteps.flow

import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildView
import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildrenListDialogFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class NextStepFlowController(private val activity: BaseActivity) {

    fun openChildProfile(childId: String) {
        // Opens the profile the same way as ObservationChildrenListFlowController, and does
        // nothing if the navigation manager is null.
        activity.navigationManager?.open(
            ChildProfileFragment.newInstance(childId),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "ChildProfileFragment"
        )
    }

    fun openGroupListDialog(children: List<ObservationChildView>) {
        // The children go to the dialog's newInstance, and the dialog is shown on the activity's
        // supportFragmentManager under the tag "GroupObservationList".
        ObservationChildrenListDialogFragment.newInstance(children)
            .show(activity.supportFragmentManager, "GroupObservationList")
    }
}
