/*
 * Acts as an app-wide event bus for editing an employee. Producers call the notify methods, each
 * of which pushes a value into its own stream, and views receive those values through the callback
 * given to the matching subscribe method. Most streams are BehaviorRelays, which hand a new
 * subscriber the latest value at once. The edit-success and status streams are PublishSubjects,
 * which deliver only values emitted after subscribing. Each subscribe call returns a Disposable
 * that the caller must dispose, because this singleton outlives any screen and would otherwise
 * keep the callback and whatever it captures alive.
 */
package eu.soldebex.android.app.employee.profile.state

import com.jakewharton.rxrelay2.BehaviorRelay
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import eu.soldebex.android.app.entities.ClassView
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object EditEmployeeViewManager : IEditEmployeeViewPublisher, IEditeEmployeeViewObservable {
    /**
     * A relay keeps the last accepted value and replays it. For example, after
     * notifyViewModeToggleState(true), a view that subscribes later is called with true
     * immediately. Relays have no error or complete events, so subscribers are never terminated.
     */
    private val childViewModeToggleObservable = BehaviorRelay.create<Boolean>()
    private val photoSelectedObservable = BehaviorRelay.create<Boolean>()
    private val childAvatarUploadSuccessObservable = BehaviorRelay.create<String>()
    private val regLastDateValidationErrorObservable = BehaviorRelay.create<String>()
    private val regLastDateViewModeChangedObservable = BehaviorRelay.create<Boolean>()
    /**
     * Keeps no value. A success model emitted while no one is subscribed is lost, so a screen
     * recreated after the edit does not see it again.
     */
    private val editEmployeeSuccessObservable = PublishSubject.create<EditEmployeeSuccessModel>()
    private val cancelEditButtonStateObservable = BehaviorRelay.create<Boolean>()
    private val employeeClassChangedObservable = BehaviorRelay.create<ClassView>()
    private val emplyeeStatusChangedObservable = PublishSubject.create<Boolean>()

    override fun notifyCancelEditButtonState(state: Boolean) {
        cancelEditButtonStateObservable.accept(state)
    }

    override fun notifyViewModeToggleState(state: Boolean) {
        childViewModeToggleObservable.accept(state)
    }

    override fun notifyEditEmployeeSuccess(editEmployeeSuccessModel: EditEmployeeSuccessModel) {
        editEmployeeSuccessObservable.onNext(editEmployeeSuccessModel)
    }

    override fun notifyPhotoSelectedState(state: Boolean) {
        photoSelectedObservable.accept(state)
    }

    override fun notifyEmployeeAvatarUploadSuccessState(state: String) {
        childAvatarUploadSuccessObservable.accept(state)
    }

    override fun notifyRegLastDateViewModeChanged(state: Boolean) {
        regLastDateViewModeChangedObservable.accept(state)
    }

    override fun notifyRegLastDateValidation(message: String) {
        regLastDateValidationErrorObservable.accept(message)
    }

    override fun notifyEmployeeClassChangedSuccess(classModel: ClassView) {
        employeeClassChangedObservable.accept(classModel)
    }

    /**
     * The callback runs synchronously on whichever thread calls the notify method, and also during
     * subscribe if a value is already cached.
     */
    override fun subscribeEmployeeToggleViewModeState(onEmployeeViewModeUpdated: (Boolean) -> Unit): Disposable =
        childViewModeToggleObservable.subscribe { state ->
            onEmployeeViewModeUpdated(state)
        }

    override fun subscribePhotoSelectedState(onPhotoSelected: (Boolean) -> Unit): Disposable =
        photoSelectedObservable.subscribe { state ->
            onPhotoSelected(state)
        }

    override fun subscribeEmployeeAvatarUploadSuccessState(onEmployeeAvatarUploaded: (String) -> Unit): Disposable =
        childAvatarUploadSuccessObservable.subscribe { state ->
            onEmployeeAvatarUploaded(state)
        }

    override fun subscribeRegLastDateValidationError(onRegLastDateValidationError: (String) -> Unit): Disposable =
        regLastDateValidationErrorObservable.subscribe { state ->
            onRegLastDateValidationError(state)
        }

    override fun subscribeRegLastDateViewModeChanged(onRegLastDateViewModeChanged: (Boolean) -> Unit): Disposable =
        regLastDateViewModeChangedObservable.subscribe { state ->
            onRegLastDateViewModeChanged(state)
        }

    override fun subscribeEditEmployeeSuccessSuccess(onSuccess: (EditEmployeeSuccessModel) -> Unit): Disposable =
        editEmployeeSuccessObservable.subscribe { state -> onSuccess(state) }

    override fun subscribeCancelEditButtonStateObservable(onCancel: (Boolean) -> Unit): Disposable =
        cancelEditButtonStateObservable.subscribe { state -> onCancel(state) }

    override fun subscribeEmployeeClassChangedObservable(onChanged: (ClassView) -> Unit): Disposable =
        employeeClassChangedObservable.subscribe { state -> onChanged(state) }

    override fun notifyEmployeeStatusChanged(state: Boolean) {
        emplyeeStatusChangedObservable.onNext(state)
    }

    /**
     * The emitted Boolean is discarded. Each notifyEmployeeStatusChanged call invokes the callback
     * once per current subscriber, whatever the state.
     */
    override fun subscribeEmplyeeStatusChanged(onChanged: () -> Unit) =
        emplyeeStatusChangedObservable.subscribe { onChanged() }

}
