/*
 * Shows a dialog for building the sub-meal list of a meal report, set up from either a
 * ChildMealReportItemWrapper or a GenericMealReportWrapper, plus an optional time and comment.
 * onCreate reads the arguments to choose the mode, calls the matching setup on the view model,
 * registers the live data observers and only then starts the view model. onViewCreated connects
 * the list adapter and the TimeCommentWidget callbacks, so user edits are written straight into
 * view model fields. The view model sends the selected meals, the report details and the time
 * format back through live data, and the fragment copies them into the views. Closing and saving
 * call dismiss() on tablets and go through SubMealsReportFlow otherwise; tablets also embed a
 * search fragment.
 */
package eu.soldebex.android.app.status.meal.revamp.subMeals.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.GenericMealReportWrapper

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.status.customviews.TimeCommentWidget
import eu.soldebex.android.app.status.meal.advanced.add.presentation.SelectedMealsAdapter
import eu.soldebex.android.app.status.meal.advanced.search.presentation.SearchMealFragment
import eu.soldebex.android.app.status.meal.revamp.subMeals.flow.SubMealsReportFlow

import org.kodein.di.generic.factory

@Suppress("MagicNumber")
class SubMealsListSheetDialog : BaseDialogFragment() {

    companion object {

        const val ARGS_EXTRA_CHILDREN = "args.extra.children"
        const val ARGS_EXTRA_NOTIFICATION = "args.extra.notification"
        const val ARGS_EXTRA_ALL = "args.extra.all"

        /**
         * Builds the dialog for one child's report; the flag decides later whether the override
         * notification text is shown.
         */
        fun newInstance(showOverrideNotification: Boolean, childReportInfoWrapper: ChildMealReportItemWrapper): SubMealsListSheetDialog {
            val extras = SubMealsListSheetDialog()
            extras.setArgs(ARGS_EXTRA_CHILDREN to childReportInfoWrapper, ARGS_EXTRA_NOTIFICATION to showOverrideNotification)
            return extras
        }

        /**
         * Builds the dialog for a generic report; no notification flag is stored, so
         * showNotification stays false.
         */
        fun newInstance(allChildMealReportWrapper: GenericMealReportWrapper): SubMealsListSheetDialog {
            val extras = SubMealsListSheetDialog()
            extras.setArgs(ARGS_EXTRA_ALL to allChildMealReportWrapper)
            return extras
        }
    }

    /**
     * Resolved through Kodein; onCreate calls it with this fragment and stores the result in
     * viewModel.
     */
    private val viewModelFactory: (Fragment) -> SubMealsListViewModel by factory()

    private val flowProvider: (BaseActivity) -> SubMealsReportFlow by factory()
    private lateinit var viewModel: SubMealsListViewModel
    private lateinit var flow: SubMealsReportFlow

    private lateinit var headerActionProvider: HeaderActionProvider

    /**
     * Set in onCreate from the arguments and read in onViewCreated, so it must be set before the
     * view is created.
     */
    var showNotification = false

    /**
     * Built at construction, before viewModel is assigned; its lambdas only use viewModel when
     * run, which is after onCreate. Row removals and progress changes go to the view model.
     */
    private val selectedMealAdapter = SelectedMealsAdapter(
        mutableListOf(),
        { viewModel.onRemoveSelectedMeal(it) },
        { subMealModel, progress ->
            viewModel.changeSubMealProgress(subMealModel, progress)
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sub_meals_list, container, false)
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        flow = flowProvider(activity as BaseActivity)
        // The two argument keys are checked separately, so if both were present the child setup
        // would run first and the generic setup second.
        if (arguments?.containsKey(ARGS_EXTRA_CHILDREN) == true) {
            val param = (arguments?.get(ARGS_EXTRA_CHILDREN) as ChildMealReportItemWrapper)
            viewModel.onSpecificReportWrapperSetup(param)
            // getBoolean returns false when the key is missing.
            showNotification = arguments?.getBoolean(ARGS_EXTRA_NOTIFICATION) ?: false
        }
        if (arguments?.containsKey(ARGS_EXTRA_ALL) == true) {
            val param = (arguments?.get(ARGS_EXTRA_ALL) as GenericMealReportWrapper)
            viewModel.onGenericReportWrapperSetup(param)
        }
        // The options menu, and with it the header, is only used on non-tablet layouts.
        if (!isTablet()) {
            setHasOptionsMenu(true)
        }
        // Observers are registered with the fragment as lifecycle owner. LiveData only delivers
        // values once the owner is started, which is after onViewCreated, so the requireView()
        // calls in the observers find a view.
        observeOnSubMealListAvailable()
        observeGenericMealReportLiveData()
        onHoursInstituteFormatFetchedLiveData()
        viewModel.start()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu so only the header menu is shown.
        menu.clear()
        inflater.inflate(R.menu.header_menu, menu)
        headerActionProvider = MenuItemCompat.getActionProvider(menu.findItem(R.id.header_action)) as HeaderActionProvider
        headerActionProvider.setCloseVisibility(true)
        headerActionProvider.setOnCloseClicked {
            // Close dismisses the dialog on tablets; on other layouts the flow handles leaving the
            // screen.
            when (val isTabletLayout = isTablet()) {
                true -> dismiss()
                false -> if (!isTabletLayout) flow.onDismissScreen()
            }
        }
        // The header title depends on the mode. Generic reports put the selected main meal's name
        // in place of {{mealItem}}. Child reports put the child's full name in place of
        // {{childName}} and show the avatar, using an empty string when either is missing.
        when (val isGenericReport = viewModel.isGenericReport) {
            true -> {
                val text = getString(R.string.custom_meal_to_all_children)
                headerActionProvider.setTitle(replacePlaceHolderWithText(text, "{{mealItem}}", viewModel.selectedMainMeal.name.toString()))
                headerActionProvider.setIconDrawableRef(R.drawable.ic_report_meal_header_grey_18dp)
            }
            false -> if (!isGenericReport) {
                val text = getString(R.string.add_custom_data_to_child)
                val place = listOf("{{childName}}")
                val childName = viewModel.childReportWrapper
                headerActionProvider.setTitle(replacePlaceHolderWithText(text, place, listOf(childName?.child?.fullName ?: "")))
                headerActionProvider.setIconUrl(viewModel.childReportWrapper?.child?.avatar ?: "")
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the override notice only when the child-mode flag was set.
        requireView().findViewById<TextView>(R.id.override_notification_text_view).visible(showNotification)
        requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setFragment(this)
        requireView().findViewById<RecyclerView>(R.id.sub_meals_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = selectedMealAdapter
        }
        // Uses a safe call because the layout may not contain this view. It opens the sub-meal
        // list with the current main meal and selection.
        requireView().findViewById<TextView>(R.id.create_and_edit_meal_text_view)?.setOnClickListener {
            flow.openSubMealsList(viewModel.selectedMainMeal, viewModel.selectedMealsList)
        }
        // Each widget callback writes into a view model field, so the view model always holds the
        // latest time and comment state.
        requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setOnTimeEnabled { viewModel.isTimeEnabled = it }
        requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setOnTimeSelected { viewModel.time = it }
        requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setOnCommentChanged { viewModel.comment = it }
        requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setOnCommentEnabled { viewModel.isCommentEnabled = it }
        // Reset clears the view model and the widget separately, because the widget keeps its own
        // state.
        requireView().findViewById<MaterialButton>(R.id.reset_all_button).setOnClickListener {
            viewModel.onResetAllClicked()
            requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).resetAll()
        }
        // Calls notifyDataSetChanged on the view model before closing the screen in the same way
        // as the close action.
        requireView().findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            viewModel.notifyDataSetChanged()
            when (val isTabletLayout = isTablet()) {
                false -> flow.onDismissScreen()
                true -> if (isTabletLayout) dismiss()
            }
        }

        // On tablets the search fragment is placed in search_meal_frame with replace, so a
        // recreated view does not stack a second copy.
        if (isTablet()) showSubMealSearchFragment()
    }

    /**
     * An empty list hides the recycler view and shows the empty container. The adapter's data is
     * only replaced when the list is not empty, so the old rows stay in the adapter while they are
     * hidden.
     */
    private fun observeOnSubMealListAvailable() {
        viewModel.selectedMealsLiveDate.observe(this) { mealList ->
            val isEmpty = mealList.isEmpty()
            requireView().findViewById<RecyclerView>(R.id.sub_meals_recycler_view).visible(!isEmpty)
            requireView().findViewById<LinearLayout>(R.id.empty_view_container).visible(isEmpty)
            if (!isEmpty) {
                selectedMealAdapter.setNewData(mealList)
            }
            selectedMealAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Enables or disables the time and comment sections first, then fills in only the values whose
     * section is enabled.
     */
    private fun observeGenericMealReportLiveData() {
        viewModel.onMealReportDetailsLiveData.observe(this) { response ->
            requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).enableTime(response.isTimeEnabled)
            requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).enableComment(response.isCommentEnabled)
            if (response.isCommentEnabled) {
                requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setComment(response.comment)
            }
            if (response.isTimeEnabled) {
                requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).setTime(response.time)
            }
        }
    }

    /**
     * The search fragment receives the main meal and the meals selected when it is created.
     */
    private fun showSubMealSearchFragment() {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.search_meal_frame, SearchMealFragment.newInstance(viewModel.selectedMainMeal, viewModel.selectedMealsList))
            commit()
        }
    }

    /**
     * Switches the widget's time display between 24-hour and the other format, as the view model
     * reports.
     */
    private fun onHoursInstituteFormatFetchedLiveData() {
        viewModel.onHours24HoursFormattedLiveData.observe(this) { is24HoursFormatted ->
            requireView().findViewById<TimeCommentWidget>(R.id.time_comment_view).set24HoursTimeFormatted(is24HoursFormatted)
        }
    }
}
