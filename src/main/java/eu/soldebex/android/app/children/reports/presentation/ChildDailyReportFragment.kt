/*
 * Shows one child's reports for a single day and lets the user step between days, edit or delete
 * an entry, or open all reports. onCreate reads the child from the arguments and builds the leave
 * flow and view model. initView then wires the day arrows, the list adapter and the view-all
 * button. Each onResume subscribes the views to the view model's streams and then calls start and
 * the permission check. The stream handlers switch between the list and the no-data view, set the
 * day label and arrow states, and remove deleted vacations from the adapter.
 */
package eu.soldebex.android.app.children.reports.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id as ViewIds
import eu.soldebex.android.app.children.leavesreports.presentation.flow.LeavesFlow
import eu.soldebex.android.app.children.leavesreports.presentation.flow.LeavesFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ReportItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlin.collections.listOf
import kotlin.collections.mapOf
import org.kodein.di.generic.factory

class ChildDailyReportFragment : BaseFragment() {

    /**
     * Placeholder until onCreate replaces it with the child passed in the arguments.
     */
    private var childModelView: ChildModelView = ChildModelView()
    private lateinit var leavesFlow: LeavesFlow
    internal lateinit var viewModel: ChildDailyReportsViewModel
        private set
    private val viewModelProvider: (Fragment) -> ChildDailyReportsViewModel by factory<Fragment, ChildDailyReportsViewModel>()
    /**
     * This first adapter ignores delete clicks and is swapped out in initView before it is
     * attached. Its edit lambda reads viewModel only when clicked, so the lateinit is set by then.
     */
    private var dailyReportsAdapter = DailyReportsAdapter(
            ArrayList(),
            { reportItemView: ReportItemView -> viewModel.onReportEditClicked(reportItemView) },
            { })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the argument is missing or of another type, so the fragment
        // has to be built through newInstance.
        childModelView = arguments?.get(ARG_CHILD) as ChildModelView

        // Throws ClassCastException unless the host activity extends BaseActivity.
        leavesFlow = LeavesFlowController(activity as BaseActivity, this)
        // Must run before initView and onResume, which both read the lateinit viewModel.
        viewModel = viewModelProvider(this)
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    @LayoutRes
    override fun getLayoutResId() = R.layout.fragment_daily_report

    override fun initView(view: View) {
        super.initView(view)
        // Both arrows start disabled and are enabled only when nextEnabledObservable or
        // previousEnabledObservable emits.
        requireView().findViewById<AppCompatImageView>(ViewIds.previous_day_image_view).isEnabled =
                false
        requireView().findViewById<AppCompatImageView>(ViewIds.next_day_image_view).isEnabled = false
        // Only the child id is passed; the view model keeps track of which day is shown and moves
        // from it.
        requireView().findViewById<AppCompatImageView>(ViewIds.next_day_image_view).setOnClickListener { viewModel.loadNextDay(childModelView.id) }
        requireView().findViewById<AppCompatImageView>(ViewIds.previous_day_image_view).setOnClickListener { viewModel.loadPreviousDay(childModelView.id) }

        // Replaces the placeholder adapter so delete clicks go through the confirmation dialog in
        // onDeleteClick.
        dailyReportsAdapter = DailyReportsAdapter(
                ArrayList(),
                { viewModel.onReportEditClicked(it) },
                { onDeleteClick(it) })

        requireView().findViewById<RecyclerView>(ViewIds.reports_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = dailyReportsAdapter
        }
        // Hidden until viewAllVisibleObservable emits true.
        requireView().findViewById<MaterialButton>(ViewIds.view_all_button).visible(false)
        requireView().findViewById<MaterialButton>(ViewIds.view_all_button).setOnClickListener { onViewAllClick() }
    }

    override fun onResume() {
        super.onResume()
        // All handlers are subscribed before start and the permission check below, so they are in
        // place for any events those calls produce.
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeReports(viewModel)
        subscribeDay(viewModel)
        subscribeNextEnabled(viewModel)
        subscribePreviousEnabled(viewModel)
        subscribeViewAllVisible(viewModel)
        subscribeNavigateToEditLeaveDialog()
        subscribeCancelChildVacationSuccess()
        subscribeRemoveChildVacationSuccess()
        subscribeCheckUserPremissions()
        subscribeViewNoData()

        viewModel.start(mapOf(ARG_CHILD to childModelView))
        // When permissions are granted, subscribeCheckUserPremissions reacts by loading today's
        // report, so no report loads without this success event.
        viewModel.checkUserChildPremissions()
    }

    private fun subscribeViewNoData() {
        // Works as the inverse of subscribeReports. Whichever of the two streams emitted last
        // decides whether the list or the no-data layout is visible.
        addDisposable(viewModel.viewNoDataAvailableObservable.subscribe {
            requireView().findViewById<RecyclerView>(ViewIds.reports_recycler_view).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.llNoDataView).visibility = View.VISIBLE
        })
    }

    private fun subscribeCheckUserPremissions() {
        // Today's report is requested only after the permission check succeeds.
        addDisposable(viewModel.loadChildPermissionsGrantedSuccessObservable.subscribe { viewModel.loadTodayReport(childModelView.id) })
    }

    private fun subscribeRemoveChildVacationSuccess() {
        // The deleted vacation is removed from the adapter by id, without reloading the day.
        addDisposable(viewModel.removeChildVacationObservable.subscribeBy(onNext = { removedVacationId ->
            dailyReportsAdapter.remove(removedVacationId)
        }))
    }

    private fun subscribeReports(viewModel: ChildDailyReportsViewModel) {
        // Any emitted list, even an empty one, shows the list view and hides the no-data layout.
        addDisposable(viewModel.reportsObservable.subscribe { data ->
            requireView().findViewById<LinearLayout>(ViewIds.llNoDataView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.reports_recycler_view).visibility = View.VISIBLE
            dailyReportsAdapter.setNewData(data)
        })
    }

    private fun subscribeDay(viewModel: ChildDailyReportsViewModel) {
        // Only this stream is moved to the main thread here. The other handlers touch views on
        // whatever thread their stream emits on.
        addDisposable(viewModel.dayObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe { requireView().findViewById<TextView>(ViewIds.current_day_text_view).text = it })
    }

    private fun subscribeNextEnabled(viewModel: ChildDailyReportsViewModel) {
        addDisposable(viewModel.nextEnabledObservable
                .subscribe { requireView().findViewById<AppCompatImageView>(ViewIds.next_day_image_view).isEnabled = it })
    }

    private fun subscribePreviousEnabled(viewModel: ChildDailyReportsViewModel) {
        addDisposable(viewModel.previousEnabledObservable
                .subscribe { requireView().findViewById<AppCompatImageView>(ViewIds.previous_day_image_view).isEnabled = it })
    }

    private fun subscribeViewAllVisible(viewModel: ChildDailyReportsViewModel) {
        addDisposable(viewModel.viewAllVisibleObservable
                .subscribe { requireView().findViewById<MaterialButton>(ViewIds.view_all_button).visible(it) })
    }

    private fun subscribeNavigateToEditLeaveDialog() {
        // Passes the emitted item to the leave flow, which shows the edit dialog.
        addDisposable(viewModel.navigateToEditLeaveObservable.subscribeBy(onNext = { leavesFlow.showEditLeaveDialog(it) }))
    }

    private fun subscribeCancelChildVacationSuccess() {
        // Each emitted value is shown as a snackbar message.
        addDisposable(viewModel.cancelChildVacationObservable.subscribeBy(onNext = { showSnackbar(it) }))
    }

    private fun onViewAllClick() {
        viewModel.viewAll()
    }

    private fun onDeleteClick(vacationId: String) {
        // Fills the {{object}} placeholder in the confirmation text with the lowercased
        // vacation-period label.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(getString(R.string.vacation_period).toLowerCase()))
        val errorDialog = ConfirmActionDialog(message)
        // Confirming sends the delete to the view model and closes the dialog. Its result arrives
        // later through removeChildVacationObservable.
        errorDialog.onConfirmClickedObservable.subscribeBy(onNext = {
            viewModel.deleteVacation(vacationId)
            errorDialog.dismiss()
        })
        // Cancelling only closes the dialog, and nothing is deleted.
        errorDialog.onCancelClickedObservable.subscribeBy(onNext = { errorDialog.dismiss() })
        errorDialog.show(childFragmentManager, "error_dialog")
    }

    companion object {
        private const val ARG_CHILD = "child"

        /**
         * Stores the child under ARG_CHILD, which onCreate reads back.
         */
        fun newInstance(childModelView: ChildModelView) = ChildDailyReportFragment().apply {
            setArgs(ARG_CHILD to childModelView)
        }
    }
}
