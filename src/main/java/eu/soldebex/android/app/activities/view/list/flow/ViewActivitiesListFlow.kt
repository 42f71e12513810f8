/*
 * Navigation steps the activities list screen asks its host to perform: status children lists,
 * recipients, activity details and the create form.
 */
package eu.soldebex.android.app.activities.view.list.flow

import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.RecipientView

interface ViewActivitiesListFlow {
    fun openChildrenListFragment(status: Int, activitiesModelView: ActivitiesModelView)
    fun openRecipientsList(recipientsList: MutableList<RecipientView>)
    fun openActivityDetails(activityID: String, activityPosition: Int)
    fun openCreateActivity()
}
