/*
 * A dialog for reporting an employee as sick over a date range with optional notes; validation and
 * submission are left to ReportLeaveViewModel. onCreate reads the employee from the arguments and
 * builds the view model. onViewCreated fills in the avatar, the name and today's dates, and wires
 * up the clicks. onResume subscribes to the view model's streams, so chosen dates, errors,
 * confirmations and success come back as emissions. When a check-out is requested,
 * CheckInOutActivity is launched; its RESULT_OK is only recorded in onActivityResult and passed to
 * the view model on the next onResume.
 */
package eu.soldebex.android.app.employee.report.sick

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.report.ReportLeaveViewModel
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.now
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import java.util.Date

class ReportEmpolyeeSickDialog : BaseDialogFragment() {
    companion object {
        /**
         * Argument key under which newInstance stores the employee and onCreate reads it back as a
         * Parcelable.
         */
        val EMPOLYEE_MODEL: String = "empolyee_model"

        private const val CHECK_OUT: Int = 1
        /**
         * Puts the employee into the fragment arguments instead of a field, so onCreate can read
         * it again when the framework recreates the dialog.
         */
        fun newInstance(employeeModelView: EmployeeModelView): ReportEmpolyeeSickDialog {
            val dialog = ReportEmpolyeeSickDialog()
            dialog.setArgs(
                EMPOLYEE_MODEL to employeeModelView
            )
            return dialog
        }

        /**
         * Request code used when launching the check-out activity; onActivityResult acts only on
         * results carrying this code.
         */
        private const val RC_EMPOLYEE_CHECK_OUT = 1
    }


    private val dateFormatter: DateFormatter by instance()

    /**
     * Factory that takes this fragment and returns the view model; it is called once, in onCreate.
     */
    private val viewModelProvider: ((BaseDialogFragment) -> ReportLeaveViewModel) by factory()

    /**
     * checkOutStarted is set when the check-out activity is launched, and checkOutSuccess when it
     * returns RESULT_OK; onResume clears both every time.
     */
    private var checkOutStarted = false
    private var checkOutSuccess = false

    lateinit var employeeModelView: EmployeeModelView
    lateinit var viewModel: ReportLeaveViewModel

    private var lastAction = -1

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Timestamps sent by reportSick; onViewCreated sets them to the current time, and every date
     * the view model emits overwrites them.
     */
    var startDate = now()
    var endDate = now()

    /**
     * Limits viewModel.start() to the first onResume after onCreate, so coming back from the
     * check-out activity doesn't restart the flow.
     */
    private var firstLoad = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty EmployeeModelView rather than failing.
        employeeModelView = arguments?.getParcelable(EMPOLYEE_MODEL) ?: EmployeeModelView()
        viewModel = viewModelProvider(this)
        firstLoad = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_child_report_sick, container, false)
        val width = this.resources.getDimensionPixelSize(R.dimen.popup_width)
        // Removes the title bar; a window feature has to be requested before the dialog's content
        // is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.child_avatar).loadCircleCroppedImage(
            employeeModelView.avatar,
            size = "150x150"
        )
        val infoContainer: RelativeLayout = requireView().findViewById(R.id.info_container)
        infoContainer.visible(true)
        requireView().findViewById<TextView>(R.id.report_sick_for).text =
            resources.getString(R.string.report_sick_leave_for) + " " + employeeModelView.fullName
        requireView().findViewById<MaterialButton>(R.id.submit_button)
            .clicks()
            .subscribe {
                reportSick()
            }
        requireView().findViewById<MaterialButton>(R.id.cancel_button)
            .clicks()
            .subscribe {
                dialog?.dismiss()
            }
        // Both dates start at the same current time, so by default the range covers a single day.
        val time = Date().time
        requireView().findViewById<TextView>(R.id.start_date).text =
            dateFormatter.formatDisplayDate(time)
        startDate = time
        requireView().findViewById<TextView>(R.id.end_date).text =
            dateFormatter.formatDisplayDate(time)
        endDate = time
        requireView().findViewById<RelativeLayout>(R.id.start_date_container)
            .clicks()
            .subscribe {
                // The picked date is not shown directly; it goes to the view model, and the label
                // changes only when startDateObservable emits.
                showDatePicker(now(), now()) { _, _, _, date ->
                    viewModel.onStartDateSelected(date)
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.end_date_container)
            .clicks()
            .subscribe {
                showDatePicker(now(), now()) { _, _, _, date ->
                    viewModel.onEndDateSelected(date)
                }
            }
    }

    /**
     * Sends the current range and the notes text (an empty string when nothing was typed); the
     * outcome comes back through the streams subscribed in onResume.
     */
    fun reportSick() {
        viewModel.reportSick(
            employeeModelView,
            startDate,
            endDate,
            requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
        )
    }

    override fun onResume() {
        super.onResume()
        // The subscriptions are set up before viewModel.start() below, so the view model's first
        // emissions already have listeners.
        this.subscribeLoadingVisible(viewModel)
        this.subscribeError(viewModel)
        this.subscribeDates(viewModel)
        this.subscribeValidationErrors(viewModel)
        this.subscribeShowCheckOut(viewModel)
        this.subscribeReportLeaveSuccess(viewModel)
        this.subscribeShowOverLappingConfirm(viewModel)

        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false
        // The view model is told only when this dialog launched the check-out and that check-out
        // returned RESULT_OK. If the user backs out, checkOutSuccess stays false and nothing is
        // sent. Clearing both flags keeps a later resume from repeating the call.
        if (checkOutStarted && checkOutSuccess) {
            viewModel.onCheckOutSuccess()
        }
        checkOutStarted = false
        checkOutSuccess = false
    }

    private fun subscribeShowOverLappingConfirm(viewModel: ReportLeaveViewModel) {
        // The emitted text replaces the {{strNames}} placeholder in the message; confirming or
        // dismissing the dialog reports back to the view model.
        addDisposable(viewModel.showOverlappingConfirm.subscribeBy(
            onNext = {
                ConfirmDialog.newInstance(
                    getString(R.string.vacation_overlapping_confirmation_msg).replacePlaceHolderWithText(
                        listOf("{{strNames}}"),
                        listOf(it)
                    ),
                    {
                        viewModel.onConfirmationOverlappConfirm()
                    },
                    {
                        viewModel.onConfirmationOverlappDismiss()
                    }
                ).show(childFragmentManager, "confirm_dialog")
            }))
    }

    private fun subscribeDates(viewModel: ReportLeaveViewModel) {
        // Each emission carries both the raw date and its display string, which keeps the field
        // used by reportSick in step with the label.
        addDisposable(viewModel.startDateObservable.subscribe {
            startDate = it.date
            requireView().findViewById<TextView>(R.id.start_date).text = it.dateDisplay
        })
        addDisposable(viewModel.endDateObservable.subscribe {
            endDate = it.date
            requireView().findViewById<TextView>(R.id.end_date).text = it.dateDisplay
        })
    }

    /**
     * Maps the error names start_date and end_date to their fields; errors with any other name are
     * ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when (it.name) {
                "start_date" -> setStartDateError(it.error)
                "end_date" -> setEndDateError(it.error)
            }
        }
    }

    /**
     * The error is shown twice: as the TextView's error indicator and as text in the separate
     * error label.
     */
    private fun setStartDateError(error: String) {
        requireView().findViewById<TextView>(R.id.start_date).error = error
        requireView().findViewById<TextView>(R.id.start_date_error).text = error
    }
    private fun setEndDateError(error: String) {
        requireView().findViewById<TextView>(R.id.end_date).error = error
        requireView().findViewById<TextView>(R.id.end_date_error).text = error
    }

    private fun subscribeShowCheckOut(viewModel: ReportLeaveViewModel) {
        // In the emitted pair, first is the message and second is the employee to check out; only
        // a confirm action is supplied.
        addDisposable(viewModel.showCheckOutObservable.subscribe {
            ConfirmDialog.newInstance(
                it.first,
                {
                    showCheckOut(it.second)
                }
            ).show(childFragmentManager, "confirm_dialog")
        })

    }

    private fun showCheckOut(employeeModelView: EmployeeModelView) {
        checkOutStarted = true
        // Starts the activity with no child ids and only this employee's id; if the fragment has
        // no context, nothing is launched.
        context?.run {
            startActivityForResult(
                CheckInOutActivity.checkOutIntent(this, emptyList(), listOf(employeeModelView.id)),
                RC_EMPOLYEE_CHECK_OUT
            )
        }
    }

    private fun subscribeReportLeaveSuccess(viewModel: ReportLeaveViewModel) {
        // Shows the success message as a snackbar, then closes the dialog.
        addDisposable(viewModel.reportLeaveSuccessObservable.subscribe {
            showSnackbar(it)
            dismiss()
        })
    }

    /**
     * Only records success for this dialog's request code with RESULT_OK; onResume passes it on to
     * the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_EMPOLYEE_CHECK_OUT && resultCode == Activity.RESULT_OK) {
            onCheckOutSuccess()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCheckOutSuccess() {
        checkOutSuccess = true
    }
}
