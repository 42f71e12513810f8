/*
 * Lets the user pick a meal for a set of children that arrive as a SelectedChildrenWrapper
 * argument. onCreate reads that argument, subscribes to the view model's LiveData, then seeds the
 * children and starts the view model, so its first values already have observers. Meal and remove
 * taps go to the view model. It answers through navigateAddMealLiveData, which hands the result to
 * SelectMealFlow and dismisses, or through notifyDismissLiveData. On tablets the screen is a
 * cancelable dialog with no options menu. On phones it shows a header menu and closes through the
 * flow.
 */
package eu.soldebex.android.app.status.meal.advanced.select.presentation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayoutManager
import com.soldebex.domain.entities.InstituteMeal
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.android.app.status.meal.advanced.select.flow.SelectMealFlow
import kotlinx.android.synthetic.main.fragment_select_meal.view.*
import org.kodein.di.generic.factory

class SelectMealDialogFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_CHILDREN_LIST = "children_list"

        /**
         * Use this instead of the constructor so the children survive fragment recreation as
         * arguments.
         */
        fun newInstance(childrenListWrapper: SelectedChildrenWrapper): SelectMealDialogFragment {
            val fragment = SelectMealDialogFragment()
            fragment.setArgs(ARG_CHILDREN_LIST to childrenListWrapper)
            return fragment
        }
    }

    /**
     * Set only when childsLiveData emits, so notifyChildsDataSetChanged must not fire before that.
     */
    private lateinit var childAdapter: MealSelectedChildrenAdapter

    /**
     * Kodein factories, invoked in onCreate with this fragment and its host activity.
     */
    private val viewModelProvider: (Fragment) -> SelectMealViewModel by factory()
    private val flowProvider: (BaseActivity) -> SelectMealFlow by factory()
    private lateinit var viewModel: SelectMealViewModel
    private lateinit var flow: SelectMealFlow

    /**
     * Built at construction, but the lambda reads viewModel only on a tap, after onCreate has
     * assigned it.
     */
    private val mealsAdapter = InstitutionMealAdapter(mutableListOf()) {
        viewModel.onMealSelected(it)
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_select_meal, container, false)
    }

    override fun onStart() {
        super.onStart()
        // On tablets the screen is shown as a cancelable dialog anchored to the top
        if (isTablet()) {
            dialog?.setCancelable(true)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog?.window?.setGravity(Gravity.TOP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty wrapper rather than failing.
        val childrenListWrapper = arguments?.getParcelable<SelectedChildrenWrapper>(ARG_CHILDREN_LIST)
                ?: SelectedChildrenWrapper()
        setHasOptionsMenu(!isTablet())
        viewModel = viewModelProvider.invoke(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider.invoke(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeInstitutionMealLiveData()
        observeSelectedChildsLiveData()
        observeChildDataDataSetChanged()
        observeSelectInstitutionMeal()
        observeNotifyDismissLiveData()
        // Hands the view model a mutable copy of the parcelled children.
        viewModel.setSeletedChilds(childrenListWrapper.selectedChilds.toMutableList())
        viewModel.start()
    }

    private fun observeNotifyDismissLiveData() {
        // The event payload is ignored; only the emission matters.
        viewModel.notifyDismissLiveData.observe(this, Observer { event ->
            if (isTablet()) {
                dismiss()
            } else {
                flow.onDismissScreen()
            }
        })
    }

    private fun observeSelectedChildsLiveData() {
        viewModel.childsLiveData.observe(this, Observer {
            // Each emission builds a new adapter over the emitted list, so removals show up
            // through later notifications.
            childAdapter = MealSelectedChildrenAdapter(it) {
                viewModel.removeChild(it)
            }
            // Observers owned by the fragment receive values only once it is started, which is
            // after onCreateView, so view is set here.
            view!!.selected_children_adapter.adapter = childAdapter
            view!!.selected_children_adapter.layoutManager = view!!.selected_children_adapter.horizontalLayoutManager()
        })
    }

    private fun observeChildDataDataSetChanged() {
        viewModel.notifyChildsDataSetChanged.observe(this, Observer {
            // Only redraws, and relies on the view model having changed the same list the adapter
            // holds.
            childAdapter.notifyDataSetChanged()
        })
    }

    private fun observeInstitutionMealLiveData() {
        viewModel.institutionMealLiveData.observe(this, Observer {
            setMealsAdapter(it)
        })
    }

    private fun setMealsAdapter(items: MutableList<InstituteMeal>) {
        mealsAdapter.apply {
            // Replaces the whole meal list instead of appending to it.
            setNewData(items)
            notifyDataSetChanged()
        }
        view!!.meals_recycler_view.apply {
            adapter = mealsAdapter
            // Flexbox wraps the meal items onto several lines instead of a single scrolling
            // column.
            layoutManager = FlexboxLayoutManager(context)
            isNestedScrollingEnabled = false
        }
    }

    private fun observeSelectInstitutionMeal() {
        viewModel.navigateAddMealLiveData.observe(this, Observer { pair ->
            flow.onMainMealSelected(pair.first, pair.second)
            this@SelectMealDialogFragment.dismiss()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!isTablet()) {
            with(menu) {
                // Clears menu items from the host so that only the header action is shown.
                clear()
                inflater.inflate(R.menu.header_menu, menu)
                val provider = MenuItemCompat.getActionProvider(findItem(R.id.header_action)) as HeaderActionProvider
                // The close button dismisses directly, unlike the phone path of
                // notifyDismissLiveData, which goes through the flow.
                provider.setOnCloseClicked { dismiss() }
                provider.setTitle(getText(R.string.register_meal).toString())
            }
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Driven by observeLoadingVisible, which is registered in onCreate.
        view!!.loading_indicator_view.setLoading(visible)
    }
}
