/*
 * Drives a child's activity screen: it loads the child's pending actions and dated activity pages
 * through single-use cases and posts each result into LiveData for the view. start wires
 * observables for filter changes, refreshes, event, holiday, status and child-state updates, and
 * each one re-runs the matching load. The child, childID and filters properties are shared by
 * every load and callback, so the view must set child and childID before calling start. Permission
 * checks and the logged-in user decide which actions the screen offers. Deletes and permission
 * replies report their outcome through LiveData or the status publisher.
 */
package eu.soldebex.android.app.children.activities

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildActivitiesObservable
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.activities.DeleteChildStatusParams
import com.soldebex.domain.children.activities.LoadChildActivitiesParams
import com.soldebex.domain.children.activities.LoadChildPendingActionsParams
import com.soldebex.domain.children.permissions.ReplyOnPermissionParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivitiesModel
import com.soldebex.domain.entities.ChildPendingActionModel
import com.soldebex.domain.entities.ChildProfileActivitiesModel
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.children.activities.entities.ChildPendingActionModelView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * The first four constructor arguments go straight to BaseViewModel, and Factory supplies the
 * rest.
 */
class ChildActivitiesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadPendingActions: BaseSingleUseCase<List<ChildPendingActionModel>, LoadChildPendingActionsParams>,
    private val pendingActionViewModelMapper: UniModelMapper<ChildPendingActionModel, ChildPendingActionModelView>,
    private val loadChildActivities: BaseSingleUseCase<ChildProfileActivitiesModel, LoadChildActivitiesParams>,
    private val childActivitiesObservable: IChildActivitiesObservable,
    private val eventStateObservable: IEventStateObservable,
    private val holidayStatObservable: IHolidayStateObservable,
    private val deleteStatuses: BaseSingleUseCase<BaseResult, DeleteChildStatusParams?>,
    private val replyOnPermission: BaseSingleUseCase<BaseResult, ReplyOnPermissionParams?>,
    private val statusObservable: IStatusUpdatedObservable,
    private val childStatObservable: IChildStateObservable,
    private val statusPublisher: IStatusUpdatedPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Written by both start and checkPermissionGranted from the logged-in user, whichever callback
     * finishes last.
     */
    var isContact: Boolean = false
    /**
     * A plain flag, not LiveData, so it only holds the granted value after the permission callback
     * has run.
     */
    var canEditHolidayFeedbackReply: Boolean = false
    /**
     * Stays false until the logged-in user arrives in start, so a load that finishes earlier posts
     * false to canExportLiveData.
     */
    var canExport: Boolean = false

    /**
     * Selects which LiveData a loadChildActivities result feeds and whether the request asks for
     * future days.
     */
    enum class ActivityTime { CURRENT, PAST, FUTURE }

    private val compositeDisposable = CompositeDisposable()

    /**
     * Disposes every subscription added in start, so none can fire into this cleared ViewModel.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    val childPendingActionsLiveData =
        MutableLiveData<List<ChildPendingActionModelView>>()
    val canViewPendingActionsLiveData = MutableLiveData<Boolean>()
    val canViewStatusesHistoryLiveData = MutableLiveData<Boolean>()
    val childActivitiesLiveData = MutableLiveData<List<ChildActivitiesModel>>()
    val pastActivitiesLiveData = MutableLiveData<List<ChildActivitiesModel>>()
    val futureActivitiesLiveData = MutableLiveData<List<ChildActivitiesModel>>()
    val canLoadMorePastActivitiesLiveData = MutableLiveData<Boolean>()
    val canLoadFutureActivities = MutableLiveData<Boolean>()
    val canEditStatusPermissionGranted = MutableLiveData<Boolean>()
    val canExportLiveData = MutableLiveData<Boolean>()
    val canFilterLiveData = MutableLiveData<Boolean>()
    val onDeleteSuccessLiveData = MutableLiveData<String>()
    val onDeleteSuccessMessageLiveData = MutableLiveData<String>()
    val successMessageLiveData = MutableLiveData<String>()
    /**
     * child supplies institutionId and isWithDrawn to each load; it and childID are read when a
     * callback fires, not when start subscribes.
     */
    var child: ChildModelView = ChildModelView()
    var childID: String = ""
    /**
     * Sent as the filter argument of every activity load until the first filter event replaces it.
     */
    var filters: String = "*"
    var filtersList = arrayListOf<String>()

    override fun start(args: Map<String, Any>) {
        // Clearing first lets start run again without stacking duplicate subscriptions.
        compositeDisposable.clear()
        compositeDisposable.add(
            childActivitiesObservable.subscribeToFilterStatuses {
                filters = it.toWithoutSpaceCommaSeparated()
                filtersList.clear()
                filtersList.addAll(it)
                // isFilter = true keeps the filter control enabled even if the filtered page comes
                // back empty, so the user can change the filter again.
                loadChildActivities(childID, isFilter = true)
            }
        )

        compositeDisposable.add(
            childActivitiesObservable.subscribeToRefresh {
                // Refresh, event, holiday and remote-status events reload the pending actions,
                // because any of them can change what is awaiting a reply.
                loadChildPendingAction(childID)
            }
        )

        compositeDisposable.add(
            eventStateObservable.subscribeEventUpdated {
                loadChildPendingAction(childID)
            }
        )

        compositeDisposable.add(
            eventStateObservable.subscribeEventDeleted {
                loadChildPendingAction(childID)
            }
        )

        compositeDisposable.add(
            holidayStatObservable.subscribeHolidayDeletedObservable {
                loadChildPendingAction(childID)
            }
        )

        compositeDisposable.add(
            statusObservable.subscribeStatusUpdatedRemotely {
                loadChildPendingAction(childID)
                // A remote status change also reloads the current activity week, using the default
                // date and 7 days.
                loadChildActivities(childID)
            }
        )

        compositeDisposable.add(
            childStatObservable.subscribeChildState {
                // Reloads only the current activities, with the active filters, when the child's
                // state changes.
                loadChildActivities(childID)
            }
        )

        sessionManager.loggedInUser
            .subscribeBy(
                onSuccess = {
                    isContact = it.isContact
                    canViewPendingActionsLiveData.postValue(it.isContact && !child.isWithDrawn)
                    // Contacts may only export when they hold the parent role for this child
                    canExport = if (isContact) {
                        // For a contact, export is allowed only if this childID is among the
                        // user's children with role code "Parent". A missing child yields null,
                        // which is not equal to "Parent", so the result is false. Non-contacts
                        // always get true.
                        it.children.firstOrNull { it.id == childID }?.childContactRole?.roleCode == "Parent"
                    } else true
                }
            )

        // Runs right after the user request is made and does not wait for it, so the two callbacks
        // can finish in either order.
        checkPermissionGranted(childID)
    }

    /**
     * Posts the mapped list on success. On failure it reports the error with code 0 and leaves the
     * earlier list in place.
     */
    fun loadChildPendingAction(childID: String) {
        subscribeSingle(
            loadPendingActions.getSingle(
                LoadChildPendingActionsParams(childID, child.institutionId)
            ),
            onSuccess = { result ->
                childPendingActionsLiveData.postValue(
                    result.mapFromWith(pendingActionViewModelMapper)
                )

            },
            onError = {
                notifyErrorObserver(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * Parses the given dd/MM/YYYY date and steps back one day, so the older page ends just before
     * the earliest day already shown.
     */
    fun loadPastActivities(childID: String, date: String = "") {
        val d = DateTimeFormat.forPattern("dd/MM/YYYY")
            .parseLocalDate(date)
            .minusDays(1)

        loadChildActivities(childID, date = d, activitiesTime = ActivityTime.PAST)
        // Turned on after the request starts; both callbacks of loadChildActivities turn it off
        // again.
        setLoadingVisible(true)
    }

    /**
     * An empty date falls back to today, so the first future page starts tomorrow.
     */
    fun loadFutureActivities(childID: String, date: String = "") {
        val nextDate =
            if (date.isEmpty()) LocalDate().toString("dd/MM/YYYY")
            else date

        val d = DateTimeFormat.forPattern("dd/MM/YYYY")
            .parseLocalDate(nextDate)
            .plusDays(1)

        loadChildActivities(childID, date = d, activitiesTime = ActivityTime.FUTURE)
    }

    /**
     * Requests noOfDays days from date in the direction given by isFuture, with the current
     * filters and institution. After the branch, the export flag changes only for a current load
     * or a non-empty page, so an empty older or future page keeps the earlier value. The flag is
     * true only when the page has activities and canExport holds.
     */
    fun loadChildActivities(
        childID: String,
        date: LocalDate = LocalDate(),
        noOfDays: Int = 7,
        activitiesTime: ActivityTime = ActivityTime.CURRENT,
        isFilter: Boolean = false
    ) {
        val dateText = date.toString("dd/MM/YYYY")
        val isFuture = activitiesTime == ActivityTime.FUTURE


        subscribeSingle(
            loadChildActivities.getSingle(
                LoadChildActivitiesParams(
                    childID,
                    isFuture,
                    filters,
                    dateText,
                    noOfDays,
                    child.institutionId
                )
            ),
            onSuccess = { result ->
                setLoadingVisible(false)
                when (activitiesTime) {
                    // An empty older page turns off "load more", which ends past paging.
                    ActivityTime.PAST -> {
                        pastActivitiesLiveData
                            .postValue(result.childActivities)
                        canLoadMorePastActivitiesLiveData
                            .postValue(result.childActivities.isNotEmpty())
                    }

                    ActivityTime.FUTURE -> {
                        futureActivitiesLiveData
                            .postValue(result.childActivities)
                        // Future days are fetched once, so the control that offers them is hidden
                        // after any future load.
                        canLoadFutureActivities
                            .postValue(false)

                        canFilterLiveData.postValue(
                            result.childActivities.isNotEmpty() || isFilter
                        )
                    }
                    else -> {
                        // For the current window, the future control appears only when the result
                        // reports future statuses above zero and the child is not withdrawn.
                        canLoadFutureActivities
                            .postValue(result.totalFutureStatuses > 0 && !child.isWithDrawn)

                        canFilterLiveData.postValue(
                            result.childActivities.isNotEmpty() || isFilter
                        )

                        // The current window also resets past paging, which is enabled only when
                        // it held activities.
                        canLoadMorePastActivitiesLiveData
                            .postValue(result.childActivities.isNotEmpty())
                        childActivitiesLiveData
                            .postValue(result.childActivities)
                    }
                }
                if (activitiesTime == ActivityTime.CURRENT || result.childActivities.isNotEmpty())
                    canExportLiveData
                        .postValue(
                            if (result.childActivities.isNotEmpty() && canExport) true else false
                        )
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * Checks three permission codes. Contacts are checked per child, against this childID only;
     * other users are checked without a child. Only entries mapped to true count as granted. For
     * example, a map of edit→true and history→false enables editing and hides the history.
     */
    private fun checkPermissionGranted(childID: String) {
        val permissions =
            listOf(
                "report_edit_child_actions_status",
                "view_child_statuses_history",
                "edit_holiday_feedback_replies"
            )
        getLoggedInUser().subscribeBy(
            onSuccess = { user ->
                isContact = user.isContact
                if (user.isContact)
                    isPermissionsGranted(userPermissionsForChildren = permissions,
                        childrenIDs = listOf(childID),
                        onResult = { result ->
                            val granted = result.second.filterValues { it }.keys
                            canEditStatusPermissionGranted.postValue(granted.contains("report_edit_child_actions_status"))
                            canViewStatusesHistoryLiveData.postValue(granted.contains("view_child_statuses_history"))
                            canEditHolidayFeedbackReply = granted.contains("edit_holiday_feedback_replies")
                        })
                else isPermissionsGranted(permissions) { result ->
                    val granted = result.filterValues { it }.keys
                    // Same three outcomes as the contact branch, but read from a flat map rather
                    // than the second item of a pair.
                    canEditStatusPermissionGranted.postValue(granted.contains("report_edit_child_actions_status"))
                    canViewStatusesHistoryLiveData.postValue(granted.contains("view_child_statuses_history"))
                    canEditHolidayFeedbackReply = granted.contains("edit_holiday_feedback_replies")
                }
            }
        )
    }

    /**
     * Drops empty IDs and joins the rest into one string, using the childID property rather than
     * an argument. For example, "a", "" and "b" become two IDs. Success posts the server message
     * and failure reports the error, and both publish a remote status update flagged true or
     * false.
     */
    fun deleteStatus(statusesID: List<String>) {
        val statuses = arrayListOf<String>()
        statusesID.filter { it.isNotEmpty() }.forEach { statuses.add(it) }
        subscribeSingle(
            deleteStatuses.getSingle(
                DeleteChildStatusParams(
                    childID,
                    statuses
                        .toWithoutSpaceCommaSeparated(),
                    child.institutionId
                )
            ),
            onSuccess = {
                onDeleteSuccessMessageLiveData.postValue(it.message)
                statusPublisher.notifyStatusUpdatedRemotely(true)
            },
            onError = {
                statusPublisher.notifyStatusUpdatedRemotely(false)
                notifyErrorObserver(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * Sends the accept or decline answer for one permission request. On success it shows the
     * server message and reloads pending actions so the answered request's state is current.
     */
    fun onPermissionReplied(reply: Boolean, permissionID: String) {
        setLoadingVisible(true)
        subscribeSingle(
            replyOnPermission.getSingle(
                ReplyOnPermissionParams(childID, reply, permissionID)
            ),
            onSuccess = {
                setLoadingVisible(false)
                successMessageLiveData.postValue(it.message)
                loadChildPendingAction(childID)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * Holds the same dependencies as the ViewModel and passes them through unchanged, in
     * constructor order.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadPendingActions:
        BaseSingleUseCase<List<ChildPendingActionModel>, LoadChildPendingActionsParams>,
        private val pendingActionViewModelMapper:
        UniModelMapper<ChildPendingActionModel, ChildPendingActionModelView>,
        private val loadChildActivities:
        BaseSingleUseCase<ChildProfileActivitiesModel, LoadChildActivitiesParams>,
        private val childActivitiesObservable: IChildActivitiesObservable,
        private val eventStateObservable: IEventStateObservable,
        private val holidayStatObservable: IHolidayStateObservable,
        private val deleteStatuses: BaseSingleUseCase<BaseResult, DeleteChildStatusParams?>,
        private val replyOnPermission: BaseSingleUseCase<BaseResult, ReplyOnPermissionParams?>,
        private val statusObservable: IStatusUpdatedObservable,
        private val childStatObservable: IChildStateObservable,
        private val statusPublisher: IStatusUpdatedPublisher
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a requested supertype of ChildActivitiesViewModel,
            // such as ViewModel itself.
            if (modelClass.isAssignableFrom(ChildActivitiesViewModel::class.java)) {
                return ChildActivitiesViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadPendingActions,
                    pendingActionViewModelMapper,
                    loadChildActivities,
                    childActivitiesObservable,
                    eventStateObservable,
                    holidayStatObservable,
                    deleteStatuses,
                    replyOnPermission,
                    statusObservable,
                    childStatObservable,
                    statusPublisher
                ) as T
            }
            // Any class outside this hierarchy is rejected here rather than built wrongly.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
