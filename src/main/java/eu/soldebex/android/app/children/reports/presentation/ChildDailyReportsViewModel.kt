/*
 * Shows one child's daily report for a chosen day and lets the user step back through earlier days
 * up to today, with each result pushed to the view through PublishSubjects. `start` stores the
 * child from its arguments and subscribes to leave updates and deletions, and each of those events
 * reloads the current day. The today, next-day and previous-day helpers compute a start-of-day
 * millisecond value, set the navigation flags and call `loadDailyReport`. That call maps the
 * result, narrows each item's edit and delete flags by `canEditChildReports`, and emits either six
 * items or all of them. `checkUserChildPremissions` has to finish before a load for the permission
 * to affect that load's items.
 */
package eu.soldebex.android.app.children.reports.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DailyReport
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.UserDoesNotExistException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.DailyReportView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.android.app.entities.ReportItemView
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

import org.joda.time.DateTime

class ChildDailyReportsViewModel(application: Application, sessionManager: ISessionManager, permissionsManager: IPermissionsManager, stringProvider: IStringProvider, private val loadDailyReport: SingleUseCase<DailyReport>, private val dailyReportViewModelMapper: ModelMapper<DailyReport, DailyReportView>, internal val dateFormatter: DateFormatter, private val dailyReportEditLeaveMapper: ModelMapper<ReportItemView, EditLeaveModelView>, private val leaveStateObservable : ILeaveStateObservable, private val deleteVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

  /**
   * These PublishSubjects do not replay, so a subscriber attached after an emission misses it.
   */
  val dayObservable = PublishSubject.create<String>()
  val previousEnabledObservable = PublishSubject.create<Boolean>()
  val nextEnabledObservable = PublishSubject.create<Boolean>()

  val reportsObservable = PublishSubject.create<List<ReportItemView>>()
  val viewNoDataAvailableObservable = PublishSubject.create<Boolean>()
  val loadChildPermissionsGrantedSuccessObservable = PublishSubject.create<Boolean>()

  val viewAllVisibleObservable = PublishSubject.create<Boolean>()

  val cancelChildVacationObservable = PublishSubject.create<String>()
  val removeChildVacationObservable = PublishSubject.create<Int>()
  val navigateToEditLeaveObservable = PublishSubject.create<EditLeaveModelView>()

  /**
   * The delegate emits the formatted label on every assignment, even when the day is unchanged,
   * but not for the initial -1.
   */
  private var currentDay by Delegates.observable(-1L) { _, _, day -> dayObservable.onNext(getDayPrefix(day) + dateFormatter.formatDisplayDate(day)) }

  /**
   * Both flags emit on every assignment, so setting an unchanged value still notifies the view.
   */
  private var previousEnabled by Delegates.observable(false) { _, _, enabled -> previousEnabledObservable.onNext(enabled) }
  private var nextEnabled by Delegates.observable(false) { _, _, enabled -> nextEnabledObservable.onNext(enabled) }

  /**
   * Empty placeholder until the first report loads.
   */
  private var dailyReport = DailyReportView.Builder().build()
  private var reports = listOf<ReportItemView>()
  /**
   * Stays false until the permission callback sets it, which makes every loaded item read-only.
   */
  var canEditChildReports: Boolean = false
  var childModelView = ChildModelView()

  private var compositeDisposable = CompositeDisposable()

  override fun start(args: Map<String, Any>) {
    // Clearing first keeps a repeated `start` from stacking duplicate leave listeners.
    compositeDisposable.clear()
    // The cast throws if the entry is missing or is not a `ChildModelView`.
    childModelView = args[ChildDailyReportsViewModel.PARAM_CHILD] as ChildModelView
    // Reloads whatever day is current when the event arrives, which is -1 if nothing has been
    // loaded yet.
    compositeDisposable.add(leaveStateObservable.subscribeOnLeaveUpdated {
      loadDailyReport(childModelView.id, currentDay)
    })
    compositeDisposable.add(leaveStateObservable.subscribeOnLeaveDeleted {
      loadDailyReport(childModelView.id, currentDay)
    })
  }

  override fun onCleared() {
    // Stops leave events from triggering reloads once the ViewModel is discarded.
    compositeDisposable.clear()
    super.onCleared()
  }

  fun loadTodayReport(childId: String) {
    // Today is the newest reachable day, so only backward navigation is enabled.
    previousEnabled = true
    nextEnabled = false
    loadDailyReport(childId, DateTime.now().withTimeAtStartOfDay().millis)
  }

  fun loadDailyReport(childId: String, day: Long) {
    // The label updates before the request, so it shows the new day even if the load fails.
    currentDay = day
    setLoadingVisible(true)
    subscribeSingle(loadDailyReport.getSingle(Params("child_id" to childId, "day" to day)), {
      dailyReport = it.mapFromWith(dailyReportViewModelMapper)
      reports = dailyReport.items
      updateEdiPermissions()
      // For example, 9 items emit the first 6 and show the view-all control, 3 items emit all of
      // them and hide it, and 0 items emit only no-data, leaving `reportsObservable` untouched.
      when {
        reports.isEmpty() -> viewNoDataAvailableObservable.onNext(true)
        reports.size > 6 -> {
          reportsObservable.onNext(reports.take(6))
          viewAllVisibleObservable.onNext(true)
        }
        else -> viewAll()
      }

      setLoadingVisible(false)
    }, {
      // Logs the child id and day, then hides the loader before reporting the error message.
      logError(this, "Error loading daily report $childId, $day", it)
      setLoadingVisible(false)
      val errorMessage = getErrorMessage(it)
      when (it) {
        is NotAuthorizedException, is ItemNotFoundException -> notifyError(errorMessage, 0)
        else -> notifyError(errorMessage, 0)
      }
    })
  }

  /**
   * Mutates the mapped items in place and can only turn flags off. With permission false, both
   * flags end up false, and with permission true, the server's values stay.
   */
  private fun updateEdiPermissions() {
    reports.forEach {
      it.canDelete = it.canDelete && canEditChildReports
      // canEdit is narrowed from its own earlier value, independently of canDelete.
      it.canEdit = it.canEdit && canEditChildReports

    }
  }

  fun loadNextDay(childId: String) {
    // The day is shifted from `currentDay` in the default time zone. For example, yesterday's
    // midnight plus one day equals today's midnight, which disables next.
    val newDay = DateTime.now().withMillis(currentDay).plusDays(1).millis
    if (newDay == DateTime.now().withTimeAtStartOfDay().millis) {
      nextEnabled = false
    }
    previousEnabled = true
    loadDailyReport(childId, newDay)
  }

  fun loadPreviousDay(childId: String) {
    val newDay = DateTime.now().withMillis(currentDay).minusDays(1).millis
    // Moving back always makes a later day available, and there is no lower bound.
    nextEnabled = true
    loadDailyReport(childId, newDay)
  }

  fun viewAll() {
    // Emits the full list and hides the control that offered it.
    reportsObservable.onNext(reports)
    viewAllVisibleObservable.onNext(false)
  }

  internal fun getDayPrefix(day: Long): String {
    // Matches only the exact start-of-day millis, which day stepping preserves because it shifts
    // from midnight values.
    return if (DateTime.now().withTimeAtStartOfDay().millis == day) "${getString(R.string.today)} " else ""
  }

  fun onReportEditClicked(dailyReport: ReportItemView) {
    // Name and photo come from the child stored by `start`.
    val editLeaveModelView = dailyReport.mapFromWith(dailyReportEditLeaveMapper)
    editLeaveModelView.fullName = childModelView.fullName
    editLeaveModelView.avatar = childModelView.photo
    navigateToEditLeaveObservable.onNext(editLeaveModelView)
  }

  fun deleteVacation(itemId: String) {
    setLoadingVisible(true)
    // Builds the cancel request for the item with the "child" type.
    val deleteUseCaseParams = CancelVacation.buildDeleteVacationRequest(itemId, "child")
    subscribeSingle(deleteVacation.getSingle(CancelVacationParams(deleteUseCaseParams)),
        {
          setLoadingVisible(false)
          // Passes the server's message to the view, then reloads the current day so the cancelled
          // leave disappears.
          cancelChildVacationObservable.onNext(it.message)
          loadDailyReport(childModelView.id, currentDay)

        },
        { exception ->
          setLoadingVisible(false)
          val errormessage = getErrorMessage(exception)
          when (exception) {
            is UserDoesNotExistException -> notifyError(errormessage, 0)
            is ParseResponseException -> {
              notifyError(errormessage, 0)
            }
            else -> notifyError(errormessage, 0)
          }
        }
    )
  }

  fun checkUserChildPremissions() {
    val features: List<String> = getUserEditPermissions()
    // The callback receives a map from feature key to grant state.
    isPermissionsGranted(features) { permissions -> notifyUserChildPermissionsGranted(features, permissions) }
  }

  private fun notifyUserChildPermissionsGranted(inputArrayList: List<String>, permissions: Map<String, Boolean>) {
    for (key: String in inputArrayList) {
      if (key == "report_edit_child_actions_status") {
        // A key absent from the map counts as not granted.
        canEditChildReports = permissions["report_edit_child_actions_status"] ?: false
      }
    }
    // Emits true even when the permission was denied, signalling only that the check finished.
    loadChildPermissionsGrantedSuccessObservable.onNext(true)
  }

  private fun getUserEditPermissions(): List<String> {
    return listOf("report_edit_child_actions_status")
  }

  class Factory(private val application: Application, private val sessionManager: ISessionManager, private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider, private val loadDailyReport: SingleUseCase<DailyReport>, private val dailyReportViewModelMapper: ModelMapper<DailyReport, DailyReportView>, private val dateFormatter: DateFormatter, private val dailyReportEditLeaveMapper: ModelMapper<ReportItemView, EditLeaveModelView>, private val leaveStateObservable: ILeaveStateObservable, private val deleteVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
      // Builds this ViewModel only for a class it can be assigned to and throws for any other.
      if (modelClass.isAssignableFrom(ChildDailyReportsViewModel::class.java)) {
        @Suppress("UNCHECKED_CAST")
        return ChildDailyReportsViewModel(application, sessionManager, permissionsManager, stringProvider, loadDailyReport, dailyReportViewModelMapper, dateFormatter, dailyReportEditLeaveMapper, leaveStateObservable, deleteVacation) as T
      }
      throw IllegalArgumentException("Unknown view model class")
    }
  }

  companion object {
    /**
     * Key under which `start` expects the `ChildModelView` argument.
     */
    const val PARAM_CHILD = "child"
  }
}
