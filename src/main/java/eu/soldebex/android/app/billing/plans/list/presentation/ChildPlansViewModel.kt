/*
 * Loads a child's plans one page at a time through the use case, maps them to view models and
 * publishes them to the screen through LiveData. loadPlans stores the child. On success it sends a
 * first page to plansLiveData or the empty flag, and later pages to morePlansLiveData. It also
 * saves the pagination that loadMorePlans reads, so a first load must succeed before paging does
 * anything. openPlan reuses the stored child to emit a navigation event, and the nested Factory
 * builds the view model from its injected dependencies.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.plans.LoadChildPlansParams
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.Plan
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.billing.plans.details.flow.ChildPlanNavArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.buildNavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.PlanView
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildPlansViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildPlans: SingleUseCase<PagedList<Plan>, LoadChildPlansParams>,
    private val planModelMapper: AsyncModelMapper<Plan, PlanView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Kept so that loadMorePlans and openPlan can reuse the child from the last loadPlans call.
     */
    private var child: ChildModelView? = null
    /**
     * Null until a load succeeds, so loadMorePlans does nothing before the first page arrives.
     */
    private var lastPagination: PaginationMeta? = null

    val plansLiveData = MutableLiveData<List<PlanView>>()
    /**
     * Carries only the items of each later page, so observers add them to what plansLiveData
     * already gave.
     */
    val morePlansLiveData = MutableLiveData<List<PlanView>>()
    val canLoadMorePlansLiveData = MutableLiveData<Boolean>()
    val emptyPlansVisible = MutableLiveData<Boolean>()

    private var childId: String = ""
    private var plans: List<PlanView> = emptyList()

    /**
     * The loading indicator is shown here and hidden in both the success and the error callback.
     */
    fun loadPlans(child: ChildModelView?, page: Int = 1) {
        setLoadingVisible(true)
        this.child = child
        // A null child gives an empty id, which is still sent in the params.
        this.childId = child?.id ?: ""
        val params = LoadChildPlansParams(childId, page)

        subscribeSingle(loadChildPlans.getSingle(params).flatMap { pagedList ->
            planModelMapper.mapFrom(pagedList.data).first(emptyList()).map {
                // The mapper's output is rebuilt into a paged list that keeps the original
                // pagination meta, so the success branch can tell which page it got. If the mapper
                // emits nothing, first falls back to an empty list.
                PagedList.Builder<PlanView>()
                    .data(it)
                    .paginationMeta(pagedList.paginationMeta)
                    .build()
            }
        }, {
            val plans = it.data
            val metaModel = it.paginationMeta
            // Example: page 1 with three plans posts them and hides the empty state, and page 1
            // with none shows the empty state. Page 2 with two plans posts just those two as more
            // plans.
            if (metaModel.pagination.isFirstPage) {
                if (plans.isNotEmpty()) {
                    notifyPlans(plans)
                    notifyEmptyPlans(false)
                } else {
                    notifyEmptyPlans(true)
                }
            } else {
                notifyMorePlans(plans)
            }

            notifyCanLoadMorePlans(metaModel.pagination.hasNext)

            // Saved after every successful page. A failed load leaves it unchanged, so
            // loadMorePlans can retry the same next page.
            this.lastPagination = metaModel.pagination
            setLoadingVisible(false)
        }, {
            logError(this, "Error load child plans", it)
            setLoadingVisible(false)
        })
    }

    fun loadMorePlans() {
        lastPagination?.let {
            if (it.hasNext) {
                // Uses the child from the previous load and falls back to page 1 if no next page
                // number is present.
                loadPlans(child, lastPagination?.nextPage ?: 1)
            }
        }
    }

    fun openPlan(plan: PlanView) {
        // Without a stored child no navigation event is emitted.
        this.child?.let {
            notifyNavigationEvent(buildNavigationEvent(NAV_PLAN_DETAILS, ChildPlanNavArgs(it, plan.id)))
        }
    }

    private fun notifyEmptyPlans(isEmptyPlans: Boolean) {
        emptyPlansVisible.postValue(isEmptyPlans)
    }

    private fun notifyPlans(plans: List<PlanView>) {
        this.plans = plans
        plansLiveData.postValue(plans)
    }

    private fun notifyMorePlans(plans: List<PlanView>) {
        // A later page is appended to the held list, while notifyPlans replaces it.
        this.plans = this.plans + plans
        morePlansLiveData.postValue(plans)
    }

    private fun notifyCanLoadMorePlans(canLoadMore: Boolean) {
        canLoadMorePlansLiveData.postValue(canLoadMore)
    }

    override fun start(args: Map<String, Any>) {

    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildPlans: SingleUseCase<PagedList<Plan>, LoadChildPlansParams>,
        private val planModelMapper: AsyncModelMapper<Plan, PlanView>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Creates this view model for its own class or a supertype of it. Any other class
            // throws.
            if (modelClass.isAssignableFrom(ChildPlansViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChildPlansViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadChildPlans,
                    planModelMapper
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }

    companion object {
        const val NAV_PLAN_DETAILS = 0
    }
}
