/*
 * Closes the current add child screen by stepping back on the activity's navigation stack.
 */
package eu.soldebex.android.app.children.add.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class AddChildFlowController(private val activity: BaseActivity) : AddChildFlow {

    override fun popCurrentScreen() {
        // When the activity has no navigation manager, nothing happens.
        activity.navigationManager?.navigateBackStack(activity)
    }
}
