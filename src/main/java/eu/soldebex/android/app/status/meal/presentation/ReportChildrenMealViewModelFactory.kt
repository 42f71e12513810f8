/*
 * Builds ReportChildrenMealViewModel instances for a ViewModelProvider. Each one gets this
 * factory's dependencies: the application, session, permissions and string providers, a use case
 * that loads institute meals, one that reports child meals and yields a String, and a mapper
 * between the view and domain meal report models.
 */
package eu.soldebex.android.app.status.meal.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.ReportChildMealItemModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.ReportChildMealItemModelView
import eu.soldebex.android.app.status.meal.ReportChildrenMealViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportChildrenMealViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val callGetInstituteMeal: BaseSingleUseCase<List<InstituteMeal>>,
        private val callReportChildMeals: BaseSingleUseCase<String>,
        private val reportChildMealViewModelMapper: ModelMapper<ReportChildMealItemModelView, ReportChildMealItemModel>
): ViewModelProvider.Factory {

    /**
     * Only ReportChildrenMealViewModel or a supertype of it can be requested. Any other class
     * throws IllegalArgumentException, and the result is cast to T without a check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) = when {
        modelClass.isAssignableFrom(ReportChildrenMealViewModel::class.java) -> {
            ReportChildrenMealViewModel(
                    application, sessionManager, permissionsManager, stringProvider, callGetInstituteMeal, callReportChildMeals, reportChildMealViewModelMapper) as T
        }
        else -> throw IllegalArgumentException("Unknown view model class")
    }
}
