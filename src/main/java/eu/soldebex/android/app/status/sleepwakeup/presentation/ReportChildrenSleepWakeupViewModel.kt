/*
 * Drives a screen for reporting sleep, sleep-check and wake-up statuses for a group of children.
 * It keeps one list of per-child items and one group-settings object for each of three tabs, keyed
 * 0, 1 and 2. load must run first: it seeds both maps, then loads the user, then server time, then
 * opening hours, and only then rebuilds each list from the children's current statuses and opens
 * the first tab. UI handlers change the items of the selected tab in place and republish them
 * through LiveData, which also recomputes whether submit is enabled. reportSleepWakeup collects
 * ready items from all tabs, serialises them and enqueues a background worker.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildStatusSleepModel
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStatusEntityModel
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportSleepWakeupItem
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.workers.StatusSleepWorker
import eu.soldebex.android.app.entities.ReportStatusCustomData
import eu.soldebex.android.app.entities.SleepWakeupGroupData
import eu.soldebex.core.domain.date.getMilliSecondsFromHours
import eu.soldebex.core.domain.date.getMilliSecondsFromMinutes
import eu.soldebex.core.domain.date.isToday
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.date.nowDate
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.lang.isIndexInBounds
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.ably.lib.util.Serialisation
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The two use cases run one after the other during load. The mapper turns reported items into the
 * local form that is serialised for the worker.
 */
class ReportChildrenSleepWakeupViewModel(
  application: Application,
  sessionManager: ISessionManager,
  permissionsManager: IPermissionsManager,
  stringProvider: IStringProvider,
  private val callGetServerTime: BaseSingleUseCase<String>,
  private val callGetTodayOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
  private val statusUpdatedPublisher: IStatusUpdatedPublisher,
  private val dateFormatter: DateFormatter,
  private val dateTimeParser: DateTimeParser,
  private val fileHelper: IFileHelper,
  private val reportSleepWakeupItemLocalModelMapper: UniModelMapper<ReportSleepWakeupItem, ReportSleepWakeupItemLocal>,
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

  /**
   * Set only when the opening-hours request succeeds. Reading it earlier, for example through
   * getSleepingTimeInMillis, throws UninitializedPropertyAccessException.
   */
  private lateinit var openingHourDayModel: OpeningHourDayModelView
  /**
   * Key of the tab on screen. Almost every handler reads and writes only the map entries under
   * this key, and only loadTabItems changes it.
   */
  private var selectedType: Int = 0
  /**
   * reportSleepWakeup passes this list to the status publisher and writes it unchanged into a JSON
   * file.
   */
  var childWithStatus = arrayListOf<Triple<String, Status, Boolean>>()

  override fun start(args: Map<String, Any>) {
  }

  enum class InputField {
    EMPTY_LIST
  }

  /**
   * Carries the date, in milliseconds, that the date picker should show.
   */
  val showDatePicker = SingleLiveEvent<Long>()
  val reportSuccessLiveData by lazy { MutableLiveData<String>() }
  val reportItemsObservable: MutableLiveData<List<ChildStatusSleepModel>> by lazy {
    MutableLiveData<List<ChildStatusSleepModel>>()
  }
  val groupDataLiveData by lazy { MutableLiveData<SleepWakeupGroupData>() }
  val tabsLiveData by lazy { MutableLiveData<Int>() }
  var childrenList: List<ClassChild> = mutableListOf()
  val childrenChangedLiveData by lazy { MutableLiveData<Boolean>() }
  val showCustomDataLiveData by lazy { MutableLiveData<ReportStatusCustomData>() }
  val submitEnabledLiveData by lazy { MutableLiveData<Boolean>() }
  /**
   * Per-tab item lists, keyed by tab. Handlers change these lists in place, so the instance held
   * in currentReportItems stays the same object as the one in the map.
   */
  private val childrenReportMap = mutableMapOf<Int, MutableList<ChildStatusSleepModel>>()
  /**
   * Per-tab group settings (date, time type, time, comment and enable flags), keyed the same way
   * as childrenReportMap.
   */
  private val groupDataMap = mutableMapOf<Int, SleepWakeupGroupData>()
  /**
   * The callback fires on every assignment, even when the same list is assigned again. Reassigning
   * is how in-place edits reach reportItemsObservable.
   */
  private var currentReportItems: MutableList<ChildStatusSleepModel> by Delegates.observable(
    mutableListOf()
  ) { _, _, newValue -> reportItemsObservable.postValue(newValue) }
  /**
   * Assigning group data, even the same instance, republishes it to groupDataLiveData.
   */
  private var currentGroupData: SleepWakeupGroupData by Delegates.observable(
    SleepWakeupGroupData()
  ) { _, _, newValue -> groupDataLiveData.postValue(newValue) }
  private var institutionId = ""
  /**
   * Starts at device time and is replaced by server time in getServerTime. It is the base for the
   * relative time types in getTime and for the dates set on items.
   */
  private var nowTime: Long = now()

  // Tabs: 0 = sleep, 1 = sleep check, 2 = wake up
  fun load(childrenList: List<ClassChild>) {
    this.childrenList = childrenList.toMutableList()
    // Each tab gets its own model objects for every child, and customDataSet.type records which
    // tab the object belongs to.
    childrenReportMap[0] = childrenList.map { child ->
      ChildStatusSleepModel(child, child).apply { customDataSet.type = 0 }
    }.toMutableList()
    childrenReportMap[1] = childrenList.map { child ->
      ChildStatusSleepModel(child, child).apply { customDataSet.type = 1 }
    }.toMutableList()
    childrenReportMap[2] = childrenList.map { child ->
      ChildStatusSleepModel(child, child).apply { customDataSet.type = 2 }
    }.toMutableList()
    // Every tab starts on today's date with its display label.
    groupDataMap[0] = SleepWakeupGroupData().apply {
      date = nowDate()
      dateDisplay = getDateDisplay(date)
    }
    groupDataMap[1] = SleepWakeupGroupData().apply {
      date = nowDate()
      dateDisplay = getDateDisplay(date)
    }
    groupDataMap[2] = SleepWakeupGroupData().apply {
      date = nowDate()
      dateDisplay = getDateDisplay(date)
    }
    // Each step runs only after the previous one succeeds. If a step fails, the chain stops and
    // the lists stay as seeded above, with no tab selected.
    getCurrentUser {
      getServerTime { serverTime ->
        getTodayOpeningHours(serverTime) {
          buildChildReportList(
            childrenReportMap[0] ?: mutableListOf(),
            childrenReportMap[1] ?: mutableListOf(),
            childrenReportMap[2] ?: mutableListOf()
          )
        }
      }
    }
  }

  fun openDatePicker() {
    // Uses the tab's stored date, falling back to today when the tab has no group data or its date
    // is not positive.
    val groupData = groupDataMap[selectedType]
    var date = nowDate()
    if (groupData != null && groupData.date > 0) {
      date = groupData.date
    }
    showDatePicker.postValue(date)
  }

  fun openCustomDataToAll() {
    // Time type 4 is a manually selected time
    val time = if (currentGroupData.timeType == 4) {
      // Only a manual time is shown in the dialog. Preset relative types open it with 0.
      currentGroupData.time
    } else {
      0L
    }
    val comment = currentGroupData.comment
    val timeEnabled = currentGroupData.customTimeEnabled
    val commentEnabled = currentGroupData.customCommentEnabled
    val title = getString(R.string.custom_data_to_all_children)
    // Type 0 marks the whole-group dialog; onCustomDataSave and onCustomDataReset branch on it.
    val customData = ReportStatusCustomData(
      0, time, comment, timeEnabled, commentEnabled, title,
      R.drawable.ic_apply_to_all
    )
    showCustomDataLiveData.postValue(customData)
  }

  fun openCustomDataToChild(child: ChildStatusSleepModel) {
    val time = if (child.customDataSet.timeType == 4) {
      child.customDataSet.time
    } else {
      0L
    }
    val comment = child.customDataSet.comment
    val timeEnabled = child.customDataSet.timeEnabled
    val commentEnabled = child.customDataSet.commentEnabled
    val childName = child.entityInfo.entityName
    val title = getString(R.string.add_custom_data_to_child)
      .replacePlaceHolderWithText("{{childName}}", childName)
    // Gives the range of the child's name in the title for highlighting. For example, if the title
    // were "Note for Ana", the range is 9 to 12. If the name is missing, indexOf gives -1.
    val startIndex = title.indexOf(childName)
    val endIndex = startIndex + childName.length
    // Type 1 and the child's id send the saved values back to this child alone.
    val customData = ReportStatusCustomData(
      1,
      time,
      comment,
      timeEnabled,
      commentEnabled,
      title,
      avatar = child.entityInfo.entityAvatar,
      id = child.entityInfo.entityId,
      titleHighlightStartIndex = startIndex,
      titleHighlightEndIndex = endIndex
    )
    showCustomDataLiveData.postValue(customData)
  }

  // Custom data type: 0 = all children, 1 = a single child
  fun onCustomDataSave(data: ReportStatusCustomData) {
    when (data.type) {
      0 -> {
        // The enable flags are stored on the group so that the next dialog reopens with them.
        val groupData = groupDataMap[selectedType]
        if (groupData != null) {
          groupData.customTimeEnabled = data.timeEnabled
          groupData.customCommentEnabled = data.commentEnabled
        }
        // Only enabled parts are pushed to the children. A disabled part leaves the earlier values
        // as they are.
        if (data.timeEnabled) {
          onTimeSelected(data.time)
        }
        if (data.commentEnabled) {
          onCommentChanged(data.comment)
        }
      }
      1 -> {
        // Finds the child on the current tab by entity id, and returns without change if no child
        // matches.
        val filteredList =
          childrenReportMap[selectedType]?.filter { it.entityInfo.entityId == data.id }
        val item = filteredList?.firstOrNull() ?: return
        item.customDataSet.timeEnabled = data.timeEnabled
        item.customDataSet.commentEnabled = data.commentEnabled
        item.hasCustomStatus =
          item.customDataSet.hasCustomTime || item.customDataSet.commentEnabled
        if (data.timeEnabled) {
          onTimeSelected(item, data.time)
        } else {
          // Without hasCustomTime, the child again follows group-wide time changes in
          // onTimeSelected(Long).
          item.customDataSet.hasCustomTime = false
        }
        if (data.commentEnabled) {
          onCommentChanged(item, data.comment)
        }
        notifyChildrenChanged()
      }
    }
  }

  fun onCustomDataReset(data: ReportStatusCustomData) {
    when (data.type) {
      0 -> {
        // Clears the group's custom time and comment and re-enables both fields. Items keep what
        // was applied to them earlier.
        val groupData = groupDataMap[selectedType] ?: return
        groupData.time = 0
        groupData.comment = ""
        groupData.customTimeEnabled = true
        groupData.customCommentEnabled = true
      }
      1 -> {
        val filteredList =
          childrenReportMap[selectedType]?.filter { it.entityInfo.entityId == data.id }
        // If no child matches, the safe calls skip the reset, but listeners are still notified.
        val item = filteredList?.firstOrNull()
        item?.customDataSet?.time = 0
        item?.customDataSet?.comment = ""
        item?.customDataSet?.timeEnabled = true
        item?.customDataSet?.commentEnabled = true
        item?.customDataSet?.hasCustomTime = false
        item?.hasCustomStatus = false
        notifyChildrenChanged()
      }
    }
  }

  /**
   * For today, each item is made active only if it fits the tab: awake on tab 0, sleeping on tabs
   * 1 and 2. Active items get the date, manual time type and visible time presets. For any other
   * day, every item becomes active with the presets hidden.
   */
  fun onDateSelected(date: Long) {
    val filteredList = childrenReportMap[selectedType]
    if (date.isToday()) {
      for (item in filteredList ?: emptyList()) {
        item.isActive =
          if (selectedType == 0) !item.customDataSet.isSleeping else item.customDataSet.isSleeping
      }
      for (item in filteredList?.filter { it.isActive } ?: emptyList()) {
        item.customDataSet.manualTime = true
        item.customDataSet.date = date
        item.customDataSet.timeType = 4
        item.customDataSet.timeSegmentsVisible = true
      }
    } else {
      for (item in filteredList ?: emptyList()) {
        item.isActive = true
        item.customDataSet.manualTime = true
        item.customDataSet.date = date
        item.customDataSet.timeType = 4
        item.customDataSet.timeSegmentsVisible = false
      }
    }
    val groupData = groupDataMap[selectedType]
    if (groupData != null) {
      groupData.date = date
      groupData.dateDisplay = getDateDisplay(date)
      // The group's time presets are shown only when the chosen date is today.
      groupData.timeSegmentsVisible = date.isToday()
      currentGroupData = groupData
    }
    if (filteredList != null) {
      notifyItemsChanged(filteredList)
    }
  }

  private fun onTimeSelected(time: Long) {
    val filteredList = childrenReportMap[selectedType]
    // Children with their own custom time are skipped, so a per-child time survives a group time
    // change.
    for (item in filteredList?.filter { !it.customDataSet.hasCustomTime } ?: emptyList()) {
      item.customDataSet.manualTime = true
      item.customDataSet.time = time
      item.customDataSet.timeType = 4
    }
    val groupData = groupDataMap[selectedType]
    if (groupData != null) {
      groupData.time = time
      groupData.timeType = 4
      currentGroupData = groupData
    }
    if (filteredList != null) {
      notifyItemsChanged(filteredList)
    }
  }

  /**
   * Setting hasCustomTime excludes this child from later group-wide time changes.
   */
  private fun onTimeSelected(item: ChildStatusSleepModel, time: Long) {
    item.customDataSet.manualTime = true
    item.customDataSet.time = time
    item.customDataSet.timeType = 4
    item.customDataSet.hasCustomTime = true
    setChildCustomDataText(item)
    notifyChildrenChanged()
  }

  private fun onCommentChanged(comment: String) {
    val filteredList = childrenReportMap[selectedType]
    // Children with a custom status keep their own comment.
    for (item in filteredList?.filter { !it.hasCustomStatus } ?: emptyList()) {
      item.customDataSet.comment = comment
    }
    val groupData = groupDataMap[selectedType]
    if (groupData != null) {
      groupData.comment = comment
    }
    if (filteredList != null) {
      notifyItemsChanged(filteredList)
    }
  }

  private fun onCommentChanged(item: ChildStatusSleepModel, comment: String) {
    item.customDataSet.comment = comment
    setChildCustomDataText(item)
    notifyChildrenChanged()
  }

  /**
   * Builds the child's label as "time | comment". For example, a custom time formatted as "10:30",
   * both fields enabled and the comment "Nap" give "10:30 | Nap".
   */
  private fun setChildCustomDataText(item: ChildStatusSleepModel) {
    val customDataText = StringBuilder()
    if (item.customDataSet.hasCustomTime) {
      customDataText.append(
        dateFormatter.formatDisplayTime(item.customDataSet.time)
      )
    }
    if (item.customDataSet.timeEnabled
      && item.customDataSet.commentEnabled
    ) {
      customDataText.append(" | ")
    }
    if (item.customDataSet.commentEnabled) {
      customDataText.append(item.customDataSet.comment)
    }
    item.customDataSet.customDataText = customDataText.toString()
  }

  /**
   * Type 4 is a manual time and changes only the group data here. Types 0 to 3 recompute the time
   * of active children that have no custom time of their own. For example, type 1 with nowTime at
   * 10:00 gives 9:45.
   */
  fun onTimeTypeSelected(type: Int) {
    val filteredList = childrenReportMap[selectedType]
    if (type == 4) {
      val groupData = groupDataMap[selectedType]
      if (groupData != null) {
        groupData.date = nowTime
        groupData.time = now()
      }
    } else {
      val listToUpdate = filteredList?.filter { !it.customDataSet.hasCustomTime } ?: emptyList()
      listToUpdate.filter { it.isActive }.forEach {
        it.customDataSet.manualTime = false
        it.customDataSet.timeType = type
        it.customDataSet.date = nowTime
        it.customDataSet.time = getTime(type)
      }
    }
    val groupData = groupDataMap[selectedType]
    if (groupData != null) {
      groupData.timeType = type
      currentGroupData = groupData
    }
    if (filteredList != null) {
      notifyItemsChanged(filteredList)
    }
  }

  /**
   * Choosing any type for one child drops that child's custom time and time flag. Type 4 makes
   * getTime return 0, so the item is not ready to submit until a time is picked.
   */
  fun onTimeTypeSelected(item: ChildStatusSleepModel, selectedTimeType: Int) {
    item.customDataSet.date = nowTime
    item.customDataSet.time = getTime(selectedTimeType)
    item.customDataSet.timeType = selectedTimeType
    item.customDataSet.manualTime = selectedTimeType == 4
    item.customDataSet.timeEnabled = false
    item.customDataSet.hasCustomTime = false
    setChildCustomDataText(item)
    notifyChildrenChanged()
  }

  fun loadTabItems(type: Int) {
    // Turns off edit mode on the tab being left before switching.
    val items = childrenReportMap[selectedType]
    for (item in items ?: emptyList()) {
      item.isEditModeActivated = false
    }
    selectedType = type
    val typeItems = childrenReportMap[type]
    if (typeItems != null) {
      // Assigning the list publishes it and refreshes the submit state. The group data below is
      // skipped if the tab has none.
      currentReportItems = typeItems
      checkCanSubmit(currentReportItems)
    }
    currentGroupData = groupDataMap[selectedType] ?: return
  }

  /**
   * Republishes the list even when it is the same instance, so the UI and the submit state
   * refresh.
   */
  private fun notifyItemsChanged(items: MutableList<ChildStatusSleepModel>) {
    currentReportItems = items
    checkCanSubmit(currentReportItems)
  }

  private fun buildSleepReportTabs(
    activeTab: Int,
    onSuccess: () -> Unit
  ) {
    // Posts the tab to select, then runs the callback at once on the same thread.
    tabsLiveData.postValue(activeTab)
    onSuccess()
  }

  /**
   * Submit is enabled when at least one active item has a positive date and time. An empty list
   * gives false.
   */
  private fun checkCanSubmit(list: MutableList<ChildStatusSleepModel>) {
    submitEnabledLiveData.postValue(
      list.filter { it.isActive }
        .any {
          it.customDataSet.date > 0 && it.customDataSet.time > 0
        }
    )
  }

  private fun getServerTime(onSuccess: (serverTime: String) -> Unit) {
    setLoadingVisible(true)
    subscribeSingle(callGetServerTime.getSingle(), {
      setLoadingVisible(false)
      // Server time replaces the device clock as the base for every relative time from here on.
      nowTime = dateFormatter.getTimeInMillisFromDate(it)
      onSuccess(it)
    }, {
      setLoadingVisible(false)
      val message = getErrorMessage(it)
      // Passes 0 to notifyError for NotAuthorizedException and 1 for any other error. onSuccess is
      // not called on failure.
      if (it is NotAuthorizedException) {
        notifyError(message, 0)
      } else {
        notifyError(message, 1)
      }
    })
  }

  private fun getTodayOpeningHours(currentTime: String, onSuccess: () -> Unit) {
    setLoadingVisible(true)
    subscribeSingle(
      callGetTodayOpeningHours.getSingle(
        Params(
          "institution_id" to institutionId, "current_time" to
            currentTime
        )
      ),
      {
        setLoadingVisible(false)
        openingHourDayModel = it
        onSuccess()
      },
      {
        setLoadingVisible(false)
        val message = getErrorMessage(it)
        if (it is NotAuthorizedException) {
          notifyError(message, 0)
        } else {
          notifyError(message, 1)
        }
      })
  }

  fun reportSleepWakeup() {
    val allReportList = mutableListOf<ChildStatusSleepModel>()
    // Items from all three tabs are reported together, not only the tab on screen.
    for (map in childrenReportMap.entries) {
      allReportList.addAll(map.value)
    }
    validateFinalReportsList(
      allReportList.filter { it.isActive && it.customDataSet.date > 0 && it.customDataSet.time > 0 }
        .map { it.customDataSet })
  }

  private fun validateFinalReportsList(listToReport: List<ReportSleepWakeupItem>) {
    // An empty list does nothing: no publish, no success event, no work.
    if (listToReport.isNotEmpty()) {
      getCurrentInstitute { institute ->
        institutionId = institute.id
        listToReport.forEach { it.institutionId = institutionId }
      }
      statusUpdatedPublisher.notifyStatusUpdatedLocally(childWithStatus)
      // Success is posted right after the local notify; the upload itself runs in the worker.
      reportSuccessLiveData.postValue("")
      val reportsLocal = listToReport.mapFromWith(reportSleepWakeupItemLocalModelMapper)
      // The anonymous TypeToken keeps the generic element type at runtime, so Gson serialises the
      // list with it.
      val typeToken = object : TypeToken<List<ReportSleepWakeupItemLocal?>?>() {}.type
      var paramsJsonData = Serialisation.gson.toJson(reportsLocal, typeToken)
      val typeStatusToken = object : TypeToken<List<Triple<String, Status, Boolean>?>?>() {}.type
      var statusObj = Serialisation.gson.toJson(childWithStatus, typeStatusToken)
      // The status triples go into a file, while the report payload goes to the worker through its
      // input data.
      fileHelper.writeToLocalJsonFile("child_status_report.json", statusObj)

      val oneTimeWorkRequest = OneTimeWorkRequest.Builder(StatusSleepWorker::class.java)

      // The worker receives the serialised reports under the key "paramsObj".
      val inputData = workDataOf("paramsObj" to paramsJsonData)

      oneTimeWorkRequest.setInputData(inputData)

      WorkManager.getInstance().beginWith(oneTimeWorkRequest.build()).enqueue()
    }
  }

  /**
   * Rebuilds each child's report item from the child's current statuses. Sick or vacation children
   * get a fresh item with default values and keep their previous isActive.
   */
  private fun validateChildrenListToReport(
    type: Int,
    childrenList: List<ChildStatusSleepModel>
  ): MutableList<ChildStatusSleepModel> {
    val mutableList : MutableList<ChildStatusSleepModel> = mutableListOf()
    for(child in childrenList){

      // For sick or vacation children, isActive is left as it was.
      if (child.child.currentStatus.type == "child_sick") {
        child.customDataSet = ReportSleepWakeupItem(child.child.id, -1, 0L, false, type, false)
        mutableList.add(child)
        continue
      }

      else if (child.child.currentStatus.type == "child_vacation") {
        child.customDataSet = ReportSleepWakeupItem(child.child.id, -1, 0L, false, type, false)
        mutableList.add(child)
        continue
      }


      var childIsSleeping = false
      var sleepingTimeString = ""

      // If several "child_sleep" entries exist, the time of the last one is kept.
      child.child.statuses.forEach {
        if (it.type == "child_sleep") {
          childIsSleeping = true
          sleepingTimeString = it.time
        }
      }

      val openingTime = nowDate()


      // Tabs 1 and 2 activate only sleeping children and record when they fell asleep. Tab 0
      // activates only children who are awake.
      if (type == 1 || type == 2) {
        child.customDataSet = buildReportChildReportItem(
          childIsSleeping = childIsSleeping, child = child.child,
          sleepingTime = sleepingTimeString, type = type
        )
        // Each hint names the child and explains why that child's row is inactive.
        child.customDataSet.date = openingTime
        child.customDataSet.disabledHint = getString(R.string.child_is_already_up)
          .replacePlaceHolderWithText("{{childName}}", child.child.fullName)
        child.isActive =  childIsSleeping
      } else {
        child.customDataSet =
          ReportSleepWakeupItem(child.child.id, -1, 0L, false, type, childIsSleeping)
        child.customDataSet.date = openingTime

        child.customDataSet.disabledHint = getString(R.string.child_is_already_sleeping)
          .replacePlaceHolderWithText("{{childName}}", child.child.fullName)
        child.isActive = !childIsSleeping
      }
      mutableList.add(child)
    }
    return mutableList
  }

  private fun buildReportChildReportItem(
    childIsSleeping: Boolean,
    child: ClassStatusEntityModel,
    sleepingTime: String,
    type: Int
  ): ReportSleepWakeupItem {
    // Same fields as the tab-0 item, plus the sleep start in milliseconds as the seventh argument.
    return ReportSleepWakeupItem(
      child.entityId,
      -1,
      0L,
      false,
      type,
      childIsSleeping,
      getSleepingTimeInMillis(sleepingTime)
    )
  }

  private fun getSleepingTimeInMillis(sleepingTime: String): Long {
    // An empty time falls back to the opening hour. A time the parser cannot convert falls back to
    // now().
    return if (sleepingTime != "") dateTimeParser.convertFromServerDate(sleepingTime)
      ?: now() else openingHourDayModel.openingHour
  }

  /**
   * True when the event is not later than nowTime minus timeRange minutes. With timeRange 15 and
   * nowTime 10:00, an event at 9:45 gives true and one at 9:50 gives false. Joda throws
   * IllegalArgumentException if the string does not match the pattern.
   */
  private fun isThisTimeAvailable(
    timeRange: Int, nowTime: Long, time: String
  ): Boolean {
    val formatter =
      DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss")
    val dateTimeEvent: DateTime = DateTime.parse(time, formatter)
    val timeRangeMilliseconds = TimeUnit.MINUTES.toMillis(timeRange.toLong())
    val nowRangeDateTime = DateTime(nowTime - timeRangeMilliseconds)
    return !dateTimeEvent.isAfter(nowRangeDateTime)
  }

  private fun getCurrentUser(onSuccess: () -> Unit) {
    // Errors are swallowed, so on failure the load chain just stops. On success the institution id
    // is stored before the chain continues.
    getLoggedInUser().subscribeBy(onError = { }, onSuccess = {
      getCurrentInstitute { institute ->
        institutionId = institute.id
        onSuccess()
      }
    })
  }

  private fun buildChildReportList(
    sleepList: List<ChildStatusSleepModel>,
    sleepCheckList: List<ChildStatusSleepModel>,
    wakeUpList: List<ChildStatusSleepModel>,
  ) {
    // Replaces the seeded lists with rebuilt ones, which the validator fills with the same model
    // objects.
    childrenReportMap[0] = validateChildrenListToReport(0, sleepList)
    childrenReportMap[1] = validateChildrenListToReport(1, sleepCheckList)
    childrenReportMap[2] = validateChildrenListToReport(2, wakeUpList)

    // Open the wake-up tab when every child in it is sleeping
    val allChildrenAreSleeping = childrenReportMap[2]?.all { it.customDataSet.isSleeping }
    val initialTab = if (allChildrenAreSleeping == true) 2 else 0
    buildSleepReportTabs(initialTab) { loadTabItems(initialTab) }
  }

  // Time types: 0 = now, 1 = 15 minutes ago, 2 = 30 minutes ago, 3 = an hour ago
  private fun getTime(it: Int): Long {
    // Unknown types, including 4 (manual), give 0. With nowTime at 10:00, type 2 gives 9:30 and
    // type 3 gives 9:00.
    return when (it) {
      0 -> nowTime
      1 -> {
        nowTime - getMilliSecondsFromMinutes(15)
      }
      2 -> {
        nowTime - getMilliSecondsFromMinutes(30)
      }
      3 -> {
        nowTime - getMilliSecondsFromHours(1.0)
      }
      else -> {
        0L
      }
    }
  }

  /**
   * Returns the sleep start for a wake-up item at that position. For items of other tabs or
   * positions out of range, it returns the opening hour.
   */
  private fun getWakeUpRangeLimit(adapterPosition: Int): Long {
    val isValidPosition = currentReportItems.isIndexInBounds(adapterPosition)
    return if (isValidPosition) {
      val childItem = currentReportItems[adapterPosition]
      if (childItem.customDataSet.type == 2) {
        childItem.customDataSet.sleepIngTime
      } else {
        openingHourDayModel.openingHour
      }
    } else {
      openingHourDayModel.openingHour
    }
  }

  /**
   * Returns the smallest of the opening hour and every non-zero sleep start on the wake-up items.
   * For example, an opening at 7:00 and sleep starts at 6:50 and 12:30 give 6:50.
   */
  private fun getWakeUpAllTimeLimit(): Long {
    var limit = openingHourDayModel.openingHour
    for (child in currentReportItems) {
      if (child.customDataSet.type == 2
        && limit > child.customDataSet.sleepIngTime
        && child.customDataSet.sleepIngTime != 0L
      ) {
        limit = child.customDataSet.sleepIngTime
      }
    }
    return limit
  }

  private fun notifyChildrenChanged() {
    // Signals in-place item edits that do not replace the list, and then refreshes the submit
    // state.
    childrenChangedLiveData.postValue(true)
    checkCanSubmit(currentReportItems)
  }

  private fun getDateDisplay(date: Long): String {
    val dateFormatted = dateFormatter.formatDisplayDate(date)
    // Adds the localised today label, for example "date (today)", only when the date falls on
    // today.
    return if (date.isToday()) {
      "$dateFormatted (${getString(R.string.today)})"
    } else {
      dateFormatted
    }
  }

}
