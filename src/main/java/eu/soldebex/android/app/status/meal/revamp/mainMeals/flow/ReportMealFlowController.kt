package eu.soldebex.android.app.status.meal.revamp.mainMeals.flow

import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.GenericMealReportWrapper

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.status.meal.revamp.subMeals.presentation.SubMealsListSheetDialog

/**
 * Tablets show the sub meals as a dialog over the report; phones add it as a screen.
 */
class ReportMealFlowController(private val activity: BaseActivity) : ReportMealFlow {

    override fun openSubMealsForSpecificChildren(showOverrideNotification: Boolean, childReport: ChildMealReportItemWrapper) {
        open(SubMealsListSheetDialog.newInstance(showOverrideNotification, childReport))
    }

    override fun openSubMealsForAllChildren(genericReport: GenericMealReportWrapper) {
        open(SubMealsListSheetDialog.newInstance(genericReport))
    }

    private fun open(dialog: SubMealsListSheetDialog) {
        if (activity.resources.getBoolean(R.bool.isTablet)) {
            dialog.show(activity.supportFragmentManager, "sub_meals_dialog")
        } else {
            activity.navigationManager?.open(dialog, R.id.main_fragment_container, NavigationManager.OpenMethod.ADD)
        }
    }
}
