package eu.soldebex.android.app.status.meal.advanced.search.presentation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.status.meal.advanced.add.presentation.AvailableMealsAdapter
import eu.soldebex.android.app.status.meal.advanced.search.flow.SearchMealFlow

import org.kodein.di.generic.factory

/**
 * Searches the institution's sub meals of a meal and picks the ones eaten; a search with no match
 * offers to create the sub meal. On tablets it is embedded next to the report and every pick is
 * published at once; on phones the picks are published when done is tapped.
 */
class SearchMealFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> SearchMealViewModel by factory()
    private val flowProvider: (BaseActivity) -> SearchMealFlow by factory()
    private lateinit var viewModel: SearchMealViewModel
    private lateinit var flow: SearchMealFlow

    private val availableMealsAdapter = AvailableMealsAdapter(mutableListOf(),
        { viewModel.deleteSubMealFromInstitute(it.id.toInt()) },
        { subMeal, isChecked ->
            viewModel.addMealToSelectedList(subMeal, isChecked)
            selectedMealsAdapter.notifyDataSetChanged()
        })

    private val selectedMealsAdapter = SelectedMealsAdapter(mutableListOf()) {
        viewModel.addMealToSelectedList(it, false)
        notifyMealsChanged()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_search_meal

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        viewModel.setTabletFlag(isTablet())
        @Suppress("UNCHECKED_CAST")
        (arguments?.getParcelableArrayList<SubMealModel>(ARG_SELECTED_MEALS) as? MutableList<SubMealModel>)?.let {
            viewModel.setPreselectedSubMeals(it)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.available_meals_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = availableMealsAdapter
        }
        view.findViewById<RecyclerView>(R.id.selected_meals_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = selectedMealsAdapter
        }
        view.findViewById<EditText>(R.id.search_edit_text).doAfterTextChanged { viewModel.searchSubMeals(it?.toString().orEmpty()) }
        view.findViewById<TextView>(R.id.create_sub_meal_text_view).setOnClickListener { viewModel.createSubMeal() }
        view.findViewById<MaterialButton>(R.id.done_button).apply {
            visible(!isTablet())
            setOnClickListener { viewModel.publishSelectedMeals() }
        }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.availableMealsListLiveData.observe(this) { availableMealsAdapter.setNewData(it) }
        viewModel.selectedMealsLiveDate.observe(this) { selectedMealsAdapter.setNewData(it) }
        viewModel.showCreateSubMealLiveDate.observe(this) { (show, text) ->
            view.findViewById<TextView>(R.id.create_sub_meal_text_view).apply {
                visible(show)
                this.text = text
            }
        }
        viewModel.onSubMealAddedLiveData.observe(this) { view.findViewById<EditText>(R.id.search_edit_text).setText("") }
        viewModel.onSubMealDeletedLiveData.observe(this) { if (it.isNotEmpty()) activity?.showSnackbar(it) }
        viewModel.notifyDismissLiveData.observe(this) { flow.onDismissScreen() }
        viewModel.start()
    }

    // Both lists show the view model's own lists, so a change there only needs a redraw.
    private fun notifyMealsChanged() {
        selectedMealsAdapter.notifyDataSetChanged()
        availableMealsAdapter.notifyDataSetChanged()
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val ARG_MAIN_MEAL = "args.main.meal"
        private const val ARG_SELECTED_MEALS = "args.selected.meals"

        fun newInstance(mainMeal: InstituteMeal, selectedMeals: List<SubMealModel>): SearchMealFragment =
            SearchMealFragment().apply {
                setArgs(ARG_MAIN_MEAL to mainMeal, ARG_SELECTED_MEALS to ArrayList(selectedMeals))
            }
    }
}
