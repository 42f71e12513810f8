package eu.soldebex.android.app.status.meal.advanced.select.flow

import com.soldebex.domain.entities.InstituteMeal

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.android.app.status.meal.advanced.add.presentation.AddMealAdvancedFragment

class SelectMealFlowController(private val activity: BaseActivity) : SelectMealFlow {

    override fun onMainMealSelected(meal: InstituteMeal, children: SelectedChildrenWrapper) {
        activity.navigationManager?.open(
            AddMealAdvancedFragment.newInstance(meal, children),
            R.id.main_fragment_container,
            NavigationManager.OpenMethod.ADD
        )
    }

    override fun onDismissScreen() {
        activity.supportFragmentManager.popBackStack()
    }
}
