/*
 * Shows a dialog for reporting that staff members have a sick child. The staff list comes from the
 * fragment arguments and is shown in a horizontal list where rows can be removed. Dates,
 * validation errors, success and confirmation prompts come back from ReportLeaveViewModel through
 * subscriptions made in onResume. When the view model asks for a check-out, CheckInOutActivity
 * opens for a result. A successful result only sets a flag, and the next onResume passes it on to
 * the view model.
 */
package eu.soldebex.android.app.status.leave.sick

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.UserListItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.status.leave.ReportLeaveViewModel
import eu.soldebex.android.app.status.leave.ReportPeopleAdapter
import eu.soldebex.core.domain.date.now
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_report_leave.*
import kotlinx.android.synthetic.main.fragment_report_leave.view.*
import org.kodein.di.generic.factory

class ReportStaffChildSickDialogFragment : BaseDialogFragment() {

    override fun getBaseViewModel(): BaseViewModel = viewModel
    private var staff: List<ClassStaff> = listOf()
    private var users: MutableList<UserListItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty staff list rather than a crash.
        this.staff = arguments?.getParcelableArrayList<ClassStaff>(ARG_STAFF) ?: listOf()
        // users backs the adapter while staff is what gets submitted, so removing a row has to
        // update staff separately, which onStaffRemoved does.
        this.users.addAll(this.staff)
        // viewModel is lateinit and must be assigned here, before the click listeners in
        // onViewCreated and the subscriptions in onResume use it.
        viewModel = viewModelProvider(this)
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_report_leave, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.title_text_view.text = getString(R.string.report_staff_has_child_sick)
        view.icon_image_view.setImageResource(R.drawable.ic_status_has_child_sick_white)
        view.icon_image_view.setBackgroundResource(R.drawable.custom_circle__bg_red_white_borders)
        view.recycler_view.layoutManager = view.recycler_view.horizontalLayoutManager()
        view.recycler_view.adapter = reportPeopleAdapter
        reportPeopleAdapter.setNewData(users)
        view.start_date_text_view.setOnClickListener {
            // The picker callback only forwards the chosen date to the view model; startDate
            // itself changes only when startDateObservable emits it back in subscribeDates.
            showDatePicker(startDate, now()) { year, month, dayOfMonth, _ ->
                viewModel.setStartDate(year, month, dayOfMonth)
            }
        }

        view.end_date_text_view.setOnClickListener {
            showDatePicker(endDate, now()) { year, month, dayOfMonth, _ ->
                viewModel.setEndDate(year, month, dayOfMonth)
            }
        }

        view.cancel_button.setOnClickListener { dismiss() }
        view.submit_button.setOnClickListener { onSubmitClick() }
    }

    companion object {
        /**
         * This request code is matched in onActivityResult to recognise the check-out result.
         */
        private const val RC_CHECK_OUT = 0
        fun newInstance(staff: List<ClassStaff>) =
            ReportStaffChildSickDialogFragment().apply {
                setArgs(ARG_STAFF to staff)
            }

        private const val ARG_STAFF = "staff"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for any other request code, or a non-OK result, is ignored, and only a flag is
        // set here. Activity results arrive before onResume, where the flag is consumed.
        if (requestCode == RC_CHECK_OUT && resultCode == Activity.RESULT_OK) {
            onCheckOutSuccess()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // region STATE
    var startDate = now()
    var endDate = now()
    // endregion STATE

    // region VIEW MODEL

    lateinit var viewModel: ReportLeaveViewModel
    private val viewModelProvider: (Fragment) -> ReportLeaveViewModel
            by factory<Fragment, ReportLeaveViewModel>()
    /**
     * The callback removes the tapped row. If that empties the list, the dialog closes without
     * reporting. Otherwise a removed ClassStaff is dropped from staff so submit leaves it out,
     * while other UserListItem types only leave the view.
     */
    private val reportPeopleAdapter: ReportPeopleAdapter =
        ReportPeopleAdapter(users) { adapter, position, item ->
            adapter.remove(position)
            if (adapter.itemCount == 0) {
                dismiss()
            } else if (item is ClassStaff) {
                this.onStaffRemoved(item)
            }
        }

    private var firstLoad = true

    override fun onResume() {
        super.onResume()
        // Subscriptions are added on every resume, including the one after returning from
        // check-out.
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeDates(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeShowCheckOut(viewModel)
        subscribeReportLeaveSuccess(viewModel)
        subscribeShowOverLappingConfirm(viewModel)

        // firstLoad is set in onCreate and cleared after the first resume, so start runs once per
        // fragment instance.
        if (firstLoad) {
            viewModel.start()
        }

        firstLoad = false

        // Both flags must be set, so only a check-out started by this dialog counts. For example,
        // confirm sets checkOutStarted, RESULT_OK sets checkOutSuccess, and this resume notifies
        // the view model. Both flags are then reset, so a result is used only once.
        if (checkOutStarted && checkOutSuccess) {
            viewModel.onCheckOutSuccess()
        }

        checkOutStarted = false
        checkOutSuccess = false
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
    }

    /**
     * Error names other than these three are ignored, and "children_staff" goes to a dialog
     * because it has no inline field.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "start_date" -> setStartDateError(it.error)
                "end_date" -> setEndDateError(it.error)
                "children_staff" -> showError(it.error)
            }
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    // endregion VIEW MODEL

    // region SUBSCRIPTIONS
    private fun subscribeDates(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel.startDateObservable.subscribe {
            // Keeping the emitted date means the next picker opens on it and submit sends it.
            startDate = it.date
            start_date_text_view.text = it.dateDisplay
        })

        addDisposable(viewModel.endDateObservable.subscribe {
            endDate = it.date
            end_date_text_view.text = it.dateDisplay
        })
    }

    private fun subscribeShowCheckOut(viewModel: ReportLeaveViewModel) {
        // The triple carries the message, then the children and the staff to check out;
        // CheckInOutActivity only opens once the user confirms.
        addDisposable(viewModel.showCheckOutObservable.subscribe {
            ConfirmDialog.newInstance(
                message = it.first,
                onConfirmListener = { showCheckOut(it.second, it.third) }
            ).show(childFragmentManager, "confirm_dialog")
        })
    }

    private fun subscribeReportLeaveSuccess(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel.reportLeaveSuccessObservable.subscribe {
            // An empty message skips the snackbar, but the dialog is dismissed either way.
            if (it.isNotEmpty()) showSnackbar(it)
            dismiss()
        })
    }

    private fun subscribeShowOverLappingConfirm(viewModel: ReportLeaveViewModel) {
        // The names string replaces {{strNames}} in the message, and both confirm and cancel are
        // reported back to the view model to decide how to continue.
        addDisposable(viewModel.showOverlappingConfirm
            .subscribeBy { strNames ->
                ConfirmDialog.newInstance(
                    message = getString(R.string.vacation_overlapping_confirmation_msg).replacePlaceHolderWithText(
                        placeHolder = listOf("{{strNames}}"),
                        text = listOf(strNames)
                    ),
                    onConfirmListener = { viewModel.onConfirmationOverlappConfirm() },
                    onCancelListener = { viewModel.onConfirmationOverlappDismiss() }
                ).show(childFragmentManager, "confirm_dialog")
            })
    }


    // endregion SUBSCRIPTIONS

    // region ACTIONS

    private fun onStaffRemoved(staff: ClassStaff) {
        // Staff are matched by id, so every entry with the removed id is dropped.
        this.staff = this.staff.filterNot { it.id == staff.id }
    }

    private fun onSubmitClick() {
        val notes = notes_edit_text.text.toString()
        // This sends staff after any row removals, together with the dates last emitted by the
        // view model.
        viewModel.reportHasChildSick(staff, startDate, endDate, notes)
    }

    fun setStartDateError(error: String?) {
        // A null or blank error clears the text and hides the error view.
        val hasError = !error.isNullOrBlank()
        start_date_error_text_view.text = error
        start_date_error_text_view.visible(hasError)

    }

    fun setEndDateError(error: String?) {
        val hasError = !error.isNullOrBlank()
        end_date_error_text_view.text = error
        end_date_error_text_view.visible(hasError)
    }

    private var checkOutSuccess = false
    private var checkOutStarted = false
    // endregion ACTIONS
    fun showCheckOut(children: List<ClassChild>, staff: List<ClassStaff>) {
        // The flag is set before the activity starts so that the resume after its result can tell
        // this check-out apart.
        checkOutStarted = true
        context?.let {
            startActivityForResult(
                CheckInOutActivity.checkOutIntent(
                    it, children.map { it.id },
                    staff.map { it.id }
                ),
                RC_CHECK_OUT
            )
        }

    }

    private fun onCheckOutSuccess() {
        checkOutSuccess = true
    }

}
