/*
 * Drives a screen for reporting children and staff as getting on or off a bus. loadReportBusItems
 * zips opening hours, report items and server time into one result, then picks the starting tab
 * and the list shown. The per-item and select-all handlers change shared ReportBusItem objects in
 * place. They then reassign currentReportItems so its observable delegate pushes a new list, and
 * recompute the "all now" flag. reportBus publishes the chosen statuses locally, writes them to a
 * JSON file and passes the serialized request to a WorkManager worker. Call loadReportBusItems
 * first, because reportItems and serverTime start empty.
 */
package eu.soldebex.android.app.status.bus

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportBusItem
import com.soldebex.domain.entities.ReportBusRequest
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.UserListItem
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.utils.InterfaceAdapter
import eu.soldebex.android.app.common.workers.StatusBusWorker
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.ably.lib.util.Serialisation
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

class ReportBusViewModel(application: Application,
                         sessionManager: ISessionManager,
                         permissionsManager: IPermissionsManager,
                         stringProvider: IStringProvider,
                         private val loadOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
                         private val getServerTime: BaseSingleUseCase<String>,
                         private val loadReportItems: SingleUseCase<List<ReportBusItem>>,
                         private val reportBus: SingleUseCase<String>,
                         val dateFormatter: DateFormatter,
                         private val statusUpdatedPublisher: IStatusUpdatedPublisher,
                         private val fileHelper: IFileHelper
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {


    /**
     * Tab identifiers emitted on activeTabsObservable by updateActiveTabs.
     */
    companion object {
        const val TYPE_ON_BUS = "on_bus"
        const val TYPE_OFF_BUS = "off_bus"
    }


    /**
     * PublishSubjects replay nothing, so a subscriber only sees values emitted after it
     * subscribes; the view must subscribe before loading starts.
     */
    val openingHoursObservable = PublishSubject.create<Long>()
    val closingHoursObservable = PublishSubject.create<Long>()
    val reportItemsObservable = PublishSubject.create<List<ReportBusItem>>()
    val itemChangedObservable = PublishSubject.create<ReportBusItem>()
    val manualAllTimeDisplayObservable = PublishSubject.create<String>()
    val selectAllNowStateObservable = PublishSubject.create<Boolean>()
    val reportBusSuccessObservable = PublishSubject.create<String>()
    val activeTabsObservable = PublishSubject.create<String>()



    /**
     * Full list from the last load. currentReportItems holds copies of this list, but the copies
     * contain the same item objects, so edits made through either list are seen by both.
     */
    private var reportItems: List<ReportBusItem> = emptyList()
    /**
     * Set by updateActiveTabs and read right after it in loadReportBusItems to choose which list
     * to show first.
     */
    private var onBusItemsCount: Int = 0
    private var offBusItemsCount: Int = 0

    /**
     * Every assignment emits the new value. This is why the handlers reassign a fresh copy after
     * changing items in place.
     */
    private var currentReportItems: List<ReportBusItem> by Delegates.observable(arrayListOf()) { _, _, newValue ->
        reportItemsObservable.onNext(newValue)
    }

    /**
     * -1 means no time has been chosen. The delegate only runs on assignment, so the initial -1 is
     * never formatted or emitted.
     */
    private var manualAllTime: Long by Delegates.observable(-1L) { _, _, newValue ->
        manualAllTimeDisplayObservable.onNext(dateFormatter.formatDisplayTime(newValue))
    }

    /**
     * Filled after a successful load and copied into each item marked as "now".
     */
    private var serverTime: String = ""
    /**
     * Each triple holds an item id, its bus status, and whether the item type is "child". A new
     * list is built on each report.
     */
    var childWithStatus = arrayListOf<Triple<String, Status, Boolean>>()

    override fun start(args: Map<String, Any>) {
    }

    fun loadReportBusItems(children: List<ClassChild>, staff: List<ClassStaff>) {
        setLoadingVisible(true)

        // Zip emits only after all three sources succeed. If any one fails, the error branch runs
        // and none of the results are applied.
        val subscription = Single.zip(loadOpeningHours(),
                loadItems(children, staff),
                loadServerTime(),
                Function3 { openingHours, reportItems, nowServerTime ->
                    Triple(openingHours, reportItems, nowServerTime)
                })

        subscribeSingle(subscription, {

            notifyOpeningHours(it.first.openingHour)
            notifyClosingHours(it.first.closingHour)

            reportItems = it.second

            // Must run before the branch below, because it sets the two counts that the branch
            // reads.
            updateActiveTabs(children);

            // Example: three children who all have an on_bus status give on=3 and off=0, so the
            // off-bus list is shown. If any child lacks that status, or the list is empty (0 and
            // 0), the on-bus list is shown.
            if (onBusItemsCount != 0 && offBusItemsCount == 0)
                loadOffBusItems()
            else
                loadOnBusItems()

            serverTime = dateFormatter.formatToServerTimeWithSeconds(it.third)

            setLoadingVisible(false)

        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    fun loadOnBusItems(){
        // Items stay in the list whatever their flag, but only those whose onBus matches this tab
        // are enabled.
        reportItems.forEach { it.isEnabled = it.onBus }
        currentReportItems = reportItems.toMutableList()
        checkAllItemsNowState()
    }

    fun loadOffBusItems(){
        reportItems.forEach { it.isEnabled = !it.onBus }
        currentReportItems = reportItems.toMutableList()
        checkAllItemsNowState()
    }

    fun reportBus() {
        // Filters reportItems rather than currentReportItems, so items from both tabs can be sent.
        // An item qualifies if it can report and is marked now or has a time of 0 or more. With
        // time -1 and isNow null, it is left out.
        val report = ReportBusRequest(
                reportItems.filter { it.canReport && (it.isNow == true || it.time > -1) })

        // With nothing to report, nothing is published, saved or queued, and the loading state is
        // not touched.
        if (report.items.isNotEmpty()) {
            setLoadingVisible(true)

            childWithStatus = arrayListOf()
            // The status type comes from each item's onBus flag, and its time is left empty.
            for(i in report.items){
                if(i.onBus){
                    childWithStatus.add(Triple(i.id, Status.Builder().name(getString(R.string.bus_status)).type("on_bus").time("").build(),i.type == "child"))
                }else{
                    childWithStatus.add(Triple(i.id, Status.Builder().name(getString(R.string.bus_status)).type("off_bus").time("").build(),i.type == "child"))
                }
            }
            // The local update and the success signal are emitted before the worker is even
            // queued.
            statusUpdatedPublisher.notifyStatusUpdatedLocally(childWithStatus)
            reportBusSuccessObservable.onNext("")
            val type = object : TypeToken<ReportBusRequest?>(){}.type
            // Registers InterfaceAdapter for UserListItem so Gson can serialize fields of that
            // interface type inside the request.
            val requestGson = GsonBuilder().registerTypeAdapter(UserListItem::class.java, InterfaceAdapter<UserListItem>()).create()
            val paramString = requestGson.toJson(report, type)

            val typeOfStatusList = object : TypeToken<List<Triple<String, Status, Boolean>?>?>(){}.type
            // The status list is serialized with the Ably library's shared Gson instance, not with
            // requestGson.
            val json = Serialisation.gson.toJson(childWithStatus, typeOfStatusList)

            fileHelper.writeToLocalJsonFile("child_status_report.json", json)

            // The worker receives the request JSON under the key "paramsObj".
            val workerTask: OneTimeWorkRequest = OneTimeWorkRequestBuilder<StatusBusWorker>()
                    .setInputData(workDataOf("paramsObj" to paramString))
                    .build()
            WorkManager.getInstance().beginWith(workerTask).enqueue()
        }
    }

    /**
     * Picking a manual time turns off "now" for this item only. The select-all state is not
     * recomputed here.
     */
    fun onItemManualTimeSelected(item: ReportBusItem, time: Long) {
        item.isNow = false
        item.time = time
        item.timeDisplay = dateFormatter.formatDisplayTime(time)
        notifyItemChanged(item)
    }

    /**
     * Only stores the time and updates its display; onManualSelectAll applies it to the items.
     */
    fun onManualAllTimeSelected(time: Long) {
        manualAllTime = time
    }

    /**
     * Changes only enabled items that can report. If no time has been chosen (-1), their times and
     * displays are cleared instead.
     */
    fun onManualSelectAll() {
        currentReportItems.forEach {
            if (it.canReport && it.isEnabled) {
                if (manualAllTime > -1) {
                    it.time = manualAllTime
                    it.timeDisplay = dateFormatter.formatDisplayTime(manualAllTime)
                    it.isNow = false
                } else {
                    it.time = -1
                    it.timeDisplay = ""
                }
            }
        }
        currentReportItems = currentReportItems.toMutableList()
        checkAllItemsNowState()
    }

    /**
     * Selecting copies the server time into each item and clears its display. Deselecting clears
     * its manual time. Either way, isNow follows the flag.
     */
    fun onNowSelectAll(selectAll: Boolean) {
        currentReportItems.forEach {
            if (it.canReport && it.isEnabled) {
                if (selectAll) {
                    it.serverTime = serverTime
                    it.timeDisplay = ""
                } else {
                    it.time = -1
                    it.timeDisplay = ""
                }
                it.isNow = selectAll
            }
        }
        currentReportItems = currentReportItems.toMutableList()
        checkAllItemsNowState()
    }

    /**
     * Turning "now" off leaves any manual time the item had.
     */
    fun onItemNowChanged(item: ReportBusItem, isNow: Boolean) {
        item.isNow = isNow
        if (isNow) {
            item.serverTime = serverTime
            item.timeDisplay = ""
        }
        notifyItemChanged(item)
        checkAllItemsNowState()
    }

    private fun loadOpeningHours(): Single<OpeningHourDayModelView> = loadOpeningHours.getSingle()

    private fun loadItems(children: List<ClassChild>, staff: List<ClassStaff>): Single<List<ReportBusItem>> = loadReportItems.getSingle(Params("children" to children, "staff" to staff))

    private fun loadServerTime(): Single<String> = getServerTime.getSingle()

    private fun notifyOpeningHours(openingHours: Long) = openingHoursObservable.onNext(openingHours)

    private fun notifyClosingHours(closingHours: Long) = closingHoursObservable.onNext(closingHours)

    private fun notifyItemChanged(item: ReportBusItem) = itemChangedObservable.onNext(item)

    /**
     * Example: four enabled items that can report, all now, gives true; three of four gives false.
     * If none are now, the result is false even when there are no eligible items.
     */
    private fun checkAllItemsNowState() {
        var selectAll = false
        val itemsCount = currentReportItems.count { it.isEnabled && it.canReport && it.isNow == true }
        if (itemsCount > 0) {
            selectAll = itemsCount == currentReportItems.count { it.isEnabled && it.canReport }
        }

        selectAllNowStateObservable.onNext(selectAll)
    }

    fun updateActiveTabs(childernsList: List<ClassChild>) {

        // A child counts as on the bus if any of its statuses has type "on_bus". Staff are not
        // counted.
        onBusItemsCount =  childernsList.count { it.statuses.any { it.type == "on_bus" } }
        offBusItemsCount = childernsList.size - onBusItemsCount

        //show off_bus as default tab if every child is on the bus, on_bus otherwise
        val activeTab = if(onBusItemsCount != 0 && offBusItemsCount == 0) TYPE_OFF_BUS else TYPE_ON_BUS
        activeTabsObservable.onNext(activeTab)
    }

    /**
     * Holds every dependency and passes them unchanged to ReportBusViewModel.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
                  private val getServerTime: BaseSingleUseCase<String>,
                  private val loadReportItems: SingleUseCase<List<ReportBusItem>>,
                  private val reportBus: SingleUseCase<String>,
                  private val dateFormatter: DateFormatter,
                  private val statusUpdatedPublisher: IStatusUpdatedPublisher,
                  private val fileHelper: IFileHelper
                  ) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts ReportBusViewModel or any of its supertypes. The cast to T is unchecked,
            // hence the suppression above.
            if (modelClass.isAssignableFrom(ReportBusViewModel::class.java)) {
                return ReportBusViewModel(application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadOpeningHours,
                        getServerTime,
                        loadReportItems,
                        reportBus,
                        dateFormatter,
                        statusUpdatedPublisher,
                        fileHelper) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

}
