/*
 * Registers a meal status for a set of children. The meal and children passed in through the
 * arguments go to the view model, and the fragment then redraws the selected-children strip, the
 * selected-meal list, the empty text and the save button from the view model's LiveData.
 * Navigation goes through the flow. The view model and the flow are built in onCreate before any
 * observer is registered, and start() runs last. Observers use the fragment as their lifecycle
 * owner, so they outlive a recreated view, which initView re-binds.
 */
package eu.soldebex.android.app.status.meal.advanced.add.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import com.soldebex.domain.entities.InstituteMeal
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.status.customviews.StatusMetaDataView
import eu.soldebex.android.app.status.meal.advanced.add.flow.AddMealAdvancedFlow
import eu.soldebex.android.app.status.meal.advanced.search.presentation.SearchMealFragment
import eu.soldebex.android.app.status.meal.advanced.select.presentation.MealSelectedChildrenAdapter
import kotlinx.android.synthetic.main.fragment_add_meal_advanced.*
import org.kodein.di.generic.factory

/**
 * Screen for registering a meal status for the selected children.
 */
class AddMealAdvancedFragment : BaseFragment() {

    override fun getBaseViewModel(): BaseViewModel = viewModel
    override fun getLayoutResId() = R.layout.fragment_add_meal_advanced

    /**
     * Read by getBaseViewModel and the shared observe helpers, so using either before onCreate
     * throws because the field is uninitialised.
     */
    internal lateinit var viewModel: AddMealAdvancedViewModel

    /**
     * Kodein factories that build the view model and the flow for a given owner.
     */
    private val viewModelProvider: (BaseFragment) -> AddMealAdvancedViewModel by factory()

    private val flowProvider: (BaseActivity) -> AddMealAdvancedFlow by factory()


    private lateinit var flow: AddMealAdvancedFlow

    // Instance fields
    private val selectedMealAdapter =
            SelectedMealsAdapter(ArrayList(), { subMeal ->

                viewModel.onRemoveSelectedMeal(subMeal)
            }) { subModel, status ->

                viewModel.changeSubMealProgress(subModel, status)
            }

    /**
     * Assigned only when selectedChildsLiveData emits, and replaced by a new adapter on each
     * emission.
     */
    private lateinit var childsAdapter: MealSelectedChildrenAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Both must exist before the observers below subscribe and before the base class asks for
        // the view model.
        this.viewModel = viewModelProvider.invoke(this)
        this.flow = flowProvider.invoke(activity as BaseActivity)

        // Makes onCreateOptionsMenu run, which installs the header title and close action.
        setHasOptionsMenu(true)

        // Both arguments are required; casting a missing one throws, so create the fragment
        // through newInstance.
        val meal = arguments?.get(ARGS_MEAL) as InstituteMeal
        val childs = arguments?.get(ARGS_CHILDS) as SelectedChildrenWrapper


        viewModel.saveSelectedMeal(meal)
        // The children are handed over as a new mutable copy, not the wrapper's own list.
        viewModel.saveChilds(childs.selectedChilds.toMutableList())


        // All observers are registered before start(), so values that start() posts reach the
        // screen once the fragment is started.
        observeSelectedChildsLiveData()
        observeChildsDataSetChangedLiveData()
        observeSelectedMealsLiveData()
        observeSelectedMealDataSetChangedLiveData()
        observeNotifyDismissLiveData()
        observeMealStatusReported()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeValidationErrors(viewModel, this)

        viewModel.start()
    }

    override fun initView(view: View) {



        setupMealsRecyclerView()
        setupStatusDateView()

        // A recreated view gets the children list and the meal selection state again, because the
        // observers do not emit a value they have already delivered.
        if (::childsAdapter.isInitialized) {
            selected_children_adapter.adapter = childsAdapter
            selected_children_adapter.layoutManager = selected_children_adapter.horizontalLayoutManager()
        }
        // The value is null until the first emission; then the same empty/non-empty rules as the
        // observer apply.
        viewModel.selectedMealsLiveDate.value?.let {
            no_data_available_text_view.visible(it.isEmpty())
            selected_meal_recycler_view.visible(it.isEmpty().not())
            save_button.isEnabled = it.isEmpty().not()
        }


        save_button.setOnClickListener {

            // Date and time reach the view model earlier through the date view callbacks; only the
            // comment is sent here.
            viewModel.registerMealStatus(date_time_view.getCommentText())
        }

        cancel_button?.setOnClickListener {
            flow.onDismissScreen()
        }

        /**
         * Open the meal search.
         * */
        create_and_edit_meal_text_view?.setOnClickListener {

            // The flow receives the current selection when the search opens.
            flow.showSearchMeals(viewModel.getSelectedMealsList())
        }


    }

    private fun setupStatusDateView() {

        date_time_view.setFragment(this)
        date_time_view.setOnDateSelected {
            viewModel.setReportDate(it)
        }

        date_time_view.setOnTimeSelected {

            viewModel.setReportTime(it)
        }


        // Only tablets embed the search fragment next to the form.
        if (isTablet()) {

            showSubMealSearchFragment()
        }
    }

    private fun showSubMealSearchFragment() {

        val transaction = childFragmentManager.beginTransaction()
        // Using replace instead of add keeps a single search fragment in the frame when the view
        // is rebuilt.
        transaction.replace(R.id.search_meal_frame, SearchMealFragment())

        transaction.commit()
    }

    private fun observeMealStatusReported() {


        // After a successful save, the returned message is shown on the activity and the screen
        // closes.
        viewModel.onStatusRegisteredSuccessfullyLiveData.observe(this, Observer {

            (activity as BaseActivity).showSnackbar(it)
            flow.onDismissScreen()
        })
    }

    private fun observeSelectedChildsLiveData() {

        viewModel.selectedChildsLiveData.observe(this, Observer {
            // Each removal from the strip is reported to the view model, which decides the new
            // list.
            childsAdapter = MealSelectedChildrenAdapter(
                    it
            ) { value -> viewModel.removeChild(value) }

            val recyclerView = selected_children_adapter
            recyclerView.adapter = childsAdapter
            recyclerView.layoutManager = recyclerView.horizontalLayoutManager()
        })
    }

    private fun observeSelectedMealsLiveData() {


        viewModel.selectedMealsLiveDate.observe(this, Observer {

            // An empty list shows the empty text, hides the list and disables save, so nothing is
            // registered without at least one meal.
            val isEmpty = it.isEmpty()

            no_data_available_text_view.visible(isEmpty)

            selected_meal_recycler_view.visible(isEmpty.not())
            save_button.isEnabled = isEmpty.not()

            // The data is replaced first and the whole list is redrawn afterwards.
            selectedMealAdapter.setNewData(it)
            selectedMealAdapter.notifyDataSetChanged()
        })
    }

    private fun setupMealsRecyclerView() {
        val recyclerView = selected_meal_recycler_view
        recyclerView.adapter = selectedMealAdapter
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
    }

    private fun observeChildsDataSetChangedLiveData() {

        // This redraw signal is separate from list emissions and redraws the current adapter
        // without replacing it.
        viewModel.notifyChildsAdapterDataSetChanged.observe(this, Observer {

            childsAdapter.notifyDataSetChanged()
        })
    }

    private fun observeSelectedMealDataSetChangedLiveData() {

        viewModel.notifySelectedMealDataSetChanged.observe(this, Observer {

            selectedMealAdapter.notifyDataSetChanged()
        })
    }

    private fun observeNotifyDismissLiveData() {

        viewModel.notifyDismissLiveData.observe(this, Observer {

            flow.onDismissScreen()
        })
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {

        loading_indicator_view.setLoading(visible)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the header menu, with no items contributed earlier.
        menu.clear()
        inflater.inflate(R.menu.header_menu, menu)


        val item = menu.findItem(R.id.header_action)

        // The header provider shows the title and the close action.

        val hat = MenuItemCompat.getActionProvider(item) as HeaderActionProvider
        // The close action is hidden on tablets and shown on phones.
        hat.setCloseVisibility(isTablet().not())
        hat.setOnCloseClicked {
            flow.onDismissScreen()
        }
        hat.setTitle(getText(R.string.register_meal).toString())

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onValidationErrors(errors: List<ValidationError>) {

        errors.forEach {

            // Only errors named "date" or "time" are displayed; any other name is ignored.
            when (it.name) {
                "date" -> {
                    date_time_view.setDateError(it.error)
                }
                "time" -> {
                    date_time_view.setTimeError(it.error)
                }
            }
        }
    }

    companion object {

        const val ARGS_MEAL = "args.meal"
        const val ARGS_CHILDS = "args.childs"

        /**
         * Packs the meal and children under the keys that onCreate reads back.
         */
        fun newInstance(meal: InstituteMeal, childsList: SelectedChildrenWrapper) =
                AddMealAdvancedFragment().apply {
                    setArgs(
                            ARGS_MEAL to meal,
                            ARGS_CHILDS to childsList
                    )
                }
    }
}
