/*
 * Supplies ViewModelProvider with AddMealAdvancedViewModel instances built from the application,
 * session, permission, string, meal-registration and meal-state dependencies this factory holds.
 * The provider calls create with the requested class. The factory checks that class, then passes
 * the stored dependencies to a new view model in constructor order.
 */
package eu.soldebex.android.app.status.meal.advanced.add.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher
import com.soldebex.domain.status.meal.RegisterAdvancedSubMealParams

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Each create call builds a fresh view model, but every call shares the same dependency instances
 * held here.
 */
class AddMealAdvancedViewModelFactory(private val application: Application,
                                      private val sessionManager: ISessionManager,
                                      private val permissionsManager: IPermissionsManager,
                                      private val stringProvider: IStringProvider,
                                      private val registerMealStatus: BaseSingleUseCase<BaseResult, RegisterAdvancedSubMealParams>,
                                      private val advancedMealStatePublisher: IAdvancedMealStatePublisher,
                                      private val advancedMealStateObserver: IAdvancedMealStateObserver) :
        ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts AddMealAdvancedViewModel or any supertype of it, such as
        // ViewModel itself. Any other requested class is rejected with IllegalArgumentException.
        if (!modelClass.isAssignableFrom(AddMealAdvancedViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        // The cast cannot be checked because of type erasure. It holds because the check above
        // ensures T is a supertype of the class built here.
        @Suppress("UNCHECKED_CAST")
        return AddMealAdvancedViewModel(application, sessionManager, permissionsManager, stringProvider, registerMealStatus,
                advancedMealStatePublisher, advancedMealStateObserver) as T
    }
}
