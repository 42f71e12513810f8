/*
 * Builds SelectMealViewModel instances for a ViewModelProvider. Each one gets the same
 * application, session, permissions and string dependencies, plus the use case that loads the
 * institute meal list, all given once through this factory's constructor.
 */
package eu.soldebex.android.app.status.meal.advanced.select.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class SelectMealViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInstituteMeals: BaseSingleUseCase<List<InstituteMeal>>
): ViewModelProvider.Factory {
    /**
     * A view model is returned only when the requested class is SelectMealViewModel or a supertype
     * of it. Any other class throws IllegalArgumentException, and the result is cast to T without
     * a check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) = when {
        modelClass.isAssignableFrom(SelectMealViewModel::class.java) -> {
            SelectMealViewModel(application, sessionManager, permissionsManager, stringProvider, loadInstituteMeals) as T
        }
        else -> throw IllegalArgumentException("Unknown view model class")
    }
}
