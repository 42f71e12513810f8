/*
 * Closes the screen by popping the activity's navigation back stack; nothing happens without a
 * navigation manager.
 */
package eu.soldebex.android.app.holiday.save.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class CreateEditHolidayFlowController(private val activity: BaseActivity) : CreateEditHolidayFlow {

    override fun closeScreen() {
        activity.navigationManager?.navigateBackStack(activity)
    }
}
