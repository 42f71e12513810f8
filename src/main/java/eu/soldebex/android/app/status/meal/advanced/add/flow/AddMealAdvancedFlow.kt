/*
 * Navigation the add-meal screen asks for: opening meal search and closing itself.
 */
package eu.soldebex.android.app.status.meal.advanced.add.flow

import com.soldebex.domain.entities.SubMealModel

interface AddMealAdvancedFlow {

    fun showSearchMeals(selectedMeals: MutableList<SubMealModel>)

    fun onDismissScreen()
}
