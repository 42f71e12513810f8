/*
 * Builds the calendar options and add actions from the logged-in user and hands them to the
 * fragment as LiveData. Choosing an option stores it, posts it and publishes it through the
 * calendar publisher. The add actions come from three create permissions and, for contacts only,
 * from whether the attendance schedule app is enabled. The user's children are kept from start and
 * later paired with the institute's opening hours to open the add-attendance screen.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.calendar.ICalendarPublisher
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstituteSettingsEnums
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

/**
 * The calendar screen: which calendar is shown (the institution's, the user's own or one child's)
 * and what the user may add from it. A chosen calendar is published, so the shown calendar view
 * reloads.
 */
class CalenderViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val calendarPublisher: ICalendarPublisher,
    private val loadInstituteOpeningHours: BaseSingleUseCase<List<OpeningHourDayModel>, Params>,
    private val dateTimeParser: DateTimeParser,
    private val checkIfAttendanceScheduleEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val calendarOptionsLiveData = MutableLiveData<List<MenuItemModel>>()
    val selectedOptionLiveData = MutableLiveData<MenuItemModel>()
    // Ids of the add actions the user may use.
    val addActionsLiveData = MutableLiveData<List<Int>>()
    val openAddChildAttendanceLiveData = MutableLiveData<Pair<List<OpeningHourDayModel>, List<ChildModel>>>()

    /**
     * Set synchronously on selection, so it is current even before the posted LiveData value
     * arrives.
     */
    var selectedOption: MenuItemModel = MenuItemModel()
        private set
    /**
     * Empty until start has loaded the user.
     */
    private var children: List<ChildModel> = emptyList()

    override fun start(args: Map<String, Any>) {
        // Errors while loading the user are ignored, which leaves no options and no add actions.
        getLoggedInUser().subscribeBy(onSuccess = { user ->
            children = user.children
            val options = mutableListOf<MenuItemModel>()
            if (!user.isContact) options.add(MenuItemModel(getString(R.string.institution_calendar), R.id.allCalendar))
            options.add(MenuItemModel(getString(R.string.my_calendar), R.id.myCalendar))
            if (user.isContact) {
                // A child's calendar is chosen by the child's numeric id.
                user.children.forEach { child ->
                    child.id.toIntOrNull()?.let { options.add(MenuItemModel(child.fullName, it)) }
                }
            }
            calendarOptionsLiveData.postValue(options)
            onCalendarOptionSelected(options.first())
            loadAddActions(user.isContact)
        }, onError = {})
    }

    fun onCalendarOptionSelected(option: MenuItemModel) {
        selectedOption = option
        selectedOptionLiveData.postValue(option)
        calendarPublisher.notifyToLoadCalendar(option)
    }

    private fun loadAddActions(isContact: Boolean) {
        isPermissionsGranted(listOf("create_event", "create_activity", "create_holiday")) { permissions ->
            val actions = mutableListOf<Int>()
            // A missing or false permission leaves its action out.
            if (permissions["create_event"] == true) actions.add(R.id.addCalendarEvent)
            if (permissions["create_activity"] == true) actions.add(R.id.addCalendarActivity)
            if (permissions["create_holiday"] == true) actions.add(R.id.addCalendarHoliday)
            // Non-contacts never get the attendance action.
            if (!isContact) {
                addActionsLiveData.postValue(actions)
                return@isPermissionsGranted
            }
            val settings = mapOf(InstituteSettingsEnums.EnabledApps.ENABLED_APPS_KEY to listOf(InstituteSettingsEnums.EnabledApps.ATTENDANCE_SCHEDULE))
            // The attendance action is added last when the setting is enabled. If the check fails,
            // the permission-based actions are posted anyway.
            subscribeSingle(
                checkIfAttendanceScheduleEnabled.getSingle(CheckSettingsEnabledParams(settings)),
                onSuccess = {
                    if (it[InstituteSettingsEnums.EnabledApps.ATTENDANCE_SCHEDULE] == true) actions.add(R.id.addCalendarAttendance)
                    addActionsLiveData.postValue(actions)
                },
                onError = { addActionsLiveData.postValue(actions) }
            )
        }
    }

    fun onAddAttendanceClicked() {
        setLoadingVisible(true)
        // The loading indicator is hidden on both outcomes. On success, the opening hours are
        // paired with the children stored in start.
        subscribeSingle(
            loadInstituteOpeningHours.getSingle(),
            onSuccess = {
                setLoadingVisible(false)
                openAddChildAttendanceLiveData.postValue(it to children)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }
}
