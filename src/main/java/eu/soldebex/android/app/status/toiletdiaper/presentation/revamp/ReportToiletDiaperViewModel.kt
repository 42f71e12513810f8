/*
 * Drives a screen for reporting a status for a list of children on two tabs, with ids 0 and 1.
 * load builds one list of ReportStatusItem per tab and one StatusGroupData per tab, and these are
 * then changed in place by the selection, date and custom-data handlers. currentStatus decides
 * which tab's entries every handler touches, and each change is pushed to the UI by reposting
 * through LiveData. report gathers the items with a selected option from both tabs, writes a JSON
 * summary to a local file, hands the mapped reports to a WorkManager worker and publishes the
 * change locally. load must run before the other calls; until then the maps are empty and the
 * map-based handlers do nothing.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation.revamp

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.Status
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.ReportToiletDiaperStatus

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.workers.StatusToiletDiaperWorker
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.ReportStatusCustomData
import eu.soldebex.android.app.entities.ReportStatusCustomItem
import eu.soldebex.android.app.entities.ReportStatusItem
import eu.soldebex.android.app.entities.ReportStatusOption
import eu.soldebex.android.app.entities.StatusGroupData
import eu.soldebex.android.app.entities.TabModelView
import eu.soldebex.core.domain.date.isToday
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.date.nowDate
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.ably.lib.util.Serialisation

import java.lang.reflect.Type

class ReportToiletDiaperViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val dateFormatter: DateFormatter,
    private val statusPublisher: IStatusUpdatedPublisher,
    reportToiletItemMapper: UniModelMapper<in ReportStatusItem, ReportToiletDiaperStatus>,
    private val fileHelper: IFileHelper
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Holds the constructor mapper with a plain type argument, and report uses it to convert the
     * selected items into ReportToiletDiaperStatus objects.
     */
    private val reportToiletItemMapper: UniModelMapper<ReportStatusItem, ReportToiletDiaperStatus> = reportToiletItemMapper

    val statusOptionsLiveData: MutableLiveData<List<ToiletDiaperStatusOption>> by lazy {
        MutableLiveData<List<ToiletDiaperStatusOption>>()
    }
    val tabsLiveData: MutableLiveData<List<TabModelView>> by lazy { MutableLiveData<List<TabModelView>>() }
    val reportItemsLiveData: MutableLiveData<List<ReportStatusItem>> by lazy {
        MutableLiveData<List<ReportStatusItem>>()
    }
    val dateLiveData: MutableLiveData<DateTimeDisplay> by lazy { MutableLiveData<DateTimeDisplay>() }

    val notifyDataSetChangedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showDatePickerLiveData: SingleLiveEvent<Long> = SingleLiveEvent()
    val showCustomDataLiveData: SingleLiveEvent<ReportStatusCustomData> = SingleLiveEvent()
    val updateAllDataLiveData: MutableLiveData<ReportStatusOption> = MutableLiveData()
    /**
     * nowTime and nowDate are read once, when the view model is built, and stay the defaults for
     * every item, for the group data and for onTimeReset.
     */
    val nowTime: Long = now()
    val nowDate: Long = nowDate()
    val onItemsReportedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Keyed by tab id, 0 or 1. The lists and their items are changed in place, so anything holding
     * a posted list sees later changes.
     */
    private var reportItemsMap: MutableMap<Int, List<ReportStatusItem>> = mutableMapOf()
    /**
     * Group-wide values per tab that the apply-to-all actions read and write; items that have
     * their own custom data ignore them.
     */
    private var statusDataMap: MutableMap<Int, StatusGroupData> = mutableMapOf()
    /**
     * Header options shared by the screen; every item holds its own copies, so flags set here do
     * not reach items.
     */
    private var statusOptions: List<ToiletDiaperStatusOption> = emptyList()
    /**
     * Stays -1 until loadStatusItems runs; map lookups with -1 return null, so the handlers do
     * nothing before then.
     */
    private var currentStatus: Int = -1;
    val submitButtonEnabledStatusLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val hideApplyToAllWidgetLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var childWithStatus = arrayListOf<Triple<String, Status, Boolean>>()

    /**
     * Status options must be loaded before the items are built, because each item copies the
     * statusOptions present at build time.
     */
    fun load(children: List<ClassChild>, status: Int = 0) {
        loadStatusOptions()
        loadReportTabs()
        // Both tabs are built up front from the same children, so switching tabs keeps each tab's
        // selections and custom data.
        reportItemsMap[0] =
            buildStatusReportItems(children, 0, nowTime, nowDate)
        reportItemsMap[1] = buildStatusReportItems(children, 1, nowTime, nowDate)
        statusDataMap[0] = buildStatusGroupData(0, nowTime, nowDate)
        statusDataMap[1] = buildStatusGroupData(1, nowTime, nowDate)
        loadStatusItems(status)
        // With a single child the apply-to-all widget is hidden.
        hideApplyToAllWidgetLiveData.postValue(children.size == 1)
    }

    fun loadStatusItems(status: Int) {
        // currentStatus is set before the notifications, so they and every later handler work on
        // this tab.
        currentStatus = status
        notifyReportItems(status)
        notifyStatusDate(status)
    }

    /**
     * Only active items take the new date; inactive items keep the one they had.
     */
    fun onDateSelected(date: Long) {
        statusDataMap[currentStatus]?.date = date
        reportItemsMap[currentStatus]?.filter {
            it.isActive
        }?.forEach {
            it.date = date
        }
        notifyStatusDate(currentStatus)
    }

    fun openDatePicker() {
        // Uses a fresh current date when the tab has no group data or its date is 0 or below.
        val selectedDate = statusDataMap[currentStatus]?.date?.takeIf { it > 0 } ?: nowDate()
        showDatePickerLiveData.postValue(selectedDate)
    }

    /**
     * Apply-to-all selection: the option goes to the group data, to each active item and to the
     * header. Items hold distinct option objects, so selection is matched by id and not by
     * identity.
     */
    fun onStatusOptionSelected(option: ToiletDiaperStatusOption) {
        statusDataMap[currentStatus]?.statusOption = option
        reportItemsMap[currentStatus]?.filter {
            it.isActive
        }?.forEach {
            it.selectedStatusOption = option
            it.statusOptions.forEach { status ->
                status.selected = status.id == option.id
            }
        }
        statusOptions.forEach {
            it.selected = it.id == option.id
        }
        notifyStatusOptions(statusOptions)
        notifyReportItems(currentStatus)
        // Submit is enabled when any item on the current tab has an option selected, whether it
        // came from the header or from the item.
        submitButtonEnabledStatusLiveData.postValue(
            reportItemsMap[currentStatus]?.any { it.selectedStatusOption != null }
        )
    }

    /**
     * Per-child selection touches only this item; the group option and the header flags stay as
     * they were.
     */
    fun onStatusOptionSelected(item: ReportStatusItem, option: ToiletDiaperStatusOption) {
        item.selectedStatusOption = option
        item.statusOptions.forEach {
            it.selected = it.id == option.id
        }
        notifyReportItems(currentStatus)

        submitButtonEnabledStatusLiveData.postValue(
            reportItemsMap[currentStatus]?.any { it.selectedStatusOption != null }
        )
    }

    fun openCustomDataForAll() {
        val customData = statusDataMap[currentStatus]?.let {
            // Type 0 marks custom data for the whole group, and onCustomDataSaved and
            // onCustomDataReset branch on it. Without group data, null is posted.
            ReportStatusCustomData.Builder()
                .type(0)
                .time(it.time)
                .comment(it.comment)
                .timeEnabled(it.timeEnabled)
                .commentEnabled(it.commentEnabled)
                .title(getString(R.string.custom_data_to_all_children))
                .icon(R.drawable.ic_apply_to_all)
                .build()
        }
        showCustomDataLiveData.postValue(customData)
    }

    fun openCustomDataForChild(item: ReportStatusItem) {
        // A child with no custom item opens with time 0, an empty comment and both switches on.
        val time = item.reportStatusCustomItem?.time ?: 0L
        val timeEnabled = item.reportStatusCustomItem?.isTimeEnabled ?: true
        val comment = item.reportStatusCustomItem?.comment ?: ""
        val commentEnabled = item.reportStatusCustomItem?.isCommentEnabled ?: true
        val title = replacePlaceHolderWithText(
            getString(R.string.add_custom_data_to_child),
            "{{childName}}",
            item.entity.entityName
        )
        // The highlight spans the child's name inside the title, for example start 12 and end 15
        // for a three-letter name found at index 12. If the name is not found, indexOf gives -1
        // and the end becomes the name length minus one.
        val titleHighlightStartIndex = title.indexOf(item.entity.entityName)
        val titleHighlightEndIndex = titleHighlightStartIndex + +item.entity.entityName.length
        val customData = ReportStatusCustomData.Builder()
            .id(item.entity.entityId)
            .type(1)
            .time(time)
            .comment(comment)
            .timeEnabled(timeEnabled)
            .commentEnabled(commentEnabled)
            .title(title)
            .avatar(item.entity.entityAvatar)
            .titleHighlightStartIndex(titleHighlightStartIndex)
            .titleHighlightEndIndex(titleHighlightEndIndex)
            .build()
        showCustomDataLiveData.postValue(customData)
    }

    fun onCustomDataSaved(customData: ReportStatusCustomData) {
        val time = customData.time
        val timeEnabled = customData.timeEnabled
        val comment = customData.comment
        val commentEnabled = customData.commentEnabled
        // Type 0 goes to the group handlers and type 1 to a single child. Time is handled before
        // comment, because the per-child comment handler may clear the custom item based on
        // timeEnabled.
        when (customData.type) {
            0 -> {
                if (timeEnabled) {
                    this.onTimeSelected(time)
                } else {
                    this.onTimeReset()
                }
                if (commentEnabled) {
                    this.onCommentSelected(comment)
                } else {
                    this.onCommentReset()
                }
            }
            1 -> {
                // The child is looked up by entity id on the current tab only; if it is missing,
                // nothing changes.
                reportItemsMap[currentStatus]?.firstOrNull {
                    it.entity.entityId == customData.id
                }?.let {
                    if (timeEnabled) {
                        this.onTimeSelected(it, time)
                    } else {
                        this.onTimeReset(it)
                    }
                    if (commentEnabled) {
                        this.onCommentSelected(it, comment, timeEnabled)
                    } else {
                        this.onCommentReset(it)
                    }
                    // && binds tighter than ||, so this is timeEnabled || (commentEnabled &&
                    // comment not empty). For example, time off with an empty enabled comment
                    // gives false.
                    it.hasCustomData = timeEnabled || commentEnabled && comment.isNotEmpty()
                }
            }
        }

        notifyDataSetChangedLiveData.postValue(true)
    }

    private fun onTimeSelected(time: Long) {
        statusDataMap[currentStatus]?.apply {
            this.time = time
            this.timeEnabled = true
        }

        // Items with their own custom item are skipped, so per-child overrides survive a group
        // change.
        reportItemsMap[currentStatus]?.filter {
            it.isActive && it.reportStatusCustomItem == null
        }?.forEach {
            it.time = time
            it.timeDisplay = getTimeString(time)
            it.hasCustomData = true
        }
        notifyReportItems(currentStatus)
    }

    private fun onCommentSelected(comment: String) {
        statusDataMap[currentStatus]?.apply {
            this.comment = comment
            this.commentEnabled = true
        }

        reportItemsMap[currentStatus]?.filter {
            it.isActive && it.reportStatusCustomItem == null
        }?.forEach {
            it.comment = comment
            // The flag follows the comment alone. Because onCustomDataSaved calls this after
            // onTimeSelected, this value is the one the items keep.
            it.hasCustomData = comment.isNotEmpty()
        }
        notifyReportItems(currentStatus)
    }

    private fun onTimeSelected(item: ReportStatusItem, time: Long) {
        item.time = time

        // Updates the child's existing custom item, or creates one with this time, an empty
        // comment and the comment switch on.
        val customData = item.reportStatusCustomItem?.apply {
            this.time = time
            this.isTimeEnabled = true
            this.timeDisplay = getTimeString(time)
        } ?: buildItemCustomData(
            time,
            true,
            "",
            true,
            getTimeString(time)
        )
        item.reportStatusCustomItem = customData

        notifyReportItems(currentStatus)
    }

    private fun onCommentSelected(item: ReportStatusItem, comment: String, timeEnabled: Boolean) {
        // An empty comment counts as turning the comment off.
        if (comment.isEmpty()) {
            this.onCommentReset(item)
            // nothing custom is left on the item once both time and comment are off
            if (!timeEnabled) {
                item.reportStatusCustomItem = null
            }
            return
        }
        item.comment = comment

        // A new custom item created for a comment takes the current time for its time and display,
        // while item.time is left unchanged.
        val customData = item.reportStatusCustomItem?.apply {
            this.comment = comment
            this.isCommentEnabled = true
        } ?: buildItemCustomData(
            now(),
            timeEnabled,
            comment,
            true,
            getTimeString(now())
        )
        item.reportStatusCustomItem = customData

        notifyReportItems(currentStatus)
    }

    /**
     * The parameter order differs from the constructor, which takes the comment second; the call
     * below places each value by type.
     */
    private fun buildItemCustomData(
        time: Long,
        timeEnabled: Boolean,
        comment: String,
        commentEnabled: Boolean,
        timeDisplay: String
    ) = ReportStatusCustomItem(time, comment, timeEnabled, commentEnabled, timeDisplay)

    private fun onCommentReset() {
        statusDataMap[currentStatus]?.apply {
            this.comment = ""
            this.commentEnabled = false
        }

        reportItemsMap[currentStatus]?.filter {
            it.isActive && it.reportStatusCustomItem == null
        }?.forEach {
            it.comment = ""
        }
        notifyReportItems(currentStatus)
    }

    private fun onTimeReset() {
        statusDataMap[currentStatus]?.apply {
            // The group time goes back to the time captured at construction, while the matching
            // items get 0.
            this.time = nowTime
            this.timeEnabled = false
        }

        reportItemsMap[currentStatus]?.filter {
            it.isActive && it.reportStatusCustomItem == null
        }?.forEach {
            it.time = 0
        }
        notifyReportItems(currentStatus)
    }

    private fun onTimeReset(item: ReportStatusItem) {
        item.time = 0
        // A null custom item stays null; only an existing one is turned off.
        item.reportStatusCustomItem = item.reportStatusCustomItem?.apply {
            this.time = 0
            this.isTimeEnabled = false
        }
        notifyReportItems(currentStatus)
    }

    private fun onCommentReset(item: ReportStatusItem) {
        item.comment = ""
        item.reportStatusCustomItem = item.reportStatusCustomItem?.apply {
            this.comment = ""
            this.isCommentEnabled = false
        }
        notifyReportItems(currentStatus)
    }

    fun onCustomDataReset(customData: ReportStatusCustomData) {
        when (customData.type) {
            0 -> {
                // A group reset turns both switches back on with the current time and an empty
                // comment, and clears only items without their own custom item.
                statusDataMap[currentStatus]?.apply {
                    this.time = now()
                    this.timeEnabled = true
                    this.commentEnabled = true
                    this.comment = ""
                }
                reportItemsMap[currentStatus]?.filter {
                    it.isActive && it.reportStatusCustomItem == null
                }?.forEach {
                    it.hasCustomData = false
                    it.time = now()
                    it.timeDisplay = getTimeString(now())
                    it.comment = ""
                }
            }
            1 -> {
                // A child reset drops its custom item and takes the group's time, and also its
                // comment when the group comment is enabled. timeDisplay is refreshed only when
                // that time is not 0.
                reportItemsMap[currentStatus]?.firstOrNull {
                    it.entity.entityId == customData.id
                }?.let { item ->
                    item.hasCustomData = false
                    item.reportStatusCustomItem = null
                    item.comment = ""
                    // fall back to the values shared by the whole group
                    item.time = statusDataMap[currentStatus]?.time ?: 0
                    if (item.time != 0L) {
                        item.timeDisplay = getTimeString(item.time)
                    }
                    statusDataMap[currentStatus]?.apply {
                        if (commentEnabled) {
                            item.comment = this.comment ?: ""
                        }
                    }
                    notifyDataSetChangedLiveData.postValue(true)
                }
            }
        }
        notifyDataSetChangedLiveData.postValue(true)
    }

    fun report() {
        val items = arrayListOf<ReportStatusItem>()
        // Both tabs are collected, not only the current one, and only items with a selected option
        // are kept. With none selected, nothing is written, enqueued or posted.
        reportItemsMap[0]?.let { list ->
            items.addAll(list.filter { it.selectedStatusOption != null })
        }
        reportItemsMap[1]?.let { list ->
            items.addAll(list.filter { it.selectedStatusOption != null })
        }

        if (items.isNotEmpty()) {
            // Rebuilt on each report. Every entry carries the same toilet_visit status and true,
            // whichever tab the item came from.
            childWithStatus = arrayListOf()
            items.forEach { item ->
                childWithStatus.add(Triple(item.entity.entityId,
                    Status.Builder().name(getString(R.string.toilet_visit)).type("toilet_visit").build(),
                    true))
            }
            // The TypeToken gives Gson the generic list type, which a plain class literal would
            // lose through type erasure.
            val listOfReportsObject: Type = object : TypeToken<List<ReportToiletDiaperStatus?>?>() {}.type
            val serializedObj: String =
                Serialisation.gson.toJson(mapFromWith(items, reportToiletItemMapper), listOfReportsObject)

            val listOfStatusObject: Type = object : TypeToken<List<Triple<String, Status, Boolean>?>?>() {}.type
            val statusReportString: String =
                Serialisation.gson.toJson(childWithStatus, listOfStatusObject)
            // The per-child status summary goes to a local JSON file. The mapped reports travel
            // separately, as the worker's input data under "paramsObj".
            fileHelper.writeToLocalJsonFile("child_status_report.json",
                statusReportString)

            val request: OneTimeWorkRequest = OneTimeWorkRequestBuilder<StatusToiletDiaperWorker>()
                .setInputData(workDataOf("paramsObj" to serializedObj)).build()
            WorkManager.getInstance()
                .beginWith(request)
                .enqueue()
            // The local update is published right after enqueueing, without waiting for the worker
            // to finish.
            statusPublisher.notifyStatusUpdatedLocally(childWithStatus)
            onItemsReportedLiveData.postValue(true)

        }
    }

    private fun loadStatusOptions() {
        // Option ids 1, 2 and 3 are what the handlers, onTabSelected and buildStatusReportItems
        // match on.
        statusOptions = listOf(
            buildStatusOption(
                1,
                getString(R.string.dry)
            ),
            buildStatusOption(
                2,
                getString(R.string.wet)
            ),
            buildStatusOption(
                3,
                getString(R.string.bm)
            )
        )
        notifyStatusOptions(statusOptions)
    }

    private fun buildStatusOption(id: Int, title: String) = ToiletDiaperStatusOption.build(
        id,
        title
    )

    private fun loadReportTabs() {
        // Tab ids 0 and 1 match the keys of reportItemsMap and statusDataMap.
        val list = listOf(
            buildReportTab(0, R.string.diaper_change),
            buildReportTab(1, R.string.toilet_visit)
        )
        tabsLiveData.postValue(list)
    }

    fun onTabSelected(tab: TabModelView) {
        loadStatusItems(tab.id)

        // Option 1 reads "dry" on tab 0 and "tried" on tab 1, the same rule buildStatusReportItems
        // uses for the item copies. first throws if no option has id 1, so load must have run.
        val title = when (tab.id) {
            0 -> getString(R.string.dry)
            1 -> getString(R.string.tried)
            else -> ""
        }

        // the first option's label depends on the selected tab
        statusOptions.first { it.id == 1 }.title = title
    }

    private fun buildReportTab(id: Int, titleResId: Int) =
        TabModelView(id, titleResId)

    private fun buildStatusReportItems(
        children: List<ClassChild>,
        status: Int,
        nowTime: Long,
        nowDate: Long
    ): List<ReportStatusItem> {
        // Each item gets its own copies of the status options, so selection flags stay per item
        // and per tab.
        return children.map { child ->
            child.currentStatus.type
            ReportStatusItem(
                entity = child,
                isActive = true,
                statusType = status,
                statusOptions = statusOptions.map {
                    buildStatusOption(
                        it.id,
                        if (status == 1 && it.id == 1) getString(R.string.tried) else it.title
                    )
                },
                time = nowTime,
                date = nowDate,
                timeDisplay = getTimeString(nowTime)
            )
        }
    }

    private fun buildStatusGroupData(
        type: Int,
        nowTime: Long,
        nowDate: Long
    ) = StatusGroupData(
        type = type,
        date = nowDate,
        time = nowTime
    )

    private fun notifyStatusOptions(options: List<ToiletDiaperStatusOption>) {
        statusOptionsLiveData.postValue(options)
    }

    private fun notifyReportItems(status: Int) {
        // Posts the map's own list, so observers receive the same mutated instances and not a
        // snapshot.
        reportItemsLiveData.postValue(reportItemsMap[status])
    }

    private fun notifyStatusDate(status: Int) {
        statusDataMap[status]?.let {
            notifyDate(it.date)
            // Restores the apply-to-all option stored for this tab, which is null when none was
            // chosen.
            updateAllDataLiveData.postValue(it.statusOption)
        }
    }

    private fun notifyDate(date: Long) {
        var dateDisplay = dateFormatter.formatDisplayDate(date)
        // For today's date, the localized "today" label is added in parentheses after the
        // formatted date.
        if (date.isToday()) {
            dateDisplay += " (${getString(R.string.today)})"
        }
        val dateModel = DateTimeDisplay.Builder()
            .date(date)
            .dateDisplay(dateDisplay)
            .build()
        dateLiveData.postValue(dateModel)
    }

    private fun getTimeString(time: Long) = dateFormatter.formatDisplayTime(time)

    override fun start(args: Map<String, Any>) {

    }
}
