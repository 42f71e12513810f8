/*
 * Dialog that collects a date range and an optional note for a sick report, and drives
 * ReportChildSickViewModel with them. Submit calls checkConflict, and the result arrives on
 * checkAttendanceConflictResultLiveData. A conflict asks for confirmation, then
 * submitAfterConflictChecking either reports or first starts CheckInOutActivity to check the child
 * out. onActivityResult keeps the check-out outcome in checkOutSuccess. onResume acts on it, and
 * its checkOutChildSuccessObservable subscriber then reports. The date pickers, the note field and
 * every view model call all share and change one request object.
 */
package eu.soldebex.android.app.children.report.sick.presentation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.children.report.vacation.presentation.ReportChildVacationViewModel
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildLeaveRequestView
import eu.soldebex.android.app.entities.ChildModelView

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Reports a child sick for a range of days. When today is in the range and the child is checked
 * in, the child is checked out first.
 */
class ReportChildSickDialog : BaseDialogFragment() {

    private val dateFormatter: DateFormatter by instance()
    private val viewModelProvider: (Fragment) -> ReportChildSickViewModel by factory()
    private lateinit var viewModel: ReportChildSickViewModel

    /**
     * Falls back to an empty model when the arguments lack CHILD_MODEL.
     */
    private var childModelView = ChildModelView()
    /**
     * A single mutable request: pickers and the note field write into it, and every view model
     * call receives this same instance.
     */
    private val request = ChildLeaveRequestView()
    /**
     * Set in onActivityResult and consumed in onResume, so the view model is only called after the
     * subscriptions there exist.
     */
    private var checkOutSuccess = false

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childModelView = arguments?.getParcelable(CHILD_MODEL) ?: ChildModelView()
        request.childId = childModelView.id
        viewModel = viewModelProvider(this)
        // On a conflict the user must confirm, and confirming continues exactly like the
        // no-conflict path.
        viewModel.checkAttendanceConflictResultLiveData.observe(this) { hasConflict ->
            if (hasConflict) {
                showConfirmDialog(message = getString(R.string.vacation_sick_report_conflict_message), listener = { submitAfterConflictChecking() })
            } else {
                submitAfterConflictChecking()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Drops the window title and makes its background transparent, so only the inflated
        // layout's own shape shows.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_fragment_child_report_vacation, container, false).apply {
            // Width is fixed to popup_width and height wraps the content.
            layoutParams = ViewGroup.LayoutParams(resources.getDimensionPixelSize(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.child_avatar).loadCircleCroppedImage(childModelView.photo, size = "200x200")
        view.findViewById<TextView>(R.id.report_vacation_for).text =
            getString(R.string.children_report_sick_for).replacePlaceHolderWithText("{{childName}}", childModelView.fullName)
        // Both dates start at now, so a submit without touching the pickers reports today only.
        request.startDate = System.currentTimeMillis()
        request.endDate = request.startDate
        showDate(R.id.start_date, request.startDate)
        showDate(R.id.end_date, request.endDate)
        view.findViewById<View>(R.id.start_date_container).setOnClickListener {
            showDatePicker(request.startDate) { _, _, _, date -> request.startDate = date; showDate(R.id.start_date, date) }
        }
        view.findViewById<View>(R.id.end_date_container).setOnClickListener {
            // The end picker cannot go before the current start; a start moved after the end later
            // is caught by checkConflict as END_DATE_BEFORE_START_DATE.
            showDatePicker(request.endDate, minDate = request.startDate) { _, _, _, date -> request.endDate = date; showDate(R.id.end_date, date) }
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.submit_button).setOnClickListener {
            // The note is read only at submit time.
            request.note = view.findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
            viewModel.checkConflict(request)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.start()
        subscribeLoadingVisible(viewModel)
        // The snackbar goes on the activity because the dialog is dismissed right after.
        addDisposable(disposable = viewModel.reportChildVacationSuccessObservable.subscribeBy {
            activity?.showSnackbar(it)
            dismiss()
        })
        // After a check-out the report still goes through reportChildVacation, so the overlap
        // check runs as usual.
        addDisposable(disposable = viewModel.checkOutChildSuccessObservable.subscribeBy { viewModel.reportChildVacation(request) })
        // Confirming calls reportChildVacation again, which the view model then sends without
        // rechecking; cancel leaves the dialog open.
        addDisposable(disposable = viewModel.showOverlappingConfirm.subscribeBy { names ->
            ConfirmDialog.newInstance(
                message = getString(R.string.vacation_overlapping_confirmation_msg).replacePlaceHolderWithText("{{strNames}}", names),
                onConfirmListener = { viewModel.reportChildVacation(request) },
                onCancelListener = {}
            ).show(childFragmentManager, "confirm_dialog")
        })
        // END_DATE and END_DATE_BEFORE_START_DATE both show their message under the end date.
        addDisposable(disposable = viewModel.validationErrorObservable.subscribeBy { (field, error) ->
            val errorViewId = if (field == ReportChildVacationViewModel.InputField.START_DATE) R.id.start_date_error else R.id.end_date_error
            requireView().findViewById<TextView>(errorViewId).text = error
        })
        if (checkOutSuccess) {
            // Reset first so a later resume does not trigger checkOutChild again.
            checkOutSuccess = false
            viewModel.checkOutChild()
        }
    }

    private fun showDate(viewId: Int, date: Long) {
        requireView().findViewById<TextView>(viewId).text = dateFormatter.formatDisplayDate(date)
    }

    private fun submitAfterConflictChecking() {
        // A range covering today for a child whose lastStatus equals CHECKED_IN needs confirmation
        // and a check-out first; any other case reports directly.
        if (dateFormatter.isTodayInRange(request.startDate, request.endDate) && childModelView.lastStatus == CHECKED_IN) {
            showConfirmDialog(message = getString(R.string.vacation_sick_validation), listener = {
                startActivityForResult(CheckInOutActivity.checkOutIntent(requireContext(), childModelView.id), RC_CHILD_CHECK_OUT)
            })
        } else {
            viewModel.reportChildVacation(request)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK counts; RESULT_CANCELED or RESULT_PICKUP_INFO_REQUIRED leave
        // checkOutSuccess false and no report is sent.
        if (requestCode == RC_CHILD_CHECK_OUT) {
            checkOutSuccess = resultCode == Activity.RESULT_OK
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val CHILD_MODEL = "child_model"
        private const val RC_CHILD_CHECK_OUT = 1
        private const val CHECKED_IN = 11

        /**
         * The child travels as an argument under CHILD_MODEL, so it is restored when the fragment
         * is recreated.
         */
        fun newInstance(childModel: ChildModelView): ReportChildSickDialog =
            ReportChildSickDialog().apply { setArgs(CHILD_MODEL to childModel) }
    }
}
