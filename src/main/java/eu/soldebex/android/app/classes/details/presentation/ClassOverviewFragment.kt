/*
 * Shows the overview of one class: a header with avatar, name, collaborators button and attendance
 * chart, status tabs, grids of current children, staff and future children, and an options panel
 * for the selected people. onCreate gets the view model and the navigation flow from injected
 * factories, registers every LiveData observer, and only then asks the view model to load the
 * class and start. View-model emissions drive rendering (adapter data, counts, visibility) and
 * navigation through the flow. Clicks wired in initView go back to either the view model or the
 * flow. The class id from the fragment arguments is shared by all of these calls.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport

import eu.soldebex.android.app.R
import eu.soldebex.android.app.charts.attendance.class_.ClassAttendanceChartFragment
import eu.soldebex.android.app.classes.details.entities.ChildGridView
import eu.soldebex.android.app.classes.details.entities.StaffGridItemView
import eu.soldebex.android.app.classes.details.flow.ClassOverviewFlow
import eu.soldebex.android.app.classes.details.selection.SelectionModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.greaterThan
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.OverviewDetails
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusesTabsWidget

import io.reactivex.rxkotlin.subscribeBy

import org.jetbrains.anko.append

import org.kodein.di.generic.factory

/**
 * Must be created through newInstance so the class id argument is present, and must be hosted by a
 * BaseActivity, because onCreate casts its activity to that type to build the flow.
 */
class ClassOverviewFragment : BaseFragment() {

    /**
     * Assigned in onCreate from viewModelProvider; any access before that throws
     * UninitializedPropertyAccessException, including through getBaseViewModel.
     */
    private lateinit var viewModel: ClassOverviewViewModel
    /**
     * Read from the arguments in onCreate, falling back to an empty string when the argument is
     * missing; used for the chart, the status tabs and every flow navigation call.
     */
    private var classId = ""
    /**
     * Empty until the first class details arrive in showClassDetails; passed to
     * showAllCollaborators when the managers button is tapped.
     */
    private var className = ""
    /**
     * Kodein factory binding: calling it with this fragment returns the view model, so the
     * instance is built on demand rather than at construction time.
     */
    private val viewModelProvider: (Fragment) -> ClassOverviewViewModel by factory()
    /**
     * Factory that builds the navigation flow for a given activity; invoked once in onCreate.
     */
    private val flowProvider: (BaseActivity) -> ClassOverviewFlow by factory()
    /**
     * Assigned in onCreate; every navigation in this fragment goes through it.
     */
    private lateinit var flow: ClassOverviewFlow

    override fun getLayoutResId(): Int = R.layout.fragment_class_overview

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Grid of current children with an add tile and tooltips. A tap on a child is forwarded to the
     * view model, and the add tile opens the add-child screen. Its data is replaced wholesale in
     * showCurrentChildren and extended one item at a time in subscribeAddChildView.
     */
    private val currentChildrenAdapter: ChildrenGridAdapter =
            ChildrenGridAdapter(
                ArrayList(),
                onChildClick = {
                    onChildClick(it)
                },
                viewSelected = {
                    onAddViewClicked()
                },
                showAddItem = true,
                enableToolTips = true
            )

    /**
     * Same arrangement as the children grid but for staff: taps go to onStaffClick and the add
     * tile to onAddStaffClicked.
     */
    private val staffAdapter: StaffGridAdapter =
        StaffGridAdapter(
            ArrayList(),
            onStaffClick = {
                onStaffClick(it)
            },
            viewSelected = {
                onAddStaffClicked()
            },
            showAddItem = true,
            enableToolTips = true
        )

    /**
     * Opens the add-child screen for the class held in classId, so it targets whatever id onCreate
     * read.
     */
    private fun onAddViewClicked() {
        flow.openAddChildView(classId)
    }

    private fun onAddStaffClicked() {
        flow.openAddStaffView(classId)
    }

    /**
     * Built with only an empty list and no click or add callbacks, so the future children grid
     * just displays items.
     */
    private val futureChildrenAdapter: ChildrenGridAdapter = ChildrenGridAdapter(ArrayList())

    override fun getNavTag(): String = "class_overview"

    /**
     * The order matters: classId must be read before updateClassId, viewModel must be assigned
     * before any observe call that dereferences it, and all observers are registered before
     * loadClassDetails and start so the first emissions already have a listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        classId = arguments?.getString(ARG_CLASS_ID) ?: ""
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        viewModel.updateClassId(classId)
        viewModel.isTablet = isTablet()
        firstLoad = true
        // Adds the attendance chart immediately; showClassDetails replaces it again each time
        // details arrive.
        initAttendanceChart(classId)
        subscribeAddChildView()
        observeAddStaffView()
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        observeClassDetails(viewModel)
        observeChildChanged(viewModel)
        observeStaffChanged(viewModel)
        observeShowOptions(viewModel)
        observeHideOptions(viewModel)
        observeOpenChildProfile(viewModel)
        observeOpenStaffProfile(viewModel)
        observeOpenReportScreen(viewModel)
        observeOpenSwitchClassesScreen(viewModel)
        observeNotifyStatusUpdated(viewModel)
        observeShowAddPostDialog(viewModel)
        observeSendMessagetDialog(viewModel)
        observeVacationOverlapping()
        observeCheckIn()
        observeStaffCanViewClassDetails(viewModel)
        observeOpenConversation(viewModel)
        observeSelectedType()
        observeSelectedSorting()
        observeToShowMessage()
        observeToShowStatusesAlertMessage()
        observeToShowCommentsAlertMessage()
        observeToShowComments()
        observeToShowExport()
        observeToOnSurveyDetailsFetched()
        viewModel.loadClassDetails(classId)
        viewModel.start()
        // Declares that this fragment takes part in the options menu; onCreateOptionsMenu adds no
        // items of its own.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun subscribeAddChildView() {
        // Appends a child view pushed by the view model. The contains check uses the item's
        // equals, so an item already in the grid is ignored rather than duplicated.
        viewModel.setAddChildViewLiveData.observe(this, { view ->
            // Add the view if it doesn't already exist
            if (!currentChildrenAdapter.data.contains(view)) {
                currentChildrenAdapter.addData(view)
            }
        })
    }

    private fun observeAddStaffView() {
        // Same duplicate guard as for children, applied to the staff grid.
        viewModel.setAddStaffViewLiveData.observe(this, { view ->
            // Add the view if it doesn't already exist
            if (!staffAdapter.data.contains(view)) {
                staffAdapter.addData(view)
            }
        })
    }

    /**
     * Each grid uses AutofitGridLayoutManager with child_item_width as the column width, so the
     * column count follows the available width. Nested scrolling is turned off so the grids scroll
     * together with the enclosing NestedScrollView instead of on their own.
     */
    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.current_children_recycler_view).run {
            layoutManager = AutofitGridLayoutManager(context, context.resources.getDimension(R.dimen.child_item_width).toInt())
            isNestedScrollingEnabled = false
            adapter = currentChildrenAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.staff_recycler_view).run {
            layoutManager = AutofitGridLayoutManager(context, context.resources.getDimension(R.dimen.child_item_width).toInt())
            isNestedScrollingEnabled = false
            adapter = staffAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.future_children_recycler_view).run {
            isNestedScrollingEnabled = false
            layoutManager = AutofitGridLayoutManager(context, context.resources.getDimension(R.dimen.child_item_width).toInt())
            adapter = futureChildrenAdapter
        }

        // The options panel callbacks below only forward to the view model, which decides what to
        // emit next (profile, post dialog, message, status, switch class or comments).
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnProfileClick {
            viewModel.openProfile()
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnPostClick {
            viewModel.onPostClick()
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnMessageClick {
            viewModel.onMessageClick()
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnStatusOptionClick {
            viewModel.onStatusClick(it)
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnSwitchClick {
            viewModel.onSwitchClick()
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnCommentsClick {
            viewModel.onCommentsClicked()
        }

        requireView().findViewById<AppCompatImageView>(R.id.settings_icon).setOnClickListener {
            flow.openClassSettings(classId)
        }

        // The chart container and the delimiter above it are shown or hidden together with the
        // checkbox state.
        requireView().findViewById<CheckBox>(R.id.class_chart_toggle_image_view).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<FrameLayout>(R.id.class_details_graph_fragment_container).visible(isChecked)
            requireView().findViewById<View>(R.id.header_info_top_delimiter).visible(isChecked)
        }

        requireView().findViewById<Button>(R.id.all_managers_button).setOnClickListener {
            flow.showAllCollaborators(classId, className)
        }

        requireView().findViewById<ImageView>(R.id.iv_all_statuses_comments).setOnClickListener {
            viewModel.onAllCommentsClicked()
        }

        // Opens a selection sheet built from the view model's selectionList; the picked entry goes
        // back to handleSelection, and the label text is refreshed by observeSelectedType.
        requireView().findViewById<TextView>(R.id.tv_select).setOnClickListener {
            flow.openSelectionSheet(getString(R.string.select), viewModel.selectionList,
                { selection: SelectionModel -> viewModel.handleSelection(selection) })
        }

        // Same pattern for sorting: sortingList in, handleSorting out, label updated by
        // observeSelectedSorting.
        requireView().findViewById<TextView>(R.id.tv_sort_value).setOnClickListener {
            flow.openSelectionSheet(getString(R.string.sort), viewModel.sortingList,
                { selection: SelectionModel -> viewModel.handleSorting(selection) })
        }

        requireView().findViewById<ImageView>(R.id.iv_export).setOnClickListener {
            flow.openExport(classId)
        }
    }

    /**
     * The emitted pair's first and second values are passed to the switch dialog together with the
     * current classId.
     */
    private fun observeOpenSwitchClassesScreen(viewModel: ClassOverviewViewModel) {
        viewModel.showSwitchClassesScreenLiveData.observe(this, {
            flow.showSwitchDialog(it.first, it.second, classId)
        })
    }

    private fun observeStaffCanViewClassDetails(viewModel: ClassOverviewViewModel) {
        // The settings icon is visible only while the view model reports that the employee may
        // view class details.
        viewModel.canEmployeeViewClassDetailsLiveData.observe(this, {
            requireView().findViewById<AppCompatImageView>(R.id.settings_icon).visible(it)
        })
    }

    /**
     * replace keeps at most one chart fragment in the container. commitAllowingStateLoss lets the
     * transaction go through even after the state has been saved, at the cost of it not being
     * restored.
     */
    private fun initAttendanceChart(classId: String) {
        val chartFragment = ClassAttendanceChartFragment.newInstance(classId)
        childFragmentManager.beginTransaction()
                .replace(R.id.class_details_graph_fragment_container, chartFragment)
                .commitAllowingStateLoss()
    }

    /**
     * Loading and content are mutually exclusive: when the indicator shows, the scroll view and
     * the options panel are hidden, and the other way round.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.class_overview_loading_indicator_view).setLoading(visible)
        requireView().findViewById<NestedScrollView>(R.id.class_overview_scroll_view).visible(!visible)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).visible(!visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeNotifyStatusUpdated(viewModel: ClassOverviewViewModel) {
        // Reloads the status tabs using the sizes of the view model's allChildren and allStaff
        // lists, rather than the totals from the class details used in showClassDetails.
        viewModel.notifyStatusTabsUpdatedLiveData.observe(this, {
            requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget).loadClassStatuses(
                classId,
                viewModel.allChildren.size,
                viewModel.allStaff.size
            )
        })
    }

    private fun observeShowAddPostDialog(viewModel: ClassOverviewViewModel) {
        viewModel.showPostNewsFeedDialogLiveData.observe(this, {
            // The emitted value is passed through along with the view model's canAddObservation
            // flag.
            flow.showAddNewsFeedPostDialog(childFragmentManager, it, viewModel.canAddObservation)
        })
    }

    private fun observeSendMessagetDialog(viewModel: ClassOverviewViewModel) {
        viewModel.showSendMessageDialogLiveData.observe(this, {
            flow.showMessageConversation(it)
        })
    }

    private fun observeOpenConversation(viewModel: ClassOverviewViewModel) {
        viewModel.navigateToConversation.observe(this, {
        })
    }

    /**
     * Rendering of the page is split over several streams. The list streams control adapter data
     * and section visibility, and the total streams set the count texts separately, so a count can
     * show a total that differs from the number of items loaded.
     */
    private fun observeClassDetails(viewModel: ClassOverviewViewModel) {
        viewModel.classDetailsLiveData.observe(this, {
            showClassDetails(it)
        })

        viewModel.currentChildrenLiveData.observe(this, {
            showCurrentChildren(it)
        })

        viewModel.staffLiveData.observe(this, {
            showStaff(it)
        })

        viewModel.futureChildrenLiveData.observe(this, {
            showFutureChildren(it)
        })

        viewModel.canViewEmployeeProfileLiveData.observe(this, {
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setCanViewEmployeeProfile(it)
        })

        viewModel.canSendMessageLiveData.observe(this, {
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setCanSendMessage(it)
        })

        viewModel.totalCurrentChildrenLiveData.observe(this, {
            showTotalCurrentChildren(it)
        })

        viewModel.totalStaffLiveData.observe(this, {
            showTotalStaff(it)
        })

        viewModel.totalFutureChildrenLiveData.observe(this, {
            showTotalFutureChildren(it)
        })
    }

    private fun observeChildChanged(viewModel: ClassOverviewViewModel) {
        viewModel.childChangedLiveData.observe(this, {
            // The position comes from indexOf, so it depends on the emitted item being equal to
            // the one held by the adapter.
            currentChildrenAdapter.notifyItemChanged(currentChildrenAdapter.data.indexOf(it))
        })
    }

    private fun observeStaffChanged(viewModel: ClassOverviewViewModel) {
        viewModel.staffChangedLiveData.observe(this, {
            staffAdapter.notifyItemChanged(staffAdapter.data.indexOf(it))
        })
    }

    private fun observeShowOptions(viewModel: ClassOverviewViewModel) {
        // Refreshes the own-profile option from the view model before applying the selected
        // children, staff, status options and profile permission carried by the event.
        viewModel.showOptionsLiveData.observe(this, {
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).apply {
                setOwnProfile(viewModel.canViewOwnProfile)
            }
            showOptions(it.selectedChildren, it.selectedStaff, it.statusOptions, it.canViewEmployeeProfile)
        })
    }

    private fun observeHideOptions(viewModel: ClassOverviewViewModel) {
        viewModel.hideOptionsLiveData.observe(this, {
            hideOptions()
        })
    }

    private fun observeOpenChildProfile(viewModel: ClassOverviewViewModel) {
        viewModel.openChildProfileLiveData.observe(this, {
            flow.openChildProfile(it)
        })
    }

    private fun observeOpenStaffProfile(viewModel: ClassOverviewViewModel) {
        viewModel.openStaffProfileLiveData.observe(this, {
            flow.openStaffProfile(it)
        })
    }

    private fun observeOpenReportScreen(viewModel: ClassOverviewViewModel) {
        viewModel.showReportScreenLiveData.observe(this, {
            // The emitted triple's first value chooses the report screen; the second and third are
            // passed on as each screen needs them. An unlisted type does nothing. "wake_up" reuses
            // the sleep screen, and "check_in" opens nothing here but starts the survey check
            // whose result arrives in observeToOnSurveyDetailsFetched.
            when (it.first) {
                "vacation" -> flow.showReportVacation(it.second, it.third)
                "toilet" -> flow.showReportToilet(it.second)
                "bus" -> flow.showReportBus(it.second, it.third)
                "meal" -> flow.showReportMeal(it.second)
                "ouch" -> flow.showReportOuch(it.second)
                "sick" -> flow.showReportSick(it.second, it.third)
                "trip" -> flow.showReportTrip(it.second, it.third)
                "moode" -> flow.showReportMood(it.second)
                "sleep" -> flow.showReportSleep(it.second)
                "check_out" -> flow.showReportCheckOut(it.second, it.third)
                "has_child_sick" -> flow.showReportHasChildSick(it.third)
                "meeting" -> flow.showReportMeeting(it.third)
                "wake_up" -> flow.showReportSleep(it.second)
                "check_in" -> viewModel.preCheckInSurveysCheck()
            }
        })
    }

    private fun observeVacationOverlapping() {
        // The triple carries the names to show and the child and staff vacation id strings, which
        // are handed on unchanged to the confirmation dialog.
        viewModel.vacationOverlappingLiveData.observe(this, {
            onDeleteClick(it.first, it.second, it.third)
        })
    }

    private fun observeCheckIn() {
        viewModel.checkInLiveData.observe(this, {
            // Opens the check-in report with the two values of the emitted pair.
            flow.showReportCheckIn(it.first, it.second)
        })
    }

    private fun observeSelectedType() {
        viewModel.selectedTypeLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.tv_select).text = it.title
        })
    }

    private fun observeSelectedSorting() {
        viewModel.selectedSortingLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.tv_sort_value).text = it.title
        })
    }

    /**
     * Builds the warning by substituting the names for {{strNames}}. Confirming dismisses the
     * dialog and asks the view model to cancel both the child and staff vacations; cancelling only
     * dismisses it. The dialog is shown under the tag "error_dialog".
     */
    private fun onDeleteClick(names: String, childrenVacationIDs: String, staffVacationIDs: String) {
        val message = getString(R.string.checkin_will_remove_sick_vacation).replacePlaceHolderWithText(
            listOf("{{strNames}}"),
            listOf(names)
        )
        val confirmDialog = ConfirmActionDialog(message)

        confirmDialog.onConfirmClickedObservable.subscribeBy(onNext = {
            confirmDialog.dismiss()
            viewModel.cancelVacation(childrenVacationIDs, staffVacationIDs)
        })

        confirmDialog.onCancelClickedObservable.subscribeBy(onNext = {
            confirmDialog.dismiss()
        })

        confirmDialog.show(childFragmentManager, "error_dialog")
    }

    /**
     * Rebuilds the header from the details. Both tab listeners are set again on every call and
     * call resetSelectionSheet after loading. Selecting the overview tab loads details for the
     * model's id, or for a default ClassModel when the model is null. Selecting a status tab loads
     * that status for classId.
     */
    private fun showClassDetails(overViewDetails: OverviewDetails) {
        requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget).loadClassStatuses(
            classId,
            overViewDetails.totalCurrentChildren,
            overViewDetails.totalStaff
        )
        requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget).setOnOverviewItemSelected {
            onClassSelected(overViewDetails.classModel ?: ClassModel())
            viewModel.resetSelectionSheet()
        }

        requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget).setOnStatusItemSelected {
            onStatusSelected(it.type)
            viewModel.resetSelectionSheet()
        }

        // A missing avatar becomes an empty string, and the image is requested at 150x150.
        requireView().findViewById<ImageView>(R.id.class_avatar_text_view).loadCircleCroppedImage(
            overViewDetails.classModel?.avatar ?: "",
            size = "150x150"
        )
        requireView().findViewById<TextView>(R.id.class_name_text_view).apply {
            text = overViewDetails.classModel?.name ?: ""
        }
        className = overViewDetails.classModel?.name ?: ""

        // The collaborators button and its info icon are made visible only when the model exists
        // and its count is greater than zero; this block never hides them.
        if (overViewDetails.classModel?.let { it.collaboratorsCount.greaterThan(0) } == true) {
            requireView().findViewById<Button>(R.id.all_managers_button).visible()
            requireView().findViewById<ImageView>(R.id.collaborators_description_image_view).visible()

            // Falls back to 0 (fully transparent in ARGB) if the fragment has no context.
            val colorPrimary =
                context?.let { ContextCompat.getColor(it, R.color.primaryTextColorDark) } ?: 0

            val colorSecondary: Int =
                context?.let { ContextCompat.getColor(it, R.color.subTitleTextColor) } ?: 0

            // Builds the button text as the bold label in the primary colour, two spaces, then the
            // count in the secondary colour; for a count of 3 the text reads "<label>  3".
            // SPAN_INCLUSIVE_EXCLUSIVE limits the bold span to the label.
            val spannable = SpannableStringBuilder().apply {
                val medium = StyleSpan(Typeface.BOLD)
                val start = this.length
                append(getString(R.string.all_collaborators), ForegroundColorSpan(colorPrimary))
                setSpan(medium, start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                append("  ")

                // classModel cannot be null here because the enclosing check only passes when it
                // is non-null.
                append(
                    overViewDetails.classModel!!.collaboratorsCount.toString(),
                    ForegroundColorSpan(colorSecondary)
                )
            }

            requireView().findViewById<Button>(R.id.all_managers_button).text = spannable
        }
        requireView().findViewById<ImageView>(R.id.collaborators_description_image_view).setOnClickListener {
            it.showToolTip(it.context, getString(R.string.all_collaborators_description))
        }

        // Rebuilds the chart each time class details arrive.
        initAttendanceChart(classId)
    }

    private var firstLoad: Boolean = true

    /**
     * The count and label are hidden when the list is empty. setNewData replaces everything,
     * including views added earlier through subscribeAddChildView.
     */
    private fun showCurrentChildren(children: List<ChildGridView>) {
        requireView().findViewById<TextView>(R.id.current_children_count_text_view).visible(children.isNotEmpty())
        requireView().findViewById<TextView>(R.id.children_list_label_text_view).visible(children.isNotEmpty())
        currentChildrenAdapter.setNewData(children)
    }

    /**
     * Same rules as for current children, applied to the staff section.
     */
    private fun showStaff(staff: List<StaffGridItemView>) {
        requireView().findViewById<TextView>(R.id.staff_count_text_view).visible(staff.isNotEmpty())
        requireView().findViewById<TextView>(R.id.staff_list_label_text_view).visible(staff.isNotEmpty())
        staffAdapter.setNewData(staff)
    }

    /**
     * Unlike the other sections, the grid itself is hidden as well when there are no future
     * children.
     */
    private fun showFutureChildren(children: List<ChildGridView>) {
        futureChildrenAdapter.setNewData(children)
        requireView().findViewById<RecyclerView>(R.id.future_children_recycler_view).visible(children.isNotEmpty())
        requireView().findViewById<TextView>(R.id.future_children_count_text_view).visible(children.isNotEmpty())
        requireView().findViewById<TextView>(R.id.future_list_label_text_view).visible(children.isNotEmpty())
    }

    private fun showTotalCurrentChildren(total: Int) {
        // The total is shown as plain digits, for example 12 becomes "12".
        requireView().findViewById<TextView>(R.id.current_children_count_text_view).text = "$total"
    }

    private fun showTotalStaff(total: Int) {
        requireView().findViewById<TextView>(R.id.staff_count_text_view).text = "$total"
    }

    private fun showTotalFutureChildren(total: Int) {
        requireView().findViewById<TextView>(R.id.future_children_count_text_view).text = "$total"
    }

    private fun onChildClick(child: ChildGridView) {
        viewModel.onChildClick(child)
    }

    private fun onStaffClick(staff: StaffGridItemView) {
        viewModel.onStaffClick(staff)
    }

    /**
     * Loads details for the selected class id; classId itself is not changed here.
     */
    private fun onClassSelected(classModel: ClassModel) {
        viewModel.loadClassDetails(classModel.id)
    }

    private fun onStatusSelected(statusType: String) {
        viewModel.loadClassStatus(classId, statusType)
    }

    /**
     * Fills the options panel with the current selection and status options. The status button
     * toggles: when it becomes visible the view model handles the report request, otherwise the
     * status options are closed and the view model's flag is cleared so both stay in step.
     */
    private fun showOptions(children: List<ClassChild>, staff: List<ClassStaff>, statusOptions: List<StatusReport>,
                            canViewEmployeeProfile: Boolean) {
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setCanViewEmployeeProfile(canViewEmployeeProfile)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setChildren(children)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setStaff(staff)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setStatusOptions(statusOptions)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).setOnStatusClick { isVisible ->
            if(isVisible) {
                viewModel.onReportStatusClicked()
            }else {
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).showStatusesOptions(false)
                viewModel.statusesOptionsVisible = false
            }
        }
        // update then show, and only after that the panel is measured.
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).update()
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).show()
        // post waits for the next layout pass so viewHeight reflects the shown panel. The scroll
        // view then gets that much bottom padding so its last rows are not covered by the panel.
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).post {
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)?.let {
                updateBottomPadding(requireView().findViewById<NestedScrollView>(R.id.class_overview_scroll_view), it.viewHeight)
            }
        }
    }

    /**
     * Reverses showOptions: hides the panel, removes the extra bottom padding, closes the status
     * options and clears the view model's flag.
     */
    private fun hideOptions() {
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).hide()
        updateBottomPadding(requireView().findViewById<NestedScrollView>(R.id.class_overview_scroll_view), 0)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).showStatusesOptions(false)
        viewModel.statusesOptionsVisible = false
    }

    private fun updateBottomPadding(view: View?, paddingBottom: Int) {
        // setPaddingRelative zeroes start, top and end as well, so any other padding on the view
        // is lost. A null view is ignored.
        view?.setPaddingRelative(0, 0, 0, paddingBottom)
    }

    private fun observeToShowMessage() {
        viewModel.successMessageLiveData.observe(this, {
            (activity as BaseActivity).showSnackbar(it)
        })
    }

    private fun observeToShowStatusesAlertMessage() {
        // The pair's first value is canReport; the triple holds the confirmation message and the
        // selected children and staff.
        viewModel.statusesAlertLiveData.observe(this, {
            showConfirmationDialog(
                it.first, it.second.first, it.second.second, it.second.third, ::statusesConfirmationSuccessCallback, ::statusesConfirmationCancelCallback
            )
        })
    }

    private fun observeToShowCommentsAlertMessage() {
        viewModel.commentsAlertLiveData.observe(this, {
            // The success callback ignores canReport because opening comments only needs the
            // selected children and staff.
            showConfirmationDialog(
                it.first, it.second.first, it.second.second, it.second.third, { _, children, staff -> commentsConfirmationSuccessCallback(children, staff) }, ::commentsConfirmationCancelCallback
            )
        })
    }

    private fun observeToShowComments() {
        // Opens the comments sheet directly, with no confirmation dialog.
        viewModel.openCommentsLiveData.observe(this, {
            commentsConfirmationSuccessCallback(it.first, it.second)
        })
    }

    private fun observeToShowExport() {
        // The export icon is visible only while the view model allows export.
        viewModel.canExportLiveData.observe(this, {
            requireView().findViewById<ImageView>(R.id.iv_export).visible(it)
        })
    }

    /**
     * With canReport true and an empty message, onSuccess runs at once with the given lists.
     * Otherwise a dialog appears, and confirming asks updateListSelection for the current lists
     * before calling onSuccess, so the passed-in lists are not used on that path. Button labels:
     * with canReport true they are continue and cancel; with false, both are the OK text, and
     * dismissing calls onCancel(false).
     */
    private fun showConfirmationDialog(canReport: Boolean, confirmationMessage: String, childrenList: List<ClassChild>, staffList: List<ClassStaff>,
                                       onSuccess: ((Boolean, List<ClassChild>, List<ClassStaff>) -> Unit), onCancel: ((Boolean) -> Unit)) {
        if (canReport && confirmationMessage.isEmpty()) {
            onSuccess.invoke(canReport, childrenList, staffList)
        } else {
            ConfirmDialog.newInstance(
                confirmationMessage,
                {
                    viewModel.updateListSelection { children, staff ->
                        onSuccess.invoke(canReport, children, staff)
                    }
                },
                {
                    onCancel.invoke(canReport)
                },
                if (canReport) R.string.continue_key else R.string.ok_button,
                if (canReport) R.string.cancel else R.string.ok_button,
                canReport
            ).show(childFragmentManager, "confirm_dialog")
        }
    }

    /**
     * On tablets the status options open inline after layout, with the scroll padding matched to
     * the panel height, and the view model's flag is set to canReport. On phones a status sheet
     * opens with the panel's status options and the status button is deselected.
     */
    private fun statusesConfirmationSuccessCallback(canReport: Boolean, children: List<ClassChild>, staff: List<ClassStaff>) {
        if (isTablet()) {
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).post {
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)?.let {
                    updateBottomPadding(requireView().findViewById<NestedScrollView>(R.id.class_overview_scroll_view), it.viewHeight)
                    it.showStatusesOptions(canReport)
                    viewModel.statusesOptionsVisible = canReport
                }
            }
        } else {
            flow.showStatusSheet(children, staff, requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).getStatusOptions())
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).deselectStatusButton()
        }
    }

    /**
     * When reporting is not allowed, the whole panel is hidden and updateListSelection is called
     * without a callback. In every case the status button is deselected and the status options
     * close.
     */
    private fun statusesConfirmationCancelCallback(canReport: Boolean) {
        if (!canReport) {
            hideOptions()
            viewModel.updateListSelection()
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).deselectStatusButton()
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).showStatusesOptions(false)
        viewModel.statusesOptionsVisible = false
    }

    private fun commentsConfirmationSuccessCallback(children: List<ClassChild>, staff: List<ClassStaff>) {
        // Passes only the ids of the selected children and staff to the comments sheet.
        flow.showCommentsSheet(children.map { it.id }, staff.map { it.id })
    }

    /**
     * Unlike the statuses cancel callback, nothing happens here when reporting is allowed.
     */
    private fun commentsConfirmationCancelCallback(canReport: Boolean) {
        if (!canReport) {
            hideOptions()
            viewModel.updateListSelection()
        }
    }

    private fun observeToOnSurveyDetailsFetched() {
        // Continues the check-in chain begun by the "check_in" report type. If first is true and
        // second is non-empty, the survey dialog opens and checkVacationsOverLapping runs when it
        // completes. If second is empty, the overlap check runs immediately. If first is false, an
        // error is shown with the institution name substituted for {{strInstitute}}.
        viewModel.onSurveyDetailsFetched.observe(this, {
            if (it.first) {
                if (it.second.isNotEmpty()) {
                    flow.openSubmitSurveyDialog(it.second, { viewModel.checkVacationsOverLapping() })
                } else {
                    viewModel.checkVacationsOverLapping()
                }
            } else {
                errorDialog(getString(R.string.institute_pickup_survey_required).replacePlaceHolderWithText(
                    "{{strInstitute}}", viewModel.institutionName
                ))
            }
        })
    }

    /**
     * ARG_CLASS_ID is the only argument key; newInstance writes it and onCreate reads it back.
     */
    companion object {
        private const val ARG_CLASS_ID = "class_id"
        const val FRAGMENT_TAG = "ClassOverviewFragment"

        /**
         * Stores classId in the arguments so it is available in onCreate.
         */
        fun newInstance(classId: String): ClassOverviewFragment {
            return ClassOverviewFragment().apply { setArgs(ARG_CLASS_ID to classId) }
        }
    }
}
