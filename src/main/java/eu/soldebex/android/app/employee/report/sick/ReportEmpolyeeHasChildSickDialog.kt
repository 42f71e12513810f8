/*
 * A dialog for reporting that an employee has a sick child over a start/end date range, with
 * optional notes. The employee comes in through the fragment arguments. Date picks go to
 * ReportLeaveViewModel, and the view model's date streams write back the startDate/endDate fields
 * that submit sends. onResume subscribes to the view model's streams and calls start() only on the
 * first resume. When the view model asks for a check-out, CheckInOutActivity is launched for a
 * result, and a success result is reported to the view model on the next onResume.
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
import androidx.fragment.app.DialogFragment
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
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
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

class ReportEmpolyeeHasChildSickDialog : BaseDialogFragment() {
    private val dateFormatter: DateFormatter by instance()
    /**
     * viewModel is lateinit and only assigned in onCreate, so calling this earlier throws.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel
    /**
     * A factory that receives this fragment; it is invoked once in onCreate.
     */
    private val viewModelProvider: (BaseDialogFragment) -> ReportLeaveViewModel by factory()
    lateinit var employeeModelView: EmployeeModelView
    private lateinit var viewModel: ReportLeaveViewModel

    /**
     * Set when CheckInOutActivity is launched and cleared in onResume, so a success result only
     * counts for a check-out this dialog started.
     */
    private var checkOutStarted = false
    private var checkOutSuccess = false
    private var lastAction: Int = -1
    /**
     * Keeps viewModel.start() to the first onResume of this instance.
     */
    private var firstLoad = true

    /**
     * Replaced with Date().time in onViewCreated and later by the view model's date emissions;
     * reportHasChildSick sends whatever these hold at submit time.
     */
    private var startDate: Long = now()
    private var endDate: Long = now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty EmployeeModelView, so later code never deals
        // with a null employee.
        employeeModelView = arguments?.getParcelable(EMPOLYEE_MODEL)
            ?: EmployeeModelView()
        viewModel = viewModelProvider(this)
        firstLoad = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.dialog_fragment_empolyee_child_report_sick,
            container,
            false
        )
        // The root view gets a fixed popup width and content height. The transparent window
        // background lets the layout's own background show, and the resize mode keeps the notes
        // field above the keyboard.
        val width = resources.getDimensionPixelSize(R.dimen.popup_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams = ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    companion object {
        private const val RC_EMPOLYEE_CHECK_OUT = 1
        /**
         * Key shared by newInstance, which writes it, and onCreate, which reads it.
         */
        val EMPOLYEE_MODEL = "empolyee_model"
        private const val CHECK_OUT = 1
        fun newInstance(employeeModelView: EmployeeModelView): ReportEmpolyeeHasChildSickDialog {
            // Storing the employee in arguments lets it be restored when the fragment is
            // recreated.
            return ReportEmpolyeeHasChildSickDialog().apply { setArgs(EMPOLYEE_MODEL to employeeModelView) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivAvatar = requireView().findViewById<ImageView>(R.id.child_avatar)
        ivAvatar.loadCircleCroppedImage(employeeModelView.avatar, size = "150x150")
        val infoContainer = requireView().findViewById<RelativeLayout>(R.id.info_container)
        infoContainer.visible(true)
        requireView().findViewById<TextView>(R.id.report_sick_for).text =
            resources.getString(R.string.report_staff_has_child_sick) + " " + employeeModelView.fullName
        val submitButton = requireView().findViewById<MaterialButton>(R.id.submit_button)
        val cancelButton = requireView().findViewById<MaterialButton>(R.id.cancel_button)
        // Hides the keyboard before submitting, then reads the notes field inside
        // reportHasChildSick.
        submitButton.setOnClickListener {
            it.hideKeyboard()
            reportHasChildSick()
        }

        cancelButton.clicks()
            .subscribe {
                dialog?.dismiss()
            }
        // Both dates start as the current moment, so submitting without touching the pickers
        // reports a single day.
        val now = Date().time
        requireView().findViewById<TextView>(R.id.start_date).text = dateFormatter.formatDisplayDate(now)
        startDate = now
        requireView().findViewById<TextView>(R.id.end_date).text = dateFormatter.formatDisplayDate(now)
        endDate = now
        requireView().findViewById<RelativeLayout>(R.id.start_date_container)
            .clicks()
            .subscribe {
                // The picked date is not written here; it goes to the view model, and only the
                // startDateObservable emission in subscribeDates updates startDate and the label.
                showDatePicker(
                    now(),
                    now()
                ) { _, _, _, date ->
                    viewModel.onStartDateSelected(date)
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.end_date_container)
            .clicks()
            .subscribe {
                showDatePicker(
                    now(),
                    now()
                ) { _, _, _, date ->
                    viewModel.onEndDateSelected(date)
                }
            }
    }

    /**
     * The outcome arrives through other streams: a success, validation errors, an overlap
     * confirmation or a check-out prompt.
     */
    fun reportHasChildSick() {
        viewModel.reportHasChildSick(
            employeeModelView,
            startDate,
            endDate,
            requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
        )
    }

    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeDates(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeShowCheckOut(viewModel)
        subscribeReportLeaveSuccess(viewModel)
        subscribeShowOverLappingConfirm(viewModel)

        // Skipping start() on later resumes means coming back from CheckInOutActivity does not
        // restart the flow.
        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false

        // Both flags are needed. For example, confirming check-out sets started; RESULT_OK sets
        // success; this resume then notifies the view model and clears both. A cancelled check-out
        // leaves success false, so nothing is reported and the flags still reset.
        if (checkOutStarted && checkOutSuccess) { viewModel.onCheckOutSuccess() }
        checkOutStarted = false
        checkOutSuccess = false
    }

    private fun subscribeShowOverLappingConfirm(viewModel: ReportLeaveViewModel) {

        // The view model emits the overlapping names text, which replaces {{strNames}} in the
        // message; the confirm and cancel choices are sent back to the view model.
        addDisposable(viewModel.showOverlappingConfirm
            .subscribeBy(onNext = { namesEventText ->
                val message = getString(R.string.vacation_overlapping_confirmation_msg)
                    .replacePlaceHolderWithText(
                        placeHolder = listOf("{{strNames}}"),
                        text = listOf(namesEventText)
                    )

                ConfirmDialog.newInstance(
                    message = message,
                    onConfirmListener = { viewModel.onConfirmationOverlappConfirm() },
                    onCancelListener = { viewModel.onConfirmationOverlappDismiss() }
                ).show(childFragmentManager, "confirm_dialog")
            })
        )
    }

    private fun subscribeDates(viewModel: ReportLeaveViewModel) {
        // The view model owns the chosen dates; each emission updates both the field sent on
        // submit and the displayed text.
        addDisposable(
            viewModel.startDateObservable.subscribe {
                startDate = it.date
                requireView().findViewById<TextView>(R.id.start_date).text = it.dateDisplay
            }
        )
        addDisposable(
            viewModel.endDateObservable.subscribe {
                endDate = it.date
                requireView().findViewById<TextView>(R.id.end_date).text = it.dateDisplay
            }
        )
    }

    /**
     * Only errors named "start_date" or "end_date" are shown; any other names are ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            when(it.name) {
                "start_date" -> setStartDateError(it.error)
                "end_date" -> setEndDateError(it.error)
            }
        }
    }

    /**
     * Sets the inline error on the date view and also fills a separate error label beneath it.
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
        // The pair holds the prompt text first and the employee to check out second; only
        // confirming starts the check-out.
        addDisposable(viewModel.showCheckOutObservable.subscribe { listData ->
            ConfirmDialog.newInstance(
                message = listData.first,
                onConfirmListener = { showCheckOut(listData.second) }
            )
                .show(childFragmentManager, "confirm_dialog")
        })
    }

    private fun showCheckOut(employeeModelView: EmployeeModelView) {
        checkOutStarted = true
        context?.let {
            // Checks out just this employee's id, with an empty first list.
            startActivityForResult(
                CheckInOutActivity.checkOutIntent(it, emptyList(), listOf(employeeModelView.id)),
                RC_EMPOLYEE_CHECK_OUT
            )
        }
    }

    private fun subscribeReportLeaveSuccess(viewModel: ReportLeaveViewModel) {
        // On success the result text is shown as a snackbar and the dialog closes.
        addDisposable(viewModel.reportLeaveSuccessObservable.subscribe {
            showSnackbar(it)
            dismiss()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for this request code marks success; every result is still passed to
        // super.
        if (requestCode == RC_EMPOLYEE_CHECK_OUT && resultCode == Activity.RESULT_OK) {
            onCheckOutSuccess()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCheckOutSuccess() {
        checkOutSuccess = true
    }


}
