/*
 * Backs a screen where staff are reported as entering or leaving a meeting. loadReportMeetingItems
 * fetches opening hours, report items and server time together, stores the items and shows the
 * on-meeting subset. The view then switches subsets, sets times per item or for all at once, and
 * finally calls reportMeeting. The view reads state only through the public PublishSubjects, which
 * keep no last value, so it must subscribe before a load runs to see the result. Shown items are
 * the same objects as the loaded ones, so edits made on screen carry into the request that
 * reportMeeting builds.
 */
package eu.soldebex.android.app.status.meeting

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportMeetingItem
import com.soldebex.domain.entities.ReportMeetingRequest
import com.soldebex.domain.entities.Status
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates

/**
 * Suppresses the lint check for ignored call results across the whole class.
 */
@SuppressLint("CheckResult")
class ReportMeetingViewModel (
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
    private val getServerTime: BaseSingleUseCase<String>,
    private val loadReportItems: SingleUseCase<List<ReportMeetingItem>>,
    private val reportMeeting: SingleUseCase<String>,
    val dateFormatter: DateFormatter,
    private val statusUpdatedPublisher :IStatusUpdatedPublisher
    ) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * Status type used for staff whose item has onMeeting set; TYPE_OFF_MEETING is used for
         * the rest.
         */
        const val TYPE_ON_MEETING = "on_meeting"
        const val TYPE_OFF_MEETING = "off_meeting"
    }

    /**
     * Emits the opening hour of the loaded opening-hours model once per successful load;
     * closingHoursObservable does the same for the closing hour.
     */
    val openingHoursObservable: PublishSubject<Long> = PublishSubject.create()
    val closingHoursObservable: PublishSubject<Long> = PublishSubject.create()
    /**
     * Emits the whole shown list each time currentReportItems is assigned.
     */
    val reportItemsObservable: PublishSubject<List<ReportMeetingItem>> = PublishSubject.create()
    /**
     * Emits one item after a per-item edit, so the view can refresh a single row instead of the
     * list.
     */
    val itemChangedObservable: PublishSubject<ReportMeetingItem> = PublishSubject.create()
    val manualAllTimeDisplayObservable: PublishSubject<String> = PublishSubject.create()
    /**
     * Emits true only when at least one enabled, reportable item is shown and every such item is
     * marked now.
     */
    val selectAllNowStateObservable: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Emits the string returned by a successful report.
     */
    val reportMeetingSuccessObservable:PublishSubject<String> = PublishSubject.create()

    /**
     * Full list from the last load; both subsets and the report request are built from it.
     */
    private var reportItems: List<ReportMeetingItem> = emptyList()
    // Every change of the shown items is published to the view
    private var currentReportItems: List<ReportMeetingItem> by Delegates.observable(mutableListOf()) { _, _, newValue ->
        reportItemsObservable.onNext(newValue)
    }
    // Every change of the common manual time is published as display text
    private var manualAllTime: Long by Delegates.observable(-1L) { _, _, newValue ->
        manualAllTimeDisplayObservable.onNext(dateFormatter.formatDisplayTime(newValue))
    }
    /**
     * Formatted server time from the last load, copied into items marked now; empty until a load
     * succeeds.
     */
    private var serverTime = ""
    /**
     * Gains one entry per sent item on each reportMeeting call; the Boolean in each entry is
     * always false here.
     */
    var staffWithStatus = arrayListOf<Triple<String, Status, Boolean>>()


    /**
     * Takes no arguments and does nothing; loading starts with loadReportMeetingItems.
     */
    override fun start(args: Map<String, Any>) {

    }

    fun loadReportMeetingItems(staff: List<ClassStaff>) {

        setLoadingVisible(true)

        // The zip emits only when all three requests succeed; if any one fails, loading is hidden
        // and its error is shown. The items are stored before loadOnMeetingItems runs, because
        // that method reads reportItems.
        subscribeSingle(
            Single.zip(
                loadOpeningHours(),
                loadItems(staff),
                loadServerTime(),
                Function3<OpeningHourDayModelView, List<ReportMeetingItem>, String, Triple<OpeningHourDayModelView, List<ReportMeetingItem>, String>> { openingHours, reportItems, nowServerTime ->
                    Triple(openingHours, reportItems, nowServerTime)
                }
            ),
            onSuccess = { (openingHours, reportItems, nowServerTime) ->
                notifyOpeningHours(openingHours.openingHour)
                notifyClosingHours(openingHours.closingHour)

                this@ReportMeetingViewModel.reportItems = reportItems
                loadOnMeetingItems()

                serverTime = dateFormatter.formatToServerTimeWithSeconds(nowServerTime)

                setLoadingVisible(false)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Enables exactly the items with onMeeting set and disables the rest; all items stay in the
     * list. For example, with A (onMeeting) and B (not), A becomes enabled and B disabled.
     */
    fun loadOnMeetingItems() {
        currentReportItems = reportItems
            .map {
                it.isEnabled = it.onMeeting
                it
            }.toMutableList()

        checkAllItemsNowState()
    }

    /**
     * Mirror of loadOnMeetingItems: enables only the items whose onMeeting is false.
     */
    fun loadOffMeetingItems()
    {
        currentReportItems = reportItems
            .map { item ->
                item.isEnabled = !item.onMeeting
                item
            }.toMutableList()

        checkAllItemsNowState()
    }

    /**
     * Builds the request from the full list, not only the shown subset, keeping reportable items
     * that are marked now or carry a chosen time. An item with time -1 and isNow null or false is
     * left out; if nothing remains, nothing is sent and loading is not shown.
     */
    fun reportMeeting()
    {
        val request = ReportMeetingRequest(
            reportItems
                .filter { it.canReport && (it.isNow == true || it.time > -1L) }
        )

        if (!request.items.isEmpty()) {

            setLoadingVisible(true)

            //Add the staff to which update the local status
            request.items.map {
                // Status type follows the item's onMeeting flag.
                val typeStatus: String = if(it.onMeeting) TYPE_ON_MEETING else TYPE_OFF_MEETING
                staffWithStatus.add(Triple(it.id, Status.Builder().name(this.getString(R.string.meeting_status)).type(typeStatus).time("").build(), false))
            }
            // Local status is published before the server call, so local state updates without
            // waiting for the response; the remote outcome follows through
            // notifyStatusUpdatedRemotely with true or false.
            statusUpdatedPublisher.notifyStatusUpdatedLocally(staffWithStatus)

            subscribeSingle(
                reportMeeting.getSingle(Params("meeting_request" to request)),
                onSuccess =
                {
                    setLoadingVisible(false)
                    reportMeetingSuccessObservable.onNext(it)
                    statusUpdatedPublisher.notifyStatusUpdatedRemotely(true)

                },
                onError =
                {
                    setLoadingVisible(false)
                    statusUpdatedPublisher.notifyStatusUpdatedRemotely(false)
                    notifyError(getErrorMessage(it), 0)
                }
            )
        }
    }

    /**
     * A chosen time overrides now for this item, and only this row is republished.
     */
    fun onItemManualTimeSelected(
        item: ReportMeetingItem,
        timeMillis: Long
    ) {
        item.isNow = false
        item.time = timeMillis
        item.timeDisplay =
            dateFormatter.formatDisplayTime(timeMillis)

        notifyItemChanged(item)
    }

    /**
     * Only stores the common time and shows its text; items change when onManualSelectAll runs.
     */
    fun onManualAllTimeSelected(timeMillis: Long) {
        manualAllTime = timeMillis
    }

    /**
     * Applies the common time to every enabled, reportable shown item. With a time set, say 1000,
     * each such item gets time 1000, its display text and isNow false; with -1 (nothing chosen)
     * their time and text are cleared while isNow is left as it was.
     */
    fun onManualSelectAll() {
        currentReportItems = currentReportItems
            .map { item ->

                if (item.canReport && item.isEnabled) {
                    if (manualAllTime > -1) {
                        item.time = manualAllTime
                        item.timeDisplay =
                            dateFormatter.formatDisplayTime(manualAllTime)
                        item.isNow = false
                    } else {
                        item.time = -1L
                        item.timeDisplay = ""
                    }
                }

                item
            }
            .toMutableList()

        checkAllItemsNowState()
    }

    /**
     * Marks or unmarks every enabled, reportable shown item as now. Marking copies the loaded
     * server time into the item and clears its text; unmarking also resets its time to -1.
     */
    fun onNowSelectAll(isNow: Boolean) {
        currentReportItems = currentReportItems
            .map { item ->

                if (item.canReport && item.isEnabled) {
                    if (isNow) {
                        item.serverTime = serverTime
                        item.timeDisplay = ""
                    } else {
                        item.time = -1L
                        item.timeDisplay = ""
                    }

                    item.isNow = isNow
                }

                item
            }.toMutableList()

        checkAllItemsNowState()
    }

    /**
     * Turning now off keeps the item's time and text; turning it on copies the server time and
     * clears the text.
     */
    fun onItemNowChanged(
        item: ReportMeetingItem,
        isNow: Boolean
    ) {
        item.isNow = isNow
        if (isNow) {
            item.serverTime = serverTime
            item.timeDisplay = ""
        }
        notifyItemChanged(item)
        checkAllItemsNowState()
    }

    private fun loadOpeningHours(): Single<OpeningHourDayModelView> = loadOpeningHours.getSingle()

    /**
     * Passes the staff list to the use case under the key staff.
     */
    private fun loadItems(staff: List<ClassStaff>): Single<List<ReportMeetingItem>> = loadReportItems.getSingle(Params("staff" to staff))

    private fun loadServerTime(): Single<String> = getServerTime.getSingle()

    private fun notifyOpeningHours(openingHours: Long) {
        openingHoursObservable.onNext(openingHours)
    }

    private fun notifyClosingHours(closingHours: Long) {
        closingHoursObservable.onNext(closingHours)
    }

    private fun notifyItemChanged(item: ReportMeetingItem) {
        itemChangedObservable.onNext(item)
    }

    /**
     * Both lists count only enabled, reportable items. With three such items all marked now the
     * result is true; with two of three, or with no such items at all, it is false.
     */
    private fun checkAllItemsNowState() {

        val now = currentReportItems
            .filter { it.isEnabled && it.canReport }
            .filter { it.isNow == true }

        val all = currentReportItems
            .filter { it.isEnabled && it.canReport }

        selectAllNowStateObservable.onNext(
            now.isNotEmpty()
                    && now.size == all.size
        )
    }

    /**
     * Holds the dependencies and hands them to the view model in constructor order; reportTrip
     * fills the reportMeeting slot.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
        private val getServerTime: BaseSingleUseCase<String>,
        private val loadReportItems: SingleUseCase<List<ReportMeetingItem>>,
        private val reportTrip: SingleUseCase<String>,
        private val dateFormatter: DateFormatter,
        private val statusUpdatedPublisher : IStatusUpdatedPublisher
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any class that is neither ReportMeetingViewModel nor one of its supertypes.
            if (!modelClass.isAssignableFrom(ReportMeetingViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }

            return ReportMeetingViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                loadOpeningHours, getServerTime, loadReportItems, reportTrip, dateFormatter,statusUpdatedPublisher
            ) as T
        }
    }
}
