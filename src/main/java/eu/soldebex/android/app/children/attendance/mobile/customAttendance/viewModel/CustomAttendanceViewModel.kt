/*
 * Backs a form for building a custom attendance schedule for one child, covering which weeks
 * between `fromDate` and `toDate` apply and which weekdays with what hours. The caller must set
 * `childModel`, `fromDate`, `toDate` and `weekDays` before `start()`, because `start()` builds the
 * option, week and day lists from them. Later UI callbacks change those lists in place and post
 * `LiveData` events so the view can re-read them. `validateForm` reports either success or a list
 * of errors. `requestAttendanceSchedule` then turns the same state into request parameters; it
 * does not validate anything itself.
 */
package eu.soldebex.android.app.children.attendance.mobile.customAttendance.viewModel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.attendance.AttendanceScheduleParams
import com.soldebex.domain.children.contacts.IContactStateObservable
import com.soldebex.domain.children.contacts.LoadContactsParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddAttendanceRemoteRequest
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.DayHourRange
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.attendance.models.CustomAttendanceDayModel
import eu.soldebex.android.app.children.attendance.models.CustomAttendanceOptions
import eu.soldebex.android.app.children.attendance.models.WeeksAdapterModel
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import org.joda.time.LocalDate
import org.joda.time.Period

class CustomAttendanceViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadContacts: SingleUseCase<PagedList<Contact>, LoadContactsParams>,
    private val contactsModelMapper: AsyncModelMapper<Contact, ContactView>,
    private val contactsStateObservable: IContactStateObservable,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,
    private val customAttendanceMapper: UniModelMapper<OpeningHourDayModel, CustomAttendanceDayModel>
) : BaseViewModel(application, sessionManager,permissionsManager,stringProvider) {

    /**
     * Option ids match the order in which `initAttendanceOptions` adds the options, so `CUSTOM` is
     * always the last entry, which `onWeekItemSelected` relies on.
     */
    companion object {
        private const val ALL = 0
        private const val ODD = 1
        private const val EVEN = 2
        private const val CUSTOM = 3

        /**
         * Keys of the `ValidationError` entries built by `validateForm`.
         */
        const val DAYS_ERROR_FOUND = "daysErrorFound"
        const val ALL_DAYS_START_TIME_ERROR_FOUND = "ALL_DAYS_START_TIME_FOUND"
        const val ALL_DAYS_END_TIME_ERROR_FOUND = "ALL_DAYS_END_TIME_FOUND"

        const val NO_DAY_SELECTED_ERROR_FOUND = "NO_DAY_SELECTED_ERROR_FOUND"
        const val NO_WEEK_SELECTED = "noWeekSelected"

    }

    /**
     * Its id is read when contacts are first loaded and again when the request is built; a null
     * model gives an empty child id in both places.
     */
    var childModel: ChildModel? = null

    var isOverLapping: Boolean = false
    var selectedContactView: ContactView? = null

    private val disposables = CompositeDisposable()

    val allDayStartTimeLiveData: MutableLiveData<String> = MutableLiveData()
    val allDayEndTimeLiveData: MutableLiveData<String> = MutableLiveData()
    val daysChangeLiveData: MutableLiveData<Int> = MutableLiveData()

    val allDaysChangeLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val submissionSuccessValidationLiveData:  MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Epoch millisecond bounds of the schedule, with -1 meaning unset; they must be set before
     * `start()`, since the week list is derived from them.
     */
    var fromDate: Long = -1
    var toDate: Long = -1


    var customAttendanceOptions :ArrayList<CustomAttendanceOptions> = arrayListOf()
    var attendanceWeeksList :ArrayList<WeeksAdapterModel> = arrayListOf()
    var daysList: List<CustomAttendanceDayModel> = emptyList()
    var weekDays :List<OpeningHourDayModel> = emptyList()
    var contactsList :List<ContactView> = emptyList()
    /**
     * Remembers the last child whose contacts were loaded, so a contact-change event reloads that
     * same child.
     */
    private var childId: String = ""

    /**
     * A value of -1 means no common start time has been chosen. The backing field is assigned
     * first because `onAllDayStartTimeChanged` reads `allDayStartTime` while copying it into every
     * day.
     */
    var allDayStartTime : Long = -1
        set(value) {
            field = value
            if (value > -1) {
                val timeString = dateFormatter.formatDisplayTime(value)
                onAllDayStartTimeChanged(timeString)
                allDayStartTimeLiveData.postValue(timeString)
            }
        }
    /**
     * Mirrors `allDayStartTime`: setting any value other than -1 copies the end time into every
     * day and recomputes each day's hours.
     */
    var allDayEndTime : Long = -1
        set(value) {
            field = value
            if (value > -1) {
                val timeString = dateFormatter.formatDisplayTime(value)
                onAllDayEndTimeChanged(timeString)
                allDayEndTimeLiveData.postValue(timeString)
            }
        }

    /**
     * Clearing first means repeated `start()` calls don't stack contact-change subscriptions, and
     * every call rebuilds all three lists from scratch.
     */
    override fun start(args: Map<String, Any>) {
        disposables.clear()
        disposables.add(contactsStateObservable.subscribeContactChanged {
            loadContacts(childId)
        })
        loadContacts(childModel?.id.orEmpty())
        initAttendanceOptions()
        initAttendanceWeeks()
        initAttendanceDays()
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private fun initAttendanceDays(){
        // Rebuilding from `weekDays` replaces the day models, so any earlier per-day selections
        // and times are discarded.
        daysList= weekDays.mapFromWith(customAttendanceMapper)
    }

    private fun initAttendanceWeeks(){
        attendanceWeeksList.clear()
        // Worked example: `fromDate` in week 50 and `toDate` in week 3, with 52 weeks in the
        // current calendar year, give `iteratedEnding` = 55. The loop then yields weeks 50, 51,
        // 52, 1, 2, 3. Every week starts selected, which matches the default `ALL` option.
        val start = LocalDate(fromDate).weekOfWeekyear

        val totalNumOfWeeksInYear = dateFormatter.getTotalWeeksInYear(Calendar.getInstance().get(Calendar.YEAR))

        val iteratedEnding = LocalDate(toDate).weekOfWeekyear.let {
            if (it < start) it.plus(totalNumOfWeeksInYear) else it
        }

        // week numbers past the end of the year wrap around to the start of the next one
        for(i in start .. iteratedEnding) {
            val finalWeekNumber =  if(i > totalNumOfWeeksInYear) i - totalNumOfWeeksInYear  else i
            val weekTitle = finalWeekNumber.toString()
            attendanceWeeksList.add(WeeksAdapterModel(weekTitle, finalWeekNumber, true))
        }
    }

    private fun initAttendanceOptions(){
        customAttendanceOptions.clear()
        // `ALL` starts selected, matching the fully selected week list built by
        // `initAttendanceWeeks`.
        customAttendanceOptions.add(CustomAttendanceOptions(ALL, getString(R.string.all),true))
        customAttendanceOptions.add(CustomAttendanceOptions(ODD,getString(R.string.odd),false))
        customAttendanceOptions.add(CustomAttendanceOptions(EVEN,getString(R.string.even),false))
        customAttendanceOptions.add(CustomAttendanceOptions(CUSTOM,getString(R.string.pick_weeks),false))
    }


    /**
     * Works like a radio group: exactly the option with the matching id becomes selected. The week
     * flags are then reset from that option. `ODD` and `EVEN` test the wrapped week number, so
     * weeks 51, 52, 1 under `ODD` select 51 and 1. `CUSTOM` clears every week so the user can pick
     * them one by one.
     */
    fun onOptionItemSelected(id: Int){
        customAttendanceOptions.forEach {
            it.selected = it.id == id
        }

        when (id) {
            ALL -> {
                attendanceWeeksList.forEach {
                    it.selected = true
                }
            }
            ODD -> {
                attendanceWeeksList.forEach {
                    it.selected = it.weekNum%2 != 0
                }
            }
            EVEN -> {
                attendanceWeeksList.forEach {
                    it.selected = it.weekNum%2 == 0
                }
            }
            CUSTOM -> {
                attendanceWeeksList.forEach {
                    it.selected = false
                }
            }
        }
    }

    /**
     * Toggling only happens while the last option (`CUSTOM`) is selected and is ignored otherwise.
     * If the range spans more than a year, the same week number can appear twice, and every
     * matching entry is toggled together.
     */
    fun onWeekItemSelected(weekNum: Int){
        val isCustomSelected = customAttendanceOptions.lastOrNull()?.selected ?: false
        if(isCustomSelected){
            attendanceWeeksList.filter {
                it.weekNum == weekNum
            }.forEach {
                it.selected = !(it.selected)
            }
        }
    }

    private fun showErrorMessage(throwable: Throwable) = notifyErrorObserver(getErrorMessage(throwable), 0)

    /**
     * Hides the loading indicator on both success and failure. Each contact page's `data` is
     * mapped to views before it replaces `contactsList`.
     */
    private fun loadContacts(childId: String) {
        setLoadingVisible(true)
        this@CustomAttendanceViewModel.childId = childId
        loadContacts.getSingle(LoadContactsParams(childId))
            .flatMap { contactsModelMapper.mapFrom(it.data).singleOrError() }
            .subscribeSingle({
                contactsList = it
                setLoadingVisible(false)
            }, {
                logError("Error loading contacts", it)
                showErrorMessage(it)
                setLoadingVisible(false)
            })
    }

    /**
     * Selects or clears every day. When checking, the common times are re-applied only if both
     * have been set; unchecking leaves each day's times as they are.
     */
    fun onAllDayChecked(checked :Boolean){
        daysList.forEach {it.selected = checked }
        if(checked){
            if(allDayStartTime != -1L && allDayEndTime != -1L) {
                onAllDayStartTimeChanged(dateFormatter.formatDisplayTime(allDayStartTime))
                onAllDayEndTimeChanged(dateFormatter.formatDisplayTime(allDayEndTime))
            }
        }
        allDaysChangeLiveData.postValue(checked)
    }

    /**
     * Each day keeps its own end time, so its hours are recomputed from the common start time and
     * that day's `toDate`.
     */
    private fun onAllDayStartTimeChanged(timeString:String){
        daysList.forEach {
            it.fromDateStr = timeString
            it.fromDate = allDayStartTime
            it.totalHours = calculateTimeDifference(it.fromDate,it.toDate)
        }
        allDaysChangeLiveData.postValue(true)
    }

    private fun onAllDayEndTimeChanged(timeString:String){
        daysList.forEach {
            it.toDateStr = timeString
            it.toDate = allDayEndTime
            it.totalHours = calculateTimeDifference(it.fromDate,it.toDate)
        }
        allDaysChangeLiveData.postValue(true)
    }

    /**
     * Only Joda's `hours` field of the period is used, so minutes are dropped. For example, 09:00
     * to 17:30 gives "8 hrs", and an end before the start gives a negative number. If either time
     * is missing, the placeholder string is returned instead.
     */
    fun calculateTimeDifference(startTime: Long?,endTime: Long?): String {

        return  if(startTime != null && endTime != null){
            val hours = Period(startTime,endTime).hours
            "$hours hrs"
        } else {
            getString(R.string.time_place_holder)
        }
    }

    /**
     * In per-day mode, errors are written onto each selected day model for the view to show. In
     * all-day mode, the errors go into the list under the all-day keys. The week check applies in
     * both modes.
     */
    fun validateForm(isAllDay:Boolean) {

        val validationErrorList = mutableListOf<ValidationError>()
        var formError = false

        // Errors set on days that are not selected are left untouched here.
        if(!isAllDay){
            val singleDaySelected = daysList.any {
                it.selected
            }
            if(singleDaySelected) {
                val selectedDaysList = daysList.filter {
                    it.selected
                }

                for (day in selectedDaysList) {
                    if (day.fromDate == null) {
                        formError = true
                        day.fromDateErr = stringProvider.getString(R.string.required_message)
                    } else{
                        day.fromDateErr = null
                    }

                    if (day.toDate == null) {
                        formError = true
                        day.toDateErr = stringProvider.getString(R.string.required_message)
                    } else{
                        day.toDateErr = null
                    }

                    if(day.toDate != null && day.fromDate != null){
                        if (day.fromDate!! > day.toDate!!) {
                            formError = true
                            day.fromDateErr = stringProvider.getString(R.string.start_time_should_be_before_end_time)
                        } else{
                            day.fromDateErr = null
                        }
                    } else{
                        day.fromDateErr = null
                    }
                }
                // This marker is added whenever at least one day is selected, even if no day has
                // an error. It only reaches observers when some other check has set `formError`.
                validationErrorList.add(ValidationError(DAYS_ERROR_FOUND, ""))
            } else{
                formError = true
                validationErrorList.add(ValidationError(NO_DAY_SELECTED_ERROR_FOUND, stringProvider.getString(R.string.availability_hint)))
            }
        } else {
            // -1 is the "not chosen" sentinel that both all-day setters use.
            if(allDayStartTime == -1L) {
                formError = true
                validationErrorList.add(
                    ValidationError(
                        ALL_DAYS_START_TIME_ERROR_FOUND,
                        stringProvider.getString(R.string.required_message)
                    )
                )
            }

            if(allDayEndTime == -1L) {
                formError = true
                validationErrorList.add(
                    ValidationError(
                        ALL_DAYS_END_TIME_ERROR_FOUND,
                        stringProvider.getString(R.string.required_message)
                    )
                )
            }

            // The ordering check runs only when both times are set. It reuses the start-time key,
            // so a missing start and a late start share the same error key.
            if(allDayStartTime != -1L) {
                if (allDayEndTime != -1L) {
                    if (allDayStartTime > allDayEndTime) {
                        formError = true
                        validationErrorList.add(
                            ValidationError(
                                ALL_DAYS_START_TIME_ERROR_FOUND,
                                stringProvider.getString(R.string.start_time_should_be_before_end_time)
                            )
                        )
                    }
                }
            }
        }
        // The weeks must be checked here as well, because the `CUSTOM` option can leave every week
        // cleared.
        val singleWeekSelected = attendanceWeeksList.any {
            it.selected
        }

        if(!singleWeekSelected) {
            formError = true
            validationErrorList.add(ValidationError(NO_WEEK_SELECTED, stringProvider.getString(
                R.string.pick_weeks)))
        }

        // Exactly one outcome is published: a true success event, or the collected error list.
        if (!formError) {
            submissionSuccessValidationLiveData.postValue(true)
        } else {
            notifyValidationErrorsObservers(validationErrorList)
        }
    }

    fun requestAttendanceSchedule(commentText: String): AttendanceScheduleParams {
        val startDate = dateFormatter.formatToServerDate(fromDate)
        val endDate = dateFormatter.formatToServerDate(toDate)
        val childId = childModel?.id.orEmpty()
        val individualDaysList = getIndividualDays()
        val contactId = selectedContactView?.id
        val selectedWeeks = getSelectedWeeks()
        // Weeks and days are sent as separate lists. The third argument is passed as null.
        val remoteRequest = AddAttendanceRemoteRequest(startDate, endDate, null, individualDaysList,contactId,commentText,selectedWeeks)
        return AttendanceScheduleParams(childId,remoteRequest)
    }

    /**
     * Only selected days are sent, each keyed by its `dayIndex` as text. A missing time is
     * converted as 0 before formatting, and a null result becomes an empty string.
     */
    private fun getIndividualDays() :List<DayHourRange>{
        val daysHourRangeList = arrayListOf<DayHourRange>()
        daysList.filter {
            it.selected
        }.forEach {
            val startTime = dateTimeParser.convertToServerTime(it.fromDate?: 0, DateTimeParser.TimeOptions(includeSeconds = false)).orEmpty()
            val endTime = dateTimeParser.convertToServerTime(it.toDate?: 0, DateTimeParser.TimeOptions(includeSeconds = false)).orEmpty()
            daysHourRangeList.add(DayHourRange(it.dayIndex.toString(), startTime, endTime))
        }
        return daysHourRangeList
    }

    /**
     * Weeks keep their list order, so a range that wraps yields, for example, [51, 52, 1].
     */
    private fun getSelectedWeeks(): List<Int> {
        return attendanceWeeksList.filter { it.selected }.map { it.weekNum }
    }

    /**
     * `position` must be a valid index into `daysList`; it is posted so the view can refresh just
     * that row.
     */
    fun onStartDateSelected(position:Int, startTime:Long){
        val customAttendanceDayModel = daysList[position]
        val finalDate = dateFormatter.formatDisplayTime(startTime)
        customAttendanceDayModel.fromDate = startTime
        customAttendanceDayModel.fromDateStr = finalDate
        customAttendanceDayModel.totalHours = calculateTimeDifference(customAttendanceDayModel.fromDate, customAttendanceDayModel.toDate)
        daysChangeLiveData.postValue(position)
    }

    /**
     * Same flow as `onStartDateSelected`, but updates the end side and recomputes hours against
     * the day's existing start time.
     */
    fun onEndDateSelected(position: Int, endTime: Long){
        val customAttendanceDayModel = daysList[position]
        val finalDate = dateFormatter.formatDisplayTime(endTime)
        customAttendanceDayModel.toDate = endTime
        customAttendanceDayModel.toDateStr = finalDate
        customAttendanceDayModel.totalHours = calculateTimeDifference(customAttendanceDayModel.fromDate,customAttendanceDayModel.toDate)
        daysChangeLiveData.postValue(position)
    }

    /**
     * The all-days flag is posted as true only when this click leaves every day selected. For
     * example, with five days and four already selected, selecting the fifth posts true, while
     * deselecting any day always posts false.
     */
    fun onCheckDayClicked(position: Int){
        daysList[position].selected= !(daysList[position].selected)
        if(daysList[position].selected.not()){
            allDaysChangeLiveData.postValue(false)
        } else{
            val foundUnSelectedDay = daysList.any {
                !it.selected
            }
            allDaysChangeLiveData.postValue(foundUnSelectedDay.not())
        }
    }

    fun onDayItemSelected(day: CustomAttendanceDayModel){

    }

}
