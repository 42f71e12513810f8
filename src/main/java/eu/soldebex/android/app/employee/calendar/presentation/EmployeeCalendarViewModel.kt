/*
 * Loads one week of a staff member's calendar through the injected use case and publishes its
 * items as one flat list. start always asks with blank week and year. loadWeek shows the loading
 * state, runs the use case with week, year and staffId, and hides loading on either outcome before
 * it posts the items or reports an error message.
 */
package eu.soldebex.android.app.employee.calendar.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.LoadStaffCalendarParams
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarWeekModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * A staff member's calendar: the items of one week (the current one unless a week is given).
 */
class EmployeeCalendarViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadStaffCalendar: BaseSingleUseCase<List<CalendarWeekModel>, LoadStaffCalendarParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Holds weeks flattened to days and then to items, so the grouping by day is lost: two weeks
     * of three days with two items each give twelve items.
     */
    val calendarItemsLiveData = MutableLiveData<List<CalendarDayItemsModel>>()

    /**
     * Read when loadWeek builds its params, so it must be set before start for the first request
     * to carry it.
     */
    var staffId = ""

    override fun start(args: Map<String, Any>) {
        loadWeek()
    }

    fun loadWeek(week: String = "", year: String = "") {
        setLoadingVisible(true)
        subscribeSingle(loadStaffCalendar.getSingle(LoadStaffCalendarParams(week, year, staffId)), onSuccess = { weeks ->
            setLoadingVisible(false)
            calendarItemsLiveData.postValue(weeks.flatMap { it.calendarDays }.flatMap { it.calendarDayItems })
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
