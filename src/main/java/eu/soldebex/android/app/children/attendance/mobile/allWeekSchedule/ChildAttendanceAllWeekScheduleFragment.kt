/*
 * Shows a form for requesting a child's attendance across a chosen date range with one start time,
 * end time, pickup contact and comment, and sends the request. newInstance packs the child, the
 * range and the display text into arguments, and onCreate copies them into
 * AllWeekScheduleViewModel before registering observers and starting it. Pressing submit only asks
 * the view model to validate. A success emission then asks RequestAttendanceViewModel whether the
 * range is already reserved. The answer leads through up to two confirmation dialogs to
 * requestAttendance, and a successful request shows a snackbar and pops the navigation stack.
 */
package eu.soldebex.android.app.children.attendance.mobile.allWeekSchedule

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.mobile.allWeekSchedule.viewModel.AllWeekScheduleViewModel
import eu.soldebex.android.app.children.attendance.requestAttendanceViewModel.RequestAttendanceViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import java.util.LinkedList

import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class ChildAttendanceAllWeekScheduleFragment : BaseFragment() {

    companion object {
        private const val ARG_CHILD_MODEL = "child_model"
        private const val ARG_FROM_DATE = "from_date"
        private const val ARG_TO_DATE = "to_date"
        private const val ARG_DATE_TEXT = "arg_date_text"
        private const val ARG_OVER_LAPPING = "arg_over_lapping"

        /**
         * The keys written here are read back in onCreate; SelectedDatesText is shown unchanged in
         * selected_dates_text_view, and isOverlapping decides whether the overlap confirmation
         * dialog appears before sending.
         */
        fun newInstance(
            childModel: ChildModel,
            fromDate: Long,
            toDate: Long,
            SelectedDatesText: String,
            isOverlapping: Boolean
        ): ChildAttendanceAllWeekScheduleFragment {
            return ChildAttendanceAllWeekScheduleFragment().apply {
                setArgs(
                    ARG_CHILD_MODEL to childModel,
                    ARG_FROM_DATE to fromDate,
                    ARG_TO_DATE to toDate,
                    ARG_DATE_TEXT to SelectedDatesText,
                    ARG_OVER_LAPPING to isOverlapping
                )
            }
        }
    }

    private lateinit var requestAttendanceViewModel: RequestAttendanceViewModel

    lateinit var viewModel: AllWeekScheduleViewModel

    /**
     * Kodein factory bindings yield functions that take the fragment; both are called once in
     * onCreate to get this screen's view models.
     */
    private val viewModelProvider: (BaseFragment) -> AllWeekScheduleViewModel by factory()

    private val requestAttendanceViewModelProvider: (BaseFragment) -> RequestAttendanceViewModel by factory()

    /**
     * Holds the argument text from onCreate until loadChildInfo, run from initView, puts it on
     * screen.
     */
    private var selectedDatesText: String = ""

    private val dateFormatter: DateFormatter by instance()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view models are created before the arguments are read, because the argument values
        // are stored on viewModel.
        viewModel = viewModelProvider(this)
        requestAttendanceViewModel = requestAttendanceViewModelProvider(this)

        arguments?.let {
            // Bundle lookup returns null for a missing key, and the cast to non-null ChildModel
            // then throws, so callers must go through newInstance; getLong and getBoolean fall
            // back to 0 and false instead.
            viewModel.childModel = it[ARG_CHILD_MODEL] as ChildModel
            viewModel.fromDate = it.getLong(ARG_FROM_DATE)
            viewModel.toDate = it.getLong(ARG_TO_DATE)
            selectedDatesText = it.getString(ARG_DATE_TEXT) as String
            viewModel.isOverLapping = it.getBoolean(ARG_OVER_LAPPING)
        }

        // Observers are tied to the fragment lifecycle rather than the view lifecycle, so
        // registering them here adds each one once per fragment instance.
        initObservers()
        viewModel.start()
    }

    private fun initObservers() {
        observeContacts(viewModel, this)
        observeToShowStartTime()
        observeToShowEndTime()
        observeOnRequestReservation()
        observerError(requestAttendanceViewModel, this)
        observeOnScheduleTimeConflict()
        observeOnSuccessSubmissionValidation()
        observeOnValidationError()
    }

    private fun observeContacts(viewModel: AllWeekScheduleViewModel, owner: LifecycleOwner) {
        // Each emission rebuilds the name list and replaces the click listener, so the popup lists
        // the latest contacts; contactList is filled in the same order as it, so a popup position
        // indexes both lists.
        viewModel.contactsLiveData.observe(owner, {
            var contactList = LinkedList<String>()

            it.map { user -> contactList.add(user.fullName) }

            requireView().findViewById<TextView>(R.id.pickup_selection_tv).setOnClickListener { view ->
                requireView().findViewById<TextView>(R.id.pickup_selection_tv)
                    .showSelectPopUp(contactList, dismissOnSelect = true) { _, _, pos ->
                        viewModel.selectedContactView = it[pos]
                        // For example, picking the second name stores it[1] as the selected
                        // contact and writes that user's fullName into the field.
                        requireView().findViewById<TextView>(R.id.pickup_selection_tv).text = contactList[pos]
                    }
            }
        })
    }

    private fun observeOnSuccessSubmissionValidation() {
        // The dates and child id (an empty string when there is no child model) are turned into a
        // request by checkScheduleReserved and passed to checkIfScheduleReserved; the answer
        // arrives on scheduleReservedLiveData.
        viewModel.submissionSuccessValidationLiveData.observe(this) {
            requestAttendanceViewModel.checkIfScheduleReserved(
                requestAttendanceViewModel.checkScheduleReserved(
                    viewModel.fromDate,
                    viewModel.toDate,
                    viewModel.childModel?.id ?: ""
                )
            )
        }
    }

    private fun observeOnScheduleTimeConflict() {
        // With a conflict, the conflict dialog comes first; without one, an overlapping range
        // still needs confirmation, otherwise the request is sent straight away. A conflict on an
        // overlapping range therefore shows both dialogs in turn before sending.
        requestAttendanceViewModel.scheduleReservedLiveData.observe(this) { isTimeConflict ->
            if (isTimeConflict) {
                showConflictConfirmationDialog()
            } else {
                if (viewModel.isOverLapping) {
                    showOverlappingConfirmationDialog()
                } else {
                    requestAttendance()
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        loadChildInfo()
        initTimePickers()
        // The name placeholder is replaced with an empty string, so the label shows no child name.
        requireView().findViewById<TextView>(R.id.pickup_tv).text =
            resources.getString(R.string.pickup_today).replacePlaceHolderWithText(
                "{{childName}}", ""
            )
    }

    /**
     * Keeps the base error handling and also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun loadChildInfo() {
        // Without a child model the image URL is empty, and ic_user_large is used as the
        // placeholder.
        requireView().findViewById<ImageView>(R.id.ivRecipient).loadCircleCroppedImage(
            imageUrl = viewModel.childModel?.photo ?: "",
            placeHolderRes = R.drawable.ic_user_large,
            size = "150x150"
        )
        requireView().findViewById<TextView>(R.id.tvRecipientName).text =
            viewModel.childModel?.fullName
        requireView().findViewById<TextView>(R.id.tvClassRoom).text =
            viewModel.childModel?.ageText.toString()
        requireView().findViewById<TextView>(R.id.selected_dates_text_view).text =
            selectedDatesText

        // Submit does not send anything itself; sending continues only from the validation and
        // reservation observers.
        requireView().findViewById<MaterialButton>(R.id.submit).setOnClickListener {
            viewModel.validateForm()
        }
    }

    /**
     * The comment text is read when the request is built, that is, after any confirmation dialogs
     * have been accepted.
     */
    private fun requestAttendance() {
        requestAttendanceViewModel.requestAttendanceSchedule(
            viewModel.requestAttendanceSchedule(
                commentText = requireView().findViewById<EditText>(R.id.comment_tv).text.toString()
            )
        )
    }

    private fun observeToShowStartTime() {
        viewModel.startTimeLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.start_time_text_view).text = it
        })
    }

    private fun observeToShowEndTime() {
        viewModel.endTimeLiveData.observe(this, {
            requireView().findViewById<TextView>(R.id.end_time_text_view).text = it
        })
    }

    private fun initTimePickers() {
        requireView().findViewById<TextView>(R.id.start_time_text_view).setOnClickListener {
            // The clock format follows dateFormatter; the chosen time is stored on the view model,
            // and a validation error left on the field is cleared.
            showTimePicker(is24Hour = dateFormatter.is24Hours()) { _, _, time ->
                viewModel.startTime = time
                // The error is cleared only when one is set and not blank.
                if (requireView().findViewById<TextView>(R.id.start_time_text_view).error != null
                    && requireView().findViewById<TextView>(R.id.start_time_text_view).error.isNotBlank()
                ) {
                    requireView().findViewById<TextView>(R.id.start_time_text_view).error = null
                }
            }
        }

        requireView().findViewById<TextView>(R.id.end_time_text_view).setOnClickListener {
            // Mirrors the start-time picker for the end time and its field.
            showTimePicker(is24Hour = dateFormatter.is24Hours()) { _, _, time ->
                viewModel.endTime = time
                if (requireView().findViewById<TextView>(R.id.end_time_text_view).error != null
                    && requireView().findViewById<TextView>(R.id.end_time_text_view).error.isNotBlank()
                ) {
                    requireView().findViewById<TextView>(R.id.end_time_text_view).error = null
                }
            }
        }
    }

    private fun observeOnRequestReservation() {
        // After a successful request the stack pops back to the fragment tagged
        // AddChildAttendanceFragment; when the activity's navigationManager is null, only the
        // snackbar appears.
        requestAttendanceViewModel.scheduleAttendanceRequestLiveData.observe(this, {
            showSnackbar(it)
            (activity as BaseActivity).navigationManager?.popToFragment(
                "AddChildAttendanceFragment",
                true
            )
        })
    }

    private fun showConflictConfirmationDialog() {
        ConfirmDialog.newInstance(
            getString(R.string.vacation_sick_report_conflict_message),
            {
                if (viewModel.isOverLapping) {
                    showOverlappingConfirmationDialog()
                } else {
                    requestAttendance()
                }
            }
        ).show(childFragmentManager, "confirm_dialog")
    }

    private fun showOverlappingConfirmationDialog() {
        ConfirmDialog.newInstance(
            getString(R.string.check_sick_vacation_confirm_msg),
            {
                // Accepting the overlap warning is the last step before sending.
                requestAttendance()
            }
        ).show(childFragmentManager, "confirm_dialog")
    }

    private fun observeOnValidationError() {
        viewModel.validationErrorsLiveData.observe(this, {
            // Errors are matched by field name, and any other name is ignored. timeCompare errors
            // go to the start-time field, so when startTime and timeCompare both arrive, the one
            // later in the list is the one shown.
            it.forEach { item ->
                when (item.name) {
                    "startTime" -> requireView().findViewById<TextView>(R.id.start_time_text_view).error =
                        item.error
                    "endTime" -> requireView().findViewById<TextView>(R.id.end_time_text_view).error =
                        item.error
                    "timeCompare" -> requireView().findViewById<TextView>(R.id.start_time_text_view).error =
                        item.error
                }
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_attendance_all_week_schedule
    }

    override fun getNavTag(): String {
        // This tag identifies the screen to the navigation code and differs from the
        // AddChildAttendanceFragment tag this screen pops back to.
        return "child_attendance_all_week"
    }
}
