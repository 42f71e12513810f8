/*
 * Shows a grid of status-report options for a chosen set of children and staff, and sends each
 * tapped option to a report screen through the flow. onCreate reads the children, staff and
 * options from the fragment arguments and hands the selection to the view model. It then registers
 * the live-data observers and finally starts the view model. Check-in is the one option handled in
 * steps: a survey check, an optional survey dialog, a vacation-overlap check with a confirmation
 * dialog, and then the check-in screen.
 */
package eu.soldebex.android.app.classes.details.status.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport
import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.status.flow.ClassStatusReportFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class ClassStatusReportFragment : BaseFragment() {
    /**
     * Both factories are resolved through Kodein and are first called in onCreate, so viewModel
     * and flow exist only from onCreate onward.
     */
    private val viewModelFactory: (Fragment) -> ClassStatusReportViewModel by factory()
    private val flowProvider: (BaseActivity) -> ClassStatusReportFlow by factory()

    private lateinit var viewModel: ClassStatusReportViewModel
    private lateinit var classStatusActionProvider: ClassStatusActionProvider
    private lateinit var flow: ClassStatusReportFlow

    private lateinit var statudAdapter: ClassStatusesAdapter

    /**
     * onCreate replaces this with the arguments' list, and initView passes that list to the
     * adapter, so the grid shows whatever options the arguments carried.
     */
    var statusList: List<StatusReport> = mutableListOf<StatusReport>()

    // region initialization
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)
        viewModel = viewModelFactory(this)
        // The cast assumes the host activity is a BaseActivity; any other host throws
        // ClassCastException here.
        flow = flowProvider(activity as BaseActivity)
        val selectedChildren =
                arguments?.getParcelableArrayList<ClassChild>(CHILDREN_LIST_ARGS_TAG) ?: listOf()

        val selectedStaff =
                arguments?.getParcelableArrayList<ClassStaff>(STAFF_ARGS_LIST_TAG) ?: listOf()

        // If the arguments carry no option list, this falls back to an empty list, and the grid is
        // then empty.
        this.statusList = arguments?.getParcelableArrayList<StatusReport>(STATUS_LIST)
                ?: listOf<StatusReport>().toMutableList()

        // The selection is set before start() so the view model already has it when it starts; the
        // adapter callbacks and the description text also read these lists.
        viewModel.selectedChildren = selectedChildren
        viewModel.selectedStaff = selectedStaff

        this.observeVacationOverlapping()
        this.observeCheckIn()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeNotifyStatusUpdated()
        observeToOnSurveyDetailsFetched()
        // Runs last, after every observer below has been registered.
        viewModel.start()
    }


    private fun observeNotifyStatusUpdated() {
        viewModel.notifyStatusUpdatedLiveData.observe(this, Observer {
            flow.popBackStack(this)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu so only this fragment's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.class_status, menu)
        val closeActionMenuItem = menu.findItem(R.id.class_status_header)
        // Assumes the header item declares a ClassStatusActionProvider; its close button pops this
        // fragment off the back stack.
        classStatusActionProvider =
                MenuItemCompat.getActionProvider(closeActionMenuItem) as ClassStatusActionProvider
        classStatusActionProvider.setOnCloseClicked { this.flow.popBackStack(this) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeVacationOverlapping() = viewModel
            .vacationOverlappingLiveData
            .observe(this, Observer {
                this.showOverlapingConfirmationDialog(it.first, it.second, it.third)
            })


    private fun observeCheckIn() = viewModel
            .checkInLiveData
            .observe(this, Observer { flow.showReportCheckIn(it.first, it.second) })

    override fun getLayoutResId(): Int = R.layout.fragment_class_status_report

    override fun initView(view: View) {
        super.initView(view)

        // Each tapped option's key goes through viewModel.mapKey before matching, and any key it
        // maps to an unlisted name is ignored. "wake_up" and "sleep" open the same sleep screen.
        // "check_in" does not navigate; it starts the view model's survey check instead.
        statudAdapter = ClassStatusesAdapter(statusList) { status ->
            when (viewModel.mapKey(status.key)) {
                "meal" -> this.flow.showReportMeal(viewModel.selectedChildren)
                "advanced_meal" -> this.flow.showRegisterMeal(viewModel.selectedChildren)
                "toilet" -> this.flow.showReportToilet(viewModel.selectedChildren)
                "sick" -> this.flow.showReportSick(viewModel.selectedChildren, viewModel.selectedStaff)
                "has_child_sick" -> this.flow.showReportHasChildSick(viewModel.selectedStaff)
                "check_in" -> this.viewModel.preCheckInSurveysCheck()
                "check_out" -> this.flow.showReportCheckOut(viewModel.selectedChildren, viewModel.selectedStaff)
                "moode" -> this.flow.showReportMood(viewModel.selectedChildren)
                "wake_up" -> this.flow.showReportSleep(viewModel.selectedChildren)
                "sleep" -> this.flow.showReportSleep(viewModel.selectedChildren)
                "bus" -> this.flow.showReportBus(viewModel.selectedChildren, viewModel.selectedStaff)
                "vacation" -> this.flow.showReportVacation(viewModel.selectedChildren, viewModel.selectedStaff)
                "ouch" -> this.flow.showReportOuch(viewModel.selectedChildren)
                "trip" -> this.flow.showReportTrip(viewModel.selectedChildren, viewModel.selectedStaff)
                "meeting" -> this.flow.showReportMeeting(viewModel.selectedStaff)
                else -> {
                }
            }

        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.statues_recycler_view)
        // Lays out the status options three per row.
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = statudAdapter

        val textView = requireView().findViewById<TextView>(R.id.description_text_view)
        // Built from string resources plus the two counts; with 4 children and 2 staff it reads
        // "<children label> 4 <staff label> 2".
        textView.text = "${getString(R.string.children)} ${viewModel.selectedChildren.size} ${getString(R.string.staff)} ${viewModel.selectedStaff.size}"
    }


    // endregion

    // region confirmation dialog
    private fun showOverlapingConfirmationDialog(names: String, childrenVacationIDs: String, staffVacationIDs: String) = ConfirmActionDialog(getString(R.string.checkin_will_remove_sick_vacation).replacePlaceHolderWithText(listOf("{{strNames}}"), listOf(names))).also { dialog ->
        dialog
                .onConfirmClickedObservable
                .subscribeBy {
                    // The dialog text has {{strNames}} replaced with the overlapping names.
                    // Confirm closes the dialog and cancels the vacations by their ID strings,
                    // while Cancel only closes it.
                    dialog.dismiss()
                    viewModel.cancelVacation(childrenVacationIDs, staffVacationIDs)
                }

        dialog
                .onCancelClickedObservable
                .subscribeBy { dialog.dismiss() }

    }.show(childFragmentManager, "error_dialog")
    // endregion

    // region event handling
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Looks the indicator up on every call, so this needs the fragment's view to exist.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeToOnSurveyDetailsFetched() {
        viewModel.onSurveyDetailsFetched.observe(this, Observer {
            // When first is false, an error naming the institution is shown and check-in stops.
            // When it is true and second is non-empty, the survey dialog opens and runs the
            // overlap check from its callback. With an empty second, the overlap check runs at
            // once.
            if (it.first) {
                if (it.second.isNotEmpty()) {
                    this.flow.openSubmitSurveyDialog(it.second) { viewModel.checkVacationsOverLapping() }
                } else {
                    viewModel.checkVacationsOverLapping()
                }
            } else {
                errorDialog(getString(R.string.institute_pickup_survey_required).replacePlaceHolderWithText("{{strInstitute}}", viewModel.institutionName))
            }
        })
    }// endregion


    companion object {
        const val CHILDREN_LIST_ARGS_TAG = "children.tag"
        const val STAFF_ARGS_LIST_TAG = "staff.tag"
        const val STATUS_LIST = "status.list"

        /**
         * Stores the three lists under the same keys that onCreate reads back, so the data
         * survives the fragment being recreated from its arguments.
         */
        fun newInstace(children: List<ClassChild>, staff: List<ClassStaff>, statusOptions: List<StatusReport>): ClassStatusReportFragment =
                ClassStatusReportFragment().apply {
                    setArgs(
                            CHILDREN_LIST_ARGS_TAG to children,
                            STAFF_ARGS_LIST_TAG to staff,
                            STATUS_LIST to statusOptions
                    )
                }

    }

}
