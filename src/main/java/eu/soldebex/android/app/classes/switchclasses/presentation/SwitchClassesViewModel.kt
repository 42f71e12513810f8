/*
 * Drives the switch-classes dialog in two steps. setCurrentClassId must come before start, which
 * loads all classes, drops the current one, maps the rest to ClassView and posts them. The caller
 * then sets assigendClassId to the picked class and calls assignUsers, which sends the people's
 * ids, tells the status publisher about the change and posts the server message. Both calls show
 * the loading state and hide it on success and on error. Factory lets ViewModelProvider build the
 * instance with these dependencies.
 */
package eu.soldebex.android.app.classes.switchclasses.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.SwitchClassesRequest
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import com.soldebex.domain.base.v2.Params as ParamsV2
import com.soldebex.domain.base.v2.SingleUseCase as SingleUseCaseV2

/**
 * Moves the chosen children and staff to another class of the institute: lists the other classes
 * and assigns the people to the one picked.
 */
class SwitchClassesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClasses: SingleUseCaseV2<List<ClassModel>, ParamsV2>,
    private val classViewMapper: ModelMapper<ClassModel, ClassView>,
    private val assignToClass: SingleUseCase<String>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Both LiveData fields use postValue, so the success callbacks may run on any thread;
     * observers receive the value on the main thread.
     */
    val loadCurrentInstituteClassesResponse = MutableLiveData<List<ClassView>>()
    val assignClassResponseObservable = MutableLiveData<String>()

    /**
     * assignUsers reads this when it is called, so the picked class id must be set before that
     * call.
     */
    var assigendClassId = ""
    /**
     * start compares every loaded class id with this, so setCurrentClassId has to run first for
     * the current class to be left out.
     */
    private var currentClassId = ""

    fun setCurrentClassId(classId: String) {
        currentClassId = classId
    }

    /**
     * Example: loaded classes A, B and C with current class B post the views for A and C, in load
     * order. On error the loading state is cleared and the error message is reported instead.
     */
    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(loadClasses.getSingle(),
            onSuccess = { classes ->
                setLoadingVisible(false)
                loadCurrentInstituteClassesResponse.postValue(
                    classes.filter { it.id != currentClassId }.mapFromWith(classViewMapper)
                )
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    /**
     * Only the ids go into the request: children c1 and c2 with staff s1 give children [c1, c2]
     * and staff [s1]. Empty lists give empty id lists.
     */
    fun assignUsers(children: List<ClassChild>, staff: List<ClassStaff>) {
        val request = SwitchClassesRequest.Builder()
            .children(children.map { it.id })
            .staff(staff.map { it.id })
            .build()
        setLoadingVisible(true)
        // The two params are keyed by the companion constants. On success the publisher is
        // notified before the message is posted, so status listeners hear of the move no later
        // than the dialog does.
        subscribeSingle(assignToClass.getSingle(Params(PARAM_CLASS_ID to assigendClassId, PARAM_REQUEST to request)),
            onSuccess = { message ->
                setLoadingVisible(false)
                statusUpdatedPublisher.notifyStatusUpdatedRemotely(true)
                assignClassResponseObservable.postValue(message)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    /**
     * ViewModelProvider calls create only when its store has no SwitchClassesViewModel yet; the
     * dependencies held here are used only then.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadClasses: SingleUseCaseV2<List<ClassModel>, ParamsV2>,
        private val classViewMapper: ModelMapper<ClassModel, ClassView>,
        private val assignToClass: SingleUseCase<String>,
        private val statusUpdatedPublisher: IStatusUpdatedPublisher
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // True when modelClass is SwitchClassesViewModel or one of its supertypes, such as
            // ViewModel.
            if (modelClass.isAssignableFrom(SwitchClassesViewModel::class.java)) {
                // The cast is unchecked because T is erased, and it holds because the check above
                // made modelClass a supertype of the created class.
                @Suppress("UNCHECKED_CAST")
                return SwitchClassesViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadClasses, classViewMapper, assignToClass, statusUpdatedPublisher
                ) as T
            }
            // Any other requested class gets an exception and no view model.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    /**
     * Keys under which assignUsers puts the class id and the request into Params.
     */
    companion object {
        const val PARAM_CLASS_ID = "class_id"
        const val PARAM_REQUEST = "switch_classes_request"
    }
}
