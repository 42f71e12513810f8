/*
 * Shows a dialog for reporting sick leave for a set of children and staff, who are passed in as
 * arguments, and sends the report with its dates and notes to ReportLeaveViewModel. The people
 * appear in a horizontal list, and removing someone from it also removes them from the report. The
 * view model runs the screen through observables that are subscribed in onResume: dates,
 * validation errors, loading, overlap confirmation, the check-out prompt and success. When the
 * view model asks for a check-out, the dialog starts CheckInOutActivity for a result. A successful
 * result is only recorded in a flag, and the next onResume passes it to the view model. Subclasses
 * can replace the title, the icon and the report call through the open members.
 */
package eu.soldebex.android.app.status.leave.sick

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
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
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.status.leave.ReportLeaveViewModel
import eu.soldebex.android.app.status.leave.ReportPeopleAdapter
import eu.soldebex.core.domain.date.now
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

open class ReportSickDialogFragment : BaseDialogFragment() {
    companion object {
        internal const val ARG_CHILDREN = "children"
        internal const val ARG_STAFF = "staff"
        private const val ARG_SICK = "sick"
        /**
         * Request code for the check-out activity, matched again in onActivityResult.
         */
        private const val RC_CHECK_OUT = 0

        /**
         * Stores both lists in the arguments under ARG_CHILDREN and ARG_STAFF, and onCreate reads
         * them back with getParcelableArrayList.
         */
        fun newInstance(
            children: List<ClassChild>,
            staff: List<ClassStaff>
        ): ReportSickDialogFragment {
            return ReportSickDialogFragment().apply {
                setArgs(
                    ARG_CHILDREN to children,
                    ARG_STAFF to staff
                )
            }
        }
    }

    /**
     * The people sent on submit; onChildRemoved and onStaffRemoved narrow them as entries leave
     * the list.
     */
    protected var children: List<ClassChild> = listOf()
    protected var staff: List<ClassStaff> = listOf()
    /**
     * Backing data for the adapter: all children first, then all staff, filled once in onCreate.
     */
    private val users: MutableList<UserListItem> = mutableListOf()
    /**
     * Set when the check-out activity is launched, so that a result counts only for a check-out
     * started from this dialog.
     */
    private var checkOutStarted = false
    private var checkOutSuccess = false

    protected lateinit var viewModel: ReportLeaveViewModel

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Kodein factory that builds the view model for this fragment.
     */
    private val viewModelProvider: (Fragment) -> ReportLeaveViewModel by factory()
    /**
     * Start with today and are then overwritten by the view model's date observables; each is the
     * date the picker opens on.
     */
    protected var startDate = now()
    protected var endDate = now()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give empty lists rather than a crash.
        children = arguments?.getParcelableArrayList(ARG_CHILDREN) ?: listOf()
        staff = arguments?.getParcelableArrayList(ARG_STAFF) ?: listOf()
        users.addAll(children)
        users.addAll(staff)
        viewModel = viewModelProvider(this)
        // Makes the first onResume call viewModel.start().
        firstLoad = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resizes the dialog window when the keyboard opens, so the keyboard does not cover its
        // content.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_report_leave, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title_text_view)
            .setText(getString(titleResId))
        requireView().findViewById<ImageView>(R.id.icon_image_view)
            .setImageResource(iconResId)
        requireView().findViewById<ImageView>(R.id.icon_image_view)
            .setBackgroundResource(iconBackgroundResId)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = reportPeopleAdapter
        }
        reportPeopleAdapter.setNewData(users)
        requireView().findViewById<TextView>(R.id.start_date_text_view).setOnClickListener {
            // The picked date goes only to the view model; startDate and the label change when
            // startDateObservable emits it back.
            showDatePicker(startDate, now()) { year, month, dayOfMonth, _ ->
                viewModel.setStartDate(year, month, dayOfMonth)
            }
        }
        requireView().findViewById<TextView>(R.id.end_date_text_view).setOnClickListener {
            showDatePicker(endDate, now()) { year, month, dayOfMonth, _ ->
                viewModel.setEndDate(year, month, dayOfMonth)
            }
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            // Hides the keyboard before submitting, so it does not stay over any error that
            // appears.
            it.hideKeyboard()
            onSubmitClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the check-out request counts. It just sets a flag, which the
        // following onResume acts on.
        if (requestCode == RC_CHECK_OUT && resultCode == Activity.RESULT_OK) {
            onCheckOutSuccess()
        }
        super.onActivityResult(requestCode, resultCode, data)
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
        // Starts the view model once per fragment instance, not on every return to the screen.
        if (firstLoad) {
            viewModel.start()
        }
        firstLoad = false
        // Tell the view model only when a check-out started here has finished successfully
        if (checkOutStarted && checkOutSuccess) {
            viewModel.onCheckOutSuccess()
        }
        // Clears both flags so that a later resume does not report the same check-out again.
        checkOutStarted = false
        checkOutSuccess = false
    }

    private fun subscribeShowOverLappingConfirm(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel.showOverlappingConfirm.subscribeBy {
            // Puts the names string from the view model into the {{strNames}} placeholder;
            // confirming or cancelling is reported back to the view model.
            ConfirmDialog.newInstance(
                message = getString(R.string.vacation_overlapping_confirmation_msg).replacePlaceHolderWithText(
                    listOf("{{strNames}}"),
                    listOf(it)
                ),
                onConfirmListener = { viewModel.onConfirmationOverlappConfirm() },
                onCancelListener = { viewModel.onConfirmationOverlappDismiss() }
            ).show(childFragmentManager, "confirm_dialog")
        })
    }

    private var firstLoad = true
    /**
     * Removes entry p from adapter b. If that empties the list, the dialog closes, since nobody is
     * left to report. Otherwise u is dropped from children or staff by its type. For example, with
     * two entries, removing one leaves itemCount 1, so only the matching list is filtered.
     */
    private val reportPeopleAdapter = ReportPeopleAdapter(users) { b, p, u ->
        b.remove(p)
        if (b.itemCount == 0) {
            dismiss()
        } else {
            when (u) {
                is ClassChild -> onChildRemoved(u)
                is ClassStaff -> onStaffRemoved(u)
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(
            R.id.loading_indicator_view
        ).setLoading(visible)
    }

    /**
     * Sends each error to a field by its name: the date errors show under their labels,
     * "children_staff" opens a dialog, and any other name is ignored.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        for (error in errors) {
            when (error.name) {
                "start_date" -> setStartDateError(error.error)
                "end_date" -> setEndDateError(error.error)
                "children_staff" -> showError(error.error)
            }
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * Keeps startDate and endDate in step with the view model and shows its display text in the
     * date labels.
     */
    private fun subscribeDates(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel.startDateObservable.subscribe { date ->
            startDate = date.date
            requireView().findViewById<TextView>(R.id.start_date_text_view)
                .setText(date.dateDisplay)
        })
        addDisposable(viewModel.endDateObservable.subscribe { date ->
            endDate = date.date
            requireView().findViewById<TextView>(R.id.end_date_text_view)
                .setText(date.dateDisplay)
        })
    }

    private fun subscribeShowCheckOut(viewModel: ReportLeaveViewModel) {
        addDisposable(viewModel.showCheckOutObservable
            .subscribe {
                // The emitted triple holds the message, the children and the staff; only
                // confirming starts the check-out, and there is no cancel action.
                ConfirmDialog.newInstance(
                    message = it.first,
                    onConfirmListener = { showCheckOut(it.second, it.third) }
                ).show(childFragmentManager, "confirm_dialog")
            })
    }

    private fun subscribeReportLeaveSuccess(viewModel: ReportLeaveViewModel) {
        // Shows a snackbar only for a non-empty message, but the dialog is dismissed on every
        // success.
        addDisposable(viewModel.reportLeaveSuccessObservable.subscribe { msg ->
            if (msg.isNotEmpty()) {
                showSnackbar(msg)
            }

            dismiss()
        })
    }

    private fun onChildRemoved(child: ClassChild) {
        // Matches by id, so every entry with the removed child's id is dropped.
        children = children.filter {
            it.id != child.id
        }
    }

    private fun onStaffRemoved(staff: ClassStaff) {
        this.staff = this.staff.filter {
            it.id != staff.id
        }
    }

    /** The header of the dialog: what is reported. */
    protected open val titleResId = R.string.report_sick
    protected open val iconResId = R.drawable.ic_status_sick_white_large
    protected open val iconBackgroundResId = R.drawable.custom_circle__bg_red_white_borders

    /**
     * Sends the current notes text to report.
     */
    private fun onSubmitClick() = report(requireView().findViewById<EditText>(R.id.notes_edit_text).text.toString())

    /**
     * Open so that subclasses can send the same data through a different view model call.
     */
    protected open fun report(note: String) {
        viewModel.reportSick(
            children = children,
            staff = staff,
            startDate = startDate,
            endDate = endDate,
            notes = note
        )
    }

    private fun setStartDateError(error: String?) {
        // A null or blank error hides the label, and its text becomes "" for null. For example,
        // "Required" shows the label with that text, and "   " hides it.
        val isVisible = !error.isNullOrBlank()
        requireView().findViewById<TextView>(R.id.start_date_error_text_view)
            .setText(error.orEmpty())
        requireView().findViewById<TextView>(R.id.start_date_error_text_view).visible(
            isVisible
        )
    }

    private fun setEndDateError(error: String?) {
        val isVisible = !error.isNullOrBlank()
        requireView().findViewById<TextView>(R.id.end_date_error_text_view)
            .setText(error.orEmpty())
        requireView().findViewById<TextView>(R.id.end_date_error_text_view).visible(
            isVisible
        )
    }

    private fun showCheckOut(children: List<ClassChild>, staff: List<ClassStaff>) {
        // Marks that a check-out was started from this dialog before the activity opens. Only the
        // ids of the children and staff are passed to the intent.
        checkOutStarted = true
        context?.apply {
            val intent = CheckInOutActivity.checkOutIntent(
                this,
                children.map { it.id },
                staff.map { it.id }
            )
            startActivityForResult(intent, RC_CHECK_OUT)
        }
    }

    private fun onCheckOutSuccess() {
        // Read and cleared in onResume, which then tells the view model.
        checkOutSuccess = true
    }
}
