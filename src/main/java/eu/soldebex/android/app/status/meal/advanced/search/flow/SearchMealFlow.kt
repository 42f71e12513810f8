package eu.soldebex.android.app.status.meal.advanced.search.flow

interface SearchMealFlow {

    fun onDismissScreen()
}
