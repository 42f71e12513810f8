/*
 * Goes back one step through the activity's navigation manager, doing nothing when that manager is
 * null.
 */
package eu.soldebex.android.app.activities.create.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class CreateChildActivityFlowController(private val activity: BaseActivity) : CreateChildActivityFlow {

    override fun popBack() {
        activity.navigationManager?.navigateBackStack(activity)
    }
}
