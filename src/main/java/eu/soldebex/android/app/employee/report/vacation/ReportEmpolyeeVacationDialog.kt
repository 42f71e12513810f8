/*
 * Shows a dialog for reporting a vacation for one employee, with start and end dates, optional
 * notes, and confirmations driven by a ReportLeaveViewModel. The employee comes from the fragment
 * arguments. Date picks, submission and confirmation answers go to the view model, and the view
 * model's streams feed back the dates, validation errors, success and confirmation prompts. Those
 * streams are subscribed in onResume, and the view model is started only on the first resume. A
 * check-out launched from a confirmation is tracked with two flags, so that onResume can tell the
 * view model once the check-out activity returns RESULT_OK.
 */
package eu.soldebex.android.app.employee.report.vacation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.MultiActionDialog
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
import java.util.Date
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Dialog that collects a vacation range and notes for one employee and hands them to the view
 * model, reacting to its results.
 */
class ReportEmpolyeeVacationDialog : BaseDialogFragment() {

    lateinit var employeeModelView: EmployeeModelView
    private lateinit var viewModel: ReportLeaveViewModel
    private val dateFormatter: DateFormatter by instance()

    private var lastAction = -1

    private var firstLoad = true

    private val viewModelProvider: ((BaseDialogFragment) -> ReportLeaveViewModel) by factory()

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Holds the dates sent on submit; onViewCreated resets both to the current time, and the view
     * model's date streams overwrite them later.
     */
    private var startDate: Long = now()
    private var endDate: Long = now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the EMPOLYEE_MODEL argument, an empty EmployeeModelView is used, so the dialog
        // still opens.
        employeeModelView =  arguments?.getParcelable(EMPOLYEE_MODEL) ?: EmployeeModelView()
        // The Kodein factory builds the view model from this fragment.
        viewModel = viewModelProvider(this)
        // Reset on each creation so that the next onResume calls viewModel.start().
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_fragment_child_report_vacation, container, false)
        val popupWidth = resources.getDimensionPixelSize(R.dimen.popup_width)

        // Asked for here because the window feature must be set before the dialog's content is
        // attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // The layout is inflated without attaching to the container, so its width is set to
        // popup_width explicitly and its height wraps the content.
        layout?.layoutParams = ViewGroup.LayoutParams(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val childAvatar = requireView().findViewById<ImageView>(R.id.child_avatar)
        childAvatar.loadCircleCroppedImage(employeeModelView.avatar, size = "150x150")

        val infoContainer = requireView().findViewById<RelativeLayout>(R.id.info_container)
        infoContainer.visible(true)

        val reportVacationFor = requireView().findViewById<TextView>(R.id.report_vacation_for)
        // The label text is followed by a space and the employee's full name.
        reportVacationFor.text = resources.getString(R.string.report_vacation_for) + " " + employeeModelView.fullName

        val submitButton = requireView().findViewById<MaterialButton>(R.id.submit_button)
        submitButton
            .clicks()
            .subscribe {
                // Submits with the dates currently held in the fields; the outcome comes back
                // through the success stream or validation errors.
                reportVacation()
            }

        val cancelButton = requireView().findViewById<MaterialButton>(R.id.cancel_button)
        cancelButton
            .clicks()
            .subscribe {
                dialog?.dismiss()
            }

        // Both fields start on the same current time, so an untouched form reports a one-day
        // vacation for today.
        val startDate = Date().time


        val startDateView = requireView().findViewById<TextView>(R.id.start_date)
        startDateView.text = dateFormatter.formatDisplayDate(startDate)
        this.startDate = startDate

        val endDateView = requireView().findViewById<TextView>(R.id.end_date)
        endDateView.text = dateFormatter.formatDisplayDate(startDate)
        this.endDate = startDate

        val startDateContainer = requireView().findViewById<RelativeLayout>(R.id.start_date_container)
        startDateContainer
            .clicks()
            .subscribe {
                // The picked date is not written to the view here; it goes to the view model,
                // which sends it back through startDateObservable (see subscribeDates).
                showDatePicker(now(), now()) { _, _, _, date ->
                    viewModel.onStartDateSelected(date)
                }
            }

        val endDateContainer = requireView().findViewById<RelativeLayout>(R.id.end_date_container)
        endDateContainer
            .clicks()
            .subscribe {
                showDatePicker(now(), now()) { _, _, _, date ->
                    viewModel.onEndDateSelected(date)
                }
            }
    }

    /**
     * Sets checkOutStarted before launching, so the later onResume knows the check-out came from
     * this dialog. If context is null nothing is launched, and the flag is cleared on the next
     * resume.
     */
    private fun showCheckOut(employeeModelView: EmployeeModelView) {
        checkOutStarted = true
        context?.let { context ->
            startActivityForResult(
                CheckInOutActivity.checkOutIntent(
                    context,
                    emptyList(),
                    listOf(employeeModelView.id)
                ), CHECK_OUT
            )
        }
    }

    private var checkOutStarted = false
    private var checkOutSuccess = false

    /**
     * Reads the notes field at call time, so whatever is typed when submit is pressed is sent.
     */
    fun reportVacation() {
        viewModel.reportVacation(
            employeeModelView,
            startDate,
            endDate,
            requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
        )
    }

    override fun onResume() {
        super.onResume()

        // All view-model streams are subscribed here, on each resume, before start() so that
        // nothing emitted during start() is missed.
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeDates(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeShowCheckOut(viewModel)
        subscribeReportLeaveSuccess(viewModel)
        subscribeShowOverLappingConfirm(viewModel)
        observeToShowMultiInstituteConfirmation()

        // start() runs only on the first resume after onCreate; later resumes, such as a return
        // from the check-out activity, do not restart the flow.
        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false

        // Only notify the view model when a check-out started from this dialog has completed
        if(checkOutStarted && checkOutSuccess) {
            viewModel.onCheckOutSuccess()
        }
        // Both flags are cleared on every resume, so one check-out result is passed on at most
        // once.
        checkOutStarted = false
        checkOutSuccess = false
    }

    private fun subscribeShowOverLappingConfirm(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel
            .showOverlappingConfirm
            .subscribeBy { names ->
                val confirmationMessage = getString(R.string.vacation_overlapping_confirmation_msg)
                // The names from the stream replace the {{strNames}} placeholder; confirming or
                // dismissing goes back to the view model.
                ConfirmDialog.newInstance(
                    confirmationMessage.replacePlaceHolderWithText(listOf("{{strNames}}"), listOf(names)),
                    { viewModel.onConfirmationOverlappConfirm() },
                    { viewModel.onConfirmationOverlappDismiss() })
                    .show(childFragmentManager, "confirm_dialog")
            })
    }

    private fun subscribeDates(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel
            .startDateObservable
            .subscribe {
                // Keeps the raw value for submission and shows the view model's formatted text.
                startDate = it.date
                requireView().findViewById<TextView>(R.id.start_date).text = it.dateDisplay
            })

        addDisposable(viewModel
            .endDateObservable
            .subscribe {
                endDate = it.date
                requireView().findViewById<TextView>(R.id.end_date).text = it.dateDisplay
            })
    }

    /**
     * Only errors named "start_date" and "end_date" are shown; any other name is ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        for(item in errors) {
            when(item.name) {
                "start_date" -> {
                    setStartDateError(item.error)
                }

                "end_date" -> {
                    setEndDateError(item.error)
                }
            }
        }
    }

    /**
     * Sets the error both as the TextView's error indicator and as the text of the separate error
     * label; a null error empties both.
     */
    private fun setStartDateError(error: String?){
        requireView().findViewById<TextView>(R.id.start_date).error = error
        requireView().findViewById<TextView>(R.id.start_date_error).text = error
    }

    private fun setEndDateError(error: String?){
        requireView().findViewById<TextView>(R.id.end_date).error = error
        requireView().findViewById<TextView>(R.id.end_date_error).text = error
    }

    private fun subscribeShowCheckOut(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel
            .showCheckOutObservable
            .subscribe {
                // The pair gives the message first and the employee second; only the confirm
                // action is given, and it starts the check-out for that employee.
                ConfirmDialog.newInstance(
                    it.first,
                    { showCheckOut(it.second) }
                )
                    .show(childFragmentManager, "confirm_dialog")
            })
    }

    private fun subscribeReportLeaveSuccess(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel
            .reportLeaveSuccessObservable
            .subscribe {
                // After a successful report the message is shown and the dialog closes.
                showSnackbar(it)
                this.dismiss()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK for the CHECK_OUT request counts. It only sets a flag; the view model
        // is told in onResume, after its streams have been subscribed again.
        if (requestCode == CHECK_OUT && resultCode == Activity.RESULT_OK) {
            onCheckOutSuccess()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCheckOutSuccess() {
        checkOutSuccess = true
    }

    /**
     * Kept as one field so that every resume passes the same Observer instance.
     */
    private val multiInstituteObserver = Observer<Any?> {
        showMultipleInstitutionConfirmation()
    }

    private fun observeToShowMultiInstituteConfirmation() {
        // This is LiveData observed with the fragment as owner; the same Observer is passed on
        // each resume, so it is registered only once.
        viewModel.multiInstituteConfirmation.observe(this, multiInstituteObserver)
    }

    /**
     * Asks whether the vacation applies to all the employee's assigned institutions or only to the
     * current one. It lists viewModel.assignedInstitutions after the staff vacation text.
     */
    private fun showMultipleInstitutionConfirmation() {
        val stringBuilder = SpannableStringBuilder()
        val boldSpan = StyleSpan(Typeface.BOLD)
        val start = stringBuilder.length
        stringBuilder.append(viewModel.assignedInstitutions)
        stringBuilder.setSpan(boldSpan, start, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val assignedInstitutes = stringBuilder
        val dialogTitle = getString(R.string.report_as_vacation)
        val dialogMessage = getString(R.string.staff_vacation_msg) + " " + assignedInstitutes
        val positiveActionText = getString(R.string.all_assigned_institutes)
        val negativeActionText = getString(R.string.only_current_institute)

        // The positive action reports true to the view model (all assigned institutes) and the
        // negative action reports false (only the current institute).
        MultiActionDialog(
            dialogTitle,
            dialogMessage,
            positiveActionText,
            negativeActionText,
            R.drawable.ic_status_vacation_with_background,
            { viewModel.onMultiInstitutionConfirmed(true) },
            { viewModel.onMultiInstitutionConfirmed(false) })
            .showOrReattach(childFragmentManager, "MultiActionDialog")
    }

    companion object {
        /**
         * Request code used to launch CheckInOutActivity and matched in onActivityResult.
         */
        private const val CHECK_OUT = 1
        private const val RC_EMPOLYEE_CHECK_OUT = 1

       /**
        * Argument key written by newInstance and read back in onCreate.
        */
       val EMPOLYEE_MODEL = "empolyee_model"

        /**
         * Use this factory method to create a new instance of
         * [ReportEmpolyeeVacationDialog] using the provided
         * parameters.
         *
         * @param employeeModelView The selected employee.
         * @return A new instance of fragment  [ReportEmpolyeeVacationDialog].
         */
        fun newInstance(employeeModelView: EmployeeModelView): ReportEmpolyeeVacationDialog {
            val dialog = ReportEmpolyeeVacationDialog()
            // Storing the employee in the arguments rather than a field lets onCreate read it
            // again when the fragment is recreated.
            dialog.setArgs(Pair(EMPOLYEE_MODEL, employeeModelView))
            return dialog
        }
    }

}
