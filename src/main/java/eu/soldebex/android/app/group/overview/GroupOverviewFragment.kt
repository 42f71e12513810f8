/*
 * Shows one group's overview screen: a grid of current children, a grid of staff, a status tab
 * strip, an attendance chart and a bottom options panel that acts on the selected people. onCreate
 * reads the group id, builds the view model and navigation flow, and binds LiveData observers to
 * the fragment's lifecycle. onResume adds the Rx subscriptions through addDisposable and loads the
 * group details on the first resume only. View-model events come back here and are either drawn on
 * the views or passed to the flow, which opens sheets, dialogs and other screens. Status and
 * comment actions may go through a confirmation dialog before the flow opens their sheet.
 */
package eu.soldebex.android.app.group.overview

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport
import eu.soldebex.android.app.R
import eu.soldebex.android.app.charts.attendance.group.GroupAttendanceChartFragment
import eu.soldebex.android.app.classes.details.flow.ClassOverviewFlow
import eu.soldebex.android.app.classes.details.presentation.ClassOverviewOptionsView
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.greaterThan
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.OverviewDetails
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusesTabsWidget
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import it.sephiroth.android.library.xtooltip.Tooltip
import org.jetbrains.anko.append
import org.kodein.di.generic.factory

class GroupOverviewFragment : BaseFragment() {
    companion object {
        private const val ARG_GROUP_ID = "group_id"
        /**
         * Stores the group id in the arguments bundle under ARG_GROUP_ID, where onCreate reads it
         * back.
         */
        fun newInstance(groupId: String): GroupOverviewFragment {
            return GroupOverviewFragment().apply { setArgs(ARG_GROUP_ID to groupId) }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_group_overview
    override fun getNavTag(): String = "group_overview"

    /**
     * Kodein factory that builds a view model bound to the fragment it is given; onCreate calls it
     * with this fragment.
     */
    private val viewModelProvider: (Fragment) -> GroupOverviewViewModel
            by factory()

    /**
     * Kodein factory for the navigation flow; onCreate casts the host activity to BaseActivity
     * before calling it, so that cast fails if the host is any other activity.
     */
    private val flowProvider: (BaseActivity) -> ClassOverviewFlow
            by factory()

    lateinit var flow: ClassOverviewFlow
    override fun getBaseViewModel(): BaseViewModel = viewModel
    lateinit var viewModel: GroupOverviewViewModel

    /**
     * Stays an empty string when the arguments lack ARG_GROUP_ID, and that empty id is then passed
     * to the view model, the chart and every flow call.
     */
    private var groupID = ""

    /**
     * Both adapters are fields built with empty lists, so the same instances are attached again
     * whenever initView runs; click callbacks go straight to the view model.
     */
    private val currentChildrenAdapter =
        ChildrenGridAdapter(ArrayList(), this::onChildClick, senMessageEnabled = true, isClassRoom = true)

    private val staffAdapter =
        StaffGridAdapter(ArrayList(), this::onStaffClick, switchClassesEnabled = true, isClassRoom = true)

    /**
     * True until the first onResume finishes, so loadGroupDetails is triggered from onResume only
     * once per fragment instance.
     */
    private var firstLoad = true


    /**
     * Runs before any view exists, so the LiveData observers registered here only run view lookups
     * when a value is delivered, which the lifecycle owner holds back until the fragment is
     * started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            groupID = it.getString(ARG_GROUP_ID) ?: ""
        }
        viewModel = viewModelProvider(this)
        // The flow has to exist before initView, because the click listeners set there call it.
        flow = flowProvider(activity as BaseActivity)
        // The view model gets the group id here, before any observer is registered or any load
        // runs.
        viewModel.updateGroupId(groupID)
        firstLoad = true

        // Puts the attendance chart into its container at once; showGroupDetails replaces it again
        // each time details arrive.
        initAttendanceChart(groupID)
        observeEditBtnVisibility()
        observeToShowStatusesAlertMessage()
        observeToShowCommentsAlertMessage()
        observeToShowComments()
        observeToShowExport()
        observeSelectedType()
        observeSelectedSorting()
        setHasOptionsMenu(true)


    }

    /**
     * Only calls super; setHasOptionsMenu(true) in onCreate makes the fragment take part in the
     * options menu without adding any items itself.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeEditBtnVisibility() {
        // The settings icon's visibility is also set by subscribeStaffCanViewClassDetails, so the
        // last value from either source wins.
        viewModel.showEditGroupBtn.observe(this) {
            requireView().findViewById<View>(R.id.settings_icon).visible(it)
        }
    }

    /**
     * Wires the static controls; data-dependent content is filled in later by the subscriptions
     * made in onResume.
     */
    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.current_children_recycler_view).apply {
            // Both grids use the child item width as the column width, so the column count follows
            // the available width.
            layoutManager = AutofitGridLayoutManager(
                context,
                context.resources.getDimension(R.dimen.child_item_width).toInt()
            )
            // Turns off nested scrolling for this list.
            isNestedScrollingEnabled = false
            adapter = currentChildrenAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.staff_recycler_view).apply {
            layoutManager = AutofitGridLayoutManager(
                context,
                context.resources.getDimension(R.dimen.child_item_width).toInt()
            )
            isNestedScrollingEnabled = false
            adapter = staffAdapter
        }

        // The manage button is always shown in this group screen before its click handler is
        // attached.
        requireView().findViewById<View>(R.id.manage_group_image_view).visible()

        requireView().findViewById<AppCompatImageView>(R.id.manage_group_image_view)
            .setOnClickListener {
                viewModel.onManageClick()
            }

        // Each options-panel callback only forwards to the view model, which answers through the
        // observables subscribed in onResume.
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .setOnProfileClick { viewModel.openProfile() }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .setOnPostClick { viewModel.onPostClick() }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .setOnMessageClick { viewModel.onMessageClick() }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .setOnStatusOptionClick { viewModel.onStatusClick(it) }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .setOnSwitchClick { viewModel.onSwitchClick() }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .setOnCommentsClick { viewModel.onCommentsClicked() }


        requireView().findViewById<AppCompatImageView>(R.id.settings_icon)
            .setOnClickListener { flow.openGroupSettings(groupID) }


        requireView().findViewById<MaterialButton>(R.id.all_managers_button).setOnClickListener {
            // Falls back to an empty name when the details or their group model have not loaded
            // yet; isGroup marks the call as coming from a group rather than a class.
            flow.showAllCollaborators(
                groupID,
                viewModel.groupDetails?.groupsModel?.name ?: "",
                isGroup = true
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_all_statuses_comments).setOnClickListener {
            viewModel.onAllCommentsClicked()
        }
        requireView().findViewById<TextView>(R.id.tv_select).setOnClickListener {
            // The sheet lists viewModel.selectionList, and the chosen item goes to
            // handleSelection; the label itself is updated by observeSelectedType, not here.
            flow.openSelectionSheet(
                getString(R.string.select),
                viewModel.selectionList,
                onResult = {
                    viewModel.handleSelection(it)
                }
            )
        }
        requireView().findViewById<TextView>(R.id.tv_sort_value).setOnClickListener {
            // Works like the selection sheet, but with the sorting list; observeSelectedSorting
            // writes the chosen title back to the label.
            flow.openSelectionSheet(
                getString(R.string.sort),
                viewModel.sortingList,
                onResult = {
                    viewModel.handleSorting(it)
                }
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_export).setOnClickListener {
            flow.openExport(groupID)
        }
    }

    /**
     * Every subscription is added again on each resume, each through addDisposable; the view model
     * is started and asked about settings access on every resume, while group details load only on
     * the first one.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeClassDetails(viewModel)
        subscribeChildChanged(viewModel)
        subscribeStaffChanged(viewModel)
        subscribeShowOptions(viewModel)
        subscribeHideOptions(viewModel)
        subscribeOpenChildProfile(viewModel)
        subscribeOpenStaffProfile(viewModel)
        subscribeOpenReportScreen(viewModel)
        subscribeOpenSwitchClassesScreen(viewModel)
        subscribeShowAddPostDialog(viewModel)
        subscribeSendMessagetDialog(viewModel)
        subscribeVacationOverlapping()
        subscribeCheckIn()
        subscribeStaffCanViewClassDetails(viewModel)
        subscribeShowManageGroupMembers(viewModel)

        // Later resumes keep the data already shown and don't reload the group details.
        if (firstLoad) {
            viewModel.loadGroupDetails(groupID)
        }

        viewModel.start()
        viewModel.checkIfCanViewClassSettings()

        firstLoad = false
    }

    private fun subscribeOpenSwitchClassesScreen(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.showSwitchClassesScreenObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { (children, staff) ->
                flow.showSwitchDialog(children, staff, groupID)
            })
    }

    private fun subscribeStaffCanViewClassDetails(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.canEmployeeViewClassDetailsObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                requireView().findViewById<View>(R.id.settings_icon).visible(it)
            }))
    }

    private fun subscribeShowManageGroupMembers(viewModel: GroupOverviewViewModel) {
        // Unlike the other subscriptions here, this one is not moved onto the main thread before
        // the flow is called.
        addDisposable(viewModel.showManageGroupMembers.subscribe {
            flow.showManageGroupMembers(it)
        })
    }

    private fun initAttendanceChart(groupId: String) {
        val chartFragment = GroupAttendanceChartFragment.newInstance(groupId)
        // Using replace rather than add leaves at most one chart in the container, however often
        // this runs; commitAllowingStateLoss lets the commit go ahead even after the fragment's
        // state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.attendance_container, chartFragment)
            .commitAllowingStateLoss()
    }

    /**
     * While loading, the scroll content and the options panel are hidden and the loader is shown;
     * when loading ends, both are made visible again.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.class_overview_loading_indicator_view)
            .setLoading(visible)
        requireView().findViewById<NestedScrollView>(R.id.class_overview_scroll_view)
            .visible(!visible)

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).visible(!visible)
    }


    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun subscribeShowAddPostDialog(viewModel: GroupOverviewViewModel) {
        // The news feed post dialog receives the emitted value together with the view model's
        // current canAddObservation flag, read at the moment of emission.
        addDisposable(viewModel.showPostNewsFeedDialogObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                flow.showAddNewsFeedPostDialog(
                    childFragmentManager,
                    it,
                    viewModel.canAddObservation
                )
            })
    }

    private fun subscribeSendMessagetDialog(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.showSendMessageDialogObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                flow.showSendMessage(childFragmentManager, it)
            })
    }

    private fun subscribeClassDetails(viewModel: GroupOverviewViewModel) {
        // Sets up seven streams: details, children, staff, two permission flags for the options
        // panel, and the two totals; each one is observed on the main thread before it touches
        // views.
        addDisposable(viewModel.groupDetailsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showGroupDetails))

        addDisposable(viewModel.currentChildrenObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showCurrentChildren))

        addDisposable(viewModel.staffObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showStaff))

        addDisposable(viewModel.canViewEmployeeProfileObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                    .setCanViewEmployeeProfile(it)
            })
        addDisposable(viewModel.canSendMessageObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                    .setCanSendMessage(it)
            })

        // The totals come on their own streams, so the count labels can differ from the size of
        // the lists shown in the grids.
        addDisposable(viewModel.totalCurrentChildrenObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showTotalCurrentChildren))

        addDisposable(viewModel.totalStaffObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showTotalStaff))
    }

    private fun subscribeChildChanged(viewModel: GroupOverviewViewModel) {
        // Finds the changed child by equality in the adapter's current data and refreshes only
        // that row.
        addDisposable(viewModel.childChangedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { childChanged ->
                currentChildrenAdapter.notifyItemChanged(currentChildrenAdapter.data.indexOf(
                    childChanged
                ))
            })

    }

    private fun subscribeStaffChanged(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.staffChangedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { staffChanged ->
                staffAdapter.notifyItemChanged(staffAdapter.data.indexOf(staffChanged))
            })
    }

    private fun subscribeShowOptions(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.showOptionsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The message permission is read from the view model's current value and applied
                // before the panel is filled and shown.
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                    .setCanSendMessage(viewModel.canSendMessage)
                showOptions(
                    it.selectedChildren,
                    it.selectedStaff,
                    it.statusOptions,
                    it.canViewEmployeeProfile
                )
            })
    }

    private fun subscribeHideOptions(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.hideOptionsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                hideOptions()
            })
    }

    private fun subscribeOpenChildProfile(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.openChildProfileObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                flow.openChildProfile(it)
            })
    }

    private fun subscribeOpenStaffProfile(viewModel: GroupOverviewViewModel) {
        addDisposable(viewModel.openStaffProfileObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                flow.openStaffProfile(it)
            })
    }

    private fun subscribeOpenReportScreen(viewModel: GroupOverviewViewModel) {
        // Each emission is a triple; only "check_in" stays inside the view model rather than
        // opening a report screen.
        addDisposable(viewModel.showReportScreenObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The first value picks the report type, the second and third are its arguments.
                // "check_in" first checks for overlapping vacations.
                when (it.first) {
                    "vacation" -> flow.showReportVacation(it.second, it.third)
                    "toilet" -> flow.showReportToilet(it.second)
                    "bus" -> flow.showReportBus(it.second, it.third)
                    "meal" -> flow.showReportMeal(it.second)
                    "ouch" -> flow.showReportOuch(it.second)
                    "sick" -> flow.showReportSick(it.second, it.third)
                    "trip" -> flow.showReportTrip(it.second, it.third)
                    "moode" -> flow.showReportMood(it.second)
                    "sleep", "wake_up" -> flow.showReportSleep(it.second)
                    "check_out" -> flow.showReportCheckOut(it.second, it.third)
                    "has_child_sick" -> flow.showReportHasChildSick(it.third)
                    "meeting" -> flow.showReportMeeting(it.third)
                    "check_in" -> viewModel.checkVacationsOverLapping()
                }
            })
    }

    private fun subscribeVacationOverlapping() {
        // An overlap result becomes a confirmation dialog: the first value is the names shown, the
        // second and third are the vacation ids to cancel.
        addDisposable(viewModel.vacationOverlappingObservable
            .subscribeBy {
                onDeleteClick(it.first, it.second, it.third)
            })
    }

    private fun subscribeCheckIn() {
        // Called after the overlap check; the check-in report opens with the two values from the
        // pair.
        addDisposable(viewModel.checkInObservable
            .subscribeBy {
                flow.showReportCheckIn(it.first, it.second)
            })
    }

    /**
     * Puts the names into the {{strNames}} placeholder of the localized message; for example names
     * "Ana, Tom" turn the placeholder into that text. Confirming cancels both sets of vacation ids
     * and closes the dialog, and cancelling only closes it.
     */
    private fun onDeleteClick(names: String, childrenVacationIDs: String, staffVacationIDs: String) {
        val message = getString(R.string.checkin_will_remove_sick_vacation)
        val finalMessage = message.replacePlaceHolderWithText(
            listOf("{{strNames}}"),
            listOf(names)
        )
        val dialog = ConfirmActionDialog(message = finalMessage)
        dialog.onConfirmClickedObservable.subscribeBy {
            viewModel.cancelVacation(childrenVacationIDs, staffVacationIDs)
            dialog.dismiss()
        }

        dialog.onCancelClickedObservable
            .subscribeBy {
                dialog.dismiss()
            }
        dialog.show(childFragmentManager, "error_dialog")

    }

    /**
     * Runs every time details are emitted: it reloads the status tabs with the totals, rebinds
     * both tab callbacks to this particular details object, and replaces the attendance chart.
     */
    private fun showGroupDetails(groupDetails: OverviewDetails) {
        requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget)
            .loadGroupStatuses(
                groupID,
                groupDetails.totalCurrentChildren,
                groupDetails.totalStaff
            )
        requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget)
            .setOnOverviewItemSelected {
                // Choosing the overview tab reloads details for the id in the details object, not
                // for the fragment's own groupID, and resets the selection sheet.
                onGroupSelected(groupDetails)
                viewModel.resetSelectionSheet()
            }
        requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget)
            .setOnStatusItemSelected {
                onStatusSelected(it.type)
                viewModel.resetSelectionSheet()
            }

        // The collaborators button and its info icon are made visible only when the count is
        // greater than zero; a null group model or null count skips the whole block.
        groupDetails.groupsModel?.collaboratorsCount?.let {
            if (it.greaterThan(0)) {
                requireView().findViewById<MaterialButton>(R.id.all_managers_button).visible()
                requireView().findViewById<ImageView>(R.id.collaborators_description_image_view)
                    .visible()
                // When the fragment has no context, both colors fall back to the int 0.
                val primaryColorSP = ForegroundColorSpan(
                    context?.let { ContextCompat.getColor(it, R.color.primaryTextColorDark) } ?: 0
                )
                val subtitleColorSP = ForegroundColorSpan(
                    context?.let {
                        ContextCompat.getColor(
                            it,
                            R.color.subTitleTextColor
                        )
                    } ?: 0
                )
                val builder = SpannableStringBuilder()
                val boldStyleSP = StyleSpan(Typeface.BOLD)
                // The builder is empty here, so startIndex is 0 and the bold span covers exactly
                // the title text; SPAN_INCLUSIVE_EXCLUSIVE does not stretch the bold to text
                // appended afterwards.
                val startIndex = builder.length
                builder.append(
                    getString(R.string.all_collaborators),
                    primaryColorSP
                )
                builder.setSpan(boldStyleSP, startIndex, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The result reads title, two spaces, count, for example "All collaborators  3",
                // with the title bold in the primary color and the count in the subtitle color.
                builder.append("  ")
                builder.append(groupDetails.groupsModel?.collaboratorsCount.toString(), subtitleColorSP)

                requireView().findViewById<MaterialButton>(R.id.all_managers_button)
                    .text = builder
                requireView().findViewById<ImageView>(R.id.collaborators_description_image_view)
                    .setOnClickListener {
                        // Tapping the info icon shows a tooltip above it with the collaborators
                        // description.
                        it.showToolTip(
                            it.context, getString(R.string.all_collaborators_description), Tooltip.Gravity.TOP
                        )
                    }
            }
        }

        initAttendanceChart(groupID)

    }

    /**
     * An empty list hides the grid, its count and its label, but the adapter still receives the
     * empty list so old rows are cleared.
     */
    private fun showCurrentChildren(children: List<ClassChild>) {
        requireView().findViewById<RecyclerView>(R.id.current_children_recycler_view)
            .visible(children.isNotEmpty())
        requireView().findViewById<TextView>(R.id.current_children_count_text_view)
            .visible(children.isNotEmpty())
        requireView().findViewById<TextView>(R.id.children_list_label_text_view)
            .visible(children.isNotEmpty())
        currentChildrenAdapter.setNewData(children)
    }

    /**
     * Same rule as for children: visibility follows whether the list is empty, and the adapter is
     * replaced either way.
     */
    private fun showStaff(staff: List<ClassStaff>) {
        requireView().findViewById<RecyclerView>(R.id.staff_recycler_view)
            .visible(staff.isNotEmpty())
        requireView().findViewById<TextView>(R.id.staff_count_text_view)
            .visible(staff.isNotEmpty())
        requireView().findViewById<TextView>(R.id.staff_list_label_text_view)
            .visible(staff.isNotEmpty())
        staffAdapter.setNewData(staff)
    }

    private fun showTotalCurrentChildren(total: Int) {
        requireView().findViewById<TextView>(R.id.current_children_count_text_view).text =
            total.toString()
    }

    private fun showTotalStaff(total: Int) {
        requireView().findViewById<TextView>(R.id.staff_count_text_view).text = total.toString()
    }

    private fun onChildClick(child: ClassChild) {
        viewModel.onChildClick(child)
    }

    private fun onStaffClick(staff: ClassStaff) {
        viewModel.onStaffClick(staff)
    }

    /**
     * Uses the group model's id, or an empty string if there is none, so the reload can target a
     * different id than groupID.
     */
    private fun onGroupSelected(overviewDetails: OverviewDetails) {
        viewModel.loadGroupDetails(
            groupId = overviewDetails.groupsModel?.id ?: ""
        )
    }

    /**
     * Loads the chosen status type for this fragment's own group id.
     */
    private fun onStatusSelected(statusType: String) {
        viewModel.loadGroupStatus(
            groupID = groupID,
            statusType = statusType
        )
    }

    /**
     * Fills the options panel with the current selection and its status choices, then shows it.
     */
    private fun showOptions(
        children: List<ClassChild>,
        staff: List<ClassStaff>,
        statusOptions: List<StatusReport>,
        canViewEmployeeProfile: Boolean
    ) {
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).apply {
            setCanViewEmployeeProfile(canViewEmployeeProfile)
            setChildren(children)
            setStaff(staff)
            setStatusOptions(statusOptions)
            // The status button passes true to ask the view model to start a status report, and
            // false to close the statuses list and clear the view model's visible flag.
            setOnStatusClick {
                if (it)
                    viewModel.onReportStatusClicked()
                else {
                    requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                        .showStatusesOptions(false)
                    viewModel.statusesOptionsVisible = false
                }
            }
            update()
            show()
            // The padding is set inside post, so the panel has been updated and shown before
            // viewHeight is read; that height becomes the scroll view's bottom padding.
            post {
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                    ?.apply {
                        updateBottomPadding(
                            requireView().findViewById(R.id.class_overview_scroll_view),
                            viewHeight
                        )
                    }
            }
        }
    }

    private fun observeSelectedType() {
        // Only the title of the selected type is shown on the select label.
        viewModel.selectedTypeLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_select).text = it.title
        }
    }

    private fun observeSelectedSorting() {
        viewModel.selectedSortingLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_sort_value).text = it.title
        }
    }

    /**
     * Reverses showOptions: hides the panel, sets the bottom padding back to 0, closes the
     * statuses list and clears the view model's flag.
     */
    private fun hideOptions() {
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).hide()
        updateBottomPadding(requireView().findViewById(R.id.class_overview_scroll_view), 0)
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .showStatusesOptions(false)
        viewModel.statusesOptionsVisible = false
    }

    /**
     * A null view is skipped; otherwise the start, top and end padding are set to 0 and only the
     * bottom padding keeps the given value.
     */
    private fun updateBottomPadding(view: View?, padding: Int) {
        view?.setPaddingRelative(0, 0, 0, padding)
    }

    private fun observeToShowStatusesAlertMessage() {
        // The LiveData value is a pair of the canReport flag and a triple of message, children and
        // staff, unpacked here into the dialog arguments.
        viewModel.statusesAlertLiveData.observe(this) {
            showConfirmationDialog(
                it.first,
                it.second.first,
                it.second.second,
                it.second.third,
                ::statusesConfirmationSuccessCallback,
                ::statusesConfirmationCancelCallback
            )
        }
    }

    private fun observeToShowCommentsAlertMessage() {
        viewModel.commentsAlertLiveData.observe(this) {
            // The comments callback ignores the canReport flag, so the lambda drops it and passes
            // on only the two lists.
            showConfirmationDialog(
                it.first,
                it.second.first,
                it.second.second,
                it.second.third,
                { _, children, staff -> commentsConfirmationSuccessCallback(children, staff) },
                ::commentsConfirmationCancelCallback
            )
        }
    }

    private fun observeToShowComments() {
        // Opens the comments sheet directly, without any confirmation dialog.
        viewModel.openCommentsLiveData.observe(this) {
            commentsConfirmationSuccessCallback(it.first, it.second)
        }
    }

    private fun observeToShowExport() {
        viewModel.canExportLiveData.observe(this) {
            requireView().findViewById<ImageView>(R.id.iv_export).visible(it)
        }
    }

    /**
     * If reporting is allowed and there is no message, onSuccess runs at once with the given
     * lists. Otherwise a dialog appears; for example canReport=false with any message shows OK on
     * both buttons, so the user can only acknowledge it, while canReport=true offers Continue and
     * Cancel.
     */
    private fun showConfirmationDialog(
        canReport: Boolean,
        confirmationMessage: String,
        childrenList: List<ClassChild>,
        staffList: List<ClassStaff>,
        onSuccess: (Boolean, List<ClassChild>, List<ClassStaff>) -> Unit,
        onCancel: (Boolean) -> Unit
    ) {
        if (canReport && confirmationMessage.isEmpty())
            onSuccess.invoke(canReport, childrenList, staffList)
        else {
            val confirmText = if (canReport) R.string.continue_key else R.string.ok_button
            val declineText = if (canReport) R.string.cancel else R.string.ok_button
            // Confirming does not use childrenList and staffList; it asks the view model for the
            // lists again through updateListSelection and passes those to onSuccess.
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
                confirmText,
                declineText,
                canReport
            ).show(
                childFragmentManager, "confirm_dialog"
            )
        }


    }

    /**
     * On tablets the statuses list opens inside the options panel after the next layout pass, with
     * the padding reset to the panel height; on other devices a status sheet opens with the
     * panel's status options and the panel's status button is deselected.
     */
    private fun statusesConfirmationSuccessCallback(
        canReport: Boolean,
        children: List<ClassChild>,
        staff: List<ClassStaff>
    ) {
        if (isTablet()) {
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view).post {
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                    ?.apply {
                        updateBottomPadding(
                            requireView().findViewById(R.id.class_overview_scroll_view),
                            viewHeight
                        )
                        showStatusesOptions(canReport)
                        // The view model's flag follows canReport, so it is only true when the
                        // list was actually shown.
                        viewModel.statusesOptionsVisible = canReport
                    }
            }
        } else {
            flow.showStatusSheet(
                children, staff,
                requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                    .getStatusOptions()
            )
            requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
                .deselectStatusButton()
        }
    }

    /**
     * Without reporting rights the whole panel closes and the view model's selection is updated;
     * in every case the status button is deselected and the statuses list closed.
     */
    private fun statusesConfirmationCancelCallback(canReport: Boolean) {
        if (!canReport) {
            hideOptions()
            viewModel.updateListSelection()
        }

        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .deselectStatusButton()
        requireView().findViewById<ClassOverviewOptionsView>(R.id.options_view)
            .showStatusesOptions(false)
        viewModel.statusesOptionsVisible = false
    }

    /**
     * Only the ids of the selected children and staff are passed to the comments sheet.
     */
    private fun commentsConfirmationSuccessCallback(
        children: List<ClassChild>,
        staff: List<ClassStaff>
    ) {
        val selectedChildren = children.map { it.id }
        val selectedStaff = staff.map { it.id }
        flow.showCommentsSheet(selectedChildren, selectedStaff)
    }

    /**
     * As with statuses, the panel is closed and the selection updated only when reporting is not
     * allowed; otherwise the panel stays as it is.
     */
    private fun commentsConfirmationCancelCallback(canReport: Boolean) {
        if (!canReport) {
            hideOptions()
            viewModel.updateListSelection()
        }
    }
}
