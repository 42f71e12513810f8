/*
 * Shows a child's plans in a list and pages through them. In onCreate the fragment resolves its
 * view model and flow, subscribes to the view model's live data, and only then starts the first
 * load with the child taken from the arguments. The first page replaces the adapter's rows, later
 * pages are appended, and a flag from the view model gates paging from onScroll. A tapped row is
 * looked up by id and handed to the view model, which answers with a navigation event that the
 * fragment passes to the flow to open the plan details.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.plans.details.flow.ChildPlanNavArgs
import eu.soldebex.android.app.billing.plans.institute.presentation.InstitutionPlanItemsAdapter
import eu.soldebex.android.app.billing.plans.list.flow.ChildPlansFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.generic.factory

/**
 * A child's plans, newest page first, appended as the user scrolls; a tap opens the plan.
 */
class ChildPlansFragment : BaseFragment() {

    companion object {
        private const val ARG_CHILD = "arg_child"

        fun newInstance(child: ChildModelView): ChildPlansFragment = ChildPlansFragment().apply { setArgs(ARG_CHILD to child) }
    }

    private val viewModelProvider: (Fragment) -> ChildPlansViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildPlansFlow by factory()
    private lateinit var viewModel: ChildPlansViewModel
    private lateinit var flow: ChildPlansFlow
    /**
     * Cleared before each load-more request, so further scroll events send nothing until the view
     * model reports that another page can be fetched.
     */
    private var canLoadMore = false

    private val plansAdapter: InstitutionPlanItemsAdapter by lazy {
        // The lambda refers to plansAdapter itself, which works because it is only called after
        // construction, as on a row click; an id not among the current rows is ignored.
        InstitutionPlanItemsAdapter(listOf()) { planId ->
            plansAdapter.data.firstOrNull { it.id == planId }?.let { viewModel.openPlan(it) }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_child_plans

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The cast throws if the fragment is hosted by an activity that is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeNavigationEvent(viewModel, this)
        viewModel.plansLiveData.observe(this) { plansAdapter.setNewData(it) }
        viewModel.morePlansLiveData.observe(this) { plansAdapter.addData(it) }
        viewModel.canLoadMorePlansLiveData.observe(this) { canLoadMore = it }
        viewModel.emptyPlansVisible.observe(this) {
            requireView().findViewById<View>(R.id.no_data_available_layout).visible(it)
        }
        viewModel.loadPlans(requireArguments().getParcelable(ARG_CHILD))
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.plans_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = plansAdapter
            isNestedScrollingEnabled = false
        }
    }

    override fun onScroll(dx: Int, dy: Int) {
        if (dy > 0 && canLoadMore) {
            canLoadMore = false
            viewModel.loadMorePlans()
        }
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        // Any other event id, or a tag that is not ChildPlanNavArgs, is ignored.
        if (event.id == ChildPlansViewModel.NAV_PLAN_DETAILS) {
            (event.tag as? ChildPlanNavArgs)?.let { flow.openPlanDetails(it.child, it.planId) }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }
}
