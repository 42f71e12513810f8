package eu.soldebex.android.app.status.meal.advanced.search.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class SearchMealFlowController(private val activity: BaseActivity) : SearchMealFlow {

    override fun onDismissScreen() {
        activity.supportFragmentManager.popBackStack()
    }
}
