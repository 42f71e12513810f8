/*
 * Loads a holiday's reply details, the institution's opening hours and the holiday's closing days,
 * lets the user edit each child's attendance, times and comments, checks the times against opening
 * hours, then builds and sends one reply per child. `start` runs two separate async loads, and a
 * successful details load then starts the closing-days load. `children` holds every loaded child,
 * while `attendingChildren` is the attending subset that every `childPosition` argument indexes.
 * That subset only changes when `refreshAttendingChildren` is called. Edits change the day and
 * child models directly, and `notifyDataChangedLiveData` tells observers to redraw.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.closingdays.LoadClosingDaysParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClosingDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.entities.exceptions.HolidayDoesNotExistException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.holiday.HolidayDayReplyAttendanceRequest
import com.soldebex.domain.holiday.HolidayReplyAttendanceRequest
import com.soldebex.domain.holiday.HolidayReplyRequestModel
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayFeedBackChildModelView
import eu.soldebex.android.app.entities.HolidayFeedBackDayModelView
import eu.soldebex.android.app.entities.HolidayFeedBackModelView
import eu.soldebex.android.app.entities.HolidayFeedbackMonthModelView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.rxkotlin.subscribeBy

import java.util.NoSuchElementException

import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Two base use-case classes are in use: the v2 ones take typed params, while
 * `replyChildrenToHolidayUseCase` takes the key-value `Params` that `submit` builds.
 */
class HolidayFeedBackReplyViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
    private val loadInstitutionOpeningHours: BaseSingleUseCase<List<OpeningHourDayModel>, Params>,
    private val loadClosingDays: BaseSingleUseCase<List<ClosingDay>, LoadClosingDaysParams>,
    private val replyChildrenToHolidayUseCase: com.soldebex.domain.base.BaseSingleUseCase<String>,
    private val holidayViewMapper: UniModelMapper<HolidayFeedbackModel, HolidayFeedBackModelView>,
    private val dateTimeFormatter: DateFormatter,
    private val holidayStatePublisher: IHolidayStatePublisher,
    private val dateTimeParser: DateTimeParser

    ) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider) {

    /**
     * Posted once after each successful details load.
     */
    val holidayDetailsLiveData = MutableLiveData<HolidayFeedBackModelView>()
    /**
     * Posted by `getHolidayMonths` with the months of one attending child.
     */
    val holidayMonthLiveData: MutableLiveData<List<HolidayFeedbackMonthModelView>> = MutableLiveData()
    /**
     * Posted by `getHolidayDays` with that child's selected days only.
     */
    val holidayDaysLiveData: MutableLiveData<List<HolidayFeedBackDayModelView>> = MutableLiveData()

    /**
     * Only ever posted `true`; it tells observers that models have changed where they stand, not
     * that a new list exists.
     */
    val notifyDataChangedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Cleared and refilled on each successful details load, so references taken before a reload
     * point to the old child models.
     */
    var children: MutableList<HolidayFeedBackChildModelView>  = mutableListOf()
    /**
     * Rebuilt only by `refreshAttendingChildren`; if attendance changes without a refresh, a
     * position can point at the wrong child or go past the end.
     */
    val attendingChildren: MutableList<HolidayFeedBackChildModelView> = mutableListOf()

    /**
     * Names of days whose times fall outside opening hours, as posted by `validateConflict`;
     * `setFullDay` posts an empty list.
     */
    val conflictDays: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * Receives the string the reply use case returns on success.
     */
    val notifyReplySubmitted = MutableLiveData<String>()

    /**
     * Rebuilt from the closing-days response; each entry carries only the click-disabled flag, the
     * day type and the date.
     */
    val closingDays = mutableListOf<HolidayFeedBackDayModelView>()
    /**
     * Filled asynchronously by `start`; until it arrives, `validateConflict` finds no matching day
     * and so reports no conflicts.
     */
    val openingHours = mutableListOf<OpeningHourDayModel>()

    /**
     * Working copy that edits go into; replaced on each load.
     */
    var holidayFeedBackDetails: HolidayFeedBackModelView = HolidayFeedBackModelView()
    /**
     * Mapped a second time from the same loaded model and used as the baseline by `checkIsFullDay`
     * and `checkIfDataChanged`.
     */
    var originalHolidayFeedBackDetails: HolidayFeedBackModelView = HolidayFeedBackModelView()

    /**
     * Defaults to today until a load succeeds.
     */
    var holidayStartDate: LocalDate = LocalDate()
    var holidayEndDate: LocalDate = LocalDate()

    /**
     * Must be set before `start`, which passes it to the details load; `submit` also sends it as
     * `holiday_id`.
     */
    var holidayId : String = ""

    var attendingDaysCount:Int  = 0
    var totalDaysCount:Int  = 0
    var onHolidayDaysCount:Int  = 0
    /**
     * Optional; passed through to the details load parameters.
     */
    var childId:String? = null
    /**
     * True when the start and end values are equal as loaded.
     */
    var isOneDayHoliday:Boolean = false

    /**
     * The two loads run independently, so either may finish first; `args` is not read.
     */
    override fun start(args: Map<String, Any>) {
        loadCurrentInstitutionOpeningHours()
        loadHolidayUserDetails(holidayId)
    }

    /**
     * Shows the loader and then hides it in both paths. On success it maps the model, replaces
     * `children`, and sets `hasEnabledDays` on a child if any of its days is not disabled. It then
     * posts the details and sets the dates. Closing days are loaded last because that request
     * reads the start and end dates just stored.
     */
    fun loadHolidayUserDetails(id : String) {
        setLoadingVisible(true)
        loadHolidayDetails.apply {
            getSingle(LoadHolidayDetailsParams(holidayId = id, childId = childId)).subscribeBy(
                onError = {
                    setLoadingVisible(false)
                    when (it) {
                        is HolidayDoesNotExistException -> {
                            // Only `HolidayDoesNotExistException` and `NotAuthorizedException`
                            // reach `loadingErrorObservable`; any other error only hides the
                            // loader.
                            loadingErrorObservable.onNext(getErrorMessage(it))
                        }
                        else -> if (it is NotAuthorizedException) loadingErrorObservable.onNext(getErrorMessage(it))
                    }
                },
                onSuccess = {
                    setLoadingVisible(false)
                    holidayFeedBackDetails = it.mapFromWith(holidayViewMapper)
                    originalHolidayFeedBackDetails = it.mapFromWith(holidayViewMapper)
                    children.clear()
                    children.addAll(holidayFeedBackDetails.children)

                    children.forEach { childModelView ->
                        childModelView.hasEnabledDays =
                            childModelView.months.any { monthModelView -> monthModelView.days.any { dayModelView -> !dayModelView.isDisabled } }
                    }

                    holidayDetailsLiveData.postValue(holidayFeedBackDetails)
                    holidayStartDate = LocalDate(holidayFeedBackDetails.startDate)
                    holidayEndDate = LocalDate(holidayFeedBackDetails.endDate)
                    isOneDayHoliday = holidayFeedBackDetails.startDate == holidayFeedBackDetails.endDate

                    loadClosingDays()

                }
            )
        }
    }

    /**
     * Replaces `openingHours` on success; a failure goes to `notifyErrorObserver` with code 0.
     */
    private fun loadCurrentInstitutionOpeningHours() {
        subscribeSingle(
            loadInstitutionOpeningHours.getSingle(),
            {
                // Clearing first keeps a repeated `start` from doubling the entries.
                openingHours.clear()
                openingHours.addAll(it)
            },
            { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }

    /**
     * Throws `IndexOutOfBoundsException` if the position is outside `attendingChildren`.
     */
    fun getHolidayMonths(childPosition:Int){
        holidayMonthLiveData.postValue(attendingChildren[childPosition].months)
    }

    /**
     * Joins the selected days of every month in month order; for example, months with 1 and 2
     * selected days give a list of 3.
     */
    fun getHolidayDays(childPosition:Int){
        val dayList = mutableListOf<HolidayFeedBackDayModelView>()
        attendingChildren[childPosition].months.forEach {
            dayList.addAll(it.days.filter { dayModelView -> dayModelView.isSelected })
        }
        holidayDaysLiveData.postValue(dayList)
    }

    /**
     * Asks for closing days across the holiday's date range; errors are ignored and leave the
     * previous list as it was.
     */
    private fun loadClosingDays() {
        with(loadClosingDays) {
            subscribeSingle(
                getSingle(
                    LoadClosingDaysParams(
                        holidayFeedBackDetails.startDate,
                        holidayFeedBackDetails.endDate,
                        true
                    )
                ),
                { list ->
                    closingDays.clear()
                    // A `ClosingDay.WEEKEND` type becomes `WEEKEND`; every other type becomes
                    // `CLOSING_DAY`.
                    for (closingDay in list) {
                        val dayType =
                            if (closingDay.type == ClosingDay.WEEKEND) HolidayFeedBackDayModelView.DayType.WEEKEND else HolidayFeedBackDayModelView.DayType.CLOSING_DAY

                        closingDays.add(
                            HolidayFeedBackDayModelView(
                                isDisabledOnClick = true,
                                disabledDayType = dayType,
                                dayDate = LocalDate(closingDay.date)
                            )
                        )
                    }
                },
                { }
            )
        }
    }

    /**
     * `isAttending` is nullable, so children with `null` or `false` are both left out.
     */
    fun refreshAttendingChildren() {
        attendingChildren.clear()
        children.forEach {
            if (it.isAttending == true)
                attendingChildren.add(it)
        }
    }

    /**
     * Finds the day by id in the list the caller passes, not in the child. An unknown id changes
     * nothing but still notifies and validates. Validation reads days through
     * `attendingChildren[childPosition]`. Only the day's `isFullDay` is cleared; the child's flag
     * stays as it was.
     */
    fun setDayFromTime(childPosition: Int, time: Long, dayID: String, days: MutableList<HolidayFeedBackDayModelView>) {
        val child = days.firstOrNull { it.id == dayID }
        child?.apply {
            fromTime = time
            fromTimeDisplay = dateTimeFormatter.formatDisplayTime(time)
            isFullDay = false
        }
        notifyDataChangedLiveData.postValue(true)
        validateConflict(childPosition,null)

    }

    /**
     * Mirrors `setDayFromTime` for the end time, with the same lookup and validation path.
     */
    fun setDayToTime(childPosition: Int, time: Long, dayID: String, days: MutableList<HolidayFeedBackDayModelView>) {
        val child = days.firstOrNull { it.id == dayID }
        child?.apply {
            toTime = time
            toTimeDisplay = dateTimeFormatter.formatDisplayTime(time)
            isFullDay = false
        }
        notifyDataChangedLiveData.postValue(true)
        validateConflict(childPosition,null)
    }

    /**
     * `isAllDaysComment` stays true only while the day's text equals the child's shared comment.
     * For example, with a shared comment of "Sick", setting the day to "Sick" gives true and any
     * other text gives false. No change notification is posted.
     */
    fun setDayComment(childPosition: Int, comment: String, dayID: String, days: MutableList<HolidayFeedBackDayModelView>) {
        val currentChild = attendingChildren[childPosition]
        val day = days.firstOrNull { it.id == dayID }
        day?.apply {
            this.comment = comment
            isAllDaysComment = comment == currentChild.parentAllDayComment
        }
    }

    /**
     * Overwrites the comment on every day, disabled ones included, so any per-day comments are
     * lost.
     */
    fun setComment(childPosition: Int, comment: String) {
        val currentChild = attendingChildren[childPosition]
        currentChild.parentAllDayComment = comment
        currentChild.months.forEach { monthModelView ->
            monthModelView.days.forEach { dayModelView ->
                dayModelView.isAllDaysComment = true
                dayModelView.comment = comment
            }
        }
        notifyDataChangedLiveData.postValue(true)

    }

    /**
     * The child comes from `attendingChildren` by position, or from `children` by id when the
     * position is null. A missing id leaves it null, so only the notifications run. Turning full
     * day on resets the child's and every day's times to -1 with the placeholder text, and
     * `validateConflict` and `submit` skip or replace -1. Turning it off keeps the existing times.
     */
    fun setFullDay(childPosition: Int?, childID:Int?, isFullDay: Boolean) {
        val child = if(childPosition == null) {
            children.firstOrNull { it.childId == childID }
        } else {
            attendingChildren[childPosition]
        }

        if(isFullDay) {
            child?.apply {
                fromTime = -1
                fromTimeDisplay = getString(R.string.time_place_holder)
                toTime = -1
                toTimeDisplay = getString(R.string.time_place_holder)
            }
        }

        // Every day gets the flag, including disabled days.
        child?.months?.forEach { monthModelView ->
            monthModelView.days.forEach { dayModelView ->
                dayModelView.isFullDay = isFullDay
                if (isFullDay) {
                    dayModelView.fromTime = -1
                    dayModelView.fromTimeDisplay = getString(R.string.time_place_holder)
                    dayModelView.toTime = -1
                    dayModelView.toTimeDisplay = getString(R.string.time_place_holder)

                }
            }
        }

        logDebug("$isFullDay ${child?.fromTime} ${child?.toTime}")

        child?.apply { this.isFullDay = isFullDay }
        // The conflict is cleared without revalidating, even when full day is turned off and old
        // times remain.
        child?.apply { hasConflict  = false }
        Log.d("ReplyViewModel", "setFullDay: ${child?.isFullDay}")
        conflictDays.postValue(listOf())
        notifyDataChangedLiveData.postValue(true)
    }

    /**
     * Writes the time to the child and to every day, replacing any per-day start time set earlier
     * through `setDayFromTime`.
     */
    fun setFromTime(childPosition:Int?,childID: Int?, time: Long) {
        val child = if (childPosition == null) {
            children.firstOrNull { it.childId == childID }
        } else {
            attendingChildren[childPosition]
        }


        child?.apply {
            fromTime = time
            fromTimeDisplay = dateTimeFormatter.formatDisplayTime(time)
        }
        child?.months?.forEach { monthModelView ->
            monthModelView.days.forEach { dayModelView ->
                dayModelView.fromTime = time
                dayModelView.fromTimeDisplay = dateTimeFormatter.formatDisplayTime(time)
            }
        }

        // Validation runs before the notification, so observers read `hasConflict` and `errorMsg`
        // after they are updated.
        validateConflict(childPosition,childID)
        notifyDataChangedLiveData.postValue(true)
    }

    /**
     * Same flow as `setFromTime`, for the end time.
     */
    fun setToTime(childPosition:Int?,childID: Int?, time: Long) {
        val child = if (childPosition == null) {
            children.firstOrNull { it.childId == childID }
        } else {
            attendingChildren[childPosition]
        }
        child?.apply {
            toTime = time
            toTimeDisplay = dateTimeFormatter.formatDisplayTime(time)
        }
        child?.months?.forEach { monthModelView ->
            monthModelView.days.forEach { dayModelView ->
                dayModelView.toTime = time
                dayModelView.toTimeDisplay = dateTimeFormatter.formatDisplayTime(time)
            }
        }
        validateConflict(childPosition,childID)
        notifyDataChangedLiveData.postValue(true)
    }

    fun getCurrentChild(childPosition:Int): HolidayFeedBackChildModelView {
        return attendingChildren[childPosition]
    }

    /**
     * Returns the full-day flag and may also set it. A child with no reply yet is forced to full
     * day. A replied child that was not attending in the original but is attending now is also
     * forced to full day. For example, original `false`, now `true` and `isFullDay` false gives
     * `true`. Otherwise the current flag is returned. `first` throws if the original has no child
     * with the same id.
     */
    fun checkIsFullDay(childPosition: Int):Boolean{
        val child = attendingChildren[childPosition]
        val originalChild = originalHolidayFeedBackDetails.children.first { childModelView ->
            childModelView.childId == child.childId
        }
        return when {
            child.isReplied -> {
                when {
                    (child.isAttending == true && originalChild.isAttending == false) -> {
                        child.isFullDay = true
                        true
                    }
                    else -> {
                        child.isFullDay
                    }
                }
            }
            else -> {
                child.isFullDay = true
                true
            }
        }
    }

    /**
     * Checks each day that has an opening-hour entry whose id matches its `dayIndex`.
     * `LocalTime(long)` reads the millis as a time of day in the default zone. A `LinkedHashSet`
     * keeps each day name once, in the order found.
     */
    private fun validateConflict(childPosition: Int?, childID:Int?){

        val child = if (childPosition == null) {
            children.firstOrNull { it.childId == childID }
        } else {
            attendingChildren[childPosition]
        }
        val conflictDays: MutableSet<String> = mutableSetOf()

        child?.months?.forEach { monthModelView ->
            monthModelView.days.forEach { dayModel ->

                // Days without opening hours are not checked
                val openingHour = openingHours.find { it.id?.toInt() == dayModel.dayIndex }?:return@forEach

                // `isBefore` and `isAfter` are strict, so times on the bounds pass. For example,
                // with hours 08:00–17:00, a start of 07:30 conflicts and a start of 17:00 does
                // not.
                if(dayModel.fromTime != -1L && (LocalTime(dayModel.fromTime).isBefore(LocalTime(openingHour.openingHourMillis)) ||
                    LocalTime(dayModel.fromTime).isAfter(LocalTime(openingHour.closingHourMillis)))){
                    conflictDays.add(dayModel.dayName)
                }
                if(dayModel.toTime != -1L && (LocalTime(dayModel.toTime).isBefore(LocalTime(openingHour.openingHourMillis)) ||
                    LocalTime(dayModel.toTime).isAfter(LocalTime(openingHour.closingHourMillis)))){
                    conflictDays.add(dayModel.dayName)
                }

                // An end equal to the start is allowed. The else branch clears the message, so a
                // corrected day loses its old error on the next check.
                if(dayModel.toTime != -1L && dayModel.fromTime != -1L && LocalTime(dayModel.toTime).isBefore(LocalTime(dayModel.fromTime))){
                    dayModel.errorMsg = getString(R.string.end_time_should_not_exceed_start_time)
                } else {
                    dayModel.errorMsg = ""
                }

            }
        }

        // The child stores both the flag and the comma-joined names, and the same names are posted
        // to observers.
        child?.hasConflict = conflictDays.isNotEmpty()
        child?.conflictDays = conflictDays.toList().toCommaSeparated()
        this.conflictDays.postValue(conflictDays.toList())
    }

    /**
     * With 3 attending children, position 1 gives true and position 2 gives false; an empty list
     * has `lastIndex` -1, so it gives false.
     */
    fun hasNextChild(childPosition: Int ) : Boolean {
        return childPosition < attendingChildren.lastIndex
    }

   /**
    * The result covers every attending child, not just the one at the position, but the position
    * must still be valid or indexing throws.
    */
   fun hasError(childPosition: Int) : Boolean {
        val currentChild = attendingChildren[childPosition]
        val isConflict = currentChild.hasConflict
        return isConflict || attendingChildren.any {
            it.hasConflict || it.months.any {monthModelView ->  monthModelView.days.any { dayModelView -> dayModelView.errorMsg.isNotEmpty() }  }
        }
    }

    /**
     * Looks at all children, including ones that are not attending.
     */
    fun hasConflicts() : Boolean {
        return children.any { it.hasConflict }
    }

    /**
     * Sends one request per child whose `isAttending` is true, then one per child whose value is
     * false; children with `null` are not sent. A full-day child uses default opening hours, and
     * any other child uses its own times converted to server format.
     */
    fun submit(){
        setLoadingVisible(true)
        val holidayReplyEntity = mutableListOf<HolidayReplyRequestModel>()
        // Fallback hours come from the first opening-hour entry that is not a weekend, formatted
        // as `HH:mm`.
        val defaultOpeningHour = openingHours.find { !it.isWeekend }
        val defaultStartTime = LocalTime(defaultOpeningHour?.openingHourDefault).toString("HH:mm")
        val defaultEndTime = LocalTime(defaultOpeningHour?.closingHourDefault).toString("HH:mm")
        //Add if child is attending
        children.filter { it.isAttending == true }.forEach { child ->
            val dayList = mutableListOf<HolidayDayReplyAttendanceRequest>()


            val attendingList: HolidayReplyAttendanceRequest = if(child.isFullDay) {
                HolidayReplyAttendanceRequest(defaultStartTime,defaultEndTime)
            } else {
                // A conversion that returns null is sent as an empty string.
                val startTime = dateTimeParser.convertToServerTime(child.fromTime, DateTimeParser.TimeOptions(false, false)) ?: ""
                val endTime = dateTimeParser.convertToServerTime(child.toTime, DateTimeParser.TimeOptions(false, false)) ?: ""

                HolidayReplyAttendanceRequest(startTime,endTime)
            }

            child.months.forEach {monthModelView ->
                monthModelView.days.forEach { dayModelView ->

                    val attendance: HolidayReplyAttendanceRequest = if (child.isFullDay) {
                        // For a full-day child, each day gets the default hours of the
                        // opening-hour entry matching its `dayIndex`; this shadows the outer
                        // fallback values.
                        val defaultOpeningHour = openingHours.find { it.id?.toInt() == dayModelView.dayIndex }
                        val defaultStartTime = LocalTime(defaultOpeningHour?.openingHourDefault).toString("HH:mm")
                        val defaultEndTime = LocalTime(defaultOpeningHour?.closingHourDefault).toString("HH:mm")
                        HolidayReplyAttendanceRequest(defaultStartTime, defaultEndTime)
                    } else {
                        val startTime = dateTimeParser.convertToServerTime(dayModelView.fromTime, DateTimeParser.TimeOptions(false, false)) ?: ""
                        val endTime = dateTimeParser.convertToServerTime(dayModelView.toTime, DateTimeParser.TimeOptions(false, false)) ?: ""
                        HolidayReplyAttendanceRequest(startTime, endTime)
                    }

                    // `id.toInt()` throws `NumberFormatException` for an id that is not numeric.
                    dayList.add(HolidayDayReplyAttendanceRequest(
                        childId = child.childId,
                        dayId = dayModelView.id.toInt(),
                        isAttending = dayModelView.isSelected,
                        comment = dayModelView.comment,
                        isAllDaysComment = dayModelView.isAllDaysComment,
                        attendance = attendance,
                        dayDate = dayModelView.dayDateString
                    ))
                }
            }
            val holidayReplyRequest = HolidayReplyRequestModel(
                childId = child.childId,
                isFullDay = child.isFullDay,
                isAttending = child.isAttending?:false,
                parentAllDaysComment =  child.parentAllDayComment,
                holidayReplyAttendanceRequest = attendingList,
                replies =  dayList
            )

            holidayReplyEntity.add(holidayReplyRequest)
        }
        //Add if child is not attending
        children.filter { it.isAttending == false }.forEach { child ->
            val dayList = mutableListOf<HolidayDayReplyAttendanceRequest>()

            child.months.forEach {monthModelView ->
                monthModelView.days.forEach { dayModelView ->

                    dayList.add(HolidayDayReplyAttendanceRequest(
                        childId = child.childId,
                        dayId = dayModelView.id.toInt(),
                        isAttending = false ,
                        comment = dayModelView.comment,
                        attendance = HolidayReplyAttendanceRequest(defaultStartTime,defaultEndTime),
                        dayDate = dayModelView.dayDateString
                    ))
                }
            }
            // Non-attending children are sent with `isFullDay` false and fallback hours, and each
            // of their days is marked not attending.
            holidayReplyEntity.add(
                HolidayReplyRequestModel(
                    childId = child.childId,
                    isFullDay = false,
                    isAttending = false ,
                    parentAllDaysComment = child.parentAllDayComment,
                    holidayReplyAttendanceRequest = HolidayReplyAttendanceRequest(defaultStartTime, defaultEndTime),
                    replies =  dayList
                )
            )
        }

        val params = com.soldebex.domain.base.Params(
            "holiday_id" to holidayId,
            "replies" to holidayReplyEntity)

        // Both paths hide the loader. On success it posts the result and publishes that replies
        // changed. Errors go to `notifyErrorObserver` with code 0.
        subscribeSingle(
            replyChildrenToHolidayUseCase.getSingle(params),
            onSuccess = {
                setLoadingVisible(false)
                notifyReplySubmitted.postValue(it)
                holidayStatePublisher.notifyHolidayRepliesUpdated()
             },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )

    }

    /**
     * Sets `isSelected` only on days whose `disabledDayType` is `NONE`, and only for the first
     * child with that id. The child's own `isAttending` is not changed. An unknown id throws
     * `NoSuchElementException`.
     */
    fun isAttendingChanged(childID:Int, isAttending: Boolean){
        children.forEach {
            if(it.childId == childID) {
                it.months.forEach { monthModelView -> monthModelView.days.filter { dayModelView -> dayModelView.disabledDayType == HolidayFeedBackDayModelView.DayType.NONE }.forEach { dayModelView -> dayModelView.isSelected = isAttending }  }
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Only attendance changes count; edits to times or comments return false. `first` throws if a
     * current child has no matching child in the original.
     */
    fun checkIfDataChanged() : Boolean {
        holidayFeedBackDetails.children.forEach { currentChild ->
            val originalChild =  originalHolidayFeedBackDetails.children.first { originalChild ->
                currentChild.childId == originalChild.childId
            }
            if(originalChild.isAttending != currentChild.isAttending)
                return true
        }
        return false
    }
}
