/*
 * Lets the user report a vacation for one child by picking a start date, an end date and an
 * optional note, then sending the request through ReportChildVacationViewModel. The submit button
 * asks the view model for an attendance conflict, and the observed result, after an optional
 * confirmation, leads to submitVacationAfterConflictChecking. If the range covers today and the
 * child is checked in, CheckInOutActivity is started for a check-out first; its result reaches
 * viewModel.checkOutChild, and that call's success observable files the report. A success message
 * is shown in a snackbar and the dialog closes. The date pickers, the submit path and the note all
 * fill one shared childLeaveRequestView, and three flags carry the check-out state across the
 * activity round trip.
 */
package eu.soldebex.android.app.children.report.vacation.presentation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildStatusTypesView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildLeaveRequestView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.core.domain.date.now
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dialog fragment that ties the vacation form to its view model and to the check-out flow that may
 * have to run before the report is sent.
 */
class ReportChildVacationDialog : BaseDialogFragment() {

    private val dateFormatter: DateFormatter by instance()

    private val viewModelProvider: (Fragment) -> ReportChildVacationViewModel by factory()

    /**
     * Reads the lateinit viewModel, so it must not be called before onCreate has assigned it.
     */
    override fun getBaseViewModel(): BaseViewModel? = viewModel

    /**
     * Created in onCreate from viewModelProvider with this fragment as the argument.
     */
    private lateinit var viewModel: ReportChildVacationViewModel

    lateinit var childModelView: ChildModelView

    /**
     * Set when the user confirms the check-out and CheckInOutActivity is launched; onResume needs
     * it together with checkOutSuccess and lastAction.
     */
    private var checkOutStarted = false
    private var checkOutSuccess = false

    lateinit var cities: List<CityView>
    lateinit var countries: List<CountryView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a parcelable under CHILD_MODEL the dialog works on a default ChildModelView, and
        // its id and lastStatus are then what the request and the check-out test use.
        childModelView = arguments?.getParcelable(CHILD_MODEL) ?: ChildModelView()

        // Must run before the next call, which reads the view model's LiveData.
        viewModel = viewModelProvider(this)

        // Observed here and not in onResume, so the observer is registered once and is tied to the
        // fragment's lifecycle.
        subscribeAttendanceConflictCheckingResult()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_child_report_vacation, container, false)
        // Fixes the popup width from a dimension resource, while the height wraps the content.
        val width = resources.getDimensionPixelSize(R.dimen.popup_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.child_avatar).loadCircleCroppedImage(
            childModelView.photo,
            size = "200x200"
        )

        requireView().findViewById<RelativeLayout>(R.id.info_container).visible(true)

        requireView().findViewById<TextView>(R.id.report_vacation_for).text =
            resources.getString(R.string.report_vacation_for) + " " + childModelView.fullName

        // Only asks for the conflict check; the report itself is sent later from the observer
        // registered in subscribeAttendanceConflictCheckingResult.
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            childLeaveRequestView.childId = childModelView.id
            viewModel.checkConflict(childLeaveRequestView)
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { dialog?.dismiss() }

        // Both dates start at this instant, so an untouched form is a one-day range that includes
        // today.
        val today = Date().time

        requireView().findViewById<TextView>(R.id.start_date).text = dateFormatter.formatDisplayDate(today)
        childLeaveRequestView.startDate = today

        requireView().findViewById<TextView>(R.id.end_date).text = dateFormatter.formatDisplayDate(today)
        childLeaveRequestView.endDate = today

        requireView().findViewById<RelativeLayout>(R.id.start_date_container).setOnClickListener {
            showDatePicker(
                now(),
                now()
            ) { year, month, dayOfMonth, _ ->
                val date = Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis
                requireView().findViewById<TextView>(R.id.start_date).text = dateFormatter.formatDisplayDate(date)
                childLeaveRequestView.startDate = date
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.end_date_container).setOnClickListener {
            showDatePicker(
                now(),
                now()
            ) { year, month, dayOfMonth, _ ->
                val date = Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis
                requireView().findViewById<TextView>(R.id.end_date).text = dateFormatter.formatDisplayDate(date)
                childLeaveRequestView.endDate = date
            }
        }
    }

    // When the chosen range includes today and the child is checked in, the child has to be checked out first
    private fun submitVacationAfterConflictChecking() {
        // True when the current day falls between the stored start and end dates; this decides
        // whether a check-out may be needed.
        val hasToday = dateFormatter.isTodayInRange(childLeaveRequestView.startDate, childLeaveRequestView.endDate)
        Log.e("hasToday", "" + hasToday)

        if (hasToday) {
            if (childModelView.lastStatus == ChildStatusTypesView.CHECK_IN) {
                Log.e("hasToday", "" + hasToday + " and checked in")
                val confirmActionDialog = ConfirmActionDialog(getString(R.string.vacation_sick_validation))
                // The flags are set before the activity starts so that onResume, which runs on
                // return, can tell that a check-out was requested.
                confirmActionDialog.onConfirmClickedObservable.subscribeBy {
                    lastAction = CHECK_OUT
                    checkOutStarted = true
                    startActivityForResult(CheckInOutActivity.checkOutIntent(requireContext(), childModelView.id), RC_CHILD_CHECK_OUT)
                    confirmActionDialog.dismiss()
                }
                confirmActionDialog.onCancelClickedObservable.subscribeBy {
                    confirmActionDialog.dismiss()
                }
                // With no fragment manager the prompt is not shown and the submission stops here.
                fragmentManager?.let { confirmActionDialog.show(it, "error_dialog") }
            } else {
                reportChildVacation()
            }
        } else {
            reportChildVacation()
        }
    }

    /**
     * Runs both directly and after a check-out succeeds, so it fills childId again and reads the
     * note at the moment it is called.
     */
    fun reportChildVacation() {
        childLeaveRequestView.childId = childModelView.id
        childLeaveRequestView.note = requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
        // The type is always the constant 1 in this dialog.
        childLeaveRequestView.type = 1
        viewModel.reportChildVacation(childLeaveRequestView)
    }

    override fun onResume() {
        super.onResume()

        viewModel.start()

        // These subscriptions are made again on every resume, which is also when the view model's
        // start runs.
        subscribeReportChildVacationSuccess()
        subscribeNavigationEvents()
        subscribeValidationErrors()
        subscribeCheckOutChildSuccess()
        subscribeShowOverLappingConfirm()
        subscribeLoadingVisible(viewModel = viewModel)

        // All three conditions are needed. For example, after the user confirms, checkOutStarted
        // is true and lastAction is 1. If the activity then returns RESULT_OK while the dialog is
        // not resumed, checkOutSuccess is true, so this resume calls checkOutChild.
        if (checkOutStarted && checkOutSuccess && lastAction == CHECK_OUT) {
            viewModel.checkOutChild()
        }

        // The flags are cleared on every resume so that a later resume cannot trigger a second
        // check-out.
        checkOutStarted = false
        checkOutSuccess = false
        lastAction = -1
    }

    private fun subscribeAttendanceConflictCheckingResult() {
        // A true result first asks the user to confirm and proceeds only from that dialog's
        // listener. A false result goes straight to the today and check-in test.
        viewModel.checkAttendanceConflictResultLiveData.observe(this) { hasConflict ->
            if (hasConflict) {
                showConfirmDialog(
                    message = getString(R.string.vacation_sick_report_conflict_message),
                    listener = {
                        submitVacationAfterConflictChecking()
                    }
                )
            } else {
                submitVacationAfterConflictChecking()
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Switches the spinner in this dialog's own layout instead of a screen-wide indicator.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun subscribeShowOverLappingConfirm() {
        addDisposable(
            disposable = viewModel.showOverlappingConfirm.subscribeBy {
                ConfirmDialog.newInstance(
                    message = getString(R.string.vacation_overlapping_confirmation_msg).replacePlaceHolderWithText(
                        listOf("{{strNames}}"),
                        listOf(it)
                    ),
                    onConfirmListener = {
                        submitVacationAfterConflictChecking()
                    },
                    onCancelListener = {
                    }
                ).show(childFragmentManager, "confirm_dialog")
            }
        )
    }

    private fun subscribeCheckOutChildSuccess() {
        addDisposable(
            disposable = viewModel.checkOutChildSuccessObservable.subscribeBy {
                checkOutChildSuccess()
            }
        )
    }

    private fun subscribeReportChildVacationSuccess() {
        addDisposable(
            disposable = viewModel.reportChildVacationSuccessObservable.subscribeBy {
                reportChildVacationSuccess(it)
            }
        )
    }

    private fun subscribeNavigationEvents() {
        addDisposable(
            disposable = viewModel.navigationEventObservable.subscribeBy(
                onNext = { }
            )
        )
    }

    private fun subscribeValidationErrors() {
        addDisposable(
            disposable = viewModel.validationErrorObservable.subscribeBy {
                // Each emission pairs an input field with its message. END_DATE_BEFORE_START_DATE
                // marks the end date, like END_DATE, and fields not listed are ignored.
                when (it.first) {
                    ReportChildVacationViewModel.InputField.END_DATE -> {
                        requireView().findViewById<TextView>(R.id.end_date).error = it.second
                        requireView().findViewById<TextView>(R.id.end_date_error).text = it.second
                    }
                    ReportChildVacationViewModel.InputField.START_DATE -> {
                        requireView().findViewById<TextView>(R.id.start_date).error = it.second
                        requireView().findViewById<TextView>(R.id.start_date_error).text = it.second
                    }
                    ReportChildVacationViewModel.InputField.END_DATE_BEFORE_START_DATE -> {
                        requireView().findViewById<TextView>(R.id.end_date).error = it.second
                        requireView().findViewById<TextView>(R.id.end_date_error).text = it.second
                    }
                    else -> {
                    }
                }
            }
        )
    }

    private fun reportChildVacationSuccess(message: String) {
        // The snackbar is posted on the host activity, so it stays visible after the dialog
        // closes.
        activity?.showSnackbar(message)
        dialog?.dismiss()
    }

    private fun checkOutChildSuccess() {
        reportChildVacation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_CHILD_CHECK_OUT) {
            // Any result other than RESULT_OK leaves checkOutSuccess false, so onResume sends no
            // check-out and no report.
            if (resultCode == Activity.RESULT_OK) {
                // A dialog that stayed resumed gets no onResume for this result, so it is applied
                // here; otherwise onResume applies it once the subscriptions are back.
                if (isResumed) viewModel.checkOutChild() else checkOutSuccess = true
            }
        } else {
            // Only RC_CHILD_CHECK_OUT is handled here; other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Mutable request shared by the date pickers, the note and the submit path. It keeps its
     * values between submit attempts while the dialog is open.
     */
    var childLeaveRequestView: ChildLeaveRequestView = ChildLeaveRequestView()

    /**
     * Minus one means no pending action; CHECK_OUT marks a check-out launched from the
     * confirmation dialog.
     */
    private var lastAction = -1

    companion object {
        /**
         * Both constants equal 1 but are compared against different things: one is a request code
         * and the other a value of lastAction.
         */
        private const val RC_CHILD_CHECK_OUT = 1
        private const val CHECK_OUT = 1
        val CHILD_MODEL = "child_model"

        /**
         * Stores the child under CHILD_MODEL, where onCreate reads it back.
         */
        fun newInstance(childModel: ChildModelView): ReportChildVacationDialog =
            ReportChildVacationDialog().apply {
                setArgs(
                    CHILD_MODEL to childModel
                )
            }
    }
}
