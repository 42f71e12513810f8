/*
 * Backs a trip-report screen: it loads opening hours, report items and server time together,
 * enables one tab's worth of items, lets the user mark items as "now" or give them a manual time,
 * and then reports them. Results reach the view only through the PublishSubject fields, so the
 * view has to subscribe before calling loadReportTripItems. The list mapping steps change item
 * objects in place and keep them, so reportItems and currentReportItems share the same instances.
 * Because of that, reportTrip sees every edit made through the tab list. Reporting updates
 * statuses locally at once, writes them to a JSON file and hands the request to StatusTripWorker
 * through WorkManager.
 */
package eu.soldebex.android.app.status.trip

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest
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
import com.soldebex.domain.entities.ReportTripItem
import com.soldebex.domain.entities.ReportTripRequest
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.UserListItem
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.utils.InterfaceAdapter
import eu.soldebex.android.app.common.workers.StatusTripWorker
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.ably.lib.util.Serialisation
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Type
import kotlin.properties.Delegates

class ReportTripViewModel(
	application:  			Application,
	sessionManager:  		ISessionManager,
	permissionsManager:  	IPermissionsManager,
	stringProvider:  		IStringProvider,
	private val loadOpeningHours:  	BaseSingleUseCase<OpeningHourDayModelView>,
	private val getServerTime:  	BaseSingleUseCase<String>,
	private val loadReportItems:  	SingleUseCase<List<ReportTripItem>>,
	private val reportTrip:  		SingleUseCase<String>,
	internal val dateFormatter: 	DateFormatter,
	private val statusUpdatedPublisher: IStatusUpdatedPublisher,
	private val fileHelper: 			IFileHelper
): BaseViewModel( application = application, sessionManager = sessionManager,
		permissionsManager = permissionsManager, stringProvider = stringProvider  ) {

	companion object {
		const val TYPE_ON_TRIP  =  "on_trip"
		const val TYPE_OFF_TRIP =  "off_trip"
	}

	/**
	 * A PublishSubject gives a subscriber only the values sent after it subscribed; nothing is
	 * replayed, so late views miss earlier values.
	 */
	val openingHoursObservable: 		PublishSubject<Long>    			=  PublishSubject.create()
	val closingHoursObservable: 		PublishSubject<Long>    			=  PublishSubject.create()
	val reportItemsObservable: 			PublishSubject<List<ReportTripItem>>  =  PublishSubject.create()
	val itemChangedObservable: 			PublishSubject<ReportTripItem>   =  PublishSubject.create()

	val manualAllTimeDisplayObservable: PublishSubject<String>  =  PublishSubject.create()
	val selectAllNowStateObservable: 	PublishSubject<Boolean> =  PublishSubject.create()
	val reportTripSuccessObservable: 	PublishSubject<String>  =  PublishSubject.create()

	val activeTabsObservable: PublishSubject<String> = PublishSubject.create()

	// All items
	private var reportItems: List<ReportTripItem> = emptyList()

	// Items filtered by on/off trip state
	private var currentReportItems: MutableList<ReportTripItem> by Delegates.observable(mutableListOf()) { _, _, newValue ->
		reportItemsObservable.onNext(newValue)
	}

	/**
	 * -1 means no common manual time is set, and it shows as an empty display string. Any other
	 * value is formatted, for example a chosen time in millis becomes its display text, and each
	 * assignment sends the text to the view.
	 */
	private var manualAllTime: Long by Delegates.observable(-1L) { _, _, newValue ->
		val manualAllTimeDisplay = if (newValue == -1L) {
			""
		}  else {
			dateFormatter.formatDisplayTime(newValue)
		}
		manualAllTimeDisplayObservable.onNext(manualAllTimeDisplay)
	}

	/**
	 * Stays blank until the first load succeeds; it holds the formatted server time that is copied
	 * into items marked "now".
	 */
	private var serverTime: String = ""

	/**
	 * Filled by updateActiveTabs and read after it to choose which tab's items to enable.
	 */
	private var onTripCount: Int = 0
	private var offTripCount: Int = 0

	/**
	 * Each entry is (item id, new trip status, whether the item's type is "child"). reportTrip
	 * rebuilds it on each report that has items.
	 */
	var childWithStatus: ArrayList<Triple<String, Status, Boolean>> = arrayListOf()

	fun loadReportTripItems(children: List<ClassChild>, staff: List<ClassStaff>) {
		setLoadingVisible(true)
		// zip emits only after all three sources succeed; an error from any one of them goes to
		// onError.
		val single = Single.zip(loadOpeningHours(),
				loadItems(children, staff),
				loadServerTime(),
				Function3<OpeningHourDayModelView, List<ReportTripItem>, String, Triple<OpeningHourDayModelView, List<ReportTripItem>, String>> { openingHours, items, time ->
				return@Function3 Triple(openingHours, items, time)
			}
		)
		// reportItems must be set before the tab loaders run, because they map over it. serverTime
		// is set last, so a "now" choice made later copies the formatted value.
		subscribeSingle(single = single, onSuccess = { response ->
			notifyOpeningHours(response.first.openingHour)
			notifyClosingHours(response.first.closingHour)
			reportItems = response.second
			updateActiveTabs(children)
			if (onTripCount != 0 && offTripCount == 0) loadOffTripItems() else loadOnTripItems()
			serverTime = dateFormatter.formatToServerTimeWithSeconds(response.third)
			setLoadingVisible(false)
		}, onError = {
			setLoadingVisible(false)
			notifyError(it.getErrorMessage(), 0)
		}
		)
	}

	/**
	 * Counts status entries of type "on_trip", not children, so a child with two such statuses
	 * adds 2.
	 */
	fun filterOnTripStatusCount(children:  List<ClassChild>):  Int {
		var onTripStateCounter = 0
		for (classChild in children) {
			for (status in  classChild.statuses) {
				if (status.type  ==  "on_trip") {
					onTripStateCounter++
				}
			}
		}
		return onTripStateCounter
	}

	fun updateActiveTabs(children: List<ClassChild>) {
		onTripCount = filterOnTripStatusCount(children)
		// Example: 4 children with one on-trip status in total gives onTripCount 1 and
		// offTripCount 3, so the "on_trip" tab stays active. If all 4 have one, the counts are 4
		// and 0 and the "off_trip" tab is chosen.
		offTripCount = children.size - onTripCount
		var type:String =  "on_trip"
		if (onTripCount != 0 && offTripCount == 0) type = "off_trip"
		activeTabsObservable.onNext(type)
	}
	fun loadOnTripItems()  {
		// Enables only items whose onTrip flag is true. Assigning the list sends it to
		// reportItemsObservable, and the select-all state is then worked out again.
		currentReportItems = reportItems.map { reportTripItem  ->
			reportTripItem.isEnabled = reportTripItem.onTrip
			reportTripItem
		}.toMutableList()
		checkAllItemsNowState()
	}

	/**
	 * The reverse of loadOnTripItems: only items whose onTrip flag is false are enabled.
	 */
	fun loadOffTripItems()  {
		currentReportItems = reportItems.map { reportTripItem  ->
			reportTripItem.isEnabled =  !(reportTripItem.onTrip)
			reportTripItem
		}.toMutableList()
		checkAllItemsNowState()
	}

	fun reportTrip() {
		// Filters all loaded items, not just the current tab, and ignores isEnabled. An item
		// qualifies when it is reportable and either marked "now" or given a time of 0 or more.
		val items = reportItems.filter { it.canReport && (it.isNow == true || it.time > -1L ) }
		val params = ReportTripRequest(items.toMutableList())

		// With nothing to report, nothing is emitted, written or enqueued.
		if (params.items.isNotEmpty()) {
			childWithStatus = arrayListOf()
			// An item's onTrip flag decides the status: true gives an "on_trip" status and false
			// an "off_trip" status, both with an empty time.
			params.items.map { classChild ->
				if(classChild.onTrip){
					childWithStatus.add(Triple(classChild.id, Status.Builder().name(getString(R.string.trip_status)).type("on_trip").time("").build(), classChild.type == "child"))
				}
				else{
					childWithStatus.add(Triple(classChild.id, Status.Builder().name(getString(R.string.trip_status)).type("off_trip").time("").build(), classChild.type == "child"))
				}

			}

			// Local listeners and the view hear of the change before any work is queued, so the
			// view does not wait for the server.
			statusUpdatedPublisher.notifyStatusUpdatedLocally(childWithStatus)
			reportTripSuccessObservable.onNext("")

			// The request goes to Gson with an adapter registered for UserListItem and travels to
			// the worker as a JSON string in its input data under "paramsObj".
			val listOfReportsObject: Type = object : TypeToken<ReportTripRequest?>() {}.type
			val builder = GsonBuilder()
			builder.registerTypeAdapter(UserListItem::class.java, InterfaceAdapter<UserListItem>())
			val gson = builder.create()
			val paramsObj = gson.toJson(params, listOfReportsObject)
			val listOfStatusObject: Type = object : TypeToken<List<Triple<String, Status, Boolean>?>?>() {}.type
			// The status list is serialised with Ably's shared Gson instance and saved as
			// child_status_report.json.
			val statusSerialized = Serialisation.gson.toJson(childWithStatus, listOfStatusObject)
			fileHelper.writeToLocalJsonFile("child_status_report.json", statusSerialized)
			val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(StatusTripWorker::class.java)
					.setInputData(workDataOf("paramsObj" to paramsObj))
					.build()
			// Enqueues one work request with no chaining beyond it.
			WorkManager.getInstance()
					.beginWith(request)
					.enqueue()
		}
	}

	/**
	 * A manual time replaces "now" for this single item, and the view is told about the item
	 * alone.
	 */
	fun onItemManualTimeSelected(item: ReportTripItem, time: Long) {
		item.isNow = false
		item.time = time
		item.timeDisplay = dateFormatter.formatDisplayTime(time)
		notifyItemChanged(item)
	}

	/**
	 * Only stores the time and updates its display; the items change only when onManualSelectAll
	 * runs.
	 */
	fun onManualAllTimeSelected(time: Long) {
		manualAllTime = time
	}

	/**
	 * Touches only enabled, reportable items in the current tab. With no common time set (-1), it
	 * clears their times but leaves their "now" flag as it is.
	 */
	fun onManualSelectAll() {
		currentReportItems = currentReportItems.map { reportTripItem ->
			if (reportTripItem.canReport && reportTripItem.isEnabled) {
				if (manualAllTime > -1L) {
					reportTripItem.time = manualAllTime
					reportTripItem.timeDisplay = dateFormatter.formatDisplayTime(manualAllTime)
					reportTripItem.isNow = false
				} else {
					reportTripItem.time = -1L
					reportTripItem.timeDisplay = ""
				}
			}
			reportTripItem
		}.toMutableList()
		checkAllItemsNowState()
	}

	/**
	 * Selecting copies serverTime and leaves any stored time; deselecting clears the time to -1.
	 * In both cases the display text is emptied.
	 */
	fun onNowSelectAll(selectAll: Boolean) {
		currentReportItems = currentReportItems.map { reportTripItem  ->
			if (reportTripItem.canReport && reportTripItem.isEnabled) {
				if (selectAll) {
					reportTripItem.serverTime = serverTime
					reportTripItem.timeDisplay = ""
				} else {
					reportTripItem.time = -1L
					reportTripItem.timeDisplay = ""
				}
				reportTripItem.isNow = selectAll
			}
			reportTripItem
		}.toMutableList()
		checkAllItemsNowState()
	}

	/**
	 * Unchecking "now" keeps the item's current time and display.
	 */
	fun onItemNowChanged(item: ReportTripItem, isNow: Boolean){
		item.isNow = isNow
		if (isNow) {
			item.serverTime = serverTime
			item.timeDisplay = ""
		}
		notifyItemChanged(item)
		checkAllItemsNowState()
	}

	override fun start(args: Map<String, Any>) {}

	private fun loadOpeningHours():  Single<OpeningHourDayModelView> {
		return loadOpeningHours.getSingle()
	}

	private fun loadItems(children:  List<ClassChild>, staff:  List<ClassStaff>):  Single<List<ReportTripItem>>  {
		return loadReportItems.getSingle(Params(
				"children" to children, "staff" to staff))
	}

	private fun loadServerTime():  Single<String> {
		return getServerTime.getSingle()
	}

	private fun notifyOpeningHours(openingHours:  Long) {
		openingHoursObservable.onNext(openingHours)
	}

	private fun notifyClosingHours(closingHours:  Long) {
		closingHoursObservable.onNext(closingHours)
	}

	private fun notifyItemChanged(reportTripItem:  ReportTripItem) {
		itemChangedObservable.onNext(reportTripItem)
	}

	/**
	 * Example: with 3 enabled, reportable items of which 3 are "now", it sends true; with 2 it
	 * sends false. With none marked "now" it always sends false.
	 */
	private fun checkAllItemsNowState() {
		val enabledNowItems = currentReportItems
				.filter { it.isEnabled && it.canReport && it.isNow == true }
		var selectAllNow = false
		val checkedItems = enabledNowItems.size
		if (checkedItems > 0) {
			val totalItems = currentReportItems.count { it.isEnabled && it.canReport }
			selectAllNow = checkedItems == totalItems
		}
		selectAllNowStateObservable.onNext(selectAllNow)
	}

	class Factory(
			private val application: Application,
			private val sessionManager: ISessionManager,
			private val permissionsManager: IPermissionsManager,
			private val stringProvider: IStringProvider,
			private val loadOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
			private val getServerTime: BaseSingleUseCase<String>,
			private val loadReportItems: SingleUseCase<List<ReportTripItem>>,
			private val reportTrip: SingleUseCase<String>,
			private val dateFormatter: DateFormatter,
			private val statusUpdatedPublisher: IStatusUpdatedPublisher,
			private val fileHelper: IFileHelper): ViewModelProvider.Factory {

		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// Accepts any requested class that ReportTripViewModel can be assigned to, which makes
			// the unchecked cast to T hold.
			if (!modelClass.isAssignableFrom(ReportTripViewModel::class.java)) {
				throw IllegalArgumentException("Unknown view model class")
			}
			return ReportTripViewModel(application, sessionManager, permissionsManager, stringProvider,
					loadOpeningHours, getServerTime, loadReportItems, reportTrip, dateFormatter, statusUpdatedPublisher,fileHelper) as T
		}
	}
}
