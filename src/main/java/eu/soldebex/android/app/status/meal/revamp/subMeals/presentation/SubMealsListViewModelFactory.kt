/*
 * Creates SubMealsListViewModel instances for ViewModelProvider. It keeps the seven dependencies
 * and passes them to the view model's constructor in the same order. Each create call builds a new
 * instance.
 */
package eu.soldebex.android.app.status.meal.revamp.subMeals.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher

import eu.soldebex.core.domain.presentation.language.IStringProvider

class SubMealsListViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val advancedMealStatePublisher: IAdvancedMealStatePublisher,
    private val advancedMealStateObserver: IAdvancedMealStateObserver,
    private val dateFormatter: DateFormatter
) : ViewModelProvider.Factory {
    /**
     * isAssignableFrom holds when modelClass is SubMealsListViewModel or one of its supertypes,
     * such as ViewModel itself. Any other class throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T = if (modelClass.isAssignableFrom(SubMealsListViewModel::class.java)) {
        SubMealsListViewModel(
            application,
            sessionManager,
            permissionsManager,
            stringProvider,
            advancedMealStatePublisher,
            advancedMealStateObserver,
            dateFormatter
        ) as T
    } else {
        throw IllegalArgumentException("Unknown view model class")
    }
}
