/*
 * Lets the user report main meals for a list of selected children, either one child at a time or
 * for all of them at once. onCreate gets the view model and flow from DI factories and seeds the
 * view model with the children passed in the arguments. It then registers every observer and only
 * after that calls start(). The observers push view model state into the meal tabs, the child list
 * adapter and the all-children view, and user input from those views goes back into the view
 * model. After each such change the submit button's enabled state is recomputed from
 * checkIsSubmitEnabled(), and opening sub-meal screens is handed to the flow.
 */
package eu.soldebex.android.app.status.meal.revamp.mainMeals.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.GenericMealReportWrapper
import com.soldebex.domain.entities.InstituteMeal

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.android.app.status.meal.revamp.mainMeals.flow.ReportMealFlow

import androidx.fragment.app.Fragment

import org.kodein.di.generic.factory

class ReportChildMealsDialogFragment : BaseDialogFragment() {

    /**
     * Argument key read in onCreate; newInstance writes the same literal string, so the two must
     * stay equal or the children list is silently not restored.
     */
    private val ARG_CHILDREN_LIST = "children_list"

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Both providers are factories taking a parameter; the resulting flow and viewModel are
     * lateinit and assigned in onCreate, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private val viewModelProvider: (Fragment) -> ReportChildMealsViewModel by factory()
    private val flowProvider: (BaseActivity) -> ReportMealFlow by factory()
    private lateinit var flow: ReportMealFlow
    private lateinit var viewModel: ReportChildMealsViewModel

    /**
     * Built at field initialisation with an empty list; rows arrive later through
     * reportChildListLiveData. The lambdas only read viewModel and flow when invoked, so creating
     * the adapter before onCreate is fine. The three callbacks handle a per-child reset, a
     * per-child amount change and opening sub-meals for one child.
     */
    private val childsAdapter: ReportChildListMealAdapter = ReportChildListMealAdapter(
        emptyList(), {
            viewModel.onChildResetClicked(it)
            // Looked up through requireView() on each call, so this only works while the view
            // exists.
            requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = viewModel.checkIsSubmitEnabled()
        }, { it, amount ->
            viewModel.onChildMainMealReportChanged(it, amount)
            requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = viewModel.checkIsSubmitEnabled()
        }, {
            flow.openSubMealsForSpecificChildren(viewModel.genericReportItemWrapper.isCustomised, it)
        }
    )
     /**
      * Assigned only in onCreateOptionsMenu, which runs only when setHasOptionsMenu(true) was
      * called, i.e. not on tablets.
      */
     lateinit var header: HeaderActionProvider


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater
            .inflate(R.layout.fragment_report_child_meal_main, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only non-tablet layouts get the options menu header with its close action and title.
        if (!isTablet())
            setHasOptionsMenu(true)
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
        flow = flowProvider(activity as BaseActivity)
        // If the arguments or the wrapper are missing, childrenList keeps whatever the view model
        // already holds.
        arguments?.getParcelable<SelectedChildrenWrapper>(ARG_CHILDREN_LIST)?.let {
            viewModel.childrenList = it.selectedChilds.toMutableList()
        }

        // Observers are bound to the fragment lifecycle and first fire once it is started, which
        // is after onViewCreated, so their requireView() calls find the views. They are registered
        // before start() so they catch what it publishes.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeInstitutionMealLiveData()
        observeAllChildrenView()
        observeChildListMutableLiveData()
        observeOnReportItemsDataSetChanged()
        observeOnReportOneItemChanged()
        observeGenricMealInfoChangedLiveData()
        observeOnMealReportedSuccessfully()
        observeOnFoodPlanRetrieved()
        onLoadInitialDataLiveData()
        onNoMealsAvailable()
        viewModel.start()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items contributed by the host, leaving only the header action.
        menu.clear()
        inflater.inflate(R.menu.header_menu, menu)
        val menuItem = menu.findItem(R.id.header_action)
        // The header_action item must declare HeaderActionProvider as its action provider, or this
        // cast fails.
        header = MenuItemCompat.getActionProvider(menuItem) as HeaderActionProvider
        header.setCloseVisibility(true)
        header.setOnCloseClicked { dismiss() }
        header.setTitle(getString(R.string.report_meal))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.children_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = childsAdapter
        }
        requireView().findViewById<AllChildrensMealView>(R.id.all_children_meal_view).apply {
            setFragment(this@ReportChildMealsDialogFragment)
            setOnResetClicked {
                // View model state is reset first, then the all-children view is reset to match.
                viewModel.onAllChildrenMainMealReportReset()
                requireView().findViewById<AllChildrensMealView>(R.id.all_children_meal_view).apply {
                    resetView()
                }
            }
            setOnDayChanged {
                viewModel.setAllChildrenReportDate(it)
            }
            setOnMainMealAmountChanged {
                viewModel.onMainMealAmountChanged(it)
                requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = viewModel.checkIsSubmitEnabled()
            }
            setOnEditMealsClicked {
                // Packs the currently selected meal plus the shared report fields (sub-meals,
                // comment, time, their enabled flags and main meal amount) into one wrapper for
                // the sub-meals screen.
                flow.openSubMealsForAllChildren(
                    GenericMealReportWrapper(
                            viewModel.selectedMeal, viewModel.genericReportItemWrapper.subMeals,
                            viewModel.genericReportItemWrapper.comment, viewModel.genericReportItemWrapper
                            .time, viewModel.genericReportItemWrapper.isCommentEnabled,
                            viewModel.genericReportItemWrapper.isTimeEnabled,
                            mainMealAmount = viewModel.genericReportItemWrapper.mainMealAmount
                    )
                )
            }
            setOnFoodPlanResetClicked {
                viewModel.resetFoodPlanReport()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            viewModel.submitMeals()
        }

        // The safe call tolerates a layout with no cancel button, where findViewById returns null.
        requireView().findViewById<MaterialButton>(R.id.cancel_button)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun setLoadingIndicatorVisible(visibility: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visibility)
    }

    private fun observeInstitutionMealLiveData() {
        viewModel.institutionMealLiveData.observe(this, Observer {
            setMealsAdapter(it)
        })
    }

    private fun observeAllChildrenView() {
        viewModel.onGenericReportMealAmountItemLiveData.observe(this, Observer {
            requireView().findViewById<AllChildrensMealView>(R.id.all_children_meal_view).apply {
                setAmount(it)
            }
        })
    }

    private fun setMealsAdapter(list: List<InstituteMeal>) {
        requireView().findViewById<TabLayout>(R.id.meals_tabs_layout).apply {
            // Tabs are rebuilt from scratch on each emission, in list order with each meal's id as
            // tag, so a selected tab index of 2 maps to the third meal in the list.
            removeAllTabs()
            list.forEach {
                val tab = newTab().setText(it.name).setTag(it.id)
                addTab(tab)
            }
            // A tab change first updates the view model's selected meal, then refreshes the food
            // plan area for it.
            onTabSelected {
                viewModel.onMealTabSelected(selectedTabPosition)
                onFoodPlanRetrieved()
            }
        }
        // Also refreshes once right after rebuilding, so the initial selection is shown without
        // waiting for a tab change.
        onFoodPlanRetrieved()
    }

    /**
     * The first argument is true only when the selected meal has a non-null, non-empty items list,
     * e.g. an empty list yields false.
     */
    private fun onFoodPlanRetrieved() {
        requireView().findViewById<AllChildrensMealView>(R.id.all_children_meal_view).apply {
            onFoodPlanRetrieved(
                !viewModel.selectedMeal.items.isNullOrEmpty(), viewModel.collectPlanItems()
            )
        }
    }

    private fun observeOnFoodPlanRetrieved() {
        viewModel.onFoodPlanRetrievedLiveData.observe(this, Observer {
            onFoodPlanRetrieved()
        })
    }

    private fun observeOnReportItemsDataSetChanged() {
        viewModel.onReportItemsDataSetChangedLiveData.observe(this, Observer {
            childsAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnReportOneItemChanged() {
        viewModel.onReportOneItemChangedLiveData.observe(this, Observer {
            // Refreshes the whole list even for one changed item, then rechecks submit since the
            // change may affect it.
            childsAdapter.notifyDataSetChanged()
            requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = viewModel.checkIsSubmitEnabled()
        })
    }

    private fun observeChildListMutableLiveData() {
        viewModel.reportChildListLiveData.observe(this, Observer {
            // New data is handed to the adapter before notifying it.
            childsAdapter.setNewData(it)
            childsAdapter.notifyDataSetChanged()
            requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = viewModel.checkIsSubmitEnabled()
            // Tells the all-children view whether more than one child is listed; a single child
            // gives false.
            requireView().findViewById<AllChildrensMealView>(R.id.all_children_meal_view).checkMoreChildSelected(it.size > 1)
        })
    }

    private fun observeGenricMealInfoChangedLiveData() {
        viewModel.onGenericMealInfoChangedLiveData.observe(this, Observer {
            // The pair's second value goes first to the view and its first value second.
            requireView().findViewById<AllChildrensMealView>(R.id.all_children_meal_view).onGenericMealCustomized(
                it.second,
                it.first
            )
            // Submit is recomputed only if some sub-meal quantity differs from 7; with no
            // sub-meals, or all equal to 7, the button keeps its current state.
            if (it.second.subMeals.any { it.quantity != 7 }) {
                requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = viewModel.checkIsSubmitEnabled()
            }
        })
    }

    private fun observeOnMealReportedSuccessfully() {
        viewModel.onSubMealsSubmittedLiveData.observe(this, Observer {
            // An empty message skips the snackbar, but the screen still closes.
            if (it.isNotEmpty())
                activity?.showSnackbar(it)
            // Phones pop the back stack immediately; tablets dismiss the dialog.
            if (!isTablet())
                activity?.supportFragmentManager?.popBackStackImmediate()
            else
                dismiss()
        })
    }

    override fun onLoadingError(error: String) {
        super.onLoadingError(error)
        // Shown after the base class has handled the error.
        errorDialog(error)
    }

    /*
    Get Observer notify when data is loaded completely used to show loading indicator
   */
    private fun onLoadInitialDataLiveData() {
        viewModel.onLoadInitialDetailsLiveData.observe(this, Observer {
            // While loading, the scroll content is hidden and the indicator shown; on false only
            // the content is made visible again.
            requireView().findViewById<NestedScrollView>(R.id.nested_scroll_container).visible(!it)
            if (it)
                requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).visible(it)
        })
    }

    private fun onNoMealsAvailable() {
        viewModel.onNoMealAvailableLiveData.observe(this, Observer {
            // The dialog's callback dismisses this fragment, since there is nothing to report.
            errorDialog(it) { dismiss() }
        })
    }

    companion object {
        /**
         * Wraps the selected children into the arguments under the key read in onCreate.
         */
        fun newInstance(childrenListWrapper: SelectedChildrenWrapper): ReportChildMealsDialogFragment {
            return ReportChildMealsDialogFragment().apply {
                setArgs("children_list" to childrenListWrapper)
            }
        }
    }
}
