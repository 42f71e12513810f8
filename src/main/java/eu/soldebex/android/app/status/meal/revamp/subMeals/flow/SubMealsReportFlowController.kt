package eu.soldebex.android.app.status.meal.revamp.subMeals.flow

import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.status.meal.advanced.search.presentation.SearchMealFragment

class SubMealsReportFlowController(private val activity: BaseActivity) : SubMealsReportFlow {

    override fun openSubMealsList(mainMeal: InstituteMeal, selectedMeals: List<SubMealModel>) {
        activity.navigationManager?.open(
            SearchMealFragment.newInstance(mainMeal, selectedMeals),
            R.id.main_fragment_container,
            NavigationManager.OpenMethod.ADD
        )
    }

    override fun onDismissScreen() {
        activity.supportFragmentManager.popBackStack()
    }
}
