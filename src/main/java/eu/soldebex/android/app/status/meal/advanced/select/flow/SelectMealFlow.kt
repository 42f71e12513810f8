package eu.soldebex.android.app.status.meal.advanced.select.flow

import com.soldebex.domain.entities.InstituteMeal

import eu.soldebex.android.app.entities.SelectedChildrenWrapper

interface SelectMealFlow {

    fun onMainMealSelected(meal: InstituteMeal, children: SelectedChildrenWrapper)

    fun onDismissScreen()
}
