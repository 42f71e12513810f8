/*
 * Loads the dashboard groups through a use case, maps them to ClassView objects and flattens them
 * into an expandable multi-type list posted to groupsDataLoadedLiveData. start subscribes to
 * group-created, child-state, child-profile-edited and remote status-update events, and each of
 * them reloads the list. start also checks the add_group permission to drive the create button.
 * start does not load the list itself, so it is first filled only when loadCurrentDashboardGroups
 * is called or an event fires. All event subscriptions share one CompositeDisposable, which start
 * clears before resubscribing and onCleared clears at the end.
 */
package eu.soldebex.android.app.group.overview

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.overview.classes.model.AttendanceBoundView
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import eu.soldebex.android.app.overview.classes.model.ClassStaffView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * The application, session, permission and string dependencies go only to BaseViewModel.
 */
class GroupsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadGroups: BaseSingleUseCase<List<ClassModel>, Params>,
    private val classViewModelMapper: ModelMapper<ClassModel, ClassView>,
    private val statusUpdatedObservable: IStatusUpdatedObservable,
    private val editChildViewObservable: IEditChildObservable,
    private val childStateObservable: IChildStateObservable,
    private val dateFormatter: DateFormatter,
    private val groupStatusObservable: IGroupStatusObservable
) : BaseViewModel(
    application, sessionManager, permissionsManager, stringProvider
) {

    /**
     * Holds only ClassHeaderView entries, each carrying its staff rows as sub-items. It is set
     * with postValue, which works from any thread.
     */
    val groupsDataLoadedLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Stays unset until the permission check answers, and is false when the answer has no
     * add_group entry.
     */
    val showCreateGroupBtn: MutableLiveData<Boolean> = MutableLiveData()

    override fun start(args: Map<String, Any>) {

        // Clearing first keeps a repeated start from stacking duplicate listeners, each of which
        // would trigger its own reload.
        compositeDisposable.clear()

        compositeDisposable.add(groupStatusObservable.subscribeOnGroupCreated {
            refreshData()
        })

        compositeDisposable.add(childStateObservable.subscribeChildState { refreshData() })
        compositeDisposable.add(editChildViewObservable.subscribeChildProfileEditedState { refreshData() })
        compositeDisposable.add(statusUpdatedObservable.subscribeStatusUpdatedRemotely { refreshData() })

        checkCreateGroupPermissions()
    }

    /**
     * Disposing the event subscriptions here stops later events from starting loads into a cleared
     * view model.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun checkCreateGroupPermissions() {
        // The callback gets a map keyed by permission name, and a missing key counts as not
        // granted.
        isPermissionsGranted(listOf("add_group")) {
            showCreateGroupBtn.postValue(it["add_group"] ?: false)
        }
    }

    private fun refreshData() {
        loadCurrentDashboardGroups()
    }

    /**
     * This public entry point and all four event handlers end in the same loader.
     */
    fun loadCurrentDashboardGroups() = loadDashboardGroups()

    private fun loadDashboardGroups() {

        // The indicator stays visible until a callback hides it, so both the success and the error
        // branch must call setLoadingVisible(false).
        setLoadingVisible(true)


        // Converts the ClassModel list into ClassView objects with mapFromWith and the injected
        // mapper before either callback runs.
        val getClasses = loadGroups.getSingle()
            .map { mapFromWith(it, classViewModelMapper) }

        // A null result posts nothing and leaves the previous list in place. Errors call
        // notifyError with code 0 for NotAuthorizedException and code 1 for everything else.
        subscribeSingle(getClasses, onSuccess = { classes ->
            classes?.let { groupsDataLoadedLiveData.postValue(mapClassesToMultiItemEntity(it)) }
            setLoadingVisible(false)
        }, onError = {
            setLoadingVisible(false)
            val errorMessage = getErrorMessage(it)
            when (it) {
                is NotAuthorizedException -> notifyError(errorMessage, 0)
                else -> notifyError(errorMessage, 1)
            }
        })
    }

    /**
     * Produces one header per class, in input order. A class with a null staffList gets a header
     * with no sub-items. A class with an empty staffList gets only the extra staff-less row.
     */
    private fun mapClassesToMultiItemEntity(classes: List<ClassView>): List<MultiItemEntity> {

        val result = mutableListOf<MultiItemEntity>()

        for (classView in classes) {

            val classHeaderView = ClassHeaderView(classView)
            result.add(classHeaderView)

            val staffList = classView.staffList

            if (staffList != null) {

                // Becomes true if at least one staff member has any check-in bound. The loop scans
                // the whole list and does not stop early.
                var isCheckIn = false

                for (staff in staffList) {
                    if (staff.checkInStatus.isNotEmpty()) {
                        isCheckIn = true
                    }
                }

                // This extra row, built with no staff, is added before the real staff rows.
                if (!isCheckIn) {
                    classHeaderView.addSubItem(ClassStaffView(null, false, true))
                }

                for (staff in staffList) {
                    val staffView = ClassStaffView(staff)

                    // Each bound yields one AttendanceBoundView, kept in the bound's order.
                    for (attendanceBound in staff.checkInStatus) {

                        // Times below are offsets from the class start
                        val classStartInMillis = dateFormatter.getTimeInMillisFromDate(
                            attendanceBound.startTime ?: ""
                        )
                        // Current, end and closing times become offsets from the start. For
                        // example, a start of 1,000,000 ms and an end of 4,600,000 ms give
                        // classEndInMillis 3,600,000.
                        val currentTimeInMillis = dateFormatter.getTimeInMillisFromDate(
                            attendanceBound.currentTime ?: ""
                        ) - classStartInMillis
                        val classEndInMillis =
                            dateFormatter.getTimeInMillisFromDate(
                                attendanceBound.endTime ?: ""
                            ) - classStartInMillis
                        val closingTimeInMillis =
                            dateFormatter.getTimeInMillisFromDate(
                                attendanceBound.closingTime ?: ""
                            ) - classStartInMillis

                        // These overwrites must follow the millisecond calculations, which read
                        // the original strings. closingTime is never reformatted.
                        attendanceBound.startTime =
                            dateFormatter.formatDisplayTime(attendanceBound.startTime ?: "")
                        attendanceBound.endTime =
                            dateFormatter.formatDisplayTime(attendanceBound.endTime ?: "")
                        attendanceBound.currentTime =
                            dateFormatter.formatDisplayTime(attendanceBound.currentTime ?: "")

                        // The view gets the now-formatted bound, the absolute start in
                        // milliseconds, the three offsets, the class id and the staff member's
                        // current status type.
                        val boundView = AttendanceBoundView(
                            attendanceBound,
                            classStartInMillis,
                            currentTimeInMillis,
                            classEndInMillis,
                            closingTimeInMillis,
                            classView.id,
                            staff.currentStatus.type
                        )
                        staffView.attendanceBounds.add(boundView)
                    }

                    // The staff row is attached only after all its bounds are added.
                    classHeaderView.addSubItem(staffView)
                }
            }
        }

        return result
    }

}
