/*
 * Supplies ReportChildMealsViewModel instances to the lifecycle ViewModelProvider, which calls
 * create with the requested class. The factory holds the application, session, permission, string,
 * date and file helpers and the meal loading, reporting and status publishing collaborators. It
 * passes them, in constructor order, to each new view model. Requests for unrelated classes are
 * rejected with an exception.
 */
package eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.GenericMealReportWrapper
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.InstituteMealAndPlan
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.LoadMealTabsParams
import com.soldebex.domain.status.meal.MealPlanDateParams
import com.soldebex.domain.status.meal.ReportChildMealParams
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Every dependency is stored only to be forwarded, so each created view model receives these same
 * instances.
 */
class ReportChildMealsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadInstituteMealsPlan: BaseSingleUseCase<List<InstituteMeal>, MealPlanDateParams>,
    private val loadCombineInstitutionMealAndPlan: BaseSingleUseCase<InstituteMealAndPlan, MealPlanDateParams>,
    private val advancedMealStateObserver: IAdvancedMealStateObserver,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,
    private val reportMealUseCase: BaseSingleUseCase<BaseResult, ReportChildMealParams>,
    private val statusPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper,
    private val loadMealTabs: BaseSingleUseCase<Map<GenericMealReportWrapper, List<ChildMealReportItemWrapper>>, LoadMealTabsParams>
) : ViewModelProvider.Factory {

    /**
     * Each call builds a new view model, and keeping or reusing instances is left to the provider.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is ReportChildMealsViewModel or one of
        // its supertypes, such as ViewModel itself. The unchecked cast to T then matches the
        // instance returned.
        if (modelClass.isAssignableFrom(ReportChildMealsViewModel::class.java)) {
            return ReportChildMealsViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                loadInstituteMealsPlan, loadCombineInstitutionMealAndPlan, advancedMealStateObserver,
                dateFormatter, dateTimeParser, reportMealUseCase, statusPublisher, fileHelper, loadMealTabs
            ) as T
        }

        // Reached when ReportChildMealsViewModel cannot be assigned to the requested class, for
        // example a different view model subclass.
        throw IllegalArgumentException("Unknown view model class")
    }
}
