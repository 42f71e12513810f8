/*
 * Loads a child's plan, maps it to a view model with a built list of detail rows, and posts it.
 * The invoice summary is calculated from the same domain plan. loadPlan is the entry point, as
 * start does nothing. Both mappers return Singles, so each step is a separate subscription. The
 * summary request starts as soon as the plan arrives, alongside its mapping, so either LiveData
 * may post first. A Factory builds the view model from the same dependencies.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.plans.CalculatePlanInvoiceSummaryParams
import com.soldebex.domain.billing.plans.LoadChildPlanParams
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.entities.PlanInvoiceSummary
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.PlanInvoiceSummaryView
import eu.soldebex.android.app.entities.PlanView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads one plan of a child for the details screen, then its invoice summary.
 */
class ChildPlanViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildPlan: SingleUseCase<Plan, LoadChildPlanParams>,
    private val planModelMapper: AsyncModelMapper<Plan, PlanView>,
    private val calculatePlanInvoiceSummary: SingleUseCase<PlanInvoiceSummary, CalculatePlanInvoiceSummaryParams>,
    private val planInvoiceSummaryMapper: AsyncModelMapper<PlanInvoiceSummary, PlanInvoiceSummaryView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val planLiveData = MutableLiveData<PlanView>()
    val planInvoiceSummaryLiveData = MutableLiveData<PlanInvoiceSummaryView>()

    override fun start(args: Map<String, Any>) {
    }

    /**
     * A null child sends an empty child id together with the plan id.
     */
    fun loadPlan(child: ChildModelView?, planId: String) {
        setLoadingVisible(true)
        // The loading indicator is hidden only after mapping succeeds or either step fails. The
        // summary request leaves it alone.
        subscribeSingle(loadChildPlan.getSingle(LoadChildPlanParams(child?.id ?: "", planId)), { plan ->
            subscribeSingle(planModelMapper.mapFrom(plan), {
                setLoadingVisible(false)
                // details is filled on the mapped view before posting, so observers get it
                // complete.
                planLiveData.postValue(it.apply { details = buildDetails(it) })
            }, { onLoadError(it) })
            loadInvoiceSummary(plan)
        }, { onLoadError(it) })
    }

    private fun loadInvoiceSummary(plan: Plan) {
        // flatMap chains the async mapper onto the calculation. A failure in either step reports
        // an error without touching loading.
        subscribeSingle(
            calculatePlanInvoiceSummary.getSingle(CalculatePlanInvoiceSummaryParams(plan)).flatMap(planInvoiceSummaryMapper::mapFrom),
            { planInvoiceSummaryLiveData.postValue(it) },
            { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }

    /**
     * Four rows in a fixed order. The period is the start display, then " - ", then the end
     * display only when hasEndDate, so an open plan ends with the dash.
     */
    private fun buildDetails(plan: PlanView): List<PlanDetailItem> = listOf(
        PlanDetailItem(getString(R.string.plan_period), "${plan.startDateDisplay} - ${if (plan.hasEndDate()) plan.endDateDisplay else ""}"),
        PlanDetailItem(getString(R.string.calculation_method), plan.calculationMethod.name),
        PlanDetailItem(getString(R.string.one_time_invoice), plan.oneTimeInvoiceText),
        PlanDetailItem(getString(R.string.recur_monthly), plan.amountText)
    )

    private fun onLoadError(throwable: Throwable) {
        setLoadingVisible(false)
        notifyErrorObserver(getErrorMessage(throwable), 0)
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildPlan: SingleUseCase<Plan, LoadChildPlanParams>,
        private val planModelMapper: AsyncModelMapper<Plan, PlanView>,
        private val calculatePlanInvoiceSummary: SingleUseCase<PlanInvoiceSummary, CalculatePlanInvoiceSummaryParams>,
        private val planInvoiceSummaryMapper: AsyncModelMapper<PlanInvoiceSummary, PlanInvoiceSummaryView>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other class fails at once. Past this check, the unchecked cast below matches the
            // requested type.
            if (!modelClass.isAssignableFrom(ChildPlanViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return ChildPlanViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                loadChildPlan, planModelMapper, calculatePlanInvoiceSummary, planInvoiceSummaryMapper
            ) as T
        }
    }
}
