/*
 * Runs the admin view of one holiday's details. start subscribes to holiday-updated and
 * holiday-reply events, then asks the permission manager about five holiday permissions; details
 * are loaded only when view_holiday_admin is granted. A loaded HolidayFeedbackModel is mapped into
 * holidayView, and each of its weeks is rebuilt as a row of weekday labels followed by selected or
 * closed day entries before loadHolidayViewLiveData signals the view. Permission results are kept
 * in the can* fields and combined into viewActionOptionsLiveDataView and canExportRepliesLiveData,
 * while deletion reports through deleteHolidaySuccessObservable and then
 * navigationHolidayObservable. holidayId must be assigned before start, because every load reads
 * it.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Application
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.exceptions.HolidayDoesNotExistException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.Calendar

/**
 * The first four constructor arguments are not declared as properties, so stringProvider, used in
 * initCalendarDayLabels, must be an inherited BaseViewModel property; setLoadingVisible,
 * isPermissionsGranted, notifyError, errorObservable and getErrorMessage are not defined in this
 * class either.
 */
class HolidayAdminDetailsViewModel(application: Application,
                                   sessionManager: ISessionManager,
                                   permissionsManager: IPermissionsManager,
                                   stringProvider: IStringProvider,
                                   private val loadAdminHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                                   private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>,
                                   private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
                                   private val dateFormatter: DateFormatter,
                                   private val holidayStateObservable: IHolidayStateObservable) : BaseViewModel(
        application = application,
        sessionManager = sessionManager,
        permissionsManager = permissionsManager,
        stringProvider = stringProvider) {


    /**
     * Read on every load, including reloads triggered by holiday state events, so it has to hold
     * the target id before start runs.
     */
    var holidayId = ""
    /**
     * Replaced on each successful load and then reshaped in place by prepareWeekDays; the view
     * should read it after loadHolidayViewLiveData fires.
     */
    var holidayView = HolidayView()
    /**
     * These five flags stay false until the permission callback runs, and each callback overwrites
     * all of them at once.
     */
    var canDeleteHoliday = false
    var canCreateHoliday = false
    var canViewListHolidays = false
    var canViewHolidayAdmin = false
    var canEditHoliday = false

    /**
     * Holds the two state-event subscriptions made in start, so clearing it stops the event-driven
     * reloads.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * A PublishSubject only delivers to current subscribers, so a view that subscribes after a
     * deletion finishes misses the message.
     */
    val deleteHolidaySuccessObservable = PublishSubject.create<String>()!!
    /**
     * Posts true when the user may edit or delete the holiday.
     */
    val viewActionOptionsLiveDataView = MutableLiveData<Boolean>()!!
    /**
     * Always posts true; it only signals that holidayView has been rebuilt.
     */
    val loadHolidayViewLiveData = MutableLiveData<Boolean>()!!
    /**
     * Posts true only when all five permissions are granted, and only after a successful load.
     */
    val canExportRepliesLiveData = MutableLiveData<Boolean>()!!
    /**
     * Uses the navigation enum declared in HolidayDetailsViewModel, so both screens share the same
     * targets.
     */
    val navigationHolidayObservable = PublishSubject.create<HolidayDetailsViewModel.NavigationHoliday>()!!


    /**
     * Clearing first means a repeated start does not stack subscriptions, which would reload once
     * per duplicate per event. These event-triggered reloads call loadHolidayAdminDetails directly
     * without re-running the permission check.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(holidayStateObservable.subscribeHolidayUpdated { loadHolidayAdminDetails() })
        compositeDisposable.add(holidayStateObservable.subscribeHolidayReplies { loadHolidayAdminDetails() })

        // The first details load happens from inside the permission callback, not here.
        checkUserHolidayPermissions(holidayId)
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * The same name list goes to the request and to the callback, so the callback walks exactly
     * the names that were asked about.
     */
    private fun checkUserHolidayPermissions(id: String) {
        val inputArrayList = getUserHolidaysPermissions()
        isPermissionsGranted(inputArrayList) { permissions ->
            notifyUserHolidaysPermissionsGranted(inputArrayList, permissions)
        }
    }

    /**
     * These strings must match the branches in notifyUserHolidaysPermissionsGranted; a name added
     * here without a branch lands in the empty else and is ignored.
     */
    private fun getUserHolidaysPermissions(): List<String> {
        return listOf("edit_holiday",
                      "delete_holiday",
                      "view_holiday_admin",
                      "create_holiday",
                      "list_holidays")
    }

    /**
     * The results are collected in locals and copied to the fields together, so readers never see
     * a partly updated set. A name missing from the map counts as false; for example
     * {edit_holiday=true} gives canEditHoliday true, the other four false, posts true for action
     * options and skips the load.
     */
    private fun notifyUserHolidaysPermissionsGranted(inputArrayList: List<String>,
                                                     permissions: Map<String, Boolean>) {

        var canEditHoliday = false
        var canViewListHolidays = false
        var canDeleteHoliday = false
        var canCreateHoliday = false
        var canViewHolidayAdmin = false

        for (i in inputArrayList) {
            when (i) {
                "create_holiday" -> canCreateHoliday = permissions["create_holiday"] ?: false
                "list_holidays" -> canViewListHolidays = permissions["list_holidays"] ?: false
                "delete_holiday" -> canDeleteHoliday = permissions["delete_holiday"] ?: false
                "edit_holiday" -> canEditHoliday = permissions["edit_holiday"] ?: false
                "view_holiday_admin" -> canViewHolidayAdmin = permissions["view_holiday_admin"] ?: false
                else -> {
                }
            }
        }

        this.canCreateHoliday = canCreateHoliday
        this.canDeleteHoliday = canDeleteHoliday
        this.canViewListHolidays = canViewListHolidays
        this.canViewHolidayAdmin = canViewHolidayAdmin
        this.canEditHoliday = canEditHoliday

        // postValue is safe from a background thread, but if several posts happen before the main
        // thread runs, only the last value is delivered.
        viewActionOptionsLiveDataView.postValue(canEditHoliday || canDeleteHoliday)
        // Without view_holiday_admin nothing is loaded, holidayView stays as constructed, and
        // loadHolidayViewLiveData never fires.
        if (canViewHolidayAdmin) {
            loadHolidayAdminDetails()
        }
    }

    /**
     * The loader is shown before the request and hidden in both callbacks. On success the details
     * are mapped and reshaped first, and the export flag is then posted from the five fields set
     * by the latest permission callback.
     */
    private fun loadHolidayAdminDetails() {
        setLoadingVisible(true)
        loadAdminHolidayDetails.getSingle(LoadHolidayDetailsParams(holidayId)).subscribeBy(
                onError = {
                    setLoadingVisible(false)
                    when (it) {
                        is HolidayDoesNotExistException -> {
                            // Only HolidayDoesNotExistException and NotAuthorizedException are
                            // reported to the user, each with code 0; any other error just hides
                            // the loader.
                            notifyError(getErrorMessage(it), 0)
                        }
                        is NotAuthorizedException -> {
                            notifyError(getErrorMessage(it), 0)
                        }
                    }
                },
                onSuccess = {
                    setLoadingVisible(false)
                    onLoadHolidayDetailsSuccess(it)
                    canExportRepliesLiveData.postValue(canCreateHoliday &&
                                                       canEditHoliday &&
                                                       canDeleteHoliday &&
                                                       canViewListHolidays &&
                                                       canViewHolidayAdmin)

                })
    }

    /**
     * Mapping replaces the whole holidayView, so the week rows from a previous load are discarded
     * and rebuilt.
     */
    private fun onLoadHolidayDetailsSuccess(holiday: HolidayFeedbackModel) {
        holidayView = holidayViewMapper.mapFrom(holiday)
        prepareWeekDays()
    }


    // For each holiday day, adds a selected entry for its weekday and closed entries
    // for the weekday labels before it that have no entry yet.
    private fun prepareWeekDays() {
        // Each week gets its own fresh label list from initCalendarDayLabels, which then becomes
        // that week's holidayDays.
        for (weekHolidayView in holidayView.weeks) {
            val calendarDayLabels = initCalendarDayLabels()
            val tempList = ArrayList<HolidayDayView>()

            for (holidayDay in weekHolidayView.days) {
                // tempList holds only the entries produced by the current day and is emptied
                // before each day.
                tempList.clear()

                for (calendarHolidayDayView in calendarDayLabels) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = holidayDay.dayDate
                    val newHolidayDayView = HolidayDayView()

                    // Entries of type DAY_VALUE that earlier days appended to the list are passed
                    // over here, because only labels take part in the matching.
                    if (calendarHolidayDayView.type == HolidayDayView.DAY_LABEL) {
                        // Label comments hold Calendar.DAY_OF_WEEK numbers as strings. With a
                        // Monday start and a Wednesday date (DAY_OF_WEEK 4), labels "2" and "3"
                        // reach the else branch and get closed entries, then "4" matches and adds
                        // a selected entry carrying the day number and the coming count.
                        if (calendarHolidayDayView.comment == calendar[Calendar.DAY_OF_WEEK].toString()) {
                            val builder = HolidayDayView.Builder()
                            newHolidayDayView.copy(builder
                                                           .selected(true)
                                                           .enabled(true)
                                                           .closed(false)
                                                           .comment(calendarHolidayDayView.comment)
                                                           .dayNumber(dateFormatter.getDay(holidayDay.dayDate))
                                                           .type(HolidayDayView.DAY_VALUE)
                                                           .attendanceCount(holidayDay.coming)
                                                           .build())
                            tempList.add(newHolidayDayView)
                            // Stopping at the match means labels after this weekday are not closed
                            // by this day; a later date closes them instead. A date whose weekday
                            // has no label, such as Saturday, never breaks, so every label still
                            // lacking a value is closed.
                            break

                        } else {
                            // The check looks at calendarDayLabels, which already holds earlier
                            // days' values. Following the Wednesday with a Friday (6) skips "2",
                            // "3" and "4", closes "5" and selects "6".
                            val doesNotContain = !calendarDayLabels.any {
                                it.comment == calendarHolidayDayView.comment && it.type == HolidayDayView.DAY_VALUE
                            }
                            if (doesNotContain) {
                                val builder = HolidayDayView.Builder()

                                newHolidayDayView.copy(builder
                                                               .selected(false)
                                                               .enabled(false)
                                                               .closed(true)
                                                               .comment(calendarHolidayDayView.comment)
                                                               .type(HolidayDayView.DAY_VALUE)
                                                               .attendanceCount("0")
                                                               .build())
                                tempList.add(newHolidayDayView)
                            }
                        }
                    }
                }
                // New entries are appended only after the label loop finishes, so the list is
                // never changed while it is being iterated, which would throw
                // ConcurrentModificationException.
                calendarDayLabels.addAll(tempList)
            }
            // The result is the labels first, followed by value entries in the order they were
            // created.
            weekHolidayView.holidayDays = calendarDayLabels
        }

        // Posted once after every week is processed, even when there are no weeks.
        loadHolidayViewLiveData.postValue(true)
    }


    /**
     * Inside this function, deleteHoliday as a receiver refers to the injected use case property,
     * not to this function.
     */
    fun deleteHoliday(activityId: String) {
        setLoadingVisible(true)
        // The holiday id is passed under the "holiday_id" key of Params.
        deleteHoliday.getSingle(Params("holiday_id" to activityId)).subscribeBy(
                onError = {
                    setLoadingVisible(false)
                    when (it) {
                        is ParseResponseException -> errorObservable.onNext(PresentationError(getErrorMessage(it), 0))
                        is NotAuthorizedException -> errorObservable.onNext(PresentationError(getErrorMessage(it), 0))
                        else -> {
                            // Every branch, including the catch-all, emits the same
                            // PresentationError with code 0 built from getErrorMessage.
                            errorObservable.onNext(PresentationError(getErrorMessage(it), 0))
                        }
                    }
                },
                onSuccess = {
                    setLoadingVisible(false)
                    onDeleteHolidaySuccess(it.message)
                })
    }

    /**
     * The message is emitted before navigation, so a subscriber can show it before the screen is
     * left for the calendar.
     */
    fun onDeleteHolidaySuccess(message: String) {
        deleteHolidaySuccessObservable.onNext(message)
        navigationHolidayObservable.onNext(HolidayDetailsViewModel.NavigationHoliday.CALENDAR)
    }

    /**
     * Returns a new mutable list on each call, because prepareWeekDays appends value entries to it
     * and stores it in a week.
     */
    private fun initCalendarDayLabels(): ArrayList<HolidayDayView> {
        val calendarHolidayDayViewList = ArrayList<HolidayDayView>()

        // Both branches build five labels whose comments are Calendar.DAY_OF_WEEK values (Sunday
        // is 1, Monday is 2). A Monday start gives Monday to Friday.
        if (dateFormatter.weekStart == Calendar.MONDAY) {
            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.mo))
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .comment("2")
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.tu))
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .comment("3")
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.we))
                                                   .comment("4")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.th))
                                                   .comment("5")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.fr))
                                                   .comment("6")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

        } else {
            // Any other week start gives Sunday to Thursday.
            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.su))
                                                   .comment("1")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.mo))
                                                   .comment("2")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.tu))
                                                   .comment("3")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.we))
                                                   .comment("4")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

            calendarHolidayDayViewList.add(HolidayDayView.Builder()
                                                   .dayName(stringProvider.getString(R.string.th))
                                                   .comment("5")
                                                   .type(HolidayDayView.DAY_LABEL)
                                                   .build())

        }

        return calendarHolidayDayViewList
    }

    /**
     * Holds the same dependencies as the view model and hands them over unchanged, so a
     * ViewModelProvider can build it with constructor arguments.
     */
    class HolidayAdminDetailsViewModelFactory(private val application: Application,
                                              private val sessionManager: ISessionManager,
                                              private val permissionsManager: IPermissionsManager,
                                              private val stringProvider: IStringProvider,
                                              private val loadAdminHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                                              private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>,
                                              private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
                                              private val dateFormatter: DateFormatter,
                                              private val holidayStateObservable: IHolidayStateObservable) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any requested class that this view model is assignable to, such as ViewModel itself,
            // gets a new instance; the unchecked cast to T relies on that check.
            if (modelClass.isAssignableFrom(HolidayAdminDetailsViewModel::class.java)) {
                return HolidayAdminDetailsViewModel(application = application,
                                                    sessionManager = sessionManager,
                                                    permissionsManager = permissionsManager,
                                                    stringProvider = stringProvider,
                                                    loadAdminHolidayDetails = loadAdminHolidayDetails,
                                                    holidayViewMapper = holidayViewMapper,
                                                    deleteHoliday = deleteHoliday,
                                                    dateFormatter = dateFormatter,
                                                    holidayStateObservable = holidayStateObservable) as T
            }
            // Requests for any other view model class fail here.
            throw IllegalArgumentException("Unknown view model class")
        }

    }

    /**
     * Shows the loader and hides it after 1000 milliseconds regardless of any work in progress.
     */
    fun showTempLoader() {
        setLoadingVisible(true)
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a Looper thread such as the main thread, or the constructor throws.
        Handler().postDelayed({
                                  setLoadingVisible(false)
                              }, 1000)
    }
}
