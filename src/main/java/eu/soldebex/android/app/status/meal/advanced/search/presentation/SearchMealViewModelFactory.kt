/*
 * Creates SearchMealViewModel for a ViewModelProvider, holding its nine dependencies and passing
 * them through unchanged in constructor order. It supports only this one class.
 */
package eu.soldebex.android.app.status.meal.advanced.search.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.meal.CreateInstitutionSubMealParams
import com.soldebex.domain.status.meal.DeleteSubMealParams
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher
import com.soldebex.domain.status.meal.SearchInstitutionSubMealsParams

import eu.soldebex.core.domain.presentation.language.IStringProvider

class SearchMealViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val searchMeal: BaseSingleUseCase<List<SubMealModel>, SearchInstitutionSubMealsParams>,
    private val createMeal: BaseSingleUseCase<SubMealModel, CreateInstitutionSubMealParams>,
    private val deleteSubMeal: BaseSingleUseCase<BaseResult, DeleteSubMealParams>,
    private val advancedMealPublisher: IAdvancedMealStatePublisher,
    private val advancedMealStateObserver: IAdvancedMealStateObserver
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of SearchMealViewModel, such as ViewModel.
        // The unchecked cast holds because the instance is then always assignable to T.
        if (modelClass.isAssignableFrom(SearchMealViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SearchMealViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                searchMeal,
                createMeal,
                deleteSubMeal,
                advancedMealPublisher,
                advancedMealStateObserver
            ) as T
        }
        // Any other requested class fails immediately rather than returning null.
        throw IllegalArgumentException("Unknown view model class")
    }
}
