/*
 * Receiving side of the employee edit events. Each subscribe method registers a callback and
 * returns an RxJava Disposable, which the caller has to dispose to stop further callbacks.
 */
package eu.soldebex.android.app.employee.profile.state

import com.soldebex.domain.entities.EditEmployeeSuccessModel
import eu.soldebex.android.app.entities.ClassView
import io.reactivex.disposables.Disposable

interface IEditeEmployeeViewObservable {

    fun subscribeEmployeeToggleViewModeState(onEmployeeViewModeUpdated: (Boolean) -> Unit): Disposable

    fun subscribePhotoSelectedState(onPhotoSelected: (Boolean) -> Unit): Disposable

    fun subscribeEmployeeAvatarUploadSuccessState(onEmployeeAvatarUploaded: (String) -> Unit): Disposable

    fun subscribeRegLastDateValidationError(onRegLastDateValidationError: (String) -> Unit): Disposable

    fun subscribeRegLastDateViewModeChanged(onRegLastDateViewModeChanged: (Boolean) -> Unit): Disposable

    fun subscribeEditEmployeeSuccessSuccess(onSuccess: (EditEmployeeSuccessModel) -> Unit): Disposable

    fun subscribeCancelEditButtonStateObservable(onCancel: (Boolean) -> Unit): Disposable

    fun subscribeEmployeeClassChangedObservable(onChanged: (ClassView) -> Unit): Disposable

    /**
     * Unlike notifyEmployeeStatusChanged, which carries a Boolean, this callback takes no
     * argument, so subscribers learn only that the status changed.
     */
    fun subscribeEmplyeeStatusChanged(onChanged: () -> Unit): Disposable
}
