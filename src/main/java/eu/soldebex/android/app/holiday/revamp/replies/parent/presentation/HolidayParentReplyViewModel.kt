/*
 * Holds the state of a parent's reply to a holiday as a tree of weeks, days and per-child
 * attending entries, and keeps the vacation toggles at each level in step with one another. start
 * derives the day and week toggles from the children's attendance and publishes the weeks, so
 * setHolidayView must be called before it. The toggle handlers then change those same shared view
 * objects in place as the adapter reports switch changes. onSubmitFeedback flattens every
 * attending entry, tags each with its day id, and sends them through the reply use case, which
 * posts either the result or an error.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayParentReplyViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val replyToHoliday: BaseSingleUseCase<String>,
    private val attendingModelMapper: ModelMapper<AttendingModel, AttendingView>,
    private val holidayStatePublisher: IHolidayStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Set only through setHolidayView; while it is null, start posts nothing and onSubmitFeedback
     * sends an empty reply list.
     */
    private var holidayView: HolidayView? = null
    /**
     * Public so callers can read it after start; it stays false until start runs with a non-null
     * holiday.
     */
    var isAllDaysAttendingListEmpty = false

    val notifyHolidayDetails = MutableLiveData<HolidayView>()
    val attendingViewItemsObservable = MutableLiveData<List<WeekView>>()
    val notifyAdapterDataSetChanged = MutableLiveData<Boolean>()
    val onVacationSubmitLiveData = MutableLiveData<String>()
    val onShowHideWeeksListLiveData = MutableLiveData<Boolean>()

    /**
     * Recomputes every toggle from the attending flags, so calling it again resets any toggle that
     * disagrees with attendance.
     */
    override fun start(args: Map<String, Any>) {
        holidayView?.let { holidayDetails ->
            holidayDetails.weeks.forEach { weekView ->
                weekView.days.forEach { dayView ->
                    val allAttending = dayView.attending.all { it.isAttending }
                    // A day counts as vacation when at least one child is not attending. Example:
                    // [attending, not attending] gives all = false, so toggle = true. A day with
                    // no entries gets false, because all() is true on an empty list.
                    dayView.vacationToggleStatus = !allAttending
                }

                // A week is vacation only if each of its days is; a week with no days gets true.
                val allDaysOfferedVacation = weekView.days.all { it.vacationToggleStatus }
                weekView.vacationToggleStatus = allDaysOfferedVacation
            }
            notifyHolidayDetails.postValue(holidayView)
            attendingViewItemsObservable.postValue(holidayDetails.weeks.toMutableList())
        }

        // The break leaves only the inner loop, so the outer loop keeps scanning the other weeks.
        // The flag can never return to true, so the result is unaffected.
        holidayView?.let { holidayDetails ->
            isAllDaysAttendingListEmpty = true
            for (weekView in holidayDetails.weeks) {
                for (dayView in weekView.days) {
                    if (dayView.attending.isNotEmpty()) {
                        isAllDaysAttendingListEmpty = false
                        break
                    }
                }
            }
            // The weeks list is shown only when at least one day has an attending entry.
            onShowHideWeeksListLiveData.postValue(!isAllDaysAttendingListEmpty)
        }
    }

    fun setHolidayView(holidayView: HolidayView?) {
        this.holidayView = holidayView
    }

    /**
     * Cascades the week switch downwards: each day takes the same toggle, and each child is
     * attending exactly when the week is not on vacation. Comments are cleared for children marked
     * absent.
     */
    fun onWeekVacationStatusChanged(weekView: WeekView, isChecked: Boolean) {
        weekView.vacationToggleStatus = isChecked
        weekView.days.forEach { dayView ->
            dayView.vacationToggleStatus = isChecked
            dayView.attending.forEach { attendingView ->
                attendingView.apply {
                    isAttending = !isChecked
                    if (!isAttending) {
                        comment = ""
                    }
                }
            }
        }
    }

    fun onDayVacationStatusChanged(
        weekView: WeekView,
        dayView: DayView,
        isChecked: Boolean
    ) {
        dayView.vacationToggleStatus = isChecked

        dayView.attending.forEach { attendingView ->
            attendingView.apply {
                isAttending = !isChecked
                if (!isAttending) {
                    comment = ""
                }
            }
        }

        // The week switch follows only when every day now matches the new value; otherwise the
        // week keeps its current state. Example: turning a day on while the other days are already
        // on flips the week on and asks the adapter to redraw.
        val allDaysOfferedVacation =
            weekView.days.all { it.vacationToggleStatus == isChecked }

        if (allDaysOfferedVacation &&
            weekView.vacationToggleStatus != isChecked
        ) {
            weekView.vacationToggleStatus = isChecked
            notifyAdapterDataSetChanged.postValue(true)
        }
    }

    /**
     * isChecked means the child is on vacation, so attendance is its inverse. The day toggle syncs
     * only when every child on that day now has the same attendance as this one, and the week then
     * syncs as in onDayVacationStatusChanged.
     */
    fun onChildVacationChanged(
        weekView: WeekView,
        dayView: DayView,
        attendingView: AttendingView,
        isChecked: Boolean
    ) {
        attendingView.apply {
            isAttending = !isChecked
            if (!isAttending) {
                comment = ""
            }
        }

        val allChildrenAttending =
            dayView.attending.all { it.isAttending == !isChecked }

        if (allChildrenAttending) {

            if (dayView.vacationToggleStatus != isChecked) {
                dayView.vacationToggleStatus = isChecked

                val allDaysOfferedVacation =
                    weekView.days.all { it.vacationToggleStatus == isChecked }

                if (allDaysOfferedVacation &&
                    weekView.vacationToggleStatus != isChecked
                ) {
                    weekView.vacationToggleStatus = isChecked
                }
            }

            // Posted whenever all the children agree, even if the day toggle already matched.
            notifyAdapterDataSetChanged.postValue(true)
        }
    }

    fun onSubmitFeedback() {
        // Falls back to the literal "0" when no holiday is set.
        val holidayId: String = holidayView?.id ?: "0"

        val replies = mutableListOf<AttendingView>()
        val weeks = holidayView?.weeks
        weeks?.let {
            for (weekView in weeks) {
                for (day in weekView.days) {
                    for (attendingView in day.attending) {
                        // Each entry is stamped with its day's id before being collected, because
                        // the flat list sent on loses the week and day nesting.
                        attendingView.dayId = day.id
                    }
                    replies.addAll(day.attending)
                }
            }
        }

        submitReply(holidayId, replies)
    }

    private fun submitReply(
        holidayId: String,
        replies: MutableList<AttendingView>
    ) {
        // Loading is hidden again in both the success callback and the error callback.
        setLoadingVisible(true)
        subscribeSingle(
            replyToHoliday.getSingle(
                Params(
                    "holiday_id" to holidayId,
                    "replies" to replies.mapToWith(attendingModelMapper)
                )
            ),
            {
                // Other listeners are told the replies changed before the result string is posted
                // to the screen.
                holidayStatePublisher.notifyHolidayRepliesUpdated()
                setLoadingVisible(false)
                onVacationSubmitLiveData.postValue(it)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }
}
