/*
 * Shows the institution's children with their plans as a phone list, driven by the LiveData of
 * InstitutePlansViewModel. onCreate resolves the view model and both navigation flows from their
 * factories, registers every observer, then calls setTablet(false) and start(). The first page
 * replaces the adapter's rows and later pages are appended. onScroll asks for the next page only
 * while the view model reports more items and no load is running, and isLoading follows the
 * loading indicator. showFiltersDialog, which the tablet fragment also uses, writes the picked
 * filters back into the view model and reloads.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.billing.plans.list.flow.ChildPlansFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The institution's children with their plans, filtered by the plans filters and appended page by
 * page as the billing screen scrolls to its end.
 */
class InstitutePlansFragment : BaseFragment() {

    companion object {
        fun newInstance() = InstitutePlansFragment()
    }

    private val viewModelProvider: (BaseFragment) -> InstitutePlansViewModel by factory()
    private val plansFlowProvider: (BaseActivity) -> ChildPlansFlow by factory()
    private val invoicesFlowProvider: (BaseActivity) -> ChildInvoicesFlow by factory()
    private lateinit var viewModel: InstitutePlansViewModel
    private lateinit var plansFlow: ChildPlansFlow
    private lateinit var invoicesFlow: ChildInvoicesFlow
    /**
     * Lets the host mirror the loading state; it does nothing until setOnLoadingVisible replaces
     * it.
     */
    private var isLoadingVisible: (Boolean) -> Unit = {}
    /**
     * Set when a page is requested and cleared only through setLoadingIndicatorVisible, so the
     * next request waits until the indicator is hidden.
     */
    private var isLoading = false
    /**
     * Follows moreItemsAvailableLiveData; it stays false until the view model posts, so scrolling
     * requests nothing before then.
     */
    private var canLoadMore = false

    /**
     * The click lambdas read the lateinit flows only when a row is tapped, after onCreate has set
     * them.
     */
    private val childrenAdapter by lazy {
        InstitutionPlansChildrenAdapter(
            onChildClicked = { invoicesFlow.openChildProfile(it) },
            onPlanClicked = { child, planId -> plansFlow.openPlanDetails(child, planId) }
        )
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_institute_plans

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the fragment is hosted by an activity that is not a BaseActivity.
        viewModel = viewModelProvider(this)
        plansFlow = plansFlowProvider(activity as BaseActivity)
        invoicesFlow = invoicesFlowProvider(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // setNewData replaces all rows, for the first page or after a filter change; addData below
        // appends a following page.
        viewModel.itemsLiveData.observe(this) { childrenAdapter.setNewData(it) }
        viewModel.moreItemsLiveData.observe(this) { childrenAdapter.addData(it) }
        viewModel.moreItemsAvailableLiveData.observe(this) { canLoadMore = it }
        viewModel.childrenCountLiveData.observe(this) {
            // The count is followed by the localized word, so 12 shows as "12 " plus the children
            // string.
            requireView().findViewById<TextView>(R.id.children_count_text_view).text = "$it ${getString(R.string.children)}"
        }
        viewModel.plansCountLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.plans_count_text_view).text = "$it ${getString(R.string.plans)}"
        }
        // Marks the phone layout before start begins loading.
        viewModel.setTablet(false)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.plans_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = childrenAdapter
            // With nested scrolling off, the enclosing container does the scrolling, and paging is
            // driven through onScroll.
            isNestedScrollingEnabled = false
        }
        view.findViewById<View>(R.id.filter_btn).setOnClickListener { showFiltersDialog(viewModel) }
    }

    override fun onScroll(dx: Int, dy: Int) {
        // Only downward scrolls (dy > 0) count. For example, three quick scroll events at the end
        // send one loadMorePlans, because isLoading blocks the other two.
        if (dy > 0 && !isLoading && canLoadMore) {
            isLoading = true
            viewModel.loadMorePlans()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Clearing isLoading when the indicator hides lets the next scroll request another page.
        isLoading = visible
        isLoadingVisible(visible)
    }

    /**
     * Only the last callback set is kept.
     */
    fun setOnLoadingVisible(onLoadingVisible: (Boolean) -> Unit) {
        isLoadingVisible = onLoadingVisible
    }
}

/**
 * Opens the plans filters with the view model's current choices and reloads the first page with
 * the ones picked.
 */
internal fun BaseFragment.showFiltersDialog(viewModel: InstitutePlansViewModel) {
    // The view model's current lists are passed in, so the dialog opens showing the existing
    // choices.
    InstitutePlansFiltersDialogFragment.newInstance(
        viewModel.childStatusesList,
        viewModel.planStatusesList,
        viewModel.calculationMethodList,
        viewModel.roomsList,
        viewModel.pricingGroupsList,
        viewModel.childName
    ).apply {
        // Each list is copied into a new mutable list before it is stored. loadPlans runs last, so
        // it reads all six new filters.
        setOnFiltersSelected { childStatuses, planStatuses, methods, rooms, pricingGroups, childName ->
            viewModel.childStatusesList = childStatuses.toMutableList()
            viewModel.planStatusesList = planStatuses.toMutableList()
            viewModel.calculationMethodList = methods.toMutableList()
            viewModel.roomsList = rooms.toMutableList()
            viewModel.pricingGroupsList = pricingGroups.toMutableList()
            viewModel.childName = childName
            viewModel.loadPlans()
        }
    }.show(childFragmentManager, "InstitutePlansFiltersDialogFragment")
}
