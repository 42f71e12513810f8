/*
 * Builds CalenderViewModel instances for ViewModelProvider from eight held collaborators, among
 * them the calendar publisher, the opening-hours loader, the date parser and the
 * attendance-schedule settings check. They are passed positionally in that view model's
 * constructor order. A request for any other class throws IllegalArgumentException.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.calendar.ICalendarPublisher
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Providing a new [CalenderViewModel] instances
 */
class CalenderViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val calendarPublisher: ICalendarPublisher,
    private val loadInstituteOpeningHours: BaseSingleUseCase<List<OpeningHourDayModel>, Params>,
    private val dateTimeParser: DateTimeParser,
    private val checkIfAttendanceScheduleEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
): ViewModelProvider.Factory {

    /**
     * The cast is sound because the branch only runs when T is CalenderViewModel or a supertype of
     * it, so the new instance always fits T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CalenderViewModel::class.java))
            // A fresh instance is made on each call. Keeping it across configuration changes is
            // the job of the provider that calls create.
            CalenderViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                calendarPublisher, loadInstituteOpeningHours, dateTimeParser,
                checkIfAttendanceScheduleEnabled
            ) as T
        else throw IllegalArgumentException("Unknown view model class")
    }
}
