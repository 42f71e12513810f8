/*
 * Shows a child's photo, name, age text and chosen date range, offers a list of attendance
 * schedule options, and on the next button opens the matching flow screen with the same child,
 * dates, date text and overlap flag. Arguments packed by newInstance are copied into the view
 * model in onCreate, which then starts it before initView builds the UI from that state. The
 * option picked in the list is stored in the view model through the adapter callback, and the
 * button reads it only when tapped.
 */
package eu.soldebex.android.app.children.attendance.mobile.attendanceOptions

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.OpeningHourDayModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.flow.ChildScheduleAttendanceFlow
import eu.soldebex.android.app.children.attendance.flow.ChildScheduleAttendanceFlowController
import eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.viewModel.ChildAttendanceViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.kodein.di.generic.factory

class AttendanceScheduleOptionsFragment : BaseFragment() {

    private val viewModelProvider: (BaseFragment) -> ChildAttendanceViewModel by factory()
    /**
     * Lateinit, so getBaseViewModel fails if the base class asks for it before onCreate assigns
     * it.
     */
    private lateinit var viewModel: ChildAttendanceViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var childAttendanceFlow: ChildScheduleAttendanceFlow
    /**
     * Filled from ARG_DATE_TEXT in onCreate, shown in loadChildInfo and passed unchanged to both
     * next screens.
     */
    private var selectedDatesText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigation goes through the hosting activity, which must be a BaseActivity.
        childAttendanceFlow = ChildScheduleAttendanceFlowController(activity as BaseActivity)
        // The fields are set before start() so the view model starts with the passed-in child and
        // dates.
        viewModel = viewModelProvider(this).apply {
            arguments?.also {
                childModel = it[ARG_CHILD_MODEL] as ChildModel
                fromDate = it.getLong(ARG_FROM_DATE)
                toDate = it.getLong(ARG_TO_DATE)
                // A missing week-days list becomes an empty list rather than null.
                weekDays = it.getParcelableArrayList<OpeningHourDayModel>(ARG_WEEK_DAYS) ?: emptyList()
                // The non-null assertion makes a missing date text throw here; newInstance always
                // supplies one.
                this@AttendanceScheduleOptionsFragment.selectedDatesText = it.getString(ARG_DATE_TEXT)!!
                isOverlapping = it.getBoolean(ARG_OVER_LAPPING)
            }
            start()
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setupListViewRadioButtons()
        loadChildInfo()
        // An option id other than 0 or 1 makes the tap do nothing.
        requireView().findViewById<MaterialButton>(R.id.next).setOnClickListener {
            // 0: whole week schedule, 1: custom schedule
            when (viewModel.selectedOptionId) {
                0 -> childAttendanceFlow.openChildAttendanceAllWeekScheduleScreen(
                    viewModel.childModel,
                    viewModel.fromDate,
                    viewModel.toDate,
                    selectedDatesText,
                    viewModel.isOverlapping
                )
                // Only the custom path receives the working week days.
                1 -> childAttendanceFlow.openChildCustomAttendance(
                    viewModel.childModel,
                    viewModel.fromDate,
                    viewModel.toDate,
                    selectedDatesText,
                    viewModel.weekDays,
                    viewModel.isOverlapping
                )
            }
        }
    }

    private fun loadChildInfo() {
        requireView().run {
            // A null photo is passed as an empty string, with ic_user_large given as the drawable
            // and a 150x150 size.
            findViewById<ImageView>(R.id.ivRecipient).loadCircleCroppedImage(
                viewModel.childModel.photo ?: "",
                R.drawable.ic_user_large,
                size = "150x150"
            )
            findViewById<TextView>(R.id.tvRecipientName).text = viewModel.childModel.fullName
            // The string template turns a null ageText into the text "null".
            findViewById<TextView>(R.id.tvClassRoom).text = "${viewModel.childModel.ageText}"
            findViewById<TextView>(R.id.selected_dates_text_view).text = selectedDatesText
        }
    }

    private fun setupListViewRadioButtons() {
        // Each pick is forwarded to the view model, which updates the selectedOptionId that the
        // next button reads.
        val optionAdapter = OptionsArrayAdapter(
            viewModel.attendanceOptionsList
        ) {
            viewModel.onOptionItemSelected(it)
        }
        requireView().findViewById<RecyclerView>(R.id.options_radio_group).apply {
            layoutManager = verticalLayoutManager()
            adapter = optionAdapter
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_attendance_schdeule_options


    override fun getNavTag(): String = "child_attendance_options"

    companion object {
        private const val ARG_CHILD_MODEL = "child_model"
        private const val ARG_FROM_DATE = "from_date"
        private const val ARG_TO_DATE = "to_date"
        private const val ARG_WEEK_DAYS = "arg_week_days"
        private const val ARG_DATE_TEXT = "arg_date_text"
        private const val ARG_OVER_LAPPING = "arg_over_lapping"

        /**
         * Keys here must match those read in onCreate; the week days are read back with
         * getParcelableArrayList, and the date text with a non-null assertion.
         */
        @JvmStatic
        fun newInstance(
            childModel: ChildModel,
            fromDate: Long,
            toDate: Long,
            SelectedDatesText: String,
            workingWeekDays: List<OpeningHourDayModel>,
            isOverlapping: Boolean
        ): AttendanceScheduleOptionsFragment {
            return AttendanceScheduleOptionsFragment().apply {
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
}
