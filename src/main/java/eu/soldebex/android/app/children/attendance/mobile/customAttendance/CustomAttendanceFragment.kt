/*
 * Collects a custom attendance schedule for one child and submits it. Arguments from newInstance
 * seed CustomAttendanceViewModel in onCreate. The views built in initView pass taps on options,
 * weeks, days and time pickers to that view model. Submit runs validateForm: errors come back by
 * name, while success makes RequestAttendanceViewModel check whether the date range is already
 * reserved for the child. A reservation, and then the overlapping flag, each put a confirm dialog
 * before the request, and a finished request shows a snackbar and pops back to
 * AddChildAttendanceFragment.
 */
package eu.soldebex.android.app.children.attendance.mobile.customAttendance

import android.os.Bundle
import android.view.View

import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.AddChildAttendanceFragment
import eu.soldebex.android.app.children.attendance.mobile.customAttendance.viewModel.CustomAttendanceViewModel
import eu.soldebex.android.app.children.attendance.requestAttendanceViewModel.RequestAttendanceViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.isVisible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import kotlinx.android.synthetic.main.fragment_custom_attendance.view.*

import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Holds two view models: CustomAttendanceViewModel keeps the form state and validation, while
 * RequestAttendanceViewModel runs the reservation check and sends the final request.
 */
@Suppress("detekt.ComplexMethod")
class CustomAttendanceFragment : BaseFragment() {

    /**
     * Kodein factory, called once in onCreate with this fragment as its argument to produce
     * viewModel.
     */
    private val viewModelProvider by factory<BaseFragment, CustomAttendanceViewModel>()

    private val requestAttendanceViewModelProvider by factory<BaseFragment, RequestAttendanceViewModel>()

    /**
     * Decides whether the pickers use 12 or 24 hours and formats the per-day times written into
     * the days list.
     */
    private val dateFormatter by instance<DateFormatter>()

    private lateinit var requestAttendanceViewModel: RequestAttendanceViewModel

    internal lateinit var viewModel: CustomAttendanceViewModel

    /**
     * Shown as is by loadChildInfo; empty by default.
     */
    private var selectedDatesText: String = ""

    /**
     * Reading this before onCreate assigns viewModel throws, since the field is lateinit.
     */
    override fun getBaseViewModel(): BaseViewModel? = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        requestAttendanceViewModel = requestAttendanceViewModelProvider(this)
        // Without arguments nothing is copied into the view model; with them, absent long keys
        // read as 0 and an absent child falls back to an empty ChildModel.
        arguments?.let {
            viewModel.apply {
                childModel = it.getParcelable(ARG_CHILD_MODEL) ?: ChildModel()
                fromDate = it.getLong(ARG_FROM_DATE)
                toDate = it.getLong(ARG_TO_DATE)
                weekDays = it.getParcelableArrayList(ARG_WEEK_DAYS) ?: emptyList()
                // The date text argument is required: if the key is absent, getString returns null
                // and the non-null assertion throws.
                selectedDatesText = it.getString(ARG_DATE_TEXT)!!
                isOverLapping = it.getBoolean(ARG_OVER_LAPPING)
            }
        }
        // Arguments are copied into the view model before the observers attach and before start
        // runs, so start already sees the child, dates and week days.
        initObservers()
        viewModel.start()
    }

    private fun initObservers() {
        observeOnAllDayTimeChanges()
        observeOnSuccessValidation()
        observeOnScheduleTimeConflict()
        observeOnValidationError()
        observeOnRequestReservation()
    }

    private fun observeOnRequestReservation() {
        // The host activity must be a BaseActivity or the cast throws; the back stack is found by
        // the simple class name of AddChildAttendanceFragment.
        requestAttendanceViewModel.scheduleAttendanceRequestLiveData.observe(this) {
            showSnackbar(it)
            (activity as BaseActivity).navigationManager?.popToFragment(
                AddChildAttendanceFragment::class.java.simpleName,
                true
            )
        }
    }

    private fun observeOnValidationError() {
        viewModel.validationErrorsLiveData.observe(this) { error ->
            error.forEach {
                // Each error is routed by its name: the two all-day time errors go on the time
                // fields, a days error only redraws the days list, a missing week shows the weeks
                // message, and names not listed here are ignored.
                when (it.name) {
                    "ALL_DAYS_START_TIME_FOUND" -> requireView().start_time_text_view.error = it.error
                    "ALL_DAYS_END_TIME_FOUND" -> requireView().end_time_text_view.error = it.error
                    "daysErrorFound" -> requireView().week_days_rv.adapter?.notifyDataSetChanged()
                    "noWeekSelected" -> {
                        requireView().weeks_error_message.visibility = View.VISIBLE
                        requireView().weeks_error_message.text = it.error
                    }
                    "NO_DAY_SELECTED_ERROR_FOUND" -> requireView().week_day_renderer.error = it.error
                }
            }
        }
    }

    private fun observeOnSuccessValidation() {
        resetValidations()
        // A passed validation checks the whole from–to range for this child; a missing child or id
        // gives an empty id string.
        viewModel.submissionSuccessValidationLiveData.observe(this) {
            val startDate = viewModel.fromDate
            val endDate = viewModel.toDate
            val childId = viewModel.childModel?.id ?: ""
            val request = requestAttendanceViewModel.checkScheduleReserved(
                startDate,
                endDate,
                childId
            )
            // The answer to this check arrives in scheduleReservedLiveData and is handled by
            // observeOnScheduleTimeConflict.
            requestAttendanceViewModel.checkIfScheduleReserved(request)
        }
    }

    /**
     * Clears the error state shown by observeOnValidationError; every access is a safe call, so
     * nothing happens while the fragment has no view.
     */
    private fun resetValidations() {
        view?.week_days_rv?.adapter?.notifyDataSetChanged()
        view?.weeks_error_message?.apply {
            visibility = View.GONE
            text = ""
        }
        view?.start_time_text_view?.error = null
        view?.end_time_text_view?.error = null
    }

    private fun observeOnScheduleTimeConflict() {
        // Decision: reserved shows the conflict dialog first; not reserved but overlapping shows
        // the overlap dialog; neither sends the request at once. For example, reserved and
        // overlapping leads to two confirmations in a row.
        requestAttendanceViewModel.scheduleReservedLiveData.observe(this) { isReserved ->
            if (isReserved)
                showConflictConfirmationDialog()
            else
                if (viewModel.isOverLapping)
                    showOverlappingConfirmationDialog()
                else
                    requestAttendance()
        }
    }

    private fun showConflictConfirmationDialog() {
        val message = getString(R.string.vacation_sick_report_conflict_message)
        // Confirming the conflict continues into the same overlap check, so both dialogs can
        // appear one after the other.
        ConfirmDialog.newInstance(message, {
            if (viewModel.isOverLapping)
                showOverlappingConfirmationDialog()
            else
                requestAttendance()
        }).show(childFragmentManager, "confirm_dialog")
    }

    private fun showOverlappingConfirmationDialog() {
        val message = getString(R.string.check_sick_vacation_confirm_msg)
        // Last confirmation before the request; both dialogs use the tag confirm_dialog.
        ConfirmDialog.newInstance(message, {
            requestAttendance()
        }).show(childFragmentManager, "confirm_dialog")
    }

    /**
     * The comment text is read at send time and given to the form view model, whose built schedule
     * goes to RequestAttendanceViewModel; completion is reported through
     * observeOnRequestReservation.
     */
    private fun requestAttendance() {
        requestAttendanceViewModel.requestAttendanceSchedule(
            viewModel.requestAttendanceSchedule(
                requireView().comment_tv.text.toString()
            )
        )
    }

    private fun observeOnAllDayTimeChanges() {
        viewModel.apply {
            // Keeps the all-day time fields, the all-day checkbox and the days list in step with
            // the view model: a single day change redraws only its row, while an all-day toggle
            // redraws every row.
            allDayStartTimeLiveData.observe(this@CustomAttendanceFragment) {
                requireView().start_time_text_view.text = it
            }
            allDayEndTimeLiveData.observe(this@CustomAttendanceFragment) {
                requireView().end_time_text_view.text = it
            }
            daysChangeLiveData.observe(this@CustomAttendanceFragment) { position ->
                requireView().week_days_rv.adapter?.notifyItemChanged(position)
            }
            allDaysChangeLiveData.observe(this@CustomAttendanceFragment) { isChecked ->
                requireView().check_day_iv.isSelected = isChecked
                requireView().week_days_rv.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Each setup step reads view-model data that onCreate filled from the arguments.
        loadChildInfo()
        initAllDayTimePickers()
        setupOptionsRecycler()
        setupWeeksRecycler()
        setupDaysRecycler()
        setupPage()
    }

    private fun setupPage() {
        // The child-name placeholder is replaced with an empty string, so the label shows no name.
        requireView().pickup_tv.text =
            resources.getString(R.string.pickup_today).replacePlaceHolderWithText(
                "{{childName}}",
                ""
            )
        // Tapping the day header shows or hides the days list.
        requireView().week_day_renderer.setOnClickListener {
            requireView().week_days_rv.apply {
                visibility = if (isVisible()) View.GONE else View.VISIBLE
            }
        }
        requireView().submit.setOnClickListener {
            // The all-day checkbox state is passed to validateForm; the outcome comes back through
            // either the success or the error LiveData.
            viewModel.validateForm(requireView().check_day_iv.isSelected)
        }
        requireView().pickup_selection_tv.setOnClickListener {
            // Offers the view model's contacts with search; the chosen item's toString becomes the
            // label and is not stored in the view model here.
            requireView().pickup_selection_tv.showSelectPopUp(
                viewModel.contactsList,
                showSearch = true,
                callback = { _, selected, _ ->
                    requireView().pickup_selection_tv.text = selected.toString()
                }
            )
        }
    }

    private fun loadChildInfo() {
        // A child without a photo passes an empty URL along with the placeholder resource.
        requireView().ivRecipient.loadCircleCroppedImage(
            imageUrl = viewModel.childModel?.photo ?: "",
            placeHolderRes = R.drawable.ic_user_large,
            size = "150x150"
        )
        requireView().tvRecipientName.text = viewModel.childModel?.fullName
        requireView().tvClassRoom.text = viewModel.childModel?.ageText.toString()
        requireView().selected_dates_text_view.text = selectedDatesText
    }

    private fun setupOptionsRecycler() {
        // Both lists are redrawn in full after the view model handles the choice, so any state it
        // changed in either list is shown.
        requireView().options_rv.adapter = CustomAttendanceOptionsAdapter(
            items = viewModel.customAttendanceOptions,
            onItemSelected = {
                viewModel.onOptionItemSelected(it)
                requireView().options_rv.adapter?.notifyDataSetChanged()
                requireView().weeks_rv.adapter?.notifyDataSetChanged()
            }
        )
    }

    private fun setupWeeksRecycler() {
        // Same pattern as the options list: the week choice goes to the view model, then both
        // lists are redrawn.
        requireView().weeks_rv.adapter = CustomAttendanceWeeksAdapter(
            items = viewModel.attendanceWeeksList,
            onItemSelected = {
                viewModel.onWeekItemSelected(it)
                requireView().options_rv.adapter?.notifyDataSetChanged()
                requireView().weeks_rv.adapter?.notifyDataSetChanged()
            }
        )
    }

    /**
     * Rows use a fixed height on tablets. The start and end callbacks don't open a picker
     * themselves: when all-day is off they install a click listener on the row's time view, and
     * that listener opens the picker, shows the formatted time and stores it by row position.
     */
    private fun setupDaysRecycler() {
        // Per-day times can only be picked while the all-day option is unchecked.
        val adapter = CustomAttendanceDaysAdapter(
            useFixedHeight = isTablet(),
            items = viewModel.daysList,
            onStartTimeClick = { pos, view ->
                if (!this@CustomAttendanceFragment.requireView().check_day_iv.isSelected)
                    view.setOnClickListener {
                        // The row text is set with dateFormatter's display format, and the view
                        // model is told the same time for that position.
                        showTimePicker(
                            is24Hour = dateFormatter.is24Hours,
                            onTimePicked = { _, _, time ->
                                view.text = dateFormatter.formatDisplayTime(time)
                                viewModel.onStartDateSelected(pos, time)
                            }
                        )
                    }
            },
            onEndTimeClick = { pos, view ->
                if (!this@CustomAttendanceFragment.requireView().check_day_iv.isSelected)
                    view.setOnClickListener {
                        // Mirror of the start-time picker, storing the end time for the row at
                        // pos.
                        showTimePicker(
                            is24Hour = dateFormatter.is24Hours,
                            onTimePicked = { _, _, time ->
                                view.text = dateFormatter.formatDisplayTime(time)
                                viewModel.onEndDateSelected(pos, time)
                            }
                        )
                    }
            },
            onCheckDayClick = viewModel::onCheckDayClicked,
            onDayClick = {
                viewModel.onDayItemSelected(it)
                requireView().week_days_rv.adapter?.notifyDataSetChanged()
            }
        )
        requireView().week_days_rv.adapter = adapter
    }

    /**
     * On phones the timing section is shown and the day header toggles it; on tablets it keeps its
     * layout state. All-day starts checked, so the shared time fields are active and the per-day
     * pickers stay off until it is unchecked.
     */
    private fun initAllDayTimePickers() {
        if (!isTablet()) {
            requireView().timing_layout.visibility = View.VISIBLE
            requireView().day_layout.setOnClickListener {
                requireView().timing_layout.apply {
                    visibility = if (isVisible()) View.GONE else View.VISIBLE
                }
            }
        }
        requireView().check_day_iv.isSelected = true
        requireView().check_day_iv.setOnClickListener {
            // The selected state of the view holds the all-day choice on this screen; it is
            // flipped first, and the new value is passed to the view model.
            requireView().check_day_iv.isSelected = !requireView().check_day_iv.isSelected
            viewModel.onAllDayChecked(requireView().check_day_iv.isSelected)
        }
        requireView().start_time_text_view.setOnClickListener {
            if (requireView().check_day_iv.isSelected) {
                // The field text isn't set here; it follows allDayStartTimeLiveData in
                // observeOnAllDayTimeChanges.
                showTimePicker(
                    is24Hour = dateFormatter.is24Hours,
                    onTimePicked = { _, _, time ->
                        viewModel.allDayStartTime = time
                    }
                )
            }
        }
        requireView().end_time_text_view.setOnClickListener {
            // With all-day unchecked, the tap does nothing.
            if (requireView().check_day_iv.isSelected)
                showTimePicker(
                    is24Hour = dateFormatter.is24Hours,
                    onTimePicked = { _, _, time ->
                        viewModel.allDayEndTime = time
                    }
                )
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_custom_attendance

    override fun getNavTag(): String = "child_attendance_custom_schedule"

    companion object {

        /**
         * Bundle keys shared by newInstance and onCreate; changing one side without the other
         * loses that argument.
         */
        private const val ARG_TO_DATE = "to_date"
        private const val ARG_FROM_DATE = "from_date"
        private const val ARG_CHILD_MODEL = "child_model"
        private const val ARG_DATE_TEXT = "arg_date_text"
        private const val ARG_WEEK_DAYS = "arg_week_days"
        private const val ARG_OVER_LAPPING = "arg_over_lapping"

        /**
         * Packs every argument onCreate reads, including the date text that onCreate requires to
         * be present.
         */
        fun newInstance(
            childModel: ChildModel,
            fromDate: Long,
            toDate: Long,
            SelectedDatesText: String,
            workingWeekDays: List<OpeningHourDayModel>,
            isOverlapping: Boolean
        ): CustomAttendanceFragment =
            CustomAttendanceFragment().apply {
                setArgs(
                    ARG_CHILD_MODEL to childModel,
                    ARG_FROM_DATE to fromDate,
                    ARG_TO_DATE to toDate,
                    ARG_DATE_TEXT to SelectedDatesText,
                    ARG_WEEK_DAYS to workingWeekDays,
                    ARG_OVER_LAPPING to isOverlapping
                )
            }
    }
}
