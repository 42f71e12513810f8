/*
 * Holds the state of the first attendance request step. The screen sets the children, then a child
 * click leads to loading that child's calendar month. The two dates picked on the calendar are
 * checked against the loaded days and formatted into the range text.
 */
package eu.soldebex.android.app.children.attendance

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.attendance.LoadChildAttendanceCalendarParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.joda.time.LocalDate

/**
 * First step of an attendance request: the child and the range of days, picked on the child's
 * attendance calendar month by month.
 */
class AddChildAttendanceViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildAttendance: BaseSingleUseCase<List<ChildAttendanceCalendarModel>, LoadChildAttendanceCalendarParams>,
    private val dateTimeFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val customDaysLiveData = MutableLiveData<List<ChildAttendanceCalendarModel>>()
    val calendarRefreshedLiveData = MutableLiveData<Boolean>()
    val childrenLiveDataEnabled = MutableLiveData<List<ChildModel>>()
    val datesLiveData = MutableLiveData<String>()

    /**
     * Set through setChildrenList. It must be set before start for the list to be posted.
     */
    var childrenList: List<ChildModel> = emptyList()
        private set
    /**
     * The empty default has no id, so loadChildAttendance does nothing until onChildClicked sets a
     * child.
     */
    var childModel = ChildModel()
        private set
    /**
     * Both stay -1 until a range is picked.
     */
    var fromDate: Long = -1
        private set
    var toDate: Long = -1
        private set
    var datesText = ""
        private set
    var isOverLapping = false
        private set

    /**
     * Holds only the last loaded month, because every load replaces it. The overlap check sees
     * just that month's days.
     */
    private var days: List<ChildAttendanceCalendarModel> = emptyList()

    override fun start(args: Map<String, Any>) {
        if (childrenList.isNotEmpty()) childrenLiveDataEnabled.postValue(childrenList)
    }

    fun setChildrenList(children: List<ChildModel>) {
        childrenList = children
    }

    fun onChildClicked(child: ChildModel) {
        childModel = child
        // Tells the screen the child changed, so the calendar can be reloaded for that child.
        calendarRefreshedLiveData.postValue(true)
    }

    fun loadChildAttendance(monthDate: LocalDate) {
        if (childModel.id.isEmpty()) return
        setLoadingVisible(true)
        // The month is sent as a four-digit year and two-digit month, following MONTH_FORMAT,
        // along with the child's id.
        subscribeSingle(loadChildAttendance.getSingle(LoadChildAttendanceCalendarParams(monthDate.toString(MONTH_FORMAT), childModel.id)), {
            setLoadingVisible(false)
            days = it
            customDaysLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            // The loading indicator is hidden on failure as well as on success.
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * The range overlaps when a day in it is already a sick or vacation day of the child.
     */
    fun onDateSelected(startDate: Long, endDate: Long, startWeekDay: String, endWeekDay: String) {
        fromDate = startDate
        toDate = endDate
        // Both ends of the range count. A sick day that falls exactly on endDate makes the range
        // overlap.
        isOverLapping = days.any {
            it.dateInMillis in startDate..endDate &&
                (it.dayInfo == ChildAttendanceCalendarModel.SICK || it.dayInfo == ChildAttendanceCalendarModel.VACATION)
        }
        // The text is the start weekday and date, a dash, then the end weekday and date. It is
        // kept in datesText and posted to the screen.
        datesText = "$startWeekDay ${dateTimeFormatter.formatDisplayDate(startDate)} - $endWeekDay ${dateTimeFormatter.formatDisplayDate(endDate)}"
        datesLiveData.postValue(datesText)
    }

    companion object {
        private const val MONTH_FORMAT = "yyyy-MM"
    }
}
