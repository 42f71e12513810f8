/*
 * Drives a screen for creating or editing a holiday: it holds the form's values, asks use cases
 * for the calendar days in a chosen range, checks the input, sends the save request and reports
 * everything to the view through LiveData. In edit mode start loads the stored holiday, and its
 * dates, days and reminders are kept as a baseline so later changes can be detected; in create
 * mode one default reminder row is added. The date and day-list fields are observable delegates,
 * so every assignment posts to the matching LiveData. Saving follows a fixed chain: the form is
 * copied into request, then validated, then confirmation dialogs are shown when an edit changed
 * something, then overlap with existing holidays is checked, and finally the request is built and
 * submitted.
 */
package eu.soldebex.android.app.holiday.save.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddEditHolidayRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Days
import com.soldebex.domain.entities.HolidayAllDaysModel
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayRange
import com.soldebex.domain.entities.HolidayRemainder
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.holiday.LoadHoliDayAllDaysParams
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayRequest
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.save.model.HolidayRemainderView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

import java.util.Calendar
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.properties.Delegates

/**
 * Factory below passes all fifteen dependencies in the same order; the base class supplies the
 * loading, error and validation notifications and the string lookup used throughout.
 */
class CreateEditHolidayViewModel(application: Application,
                                 sessionManager: ISessionManager,
                                 permissionsManager: IPermissionsManager,
                                 stringProvider: IStringProvider,
                                 private val loadHolidayDays: SingleUseCase<Days>,
                                 private val createEditHoliday: BaseSingleUseCase<BaseResult>,
                                 private val checkHolidaysInRange: BaseSingleUseCase<HolidayRange>,
                                 private val holidayDayModelMapper: ModelMapper<HolidayDay, HolidayDayView>,
                                 private val recipientModelMapper: ModelMapper<Recipient, RecipientView>,
                                 private val dateFormatter: DateFormatter,
                                 private val holidayStatePublisher: IHolidayStatePublisher,
                                 private val loadHolidayAllDays: com.soldebex.domain.base.v2.BaseSingleUseCase<HolidayAllDaysModel, LoadHoliDayAllDaysParams>,
                                 private val loadAdminHolidayDetails: com.soldebex.domain.base.v2.BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                                 private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>,
                                 private val holidayHolidayRemainderViewWrapper: ModelMapper<HolidayRemainderView,
                                         HolidayRemainder>) :
        BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // Keys used in the Params maps sent to use cases and as the field names in ValidationError, so
    // the view can match each error to its input; ARG_HOLIDAY is the argument that start reads the
    // holiday id from.
    companion object {
        const val WRONG_REMINDER = "wrong_reminder"
        const val INPUT_START_DATE = "start_date"
        const val INPUT_END_DATE = "end_date"
        const val INPUT_REPLY_DATE = "reply_date"
        const val INPUT_TITLE = "title"
        const val INPUT_RECIPIENTS = "recipients"
        const val INPUT_DAYS = "days"
        const val ARG_HOLIDAY = "holidayID"
    }

    // Working copy of the form, filled by onHolidayRequestChanges before each save attempt and
    // read by the edit checks and by saveHolidayInternal.
    var request = HolidayRequest()
    val holidayDaysLiveData = MutableLiveData<List<HolidayDayView>>()
    val holidayLoadingVisibleLiveData = MutableLiveData<Boolean>()
    val titleLiveData = MutableLiveData<String>()
    val descriptionLiveData = MutableLiveData<String>()
    val canEditRecipientsLiveData = MutableLiveData<Boolean>()
    val recipientsLiveData = MutableLiveData<List<RecipientView>>()
    val startDateLiveData = MutableLiveData<DateTimeDisplay>()
    val endDateLiveData = MutableLiveData<DateTimeDisplay>()
    val dateRangeLiveData = MutableLiveData<String>()
    val replyDateLiveData = MutableLiveData<DateTimeDisplay>()
    val holidayDayStateChangeLiveData = MutableLiveData<HolidayDayView>()
    val holidayDayCommentChangeLiveData = MutableLiveData<HolidayDayView>()
    val saveHolidaySuccessLiveData = MutableLiveData<String>()
    val confirmChangeDateDialogVisibleLiveData = MutableLiveData<Pair<String, Boolean>>()
    // The Boolean is true only when this question follows onChangeDateConfirmed; saveHoliday posts
    // false.
    val confirmSendNotificationDialogVisibleLiveData = MutableLiveData<Pair<String, Boolean>>()
    val confirmHolidaysExistInRangeDialogVisibleLiveData = MutableLiveData<String>()
    // Tells the view whether start found a holiday id.
    val setupEditModeViewsLiveData = MutableLiveData<Boolean>()

    val holidayDetailsLoaded = MutableLiveData<HolidayView>()
    // Calendar grid content: seven weekday label entries come first, followed by the holiday days;
    // positions passed to onDayChangeSelection index into this list, labels included.
    val holidayDaysList: MutableList<HolidayDayView> = ArrayList()

    // Reminder rows, edited in place by position; onHolidayRequestChanges stores this same list
    // object in request, so edits made afterwards are still seen by the save.
    val remainderList: LinkedList<HolidayRemainderView> = LinkedList()

    // live data bout calendar days info
    val holidayDayListLiveData = MutableLiveData<Boolean>()
    // Posts true when the reminder rows changed as a whole; remainderItemChangeLiveData instead
    // carries the position of the one row whose number changed.
    val remainderListLiveData = MutableLiveData<Boolean>()
    val remainderItemChangeLiveData = MutableLiveData<Int>()

    // Every assignment posts the new list, but changing a flag on an element does not, so code
    // that mutates flags posts holidayDayListLiveData or a per-day LiveData itself.
    internal var holidayDays: List<HolidayDayView> by Delegates.observable(emptyList()) { _, _, newValue ->
        holidayDaysLiveData.postValue(newValue)
    }
    private var holidayLoadingVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        holidayLoadingVisibleLiveData.postValue(newValue)
    }
    // -1 means not chosen yet; onStartDateSelected, onEndDateSelected and validateInput test for
    // that. Each assignment posts the value together with its formatted display text.
    private var startDate: Long by Delegates.observable(-1L) { _, _, newValue ->
        startDateLiveData.postValue(DateTimeDisplay.Builder().date(newValue)
                .dateDisplay(dateFormatter.formatDisplayDate(newValue)).build())
    }
    private var endDate: Long by Delegates.observable(-1L) { _, _, newValue ->
        endDateLiveData.postValue(DateTimeDisplay.Builder().date(newValue)
                .dateDisplay(dateFormatter.formatDisplayDate(newValue)).build())
    }
    // Besides posting, this copies the value into deadlineDateMilli, which the reminder checks
    // read, so the reminder math always uses the latest reply date.
    private var replyDate: Long by Delegates.observable(-1L) { _, _, newValue ->
        deadlineDateMilli = newValue
        replyDateLiveData.postValue(DateTimeDisplay.Builder().date(newValue)
                .dateDisplay(dateFormatter.formatDisplayDate(newValue)).build())
    }

    // Reply deadline in millis; it is 0 until a reply date is set, and isRemainderAvailable treats
    // any value of 0 or less as having no deadline.
    var deadlineDateMilli: Long = 0
    private var differenceDeadLineDays = 0

    // Set only by start; it is non-null exactly when isEdit is true.
    private var holidayID: String? = null
    var isEdit: Boolean = false
    // Kept up to date by checkIsAllSelected and flipped by onAllDaySelected.
    var isAllSelected = false

    // isDropOffChecked is copied into request.requestAtendance on each save attempt;
    // sendNotification is not set in this class and is read only when the request is built.
    var isDropOffChecked = false
    var sendNotification = false

    // Baseline from the stored holiday, filled only in edit mode; in create mode the dates stay
    // -1, so isHolidayDatesChanged and the reply-date check in isAnythingElseChanged report no
    // change.
    private var oldHolidayDays = ArrayList<HolidayDayView>()
    private var oldStartDate: Long = -1
    private var oldEndDate: Long = -1
    private var oldReplyDate: Long = -1

    // The stored holiday as loaded; isAnythingElseChanged compares against it field by field.
    var originalHolidayView = HolidayView()

    // Weeks of the stored holiday; mapHolidaysOnWeeks disables any day whose date is not among
    // them.
    private var weeks = emptyList<WeekView>()

    // A non-null holiday id switches to edit mode and loads that holiday; otherwise one default
    // reminder row is added. The view is told the mode first, through setupEditModeViewsLiveData.
    override fun start(args: Map<String, Any>) {
        holidayID = args[ARG_HOLIDAY] as String?
        isEdit = args[ARG_HOLIDAY] != null
        setupEditModeViewsLiveData.postValue(isEdit)
        if (isEdit) {
            holidayID?.let { loadHolidayDetails(it) }
        } else {
            addRemainderItem()
        }
    }

    // Rebuilds holidayDaysList from scratch. It adds seven weekday labels, ordered Monday to
    // Sunday when the formatter's week starts on Monday and Sunday to Saturday for any other
    // start, then createSelectedDays appends the current holidayDays. Clearing first stops
    // repeated calls from stacking labels.
    private fun initCalendarDays() {
        holidayDaysList.clear()
        val days = ArrayList<HolidayDayView>()
        if (dateFormatter.weekStart == Calendar.MONDAY) {
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.mo))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.tu))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.we))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.th))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.fr))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.sa))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.su))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
        } else {
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.su))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.mo))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.tu))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.we))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.th))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.fr))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
            days.add(HolidayDayView.Builder()
                    .dayName(stringProvider.getString(R.string.sa))
                    .type(HolidayDayView.DAY_LABEL)
                    .build())
        }
        holidayDaysList.addAll(days)
        createSelectedDays()
    }

    // Fetches every day of the stored holiday, replaces holidayDays with them and marks all of
    // them selected.
    private fun loadHolidayAllDays(holidayId: String) {
        setLoadingVisible(true)
        subscribeSingle(loadHolidayAllDays.getSingle(LoadHoliDayAllDaysParams(holidayId)),
                { allDaysModel ->
                    setLoadingVisible(false)
                    holidayDays = allDaysModel.allDays.mapFromWith(holidayDayModelMapper)
                    for (holidayDay in holidayDays) {
                        holidayDay.selected = true
                    }
                    // A fresh HolidayDayView is created for each day, filled through copy, and
                    // added to oldHolidayDays; isDaysStatusChanged later compares the edited days
                    // against this snapshot.
                    for (holidayDay in holidayDays) {
                        val dayView = HolidayDayView()
                        dayView.copy(holidayDay)
                        oldHolidayDays.add(dayView)
                    }
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    // Asks the service for the days between the two dates, sending the current days along and
    // always requesting weekends. A range whose start is after its end makes no call and reports a
    // validation error on the end date.
    fun loadHolidayDays(startDate: Long, endDate: Long, days: List<HolidayDayView>, isDateRangeChanged: Boolean = false) {
        // service needs to knows if we would show weekends or no.
        if (startDate <= endDate) {
            holidayLoadingVisible = true
            subscribeSingle(
                    loadHolidayDays.getSingle(Params(INPUT_START_DATE to startDate,
                            INPUT_END_DATE to endDate,
                            INPUT_DAYS to days.mapToWith(holidayDayModelMapper),
                            "with_weekends" to true))
                            .flatMap { Single.just(it.days.mapFromWith(holidayDayModelMapper)) },
                    { days: List<HolidayDayView> ->
                        if (days.any { it.selected && !it.closed }) {
                            holidayDays = days
                            val dayList = holidayDays.filter { it.selected && !it.closed }
                            // Every selected, open day starts out enabled, so loading a range
                            // turns all of its days back on before the week check runs.
                            dayList.forEach {
                                it.enabled = true
                            }
                            // When isDateRangeChanged is true the week check is skipped, so days
                            // outside the stored weeks stay enabled; onHolidayLoaded passes false,
                            // so the check runs on the first load.
                            if (!isDateRangeChanged) {
                                mapHolidaysOnWeeks()
                            }
                            initCalendarDays()
                        } else {
                            holidayDaysList.clear()
                            holidayDayListLiveData.postValue(false)
                        }

                        holidayLoadingVisible = false
                    },
                    {
                        val message = getErrorMessage(it)
                        notifyErrorObserver(message, 1)
                        holidayLoadingVisible = false
                    })
        } else {
            notifyValidationErrorsObservers(listOf(ValidationError(INPUT_END_DATE, getString(R.string.holiday_start_end_date_validation))))
        }
    }

    // Runs in edit mode only. A day is left as it is when some day of some stored week has a
    // dayDate equal to its date, and is disabled otherwise. Example: the weeks cover the 3rd to
    // the 9th, so a returned day dated the 10th matches nothing and gets enabled false. Each day
    // scans all weeks, so the cost grows with the number of days times the number of week days.
    private fun mapHolidaysOnWeeks() {
        if (isEdit) {
            val isMapped = AtomicBoolean()
            holidayDays.forEach { day ->
                isMapped.set(false)
                weeks.forEach { week ->
                    week.days.forEach { holidayDayView ->
                        if (holidayDayView.dayDate == day.date) {
                            isMapped.set(true)
                        }
                    }
                }
                if (!isMapped.get()) {
                    day.enabled = false
                }
            }
        }
    }

    // Entry point of the save chain. The form is copied into request and validated, and only valid
    // input continues. A create goes straight to the overlap check. An edit that moved the dates
    // or changed day states first asks about resetting replies when the holiday has any, and
    // otherwise asks whether to notify recipients; an edit with only other changes asks about
    // notifying; an edit with no changes goes to the overlap check.
    fun saveHoliday(title: String,
                    description: String,
                    recipients: List<RecipientView>,
                    startDate: Long,
                    endDate: Long,
                    replyDate: Long,
                    days: List<HolidayDayView>) {
        onHolidayRequestChanges(title, description, recipients, startDate, endDate, replyDate, days)
        validateInput(request.title, request.recipients, request.startDate, request.endDate, request.replyDate, days) {
            if (isEdit) {
                if (isHolidayDatesChanged(request.startDate, request.endDate) || isDaysStatusChanged(request.days)) {
                    // hasReplies is set through onHolidayHasReplies.
                    if (request.hasReplies) {
                        confirmChangeDateDialogVisibleLiveData.postValue(Pair(getString(R.string.changing_holiday_days_reset_replies), true))
                    } else {
                        confirmSendNotificationDialogVisibleLiveData.postValue(Pair(getString(R.string.notify_recipients_of_changes), false))
                    }
                } else {
                    if (isAnythingElseChanged()) {
                        confirmSendNotificationDialogVisibleLiveData.postValue(Pair(getString(R.string.notify_recipients_of_changes), false))
                    } else {
                        checkHolidaysInRange()
                    }
                }
            } else {
                checkHolidaysInRange()
            }
        }
    }

    // True when attendance, title, description, recipients or reminders differ from the loaded
    // holiday by equals, or when the reply date moved; the reply date counts only when a stored
    // reply date was loaded.
    private fun isAnythingElseChanged(): Boolean {
        return request.requestAtendance != originalHolidayView.requestAtendance
                || request.title != originalHolidayView.title
                || request.description != originalHolidayView.description
                || request.recipients != originalHolidayView.recipients
                || request.reminder != originalHolidayView.reminders
                || (oldReplyDate > -1 && request.replyDate != oldReplyDate)
    }

    // Called after the notification question is answered; it moves on to the overlap check.
    fun onSendNotificationConfirmed() {
        checkHolidaysInRange()
    }

    // Confirming the reply reset leads on to the notification question, posted with true instead
    // of the false used when there are no replies to reset.
    fun onChangeDateConfirmed() {
        confirmSendNotificationDialogVisibleLiveData.postValue(Pair(getString(R.string.notify_recipients_of_changes), true))
    }

    // Confirming the overlap warning saves without checking the range again.
    fun onCreateWithHolidaysExistInRangeConfirmed() {
        saveHolidayInternal()
    }

    // Asks whether the recipients already have holidays between the request's start and end dates.
    // An overlap shows a warning dialog and waits for onCreateWithHolidaysExistInRangeConfirmed;
    // otherwise the save goes ahead at once. Both loading flags are cleared on every outcome.
    fun checkHolidaysInRange() {
        holidayLoadingVisible = true
        setLoadingVisible(true)
        // Recipient ids are sent as integers; toInt throws NumberFormatException for an id that is
        // not a whole number.
        val recipients = request.recipients.map { it.id.toInt() }
        subscribeSingle(checkHolidaysInRange.getSingle(Params(INPUT_START_DATE to request.startDate,
                INPUT_END_DATE to request.endDate,
                INPUT_RECIPIENTS to recipients)), {
            holidayLoadingVisible = false
            setLoadingVisible(false)
            if (it.isDaysExist) {
                confirmHolidaysExistInRangeDialogVisibleLiveData.postValue(getString(R.string.holiday_feedback_overlapping))
            } else {
                saveHolidayInternal()
            }
        }, {
            holidayLoadingVisible = false
            setLoadingVisible(false)
            val message = getErrorMessage(it)
            notifyErrorObserver(message, 1)
        })
    }

    // Days are reloaded only once both ends are chosen, with -1 marking an unset end; the current
    // days are passed along with the new range.
    fun onStartDateSelected(millis: Long) {
        startDate = millis
        if (endDate > -1) {
            loadHolidayDays(startDate, endDate, holidayDays)
        }
    }

    fun onEndDateSelected(millis: Long) {
        endDate = millis
        if (startDate > -1) {
            loadHolidayDays(startDate, endDate, holidayDays)
        }
    }

    // Sets both dates, reloads the days and posts a label of the form "start - end" built from the
    // formatter's display text for each date.
    fun onDateRangeSelected(startDate: Long, endDate: Long, isDateRangeChanged: Boolean) {
        this.startDate = startDate
        this.endDate = endDate
        loadHolidayDays(startDate, endDate, holidayDays, isDateRangeChanged)

        val startDateStr = DateTimeDisplay.Builder().date(startDate)
                .dateDisplay(dateFormatter.formatDisplayDate(startDate)).build().dateDisplay

        val endDateStr = DateTimeDisplay.Builder().date(endDate)
                .dateDisplay(dateFormatter.formatDisplayDate(endDate)).build().dateDisplay

        dateRangeLiveData.postValue("$startDateStr - $endDateStr")
    }

    // Appends the same day objects that holidayDays holds, so a flag changed through either list
    // is seen in both.
    private fun createSelectedDays() {
        holidayDaysList.addAll(holidayDays)
        checkIsAllSelected()
        holidayDayListLiveData.postValue(true)
    }

    // isAllSelected is true when every selected, open day entry is enabled; when there are no such
    // entries, all returns true.
    private fun checkIsAllSelected() {
        val items = holidayDaysList.filter { it.type == HolidayDayView.DAY_VALUE && it.selected && !it.closed }
        isAllSelected = items.all { it.enabled }
    }

    // The replyDate setter updates deadlineDateMilli before validateReminderUnits runs, so the
    // units are judged against the new date. Only the week availability is refreshed here; the
    // showValidation flags are recomputed on the next reminder edit.
    fun onReplyDateSelected(millis: Long) {
        replyDate = millis
        validateReminderUnits()
        remainderListLiveData.postValue(true)
    }

    // position indexes holidayDays, which has no label entries, unlike onDayChangeSelection, whose
    // position counts the seven labels of holidayDaysList.
    fun onDayStateChanged(position: Int, enabled: Boolean) {
        holidayDays[position].enabled = enabled
        holidayDayStateChangeLiveData.postValue(holidayDays[position])
    }

    fun onDayCommentChanged(position: Int, comment: String) {
        holidayDays[position].comment = comment
        holidayDayCommentChangeLiveData.postValue(holidayDays[position])
    }

    // Builds the request from the stored form and sends it; holidayID is null only in create mode,
    // and then an empty string is sent as the id.
    private fun saveHolidayInternal() {
        setLoadingVisible(true)
        holidayLoadingVisible = true
        // This local request shadows the property: below, this.request is the form and request is
        // the built payload.
        val request = buildSaveHolidayRequest(this.request.instituteId,
                this.request.title,
                this.request.description,
                this.request.recipients,
                this.request.startDate,
                this.request.endDate,
                this.request.replyDate,
                this.request.days,
                this.request.reminder,
                this.request.requestAtendance)

        subscribeSingle(createEditHoliday.getSingle(Params("holiday_id" to (holidayID ?: ""),
                "holiday" to request)), {
            setLoadingVisible(false)
            holidayLoadingVisible = false
            // Every successful save announces an addition, and an edit also announces an update.
            holidayStatePublisher.notifyHolidayAdded()
            if (isEdit) {
                holidayStatePublisher.notifyHolidayUpdated()
            }
            onSaveSuccess(it.message)
        }, {
            setLoadingVisible(false)
            holidayLoadingVisible = false
            val message = getErrorMessage(it)
            if (it is NotAuthorizedException) {
                notifyErrorObserver(message, 0)
            } else if (it is ValidationErrorsException) {
                if (it.validationErrors.isNotEmpty()) {
                    val validationError = it.validationErrors[0]
                    notifyErrorObserver(validationError.errorMsg, 0)
                }
            } else {
                notifyErrorObserver(message, 1)
            }
        })
    }


    // Collects every failing rule into one list before reporting, so the view can mark all fields
    // at once. The rules are: title not blank, at least one recipient, all three dates set (0 or
    // more), reply date not after the start date, at least one open enabled day once both dates
    // are positive, and no reminder flagged by isRemainderAvailable. onSuccess runs only when
    // nothing failed.
    private fun validateInput(title: String,
                              recipients: List<RecipientView>,
                              startDate: Long,
                              endDate: Long,
                              replyDate: Long,
                              days: List<HolidayDayView>,
                              onSuccess: () -> Unit) {
        val errors: ArrayList<ValidationError> = ArrayList()
        var isValid = true
        if (title.isBlank()) {
            isValid = false
            errors.add(ValidationError(INPUT_TITLE, getString(R.string.required_message)))
        }
        if (recipients.isEmpty()) {
            isValid = false
            errors.add(ValidationError(INPUT_RECIPIENTS, getString(R.string.required_message)))
        }
        if (startDate < 0) {
            isValid = false
            errors.add(ValidationError(INPUT_START_DATE, getString(R.string.required_message)))
        }
        if (endDate < 0) {
            isValid = false
            errors.add(ValidationError(INPUT_END_DATE, getString(R.string.required_message)))
        }
        if (replyDate < 0) {
            isValid = false
            errors.add(ValidationError(INPUT_REPLY_DATE, getString(R.string.required_message)))
        } else if (replyDate > startDate) {
            isValid = false
            errors.add(ValidationError(INPUT_REPLY_DATE, getString(R.string.holiday_reply_date_validation)))
        }
        // Skipped while a date is unset, so a missing date is not also reported as missing days.
        if (startDate > 0 && endDate > 0) {
            if (!days.any { !it.closed && it.enabled }) {
                isValid = false
                errors.add(ValidationError(INPUT_DAYS, getString(R.string.holiday_feedback_required_days)))
            }
        }
        var isValidReminder = true
        // Relies on showValidation already being current; isRemainderAvailable computes it, not
        // this method.
        val invalidRemainderList = remainderList.filter { it.showValidation }
        if (invalidRemainderList.isNotEmpty()) {
            isValidReminder = false
            errors.add(ValidationError(WRONG_REMINDER, getString(R.string.insufficient_number_of_days)))
        }
        if (isValid && isValidReminder) {
            onSuccess()
        } else {
            notifyValidationErrorsObservers(errors)
        }
    }

    // Maps the form into the domain request. The days sent come from getDaysData, not from the
    // days parameter: they are the selected grid entries that are open and enabled. The days
    // parameter only feeds the change check.
    private fun buildSaveHolidayRequest(instituteId: String,
                                        title: String,
                                        description: String,
                                        recipients: List<RecipientView>,
                                        startDate: Long,
                                        endDate: Long,
                                        replyDate: Long,
                                        days: List<HolidayDayView>,
                                        holidayRemainder: List<HolidayRemainderView>,
                                        requestAttendance: Boolean): AddEditHolidayRequest {
        return AddEditHolidayRequest.Builder()
                .instituteId(instituteId)
                .title(title)
                .description(description)
                .recipients(recipients.mapToWith(recipientModelMapper))
                .startDate(startDate)
                .endDate(endDate)
                .replyDate(replyDate)
                .days(getDaysData()
                        .filter { !it.closed && it.enabled }
                        .mapToWith(holidayDayModelMapper))
                .isDatesChanged(isHolidayDatesChanged(startDate, endDate) || isEdit && isDaysStatusChanged(days))
                .reminder(holidayRemainder.mapFromWith(holidayHolidayRemainderViewWrapper))
                .requestAtendance(requestAttendance)
                .sendNotification(sendNotification)
                .build()
    }

    // A side counts as changed only when a baseline was loaded and the new value differs. Example:
    // a baseline start of 1000 and a new start of 2000 give true, while a baseline of -1 always
    // gives false for that side.
    private fun isHolidayDatesChanged(startDate: Long, endDate: Long): Boolean {
        return (oldStartDate > -1 && startDate != oldStartDate)
                || (oldEndDate > -1 && endDate != oldEndDate)
    }

    // List equality compares element by element using HolidayDayView's equals, so order and size
    // matter as well as content.
    private fun isDaysStatusChanged(days: List<HolidayDayView>): Boolean {
        return oldHolidayDays != days
    }

    private fun onSaveSuccess(message: String) {
        saveHolidaySuccessLiveData.postValue(message)
    }

    // Overwrites the whole form; the reminders and the attendance flag come from this view model's
    // own state, not from the arguments.
    fun onHolidayRequestChanges(title: String, description: String, recipients: List<RecipientView>,
                                startDate: Long, endDate: Long, replyDate: Long, days: List<HolidayDayView>) {
        request.title = title
        request.description = description
        request.recipients = recipients
        request.startDate = startDate
        request.endDate = endDate
        request.replyDate = replyDate
        request.days = days
        request.reminder = remainderList
        request.requestAtendance = isDropOffChecked
    }

    fun onHolidayHasReplies(hasReplies: Boolean) {
        request.hasReplies = hasReplies
    }

    private fun loadHolidayDetails(id: String) {
        setLoadingVisible(true)
        subscribeSingle(loadAdminHolidayDetails.getSingle(LoadHolidayDetailsParams(id)),
                {
                    setLoadingVisible(false)
                    onHolidayLoaded(it.mapFromWith(holidayViewMapper))
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    // Fills the form and the baseline from a stored holiday. Each old value is read right after
    // the matching delegate is assigned, so it equals the loaded value. weeks is assigned before
    // onDateRangeSelected, whose day reload runs mapHolidaysOnWeeks against it. loadHolidayAllDays
    // also replaces holidayDays with every stored day when its result arrives.
    fun onHolidayLoaded(holidayView: HolidayView) {
        originalHolidayView = holidayView
        titleLiveData.postValue(holidayView.title)
        descriptionLiveData.postValue(holidayView.description)
        // Recipients cannot be changed once a holiday exists.
        canEditRecipientsLiveData.postValue(false)
        recipientsLiveData.postValue(holidayView.recipients)
        startDate = holidayView.startDate
        oldStartDate = startDate
        endDate = holidayView.endDate
        oldEndDate = endDate
        replyDate = holidayView.deadline
        oldReplyDate = replyDate
        holidayDays = holidayView.days
        for (holidayDay in holidayDays) {
            holidayDay.selected = true
        }
        weeks = holidayView.weeks
        loadHolidayAllDays(holidayView.id)
        remainderList.clear()
        // Reminders are copied into new view objects, so editing them leaves the loaded holiday
        // unchanged and isAnythingElseChanged can compare the two.
        remainderList.addAll(holidayView.reminders.map {
            HolidayRemainderView(it.remainderNum, it.remainderUnit, it.showValidation, it.showWeek)
        })
        isDropOffChecked = holidayView.requestAtendance
        onDateRangeSelected(startDate, endDate, false)
        remainderListLiveData.postValue(true)
        holidayDetailsLoaded.postValue(holidayView)
    }

    // position indexes holidayDaysList, labels included, and -1 is ignored. The method toggles one
    // day and then recomputes isAllSelected.
    fun onDayChangeSelection(position: Int) {
        if (position != -1) {
            holidayDaysList[position].enabled = !holidayDaysList[position].enabled
            checkIsAllSelected()
            holidayDayListLiveData.postValue(true)
        }
    }

    // Flips isAllSelected and applies it to every selected, open day. Edit mode changes the grid
    // entries in place and reposts; create mode changes holidayDays and then rebuilds the grid
    // from them.
    fun onAllDaySelected() {
        isAllSelected = !isAllSelected
        if (isEdit) {
            holidayDaysList.filter { it.type == HolidayDayView.DAY_VALUE && it.selected && !it.closed }
                    .forEach {
                        it.enabled = isAllSelected
                    }
            holidayDayListLiveData.postValue(true)
        } else {
            holidayDays.filter { it.type == HolidayDayView.DAY_VALUE && it.selected && !it.closed }
                    .forEach {
                        it.enabled = isAllSelected
                    }
            initCalendarDays()
        }
    }

    // A new row starts as 1 day with no warning; weeks are offered only when the day count that
    // getNumOfDaysBetweenTwoDates gives between the deadline and now is above 7.
    // isRemainderAvailable then re-flags every row.
    fun addRemainderItem() {
        val differenceDeadLineDays = dateFormatter.getNumOfDaysBetweenTwoDates(deadlineDateMilli, now())
        remainderList.add(HolidayRemainderView(1, "day", false, differenceDeadLineDays > 7))
        isRemainderAvailable()
        remainderListLiveData.postValue(true)
    }

    // Refreshes showWeek on every row against the current deadline, and a row that loses weeks
    // falls back to days. Example: a count of 5 gives showWeek false, so a row set to week becomes
    // day and keeps its number.
    fun validateReminderUnits() {
        val differenceDeadLineDays = dateFormatter.getNumOfDaysBetweenTwoDates(deadlineDateMilli, now())
        remainderList.forEach {
            it.showWeek = differenceDeadLineDays > 7
            if (!it.showWeek) {
                it.remainderUnit = "day"
            }
        }
    }

    fun onRemainderUnitSelected(text: String, position: Int) {
        if (position != -1) {
            remainderList.get(position).remainderUnit = text
            isRemainderAvailable()
            remainderListLiveData.postValue(true)
        }
    }

    fun onRemainderItemDeleted(position: Int) {
        if (position != -1) {
            remainderList.remove(remainderList[position])
            isRemainderAvailable()
            remainderListLiveData.postValue(true)
        }
    }

    // Flags a row whose reminder needs at least as many days as the deadline count. Example with a
    // count of 10: 2 weeks is 14 and is flagged, 1 week is 7 and is fine, and 10 days is flagged
    // because equal counts are included. Any other unit leaves the flag as it was. Without a
    // deadline (0 or less), every row is cleared.
    fun isRemainderAvailable() {
        val differenceDeadLineDays = dateFormatter.getNumOfDaysBetweenTwoDates(deadlineDateMilli, now())
        remainderList.forEach {
            when {
                deadlineDateMilli > 0 -> {
                    when {
                        it.remainderUnit == "week" -> it.showValidation = it.remainderNum * 7 >= differenceDeadLineDays
                        it.remainderUnit == "day" -> it.showValidation = it.remainderNum >= differenceDeadLineDays
                    }
                }
                else -> it.showValidation = false
            }
        }
    }

    // Only the changed row's position is posted, not the whole list.
    fun onRemainderNumChanged(num: Int, position: Int) {
        if (position != -1) {
            remainderList.get(position).remainderNum = num
            isRemainderAvailable()
            remainderItemChangeLiveData.postValue(position)
        }
    }

    // Grid entries marked selected, in grid order; a label entry is included only if its own
    // selected flag is set.
    fun getDaysData(): List<HolidayDayView> {
        return this.holidayDaysList.filter { it.selected }
    }

    // Creates the view model from the held dependencies; asking for any other class throws
    // IllegalArgumentException.
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadHolidayDays: SingleUseCase<Days>,
                  private val createEditHoliday: BaseSingleUseCase<BaseResult>,
                  private val checkHolidaysInRange: BaseSingleUseCase<HolidayRange>,
                  private val holidayDayModelMapper: ModelMapper<HolidayDay, HolidayDayView>,
                  private val recipientModelMapper: ModelMapper<Recipient, RecipientView>,
                  private val dateFormatter: DateFormatter,
                  private val holidayStatePublisher: IHolidayStatePublisher,
                  private val loadHolidayAllDays: com.soldebex.domain.base.v2.BaseSingleUseCase<HolidayAllDaysModel, LoadHoliDayAllDaysParams>,
                  private val loadAdminHolidayDetails: com.soldebex.domain.base.v2.BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                  private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>,
                  private val holidayHolidayRemainderViewWrapper: ModelMapper<HolidayRemainderView, HolidayRemainder>) : ViewModelProvider.Factory {
        /**
         * The cast to T is unchecked but is guarded by the isAssignableFrom test.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(CreateEditHolidayViewModel::class.java)) {
                return CreateEditHolidayViewModel(application, sessionManager,
                        permissionsManager, stringProvider, loadHolidayDays,
                        createEditHoliday, checkHolidaysInRange, holidayDayModelMapper,
                        recipientModelMapper, dateFormatter, holidayStatePublisher,
                        loadHolidayAllDays, loadAdminHolidayDetails, holidayViewMapper,
                        holidayHolidayRemainderViewWrapper) as T
            } else throw IllegalArgumentException("Unknown view model class")
        }
    }
}
