/*
 * Goes back by popping the activity's navigation back stack; if the activity has no navigation
 * manager, nothing happens.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ComingEntitiesFlowController(private val activity: BaseActivity) : ComingEntitiesFlow {

    override fun navigateBackStack() {
        activity.navigationManager?.navigateBackStack(activity)
    }
}
