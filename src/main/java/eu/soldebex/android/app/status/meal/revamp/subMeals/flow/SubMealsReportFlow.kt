package eu.soldebex.android.app.status.meal.revamp.subMeals.flow

import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.SubMealModel

interface SubMealsReportFlow {

    fun openSubMealsList(mainMeal: InstituteMeal, selectedMeals: List<SubMealModel>)

    fun onDismissScreen()
}
