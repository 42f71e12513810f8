/*
 * Loads the class list through the injected use case, converts each model to a ClassView and
 * reshapes the result into header items with staff rows nested as sub-items, then posts it to
 * classesDataLoadedLiveData. start() registers four event streams that each trigger a reload and
 * publishes whether the "add_class" permission is granted. Each load shows the loading state and
 * hides it on both success and failure; failures also go to the error observer. Reloads from those
 * events only happen after start() has subscribed.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.classes.IInstitutionOverViewObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.overview.classes.model.AttendanceBoundView
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import eu.soldebex.android.app.overview.classes.model.ClassStaffView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

class ClassesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClasses: SingleUseCase<List<ClassModel>, Params>,
    private val classViewModelMapper: ModelMapper<ClassModel, ClassView>,
    private val statusUpdatedObservable: IStatusUpdatedObservable,
    private val editChildViewObservable: IEditChildObservable,
    private val childStateObservable: IChildStateObservable,
    private val dateFormatter: DateFormatter, private val institutionOverViewObservable: IInstitutionOverViewObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Holds the event subscriptions made in start(); clear() drops them but leaves the container
     * usable, so start() can subscribe again later.
     */
    private var compositeDisposable = CompositeDisposable()

    val classesDataLoadedLiveData = MutableLiveData<List<MultiItemEntity>>()

    val onCreateNewClassPermissionLiveData = MutableLiveData<Boolean>()

    override fun start(args: Map<String, Any>) {
        // Clearing first means a repeated start() does not stack duplicate subscriptions, which
        // would reload several times per event.
        compositeDisposable.clear()

        compositeDisposable.add(childStateObservable.subscribeChildState { refreshData() })
        compositeDisposable.add(editChildViewObservable.subscribeChildProfileEditedState { refreshData() })
        compositeDisposable.add(statusUpdatedObservable.subscribeStatusUpdatedRemotely { refreshData() })
        compositeDisposable.add(institutionOverViewObservable.subscribeNewClassAdded { refreshData() })

        isPermissionsGranted(listOf("add_class")) {
            // A key missing from the result map counts as not granted.
            onCreateNewClassPermissionLiveData.postValue(it["add_class"] ?: false)
        }
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun refreshData() {
        loadDashboardClasses()
    }

    fun loadDashboardClasses() {
        setLoadingVisible(true)

        val single = loadClasses.getSingle()
            .map { it.mapFromWith(classViewModelMapper) }
        // A null success value posts nothing, but the loading state is still hidden.
        subscribeSingle(single, {
            it?.let { list ->
                classesDataLoadedLiveData.postValue(mapClassesToMultiItemEntity(list))
            }
            setLoadingVisible(false)
        }, {
            setLoadingVisible(false)
            // The error goes to the observer with code 0.
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * The returned list holds one ClassHeaderView per class and nothing else; staff rows live only
     * as sub-items of their header.
     */
    private fun mapClassesToMultiItemEntity(list: List<ClassView>): MutableList<MultiItemEntity> {
        val mappedList = mutableListOf<MultiItemEntity>()
        list.forEach { classView ->
            val classHeaderView = ClassHeaderView(classView)

            mappedList.add(classHeaderView)
            // A null staffList leaves the header with no sub-items, not even the placeholder; an
            // empty list gets only the placeholder.
            classView.staffList?.let { staffList ->
                var isStudentExistsInList = false
                // The flag becomes true as soon as any staff member has at least one check-in
                // status entry.
                for (classStaff in staffList) {
                    for (attendanceBound in classStaff.checkInStatus) {
                        isStudentExistsInList = true
                    }

                }
                // No staff member has any check-in status: show a placeholder row
                if (!isStudentExistsInList) {
                    classHeaderView.addSubItem(ClassStaffView(null, isPlaceHolderRequired = true))
                }
                staffList.forEach { classStaff ->
                    val classStaffView = ClassStaffView(classStaff)
                    classStaff.checkInStatus.forEach { attendanceBound ->
                        val startTime = dateFormatter.getTimeInMillisFromDate(attendanceBound.startTime ?: "")
                        val workedTime = dateFormatter.getTimeInMillisFromDate(
                            attendanceBound.currentTime ?: "") - startTime

                        val planedTime = dateFormatter.getTimeInMillisFromDate(
                            attendanceBound.endTime ?: "") - startTime

                        val progressMax = dateFormatter.getTimeInMillisFromDate(
                            attendanceBound.closingTime ?: "") - startTime

                        // These lines run after the millisecond values are computed, because they
                        // overwrite the raw strings in place with display text. closingTime keeps
                        // its raw value.
                        attendanceBound.startTime = dateFormatter.formatDisplayTime(attendanceBound.startTime ?: "")
                        attendanceBound.endTime = dateFormatter.formatDisplayTime(attendanceBound.endTime ?: "")
                        attendanceBound.currentTime = dateFormatter.formatDisplayTime(attendanceBound.currentTime ?: "")
                        classStaffView.attendanceBounds.add(
                            AttendanceBoundView(
                                attendanceBound,
                                startTime,
                                workedTime,
                                planedTime,
                                progressMax,
                                classHeaderView.classView.id,
                                classStaff.currentStatus.type
                            )
                        )
                    }

                    // Each staff view is added after all its attendance bounds, so the header gets
                    // the staff member with every bound in place.
                    classHeaderView.addSubItem(classStaffView)
                }
            }
        }
        return mappedList
    }
}
