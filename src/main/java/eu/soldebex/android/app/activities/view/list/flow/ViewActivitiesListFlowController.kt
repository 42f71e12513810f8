/*
 * Turns requests from the activities list screen into navigation. The children list, activity
 * details and create screens are opened as fragments through the hosting activity's navigation
 * manager in ADD mode. Recipients are shown as a dialog fragment on the activity's support
 * fragment manager under a fixed tag.
 */
package eu.soldebex.android.app.activities.view.list.flow

import eu.soldebex.android.app.activities.children.ActivityChildrenFragment
import eu.soldebex.android.app.activities.create.presentation.CreateChildActivityFragment
import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment

class ViewActivitiesListFlowController(private val activity: BaseActivity) : ViewActivitiesListFlow {

    override fun openChildrenListFragment(status: Int, activitiesModelView: ActivitiesModelView) {
        val activityChildrenFragment = ActivityChildrenFragment.newInstance(activitiesModelView, status)
        // navigationManager is nullable. When it is null, the safe call skips opening, so the new
        // fragment is built but never shown.
        activity.navigationManager?.open(activityChildrenFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openRecipientsList(recipientsList: MutableList<RecipientView>) {
        // The fixed tag "activityRecipientsList" lets the fragment manager find this dialog again
        // by name.
        RecipientsSheetDialogFragment.newInstance(recipientsList)
                .show(activity.supportFragmentManager, "activityRecipientsList")
    }

    override fun openActivityDetails(activityID: String, activityPosition: Int) {
        val viewActivityDetailsFragment = ViewActivityDetailsFragment.newInstance(activityID, activityPosition)
        activity.navigationManager?.open(viewActivityDetailsFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openCreateActivity() {
        val createChildActivityFragment = CreateChildActivityFragment()
        activity.navigationManager?.open(createChildActivityFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
