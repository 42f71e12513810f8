/*
 * Carries out the add-meal flow on a BaseActivity: the search opens over the current screen, and
 * dismissing pops the back stack.
 */
package eu.soldebex.android.app.status.meal.advanced.add.flow

import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.status.meal.advanced.search.presentation.SearchMealFragment

class AddMealAdvancedFlowController(private val activity: BaseActivity) : AddMealAdvancedFlow {

    override fun showSearchMeals(selectedMeals: MutableList<SubMealModel>) {
        // Does nothing when the activity has no navigation manager. The search gets a blank
        // InstituteMeal and the same selected list object, and is added rather than replacing the
        // current screen.
        activity.navigationManager?.open(
            SearchMealFragment.newInstance(InstituteMeal(), selectedMeals),
            R.id.main_fragment_container,
            NavigationManager.OpenMethod.ADD
        )
    }

    override fun onDismissScreen() {
        activity.supportFragmentManager.popBackStack()
    }
}
